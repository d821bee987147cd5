/*
 * Button listener for PayManager.showMessage's dialog; clicking it runs no code of its own.
 */
package com.pay.ucsdk;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final PayManager owner;

    DismissListener(PayManager owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }//do nothing
}
