/*
 * Stand-in for the game's analytics service (the host's, not rebuilt here): it collects an event's
 * params, prints each event and purchase, and keeps them in order for the tests.
 */
package com.game.core.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {
    public static final List<String> events = new ArrayList<String>();
    private static final Map<String, String> params = new LinkedHashMap<String, String>();
    private static String eventName;

    public static void beginEvent(String name) {
        eventName = name;
    }

    public static void putParam(String key, String value) {
        params.put(key, value);
    }

    public static void endEvent() {
        record(eventName + " " + params);
        params.clear();
    }

    public static void trackPurchase(String itemId, String itemName, double price, String payType) {
        record("purchase " + itemId + " " + itemName + " " + price + " " + payType);
    }

    private static void record(String line) {
        events.add(line);
        System.out.println("analytics: " + line);
    }
}
