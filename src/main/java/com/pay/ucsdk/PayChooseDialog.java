/*
 * A plain Dialog on the given context that adds no content or behaviour of its own.
 */
package com.pay.ucsdk;

import android.app.Dialog;
import android.content.Context;

final class PayChooseDialog extends Dialog {

    PayChooseDialog(Context context) {
        super(context);
    }
}
