/*
 * Stand-in for the game's Java side (the host, not rebuilt here): the activity and the game's ids,
 * version, scene and last mission are what the host sets; logs, toasts and the network state are real.
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public final class GameUtils {
    public static Activity activity;
    public static String gameId = "";
    public static String channel = "";
    public static String version = "";
    public static String teamId = "";
    public static String scene = "";
    public static String lastMission = "";

    public static Activity getActivity() {
        return activity;
    }

    public static void log(String message) {
        Log.i("GameUtils", message);
    }

    public static void logWithTag(String tag, String message) {
        Log.i(tag, message);
    }

    /** duration: 0 short, 1 long */
    public static void showToast(String text, int duration) {
        System.out.println("toast: " + text);
        Toast.makeText(activity, text, duration).show();
    }

    /** 0 without a connected network, otherwise its type + 1 */
    public static int getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getVersion() {
        return version;
    }

    public static String getTeamId() {
        return teamId;
    }

    public static String getScene() {
        return scene;
    }

    public static String getLastMission() {
        return lastMission;
    }
}
