/*
 * Receives the result of an H5 order started by PayManager.startH5Pay and hands it to the handler
 * thread, keeping that order's extra info and order id for the report.
 */
package com.pay.ucsdk;

import android.app.Activity;

import com.xiaoao.pay.PayCallback;

final class PayResultCallback implements PayCallback {
    final PayManager owner;
	final Activity activity;
	final String payExtra;
	final String orderId;
	
	PayResultCallback(PayManager owner, Activity activity, String var_payExtraInfo, String var_tempOrderID) {
		this.owner = owner;
		this.activity = activity;
		this.payExtra = var_payExtraInfo;
		this.orderId = var_tempOrderID;
	}

	@Override
	public final void payCardResult(String type, String cardNo, int result,
			int ordType, String tradeId) {
	}

	@Override
	public final void payResult(int type, int result, String tradeId,
			String extra, String alias) {
		// Only the result code is forwarded; the other arguments are dropped, and the stored extra
		// info and order id are used instead.
		PayManager.handler.post(new PayResultTask(this, result));
	}
}
