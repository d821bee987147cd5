/*
 * Stand-in for the pay library's callback interface, as the module implements it.
 */
package com.xiaoao.pay;

public interface PayCallback {

    void payCardResult(String type, String cardNo, int result, int ordType, String tradeId);

    void payResult(int type, int result, String tradeId, String extra, String alias);
}
