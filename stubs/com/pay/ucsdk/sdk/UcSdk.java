/*
 * Stand-in for the UC SDK (billing and sign-in service, not rebuilt here): it takes init, lifecycle
 * events and release, printing each; its exit answers that the player leaves; its pay answers
 * cancelled unless a test sets another answer.
 */
package com.pay.ucsdk.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class UcSdk {
    public enum PayStatus { PAID, FAILED, CANCELLED, IN_PROGRESS }

    public interface PayListener {
        void onPayResult(PayStatus status);
    }

    public interface ExitListener {
        void onExit(boolean leave);
    }

    public static final List<String> events = new ArrayList<String>();
    public static PayStatus payAnswer = PayStatus.CANCELLED;

    public static void init(Activity activity) {
        record("init");
    }

    public static void lifecycle(Activity activity, String event) {
        record(event);
    }

    public static void release() {
        record("release");
    }

    public static void pay(Activity activity, String item, String name, int priceFen, String orderId,
                           PayListener listener) {
        record("pay " + item + " " + name + " " + priceFen + " " + orderId);
        listener.onPayResult(payAnswer);
    }

    public static void exit(Activity activity, ExitListener listener) {
        record("exit");
        listener.onExit(true);
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("UC SDK: " + event);
    }
}
