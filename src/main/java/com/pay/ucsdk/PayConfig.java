/*
 * Keeps one value from the pay server's config JSON: the integer "gameType". getInstance lazily
 * creates one shared object and ignores its context argument. fetch takes the JSON from
 * RechargeTypePay and hands it to parseString, which overwrites gameType only when parsing
 * succeeds. On malformed JSON or a missing key the previous value stays, so "not json" after a
 * parsed 3 still reads 3.
 */
package com.pay.ucsdk;

import android.content.Context;

import com.game.core.GameUtils;
import com.xiaoao.pay.util.RechargeTypePay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付服务器下发的配置
 */
final class PayConfig {
    private static PayConfig instance = null;
    private int gameType = 0;

    static PayConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PayConfig();
        }
        return instance;
    }

    final void fetch() {
        parseString(RechargeTypePay.getJson());
    }

    final void parseString(String json) {
        try {
            gameType = new JSONObject(json).getInt("gameType");
        } catch (JSONException e) {
            GameUtils.log("PayConfig parse error: " + json);
        }
    }

    final int getGameType() {
        return gameType;
    }
}
