/*
 * A progress dialog with the given text. It is not cancelable, so the code that opens it must
 * dismiss it.
 */
package com.pay.ucsdk;

import android.app.ProgressDialog;
import android.content.Context;

final class WaitDialog extends ProgressDialog {

    WaitDialog(Context context, String text) {
        super(context);
        setMessage(text);
        setCancelable(false);
    }
}
