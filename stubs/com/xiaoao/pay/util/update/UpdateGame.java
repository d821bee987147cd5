/*
 * Stand-in for the pay server's buy type (not rebuilt here): 2 is the pay library's dialog,
 * any other the UC SDK; it is what the host or a test sets.
 */
package com.xiaoao.pay.util.update;

public final class UpdateGame {
    public static int buyType = 0;

    public static int getBuyType() {
        return buyType;
    }
}
