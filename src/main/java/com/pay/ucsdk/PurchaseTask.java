/*
 * Runnable posted by PayManager.startPay once the pre-payment check passes. On the handler thread
 * it records the purchase in analytics and then starts the payment through UcSdkManager with the
 * session order id and extra info.
 */
package com.pay.ucsdk;

import android.app.Activity;

import com.game.core.analytics.Analytics;

final class PurchaseTask implements Runnable {
    final PayManager owner;
	final String itemId;
	final String itemName;
	final int priceFen;
	final Activity activity;
	final String purchaseId;
	final String orderId;
	final String payExtra;

	PurchaseTask(PayManager owner, String var_payItemId, String var_productName,
			int var_cost, Activity activity, String var_purchaseId,
			String var_tempOrderID, String var_payExtraInfo) {
		this.owner = owner;
		this.itemId = var_payItemId;
		this.itemName = var_productName;
		this.priceFen = var_cost;
		this.activity = activity;
		this.purchaseId = var_purchaseId;
		this.orderId = var_tempOrderID;
		this.payExtra = var_payExtraInfo;
	}

	@Override
	public final void run() {
		// priceFen is divided by 100 as a double, so 600 gives 6.0.
		Analytics.trackPurchase(this.itemId, this.itemName, priceFen / 100d, PayManager.sdkTypeName);
		UcSdkManager.pay(this.activity, this.purchaseId, this.itemId, this.itemName, priceFen, this.orderId,this.payExtra);
	}
}
