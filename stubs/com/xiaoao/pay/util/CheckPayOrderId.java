/*
 * Stand-in for the pay library's order ids and its billing server's order check (not rebuilt here):
 * the check refuses unless a test sets it to pass.
 */
package com.xiaoao.pay.util;

import android.app.Activity;

import java.util.UUID;

public final class CheckPayOrderId {
    private static final CheckPayOrderId instance = new CheckPayOrderId();
    public boolean passes = false;

    public static CheckPayOrderId getInstance() {
        return instance;
    }

    public String getUUIDOrderId(int length) {
        StringBuilder id = new StringBuilder();
        while (id.length() < length) {
            id.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return id.substring(0, length);
    }

    public boolean getCheckResult(Activity activity, String teamId, String purchaseId, String payType,
                                  String payExtra, String orderId) {
        return passes;
    }
}
