/*
 * Example host: it plays the game's part around the pay module and no more. It starts the module on an
 * activity as the game does, answers the engine's GET_PAY_ITEM_INFO from the input, buys the input's
 * purchases and closes. The stand-ins print what the engine, the toasts, analytics and the UC SDK get.
 * Run: mvn -q test -Dtest=ExampleGame -Dinput=src/test/java/com/pay/ucsdk/ExampleGame.txt
 */
package com.pay.ucsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.core.GameUtils;
import com.hotheadgames.android.horque.NativeBindings;
import com.xiaoao.pay.util.RechargeTypePay;
import com.xiaoao.pay.util.update.UpdateGame;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws IOException {
        // Keeps items in file order, keyed by id. Each value is [id, price, name], taken from the
        // rest of an "item" line.
        Map<String, String[]> items = new LinkedHashMap<String, String[]>();
        List<String[]> purchases = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("input")), StandardCharsets.UTF_8)) {
            // Limit 2 splits off the keyword and keeps the rest of the line, spaces included, as
            // one word.
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].equals("buyType")) {
                UpdateGame.buyType = Integer.parseInt(words[1]);
            } else if (words[0].equals("config")) {
                RechargeTypePay.json = words[1];
            } else if (words[0].equals("item")) {
                // Limit 3 lets the name, the last field, contain spaces. "gold1 600 big gold"
                // gives id gold1, price 600 and name "big gold".
                String[] item = words[1].split("\\s+", 3);
                items.put(item[0], item);
            } else if (words[0].equals("purchase")) {
                purchases.add(words[1].split("\\s+"));
            }
        }

        // setup() takes the activity through create, start and resume, so it can show toasts and
        // dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameUtils.activity = activity;
        GameUtils.gameId = "example";
        GameUtils.channel = "uc";
        GameUtils.version = "1.0";
        GameUtils.teamId = "team-1";
        GameUtils.scene = "shop";
        GameUtils.lastMission = "mission-1";
        // onCreate runs before getInstance, as in the tests, so the manager returned is the one
        // built on this activity.
        PayManager.onCreate(activity);
        PayManager manager = PayManager.getInstance(activity);
        PayManager.onStart(activity);
        PayManager.onResume(activity);
        idle();

        for (String id : items.keySet()) {
            PayManager.addProduct(id);
            idle();
        }
        // Iterates over a copy because updateProductInfo adds new engine messages to the list
        // being read.
        for (String message : new ArrayList<String>(NativeBindings.messages)) {
            if (message.startsWith("GET_PAY_ITEM_INFO [")) {
                // 19 is the length of "GET_PAY_ITEM_INFO [". Cutting it and the closing bracket
                // leaves the product id.
                String[] item = items.get(message.substring(19, message.length() - 1));
                PayManager.updateProductInfo(item[0], item[2], item[1]);
                idle();
            }
        }
        for (String[] purchase : purchases) {
            // Each purchase line gives the product id, then the receipt id.
            manager.purchase(activity, purchase[0], purchase[1]);
            idle();
        }

        // The back key goes through the UC exit, whose answer here finishes the activity, before
        // the remaining lifecycle calls.
        PayManager.onKeyBack(activity);
        PayManager.onPause(activity);
        PayManager.onStop(activity);
        PayManager.onDestroy(activity);
        PayManager.releaseStatics();
        idle();
    }

    /**
     * Runs the tasks posted to the main looper, such as the billing results that UcSdkManager.pay
     * posts to the handler.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
