/*
 * Shows a fixed no-network message with a single positive button. The button's null listener means
 * a press just closes the dialog.
 */
package com.pay.ucsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 无网络提示
 */
final class CheckNetDialog extends AlertDialog {

    CheckNetDialog(Activity activity) {
        super(activity);
        setMessage("网络连接失败，请检查网络设置");
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }
}
