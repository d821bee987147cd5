/*
 * Stand-in for the pay server's config (not rebuilt here): the JSON that the host or a test sets.
 */
package com.xiaoao.pay.util;

public final class RechargeTypePay {
    public static String json = "";

    public static String getJson() {
        return json;
    }
}
