/*
 * Runnable posted when the pre-payment check fails; it reports code 2, which onBillingFinish
 * treats as a failure.
 */
package com.pay.ucsdk;

final class PayFailTask implements Runnable {
    final PayManager owner;
	final String payExtra;
	final String orderId;
	
	PayFailTask(PayManager owner, String var_payExtraInfo,
			String var_tempOrderID) {
		this.owner = owner;
		this.payExtra = var_payExtraInfo;
		this.orderId = var_tempOrderID;
	}

	@Override
	public final void run() {
		PayManager.onBillingFinish(2, payExtra, orderId);
	}
}
