/*
 * Runnable that startPay posts when no network is found; running it does nothing.
 */
package com.pay.ucsdk;

final class NoopTask implements Runnable {
    final PayManager owner;

    NoopTask(PayManager owner) {
        this.owner = owner;
    }

    public final void run() {
    }
}
