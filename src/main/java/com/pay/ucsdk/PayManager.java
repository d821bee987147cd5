/*
 * Drives in-game purchases. The game calls purchase with a product id; it checks the network,
 * builds a JSON extra-info string, chooses H5 or SDK payment and reports the outcome to native
 * code through onBillingFinish. A lazily created singleton holds the Android context, the dialogs
 * and the pending orders. The product catalog, the pay type labels and the Handler are static and
 * shared. onCreate must run first so that handler exists, and getInstance must run before any
 * catalog method because the constructor creates the products list.
 */
package com.pay.ucsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.game.core.GameUtils;
import com.game.core.analytics.Analytics;
import com.game.security.SafetyGuard;
import com.hotheadgames.android.horque.NativeBindings;
import com.xiaoao.free.rawsniper.uc.R;
import com.xiaoao.pay.Payment;
import com.xiaoao.pay.util.CheckPayOrderId;
import com.xiaoao.pay.util.PubUtils;
import com.xiaoao.pay.util.RechargeTypePay;
import com.xiaoao.pay.util.update.UpdateGame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayManager {
    /**
     * Created in onCreate on the calling thread, and every follow-up task and payment result is
     * posted here, so it must be set before a purchase.
     */
    static Handler handler;
    /**
     * Singleton; the first getInstance call fixes the context for the rest of the process.
     */
    private static PayManager instance = null;

    /**
     * Localized pay type labels loaded by the constructor; they stay empty if it received a null
     * context.
     */
    public static String messageTypeName = "";
    public static String weixinTypeName = "";
    public static String alipayTypeName = "";
    public static String bankCardTypeName = "";
    public static String rechargeCardTypeName = "";
    public static String sdkTypeName = "";

    private static boolean messageEnabled = false;
    private static boolean cardEnabled = true;
    private static boolean sdkEnabled = true;
    /**
     * Product catalog, null until the constructor runs; addProduct appends, updateProductInfo
     * fills names and costs, and lookups scan it linearly by productId.
     */
    private static ArrayList<ProductInfo> products = null;
    /**
     * Passed to the H5 payment dialog and post-incremented, so the first H5 order gets 0.
     */
    static int orderCounter = 0;
    private Context context = null;
    private PayChooseDialog paySettings = null;
    private WaitDialog loadingDialog = null;
    /**
     * Orders queued by addPendingOrder as {productId, payType, cost}; purchase consumes the first
     * entry that matches its product id.
     */
    private ArrayList<String[]> pendingOrders = new ArrayList<String[]>();

    private PayManager(Context context) {
        this.context = context;
        // With a null context nothing is initialised, so the catalog stays null.
        if (this.context == null) {
            return;
        }
        // Both calls cast the context, so it must be an Activity.
        SafetyGuard.init((Activity) this.context);
        UcSdkManager.init((Activity) this.context);
        PayConfig.getInstance(this.context).fetch();
        products = new ArrayList<ProductInfo>();
        messageTypeName = this.context.getResources().getString(R.string.pay_type_message);
        weixinTypeName = this.context.getResources().getString(R.string.pay_type_weixin);
        alipayTypeName = this.context.getResources().getString(R.string.pay_type_alpay);
        bankCardTypeName = this.context.getResources().getString(R.string.pay_type_bankcard);
        rechargeCardTypeName = this.context.getResources().getString(R.string.pay_type_rechargeCard);
        sdkTypeName = this.context.getResources().getString(R.string.pay_type_sdk);
        // API 15 and below keep the default StrictMode policy; from API 16 the calling thread's
        // policy is replaced with one that permits everything.
        if (Build.VERSION.SDK_INT <= 15) {
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /**
     * Returns the existing instance whatever activity is passed, so only the first call's argument
     * matters; a null activity falls back to GameUtils.getActivity().
     */
    public static PayManager getInstance(Activity activity) {
        if (PayManager.instance != null) {
            return PayManager.instance;
        }
        if (activity == null) {
            PayManager.instance = new PayManager(GameUtils.getActivity());
            return PayManager.instance;
        }
        PayManager.instance = new PayManager(activity);
        return PayManager.instance;
    }

    /**
     * 構造支付信息
     *
     * @param payID 支付id
     * @param key   订单id
     */
    private static String buildPayExtraInfo(String payID, String key) throws JSONException {
        // accumulate on a fresh object gives each key one value. receiptId carries the caller's
        // key, which purchase passes as the pay item id, and itemId carries the purchase id.
        JSONObject json = new JSONObject();
        try {
            json.accumulate("receiptId", key);
            json.accumulate("gameId", GameUtils.getGameId());
            json.accumulate("channel", GameUtils.getChannel());
            json.accumulate("version", GameUtils.getVersion());
            json.accumulate("itemId", payID);
            json.accumulate("TeamID", GameUtils.getTeamId());
        } catch (JSONException e) {
            GameUtils.logWithTag("KK", "getPayExtraInfo json=" + json.toString());
            e.printStackTrace();
            GameUtils.log("getPayExtraInfo error");
            throw e;
        }
        return json.toString();
    }

    /**
     * 支付回调
     *
     * @param result     0 成功，1 失败，3 用户取消，5 已有支付进行中，其他 失败
     * @param addMessage 附加信息
     * @param key        订单ID
     */
    public static void onBillingFinish(int result, String addMessage, String key) {
        GameUtils.logWithTag("KK", "billing finish, status result = " + result + " payExtra=" + addMessage + " tradeID=" + key + " payType=" + 3);
        int payType = 3;

        // receiptId and itemId are read back from the extra info and replace the key argument. If
        // addMessage is not JSON with both fields, the method returns without notifying native
        // code or analytics.
        String itemID = "";
        try {
            JSONObject json = new JSONObject(addMessage);
            key = json.getString("receiptId");
            itemID = json.getString("itemId");
            GameUtils.logWithTag("KK", " itemId=" + itemID + " key=" + key + " payType=" + payType);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Codes 0, 1, 3 and 5 each have their own toast. Any other code, such as the 2 used for
        // failed checks, takes the default failure path. Only code 5 passes true as the last flag
        // of the cancel message.
        switch (result) {
            case 0:

                GameUtils.showToast("订单已提交", 1);
                // Success passes native code the item id, the receipt id and the full extra info.
                NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_COMPLETED", itemID, key, addMessage, "newpay");
                break;
            case 1:

                GameUtils.showToast("支付失败", 1);
                NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", key, false, false);
                break;
            case 3:

                GameUtils.showToast("取消支付", 1);
                NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", key, false, false);
                break;
            case 5:
                GameUtils.showToast("已有支付进行中", 1);
                NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", key, false, true);
                break;
            default:
                GameUtils.showToast("支付失败", 1);
                NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", key, false, false);
                break;
        }
        Analytics.beginEvent("onBillingFinish");

        // Same mapping as above, turned into the analytics result label; for example, code 2 gives
        // the failure label.
        String resultText = "失败";
        switch (result) {
            case 0:
                resultText = "成功";
                break;
            case 1:
                resultText = "失败";
                break;
            case 3:
                resultText = "取消";
                break;
            case 5:
                resultText = "支付中";
                break;
            default:
                resultText = "失败";
                break;
        }

        Analytics.putParam("result", resultText);
        Analytics.putParam("itemId", itemID);
        Analytics.putParam("payType", "短信");
        Analytics.putParam("scene", GameUtils.getScene());
        Analytics.putParam("lastMission", GameUtils.getLastMission());
        Analytics.endEvent();
    }

    /**
     * Used when UpdateGame.getBuyType() is 2. It creates a fresh order id and runs the pre-payment
     * check; if the check passes, it opens the payment choice dialog, whose result arrives in
     * PayResultCallback. A failed check reports code 2 at once on the calling thread instead of
     * going through handler.
     */
    private void startH5Pay(Activity activity, String var_purchaseId, int var_cost, String var_productName, String var_payExtraInfo) {
        GameUtils.log("H5支付: " + var_productName + "=" + var_cost);
        String teamID = GameUtils.getTeamId();

        String tempOrderID = CheckPayOrderId.getInstance().getUUIDOrderId(32);

        if (CheckPayOrderId.getInstance().getCheckResult(activity, teamID, var_purchaseId, "1", var_payExtraInfo, tempOrderID)) {
            Payment.instance.payByChooseDialog(
                    orderCounter++, var_cost, var_purchaseId, PubUtils.getAppID(activity), true, true, false,
                    new PayResultCallback(this, activity, var_payExtraInfo, tempOrderID),
                    tempOrderID
            );
        } else {
            onBillingFinish(2, var_payExtraInfo, tempOrderID);
        }
    }

    /**
     * SDK path: the network and pre-payment checks run here, and the follow-up is posted to
     * handler, so the payment or the failure report runs later on the handler's thread.
     */
    private void startPay(Activity activity, String var_purchaseId, String var_payItemId, int var_cost, String var_productName, String var_payExtraInfo) {
        // This session id serves as the order id for the check, the SDK call and any failure
        // report.
        String purchaseSession = CheckPayOrderId.getInstance().getUUIDOrderId(30);
        //判断计费检测是否通过
        try {
            String var_TeamID = GameUtils.getTeamId();
            //判断网络是否联通
            if (PubUtils.IsHaveInternet(activity)) {
                if (CheckPayOrderId.getInstance().getCheckResult(activity, var_TeamID, var_purchaseId, "1", var_payExtraInfo, purchaseSession)) {
                    handler.post(new PurchaseTask(this, var_payItemId, var_productName, var_cost, activity, var_purchaseId, purchaseSession, var_payExtraInfo));
                } else {//检测计费不通过
                    handler.post(new PayFailTask(this, var_payExtraInfo, purchaseSession));
                }
            } else {
                handler.post(new NoopTask(this));
            }
        } catch (Exception e) {
            onBillingFinish(2, var_payExtraInfo, purchaseSession);
        }
    }

    /**
     * Name and cost are replaced only when non-empty, and a cost of "0" is ignored; every entry
     * with the matching id is updated. The catalog is sent to native code only when the entry
     * updated is the last one in the list.
     */
    public static void updateProductInfo(String productId, String productName, String cost) {
        for (int i = 0; i < products.size(); i++) {
            ProductInfo info = products.get(i);
            if (info.productId.equals(productId)) {
                if (!"".equals(productName)) {
                    info.productName = productName;
                }
                if (!cost.equals("0") && !"".equals(cost)) {
                    info.cost = cost;
                }
                if (i == products.size() - 1) {
                    List<String> infos = new ArrayList<String>(products.size());

                    for (Iterator<ProductInfo> it = products.iterator(); it.hasNext(); ) {
                        ProductInfo product = it.next();

                        // The outgoing list alternates id and price label, two entries per
                        // product.
                        infos.add(product.productId);
                        // Costs are in hundredths: 600 gives "6元" and 250 gives "2元" by integer
                        // division, while anything under 100, such as 50, gives "0.5元". A
                        // non-numeric cost throws NumberFormatException out of this method.
                        int var_cost = Integer.parseInt(product.cost);
                        infos.add((var_cost >= 100 ? String.valueOf(var_cost / 100) : String.valueOf(var_cost / 100f)) + "元");
                    }

                    if (infos.size() > 0) {
                        NativeBindings.SendNativeMessage("COMMERCE_PRODUCT_INFO_REQUEST_COMPLETED",
                                infos.toArray(new String[0]));
                    }

                    infos.clear();
                }
            }
        }
    }

    /**
     * 设置付费方式
     *
     * @param var_message 短信付费选项
     * @param var_card    充值卡选项
     * @param var_sdk     SDK支付选项
     */
    public static void setPayFlags(boolean var_message, boolean var_card, boolean var_sdk) {
        messageEnabled = var_message;
        cardEnabled = var_card;
        sdkEnabled = var_sdk;
    }

    /**
     * 检测网络
     */
    public static boolean checkNetwork(Context activity) {
        GameUtils.log("checkNetWitNotice");
        return PubUtils.IsHaveInternet(activity);
    }

    /**
     * Returns true only when the product costs at most 3000, the game type is 1 or 2, the id is in
     * the fixed list and GameUtils.getNetworkState() is not 0. Unknown ids cost 999999, and an
     * entry still at its placeholder cost is 9999999, so both return false.
     */
    public static boolean canPayByMessage(String purchaseId) {

        boolean isCanPayByMessage = false;

        if (getProductCost(purchaseId) <= 3000) {
            // For any game type other than 3, the config is reparsed from RechargeTypePay's JSON,
            // so the type read again below may differ from the one tested here.
            if (PayConfig.getInstance(GameUtils.getActivity()).getGameType() != 3) {
                GameUtils.log("updatePayConfig");
                PayConfig.getInstance(GameUtils.getActivity()).parseString(RechargeTypePay.getJson());
            }

            // Exact matches against the original id, not the rewritten payment id.
            boolean isBundle = purchaseId.equals("com.xiaoao.google.free.rawsniper.gold1") ||
                     purchaseId.equals("com.xiaoao.google.free.rawsniper.gold2") ||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.gold3") ||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.bucks1") ||
                     purchaseId.equals("com.xiaoao.google.free.rawsniper.bucks2") ||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.bucks3") ||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.powerupbundle4") ||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.gold7") ||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.currencybundle1") ||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.currencybundle2")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.currencybundle3")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.currencybundle4")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.currencybundle6")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.weaponbundle21")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.weaponbundle22")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.weaponbundle11")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.weaponbundle12")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.weaponbundle13")||
                    purchaseId.equals("com.xiaoao.google.free.rawsniper.bucks7") ;

            int netWorkState = GameUtils.getNetworkState();

            int state = PayConfig.getInstance(GameUtils.getActivity()).getGameType();

            if ((1 == state || 2 == state) && isBundle && netWorkState != 0) {
                isCanPayByMessage = true;
            } else {
                isCanPayByMessage = false;
            }
        }
        GameUtils.log("XiaoaoPay---->isCanPayByMessage=" + isCanPayByMessage);
        return isCanPayByMessage;

    }

    public static void releaseStatics() {
        UcSdkManager.release();
    }

    /**
     * Must run before any purchase because it creates handler, bound to this thread's Looper.
     */
    public static void onCreate(Activity activity) {
        UcSdkManager.lifeCreate(activity);
        handler = new Handler();
    }


    public static void onStart(Activity activity) {
        UcSdkManager.lifeStart(activity);
    }


    public static void onStop(Activity activity) {
        UcSdkManager.lifeStop(activity);
    }


    public static void onPause(Activity activity) {
        UcSdkManager.lifePause(activity);
    }


    public static void onDestroy(Activity activity) {
        UcSdkManager.lifeDestroy(activity);
    }


    public static void onNewIntent(Activity activity) {
        UcSdkManager.lifeNewIntent(activity);
    }


    public static void onKeyBack(Activity activity) {
        GameUtils.log("onKeyBack");
        UcSdkManager.exit(activity);
    }

    public final void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * An empty id, or no network, sends a cancel message with the last flag true and stops; no
     * network also shows CheckNetDialog. Otherwise a cancel message with the last flag false goes
     * out first, and then the order is routed to H5 or SDK payment. Any exception on the way sends
     * the cancel message with the last flag true.
     */
    public final void purchase(Activity activity, String var_purchaseId, String var_payItemId) {
        if (var_purchaseId == null || var_purchaseId.equals("")) {
            GameUtils.log("order purchaseId error = " + var_purchaseId);
            NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", var_payItemId, false, true);
            return;
        }
        boolean var_hasInternet = checkNetwork(activity);
        if (!var_hasInternet) {
            new CheckNetDialog(activity).show();
        }

        if (!var_hasInternet) {
            // 无网络时同样按下单失败通知
            GameUtils.log("order purchaseId error = " + var_purchaseId);
            NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", var_payItemId, false, true);
            return;
        }

        NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", var_payItemId, false, false);

        try {
            // The payment id swaps "google.free" for "android", so "a.google.free.b" becomes
            // "a.android.b"; catalog lookups, the extra info and canPayByMessage still use the
            // original id.
            String var_payPurchaseId = var_purchaseId.replace("google.free", "android");
            String var_productName = getProductName(var_purchaseId);
            int var_cost = getProductCost(var_purchaseId);
            GameUtils.log("XiaoaoPay->order: purchaseId=" + var_purchaseId + " cost=" + var_cost + " name=" + var_productName);
            // The pay item id becomes receiptId in the extra info, and onBillingFinish later reads
            // it back as the order key.
            String payExtraInfo = buildPayExtraInfo(var_purchaseId, var_payItemId);
            String[] pendingOrder = findPendingOrder(var_purchaseId);
            //无待处理订单
            if (pendingOrder == null) {
                int buyType = UpdateGame.getBuyType();
                //UC SDK
                if (buyType == 2) {
                    startH5Pay(activity, var_payPurchaseId, var_cost, var_productName, payExtraInfo);
                    return;
                } else {
                    // Every branch here calls startPay with the same arguments; the conditions
                    // still run canPayByMessage, which may reload PayConfig.
                    if (PayConfig.getInstance(activity).getGameType() == 1 && canPayByMessage(var_purchaseId)) {
                        startPay(activity, var_payPurchaseId, var_payItemId, var_cost, var_productName, payExtraInfo);
                        return;
                    } else {
                        if (PayConfig.getInstance(activity).getGameType() != 3 && canPayByMessage(var_purchaseId)) {
                            startPay(activity, var_payPurchaseId, var_payItemId, var_cost, var_productName, payExtraInfo);
                            return;
                        } else {
                            startPay(activity, var_payPurchaseId, var_payItemId, var_cost, var_productName, payExtraInfo);
                            return;
                        }
                    }
                }
            } else {
                // A pending order's cost overrides the catalog except when it is "0", which falls
                // back to the catalog; for example, {id, "1", "0"} uses getProductCost(id). A
                // non-numeric cost throws into the catch below.
                var_cost = Integer.parseInt(pendingOrder[2]);
                if (var_cost == 0) {
                    var_cost = getProductCost(var_purchaseId);
                }
                int buyType = UpdateGame.getBuyType();
                if (buyType == 2) {
                    //UC H5支付
                    startH5Pay(activity, var_payPurchaseId, var_cost, var_productName, payExtraInfo);
                } else {
                    // The parsed pay type is discarded, but a non-numeric value throws here and
                    // the catch cancels the order.
                    Integer.parseInt(pendingOrder[1]);
                    startPay(activity, var_payPurchaseId, var_payItemId, var_cost, var_productName, payExtraInfo);
                }

                GameUtils.log("paySet: size=" + pendingOrders.size());
                // Removed after dispatch, so each pending order is used once; ArrayList.remove
                // compares arrays by identity, so only the array found above is removed.
                pendingOrders.remove(pendingOrder);
                GameUtils.log("paySet: size=" + pendingOrders.size());
            }
        } catch (Exception e) {
            NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", var_payItemId, false, true);
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that returns the first queued order whose product id equals var_purchaseId, or
     * null when none matches or the queue is empty.
     */
    private String[] findPendingOrder(String var_purchaseId) {
        Iterator<String[]> it = pendingOrders.iterator();

        String[] pendingOrder;
        do {
            if (!it.hasNext()) {
                return null;
            }

            pendingOrder = it.next();
        } while (!var_purchaseId.equals(pendingOrder[0]));

        return pendingOrder;
    }


    /**
     * Parses the first matching entry's cost string; an unknown id returns 999999, which is above
     * canPayByMessage's limit of 3000.
     */
    public static int getProductCost(String productId) {
        Iterator<ProductInfo> it = products.iterator();
        while (it.hasNext()) {
            ProductInfo info = it.next();
            if (info.productId.equals(productId)) {
                return Integer.parseInt(info.cost);
            }
        }
        return 999999;
    }

    /**
     * Returns the first matching entry's name, or the empty string for an unknown id.
     */
    private static String getProductName(String productId) {
        Iterator<ProductInfo> it = products.iterator();
        while (it.hasNext()) {
            ProductInfo info = it.next();
            if (info.productId.equals(productId)) {
                return info.productName;
            }
        }
        return "";
    }

    /**
     * Adds an entry with the placeholder name and cost and asks native code for its details, which
     * come back through updateProductInfo; a duplicate id adds a second entry.
     */
    public static void addProduct(String productId) {
        products.add(new ProductInfo(productId));
        NativeBindings.SendNativeMessage("GET_PAY_ITEM_INFO", productId);
    }

    public static void finishStatics() {
    }

    public static void prepare() {
    }

    public static void onResume(Activity activity) {
        GameUtils.log("XiaoaoPay Resume");
        UcSdkManager.lifeResume(activity);
    }

    /**
     * The button's DismissListener runs no code; the dialog closes through AlertDialog's own
     * button handling.
     */
    public final void showMessage(String text) {
        (new AlertDialog.Builder(context)).setMessage(text).
                setPositiveButton("确定", new DismissListener(this)).show();
    }

    /**
     * purchase later parses payType and cost with Integer.parseInt, so both must be numeric
     * strings.
     */
    public final void addPendingOrder(String productId, String payType, String cost) {
        pendingOrders.add(new String[]{productId, payType, cost});
    }

    /**
     * Keeps at most one loading dialog: any current one is dismissed before the new one is shown.
     */
    public final void showLoading(String text) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new WaitDialog(context, text);
        loadingDialog.show();
    }
}
