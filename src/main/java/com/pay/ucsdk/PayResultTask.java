/*
 * Runs on PayManager.handler to deliver a payment result: it first creates the PayManager
 * singleton if it is missing, then reports through onBillingFinish.
 */
package com.pay.ucsdk;

final class PayResultTask implements Runnable {
    final PayResultCallback owner;
    final int resultCode;

    PayResultTask(PayResultCallback callback, int result) {
        this.owner = callback;
        this.resultCode = result;
    }

    public final void run() {
        PayManager.getInstance(this.owner.activity);
        PayManager.onBillingFinish(this.resultCode, this.owner.payExtra, this.owner.orderId);
    }
}
