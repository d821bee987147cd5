/*
 * Stand-in for the pay library's choose-pay dialog and its billing service (not rebuilt here):
 * it answers unpaid (3, cancelled) through the callback unless a test sets another answer.
 */
package com.xiaoao.pay;

public final class Payment {
    public static Payment instance = new Payment();
    public int answer = 3;

    public void payByChooseDialog(int index, int cost, String purchaseId, String appId, boolean showCard,
                                  boolean showSdk, boolean showMessage, PayCallback callback, String orderId) {
        System.out.println("pay dialog: " + purchaseId + " " + cost + " " + orderId);
        callback.payResult(0, answer, orderId, purchaseId, appId);
    }
}
