/*
 * Robolectric tests that check PayManager through what it produces: engine messages in
 * NativeBindings.messages, Analytics lines, UcSdk events, and Android toasts and dialogs. Before
 * each test the singleton and every shared static recorder and answer are reset. The defaults
 * refuse or cancel: the order check fails, UC pay and the pay dialog cancel, and the buy type is
 * 0. Each test then enables only what it checks, such as a passing check, a PAID answer, buy type
 * 2 or a lost network. idle() runs the main looper so that results posted to the handler land
 * before the asserts.
 */
package com.pay.ucsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.game.core.GameUtils;
import com.game.core.analytics.Analytics;
import com.hotheadgames.android.horque.NativeBindings;
import com.pay.ucsdk.sdk.UcSdk;
import com.xiaoao.pay.Payment;
import com.xiaoao.pay.util.CheckPayOrderId;
import com.xiaoao.pay.util.RechargeTypePay;
import com.xiaoao.pay.util.update.UpdateGame;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private static final String GOLD = "com.xiaoao.google.free.rawsniper.gold1";
    private static final String BIG = "com.xiaoao.google.free.rawsniper.weaponbundle21";
    private static final String PLAIN = "com.xiaoao.google.free.rawsniper.ammo1";

    private Activity activity;
    private PayManager manager;

    @Before
    public void start() throws Exception {
        // PayManager keeps its singleton in a private static field. Clearing it by reflection
        // makes each test build a fresh manager instead of reusing one bound to an earlier test's
        // activity.
        Field instance = PayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The recorders are static lists shared across tests, so earlier entries must go.
        NativeBindings.messages.clear();
        Analytics.events.clear();
        UcSdk.events.clear();
        // Every answer starts as a cancel or refusal, so a success appears only where a test sets
        // it.
        UcSdk.payAnswer = UcSdk.PayStatus.CANCELLED;
        Payment.instance.answer = 3;
        CheckPayOrderId.getInstance().passes = false;
        UpdateGame.buyType = 0;
        // This is the JSON that RechargeTypePay.getJson returns and PayConfig.fetch parses.
        RechargeTypePay.json = "{\"gameType\":1}";

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameUtils.activity = activity;
        PayManager.onCreate(activity);
        // Passing null checks that onCreate has already built the instance, so no context is
        // needed here.
        manager = PayManager.getInstance(null);
    }

    /**
     * Registers three products with names and prices in fen (600, 5000 and 50). It then clears the
     * product-info messages so that tests see only the ones they cause.
     */
    private void addProducts() {
        PayManager.addProduct(GOLD);
        PayManager.addProduct(BIG);
        PayManager.addProduct(PLAIN);
        PayManager.updateProductInfo(GOLD, "gold", "600");
        PayManager.updateProductInfo(BIG, "big", "5000");
        PayManager.updateProductInfo(PLAIN, "ammo", "50");
        NativeBindings.messages.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws IndexOutOfBoundsException when no message has been sent.
     */
    private static String lastMessage() {
        return NativeBindings.messages.get(NativeBindings.messages.size() - 1);
    }

    private static String lastEvent() {
        return Analytics.events.get(Analytics.events.size() - 1);
    }

    /**
     * With no active network, both GameUtils.getNetworkState and PubUtils.IsHaveInternet report
     * offline.
     */
    private void disconnect() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void startBuildsTheManagerOnTheGameActivityAndReadsPayTypeNames() {
        assertNotNull(manager);
        assertSame(manager, PayManager.getInstance(activity));
        assertEquals(Arrays.asList("create", "init"), UcSdk.events);
        assertEquals("短信支付", PayManager.messageTypeName);
        assertEquals("微信支付", PayManager.weixinTypeName);
        assertEquals("支付宝支付", PayManager.alipayTypeName);
        assertEquals("银行卡支付", PayManager.bankCardTypeName);
        assertEquals("充值卡支付", PayManager.rechargeCardTypeName);
        assertEquals("UC支付", PayManager.sdkTypeName);
    }

    @Test
    public void lifecycleReachesTheUcSdk() {
        UcSdk.events.clear();
        PayManager.onStart(activity);
        PayManager.onResume(activity);
        PayManager.onPause(activity);
        PayManager.onStop(activity);
        PayManager.onDestroy(activity);
        PayManager.onNewIntent(activity);
        PayManager.releaseStatics();
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "destroy", "newIntent", "release"), UcSdk.events);
    }

    @Test
    public void backKeyFinishesTheActivityWhenThePlayerLeaves() {
        // UcSdk.exit here always answers leave=true, so the back key ends in activity.finish().
        PayManager.onKeyBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productListIsAskedOfTheEngineAndSentBackWithPrices() {
        PayManager.addProduct(GOLD);
        PayManager.addProduct(PLAIN);
        // Each addProduct asks the engine for that item's info, one message per product, in call
        // order.
        assertEquals(Arrays.asList("GET_PAY_ITEM_INFO [" + GOLD + "]", "GET_PAY_ITEM_INFO [" + PLAIN + "]"),
                NativeBindings.messages);
        PayManager.updateProductInfo(GOLD, "gold", "650");
        // The test expects no completion until every added product has its info.
        assertEquals(2, NativeBindings.messages.size());
        PayManager.updateProductInfo(PLAIN, "ammo", "50");
        // The completion lists each id with its display price, in the order the products were
        // added.
        assertEquals("COMMERCE_PRODUCT_INFO_REQUEST_COMPLETED [" + GOLD + ", 6元, " + PLAIN + ", 0.5元]", lastMessage());
        // An empty name with cost 0 must not replace the stored 650. Unknown ids get 999999.
        PayManager.updateProductInfo(GOLD, "", "0");
        assertEquals(650, PayManager.getProductCost(GOLD));
        assertEquals(999999, PayManager.getProductCost("unknown"));
    }

    @Test
    public void purchaseThroughTheUcSdk() {
        addProducts();
        // With the order check refused, the purchase is canceled before UcSdk.pay is ever called.
        manager.purchase(activity, GOLD, "r1");
        idle();
        assertEquals(Arrays.asList("COMMERCE_PURCHASE_CANCELED [r1, false, false]",
                "COMMERCE_PURCHASE_CANCELED [r1, false, false]"), NativeBindings.messages);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UcSdk.events.toString().contains("pay"));

        // With a passing check and PAID, the result is posted through the handler, so idle() must
        // run before the asserts.
        CheckPayOrderId.getInstance().passes = true;
        UcSdk.payAnswer = UcSdk.PayStatus.PAID;
        manager.purchase(activity, GOLD, "r2");
        idle();
        assertTrue(lastMessage().startsWith("COMMERCE_PURCHASE_COMPLETED [" + GOLD + ", r2, {\"receiptId\":\"r2\""));
        assertTrue(lastMessage().endsWith(", newpay]"));
        // UcSdk receives the mapped purchase id, the name and 600 fen, followed by the generated
        // order id.
        assertTrue(UcSdk.events.get(UcSdk.events.size() - 1).startsWith("pay com.xiaoao.android.rawsniper.gold1 gold 600 "));
        // Analytics gets the price in yuan: 600 fen becomes 6.0.
        assertTrue(Analytics.events.contains("purchase r2 gold 6.0 UC支付"));
        assertTrue(lastEvent().startsWith("onBillingFinish {result=成功, itemId=" + GOLD));

        UcSdk.payAnswer = UcSdk.PayStatus.CANCELLED;
        manager.purchase(activity, GOLD, "r3");
        idle();
        assertEquals("COMMERCE_PURCHASE_CANCELED [r3, false, false]", lastMessage());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseThroughThePayDialog() {
        addProducts();
        // buyType 2 routes the purchase to Payment's choose dialog instead of UcSdk. Answer 0
        // there is a success.
        UpdateGame.buyType = 2;
        CheckPayOrderId.getInstance().passes = true;
        Payment.instance.answer = 0;
        manager.purchase(activity, GOLD, "r1");
        idle();
        assertTrue(lastMessage().startsWith("COMMERCE_PURCHASE_COMPLETED [" + GOLD + ", r1, "));
        assertEquals("订单已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingOrderCostIsPaidOnceThenRemoved() {
        addProducts();
        CheckPayOrderId.getInstance().passes = true;
        // A pending order's cost of 200 fen applies to the next purchase of GOLD only. r1 tracks
        // 2.0, and r2 falls back to the product's 600, which tracks 6.0.
        manager.addPendingOrder(GOLD, "1", "200");
        manager.purchase(activity, GOLD, "r1");
        idle();
        manager.purchase(activity, GOLD, "r2");
        idle();
        assertTrue(Analytics.events.contains("purchase r1 gold 2.0 UC支付"));
        assertTrue(Analytics.events.contains("purchase r2 gold 6.0 UC支付"));
    }

    @Test
    public void billingResultSendsItsMessageToastAndOneEvent() {
        String extra = "{\"receiptId\":\"r1\",\"itemId\":\"" + GOLD + "\"}";
        // Each row holds a billing code, the engine message, the toast and the event's result
        // label. Only 5 sets the last flag true, and 7 checks that an unlisted code falls back to
        // failure.
        Object[][] cases = {
                {0, "COMMERCE_PURCHASE_COMPLETED [" + GOLD + ", r1, " + extra + ", newpay]", "订单已提交", "成功"},
                {1, "COMMERCE_PURCHASE_CANCELED [r1, false, false]", "支付失败", "失败"},
                {3, "COMMERCE_PURCHASE_CANCELED [r1, false, false]", "取消支付", "取消"},
                {5, "COMMERCE_PURCHASE_CANCELED [r1, false, true]", "已有支付进行中", "支付中"},
                {7, "COMMERCE_PURCHASE_CANCELED [r1, false, false]", "支付失败", "失败"}};
        for (Object[] c : cases) {
            Analytics.events.clear();
            PayManager.onBillingFinish((Integer) c[0], extra, "order");
            assertEquals(c[1], lastMessage());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(1, Analytics.events.size());
            assertTrue(lastEvent().startsWith("onBillingFinish {result=" + c[3] + ", itemId=" + GOLD));
        }

        NativeBindings.messages.clear();
        Analytics.events.clear();
        // An extra that is not JSON drops the result: no engine message and no event.
        PayManager.onBillingFinish(0, "not json", "order");
        assertTrue(NativeBindings.messages.isEmpty());
        assertTrue(Analytics.events.isEmpty());
    }

    @Test
    public void purchaseIsRefusedWithoutIdOrNetwork() {
        // An empty product id is refused at once, with the third flag set.
        manager.purchase(activity, "", "r1");
        assertEquals(Arrays.asList("COMMERCE_PURCHASE_CANCELED [r1, false, true]"), NativeBindings.messages);

        // Offline, the purchase is refused with the same message and a showing CheckNetDialog. The
        // count confirms one message per refusal.
        disconnect();
        manager.purchase(activity, GOLD, "r2");
        assertEquals("COMMERCE_PURCHASE_CANCELED [r2, false, true]", lastMessage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckNetDialog && dialog.isShowing());
        assertEquals(2, NativeBindings.messages.size());
    }

    @Test
    public void canPayByMessageFollowsConfigBundlesAndCost() {
        addProducts();
        // gameType 3 makes message payment false for GOLD, which passes under 0.
        PayConfig.getInstance(activity).parseString("{\"gameType\":3}");
        assertFalse(PayManager.canPayByMessage(GOLD));
        // Bad JSON leaves the stored 3 in place.
        PayConfig.getInstance(activity).parseString("not json");
        assertEquals(3, PayConfig.getInstance(activity).getGameType());

        PayConfig.getInstance(activity).parseString("{\"gameType\":0}");
        assertTrue(PayManager.canPayByMessage(GOLD));
        // After canPayByMessage the type reads 1, the value start() put in RechargeTypePay.json,
        // even though 0 was parsed just before.
        assertEquals(1, PayConfig.getInstance(activity).getGameType());
        // PLAIN at 50 fen and BIG at 5000 fen are refused, while GOLD at 600 passes. Going offline
        // then refuses GOLD too.
        assertFalse(PayManager.canPayByMessage(PLAIN));
        assertFalse(PayManager.canPayByMessage(BIG));
        disconnect();
        assertFalse(PayManager.canPayByMessage(GOLD));
    }

    @Test
    public void checkNetworkFollowsTheConnection() {
        // Robolectric starts with a connected active network, so the check passes until
        // disconnect() removes it.
        assertTrue(PayManager.checkNetwork(activity));
        disconnect();
        assertFalse(PayManager.checkNetwork(activity));
    }

    @Test
    public void dialogsShowAndDismiss() {
        // showMessage opens an AlertDialog whose message is the given text.
        manager.showMessage("hello");
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        manager.showLoading("wait");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof WaitDialog && loading.isShowing());
        // dismissDialog closes the WaitDialog that showLoading opened.
        manager.dismissDialog();
        assertFalse(loading.isShowing());
    }
}
