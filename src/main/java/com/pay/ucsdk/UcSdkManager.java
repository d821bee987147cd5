/*
 * Forwards the game's lifecycle, payment and exit calls to UcSdk as static pass-throughs. Each
 * lifecycle method sends UcSdk one event name. pay starts a UC payment, maps the returned status
 * to a numeric billing code and delivers it with the payExtra and orderId to
 * PayManager.onBillingFinish through PayManager's handler. exit lets UcSdk ask the player and
 * finishes the activity only when the answer is to leave.
 */
package com.pay.ucsdk;

import android.app.Activity;

import com.pay.ucsdk.sdk.UcSdk;

/**
 * UC SDK 接入：初始化、生命周期、支付与退出
 */
final class UcSdkManager {

    static void init(Activity activity) {
        UcSdk.init(activity);
    }

    static void lifeCreate(Activity activity) {
        UcSdk.lifecycle(activity, "create");
    }

    static void lifeStart(Activity activity) {
        UcSdk.lifecycle(activity, "start");
    }

    static void lifeResume(Activity activity) {
        UcSdk.lifecycle(activity, "resume");
    }

    static void lifePause(Activity activity) {
        UcSdk.lifecycle(activity, "pause");
    }

    static void lifeStop(Activity activity) {
        UcSdk.lifecycle(activity, "stop");
    }

    static void lifeDestroy(Activity activity) {
        UcSdk.lifecycle(activity, "destroy");
    }

    static void lifeNewIntent(Activity activity) {
        UcSdk.lifecycle(activity, "newIntent");
    }

    static void release() {
        UcSdk.release();
    }

    /**
     * 支付，结果在主线程回调 PayManager.onBillingFinish
     */
    static void pay(Activity activity, String purchaseId, String itemId, String itemName, int priceFen,
                    final String orderId, final String payExtra) {
        // itemId is not forwarded. UcSdk gets the purchase id, the display name, the price in fen
        // (600 fen is 6 yuan) and the order id.
        UcSdk.pay(activity, purchaseId, itemName, priceFen, orderId, new UcSdk.PayListener() {
            public void onPayResult(final UcSdk.PayStatus status) {
                // Posting to the handler delivers onBillingFinish on the handler's thread,
                // whichever thread the SDK answers on. Tests must run the looper before the result
                // arrives.
                PayManager.handler.post(new Runnable() {
                    public void run() {
                        PayManager.onBillingFinish(toBillingResult(status), payExtra, orderId);
                    }
                });
            }
        });
    }

    /**
     * 0 成功，1 失败，3 用户取消，5 已有支付进行中
     */
    private static int toBillingResult(UcSdk.PayStatus status) {
        switch (status) {
            case PAID:
                return 0;
            case CANCELLED:
                return 3;
            case IN_PROGRESS:
                return 5;
            // FAILED, and any status not listed above, maps to 1.
            default:
                return 1;
        }
    }

    /**
     * 退出游戏，玩家确认离开时关闭 activity
     */
    static void exit(final Activity activity) {
        UcSdk.exit(activity, new UcSdk.ExitListener() {
            public void onExit(boolean leave) {
                if (leave) {
                    activity.finish();
                }
            }
        });
    }
}
