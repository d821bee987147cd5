/*
 * Stand-in for the pay library's utilities: the network state and the app id.
 */
package com.xiaoao.pay.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class PubUtils {

    public static boolean IsHaveInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppID(Activity activity) {
        return activity.getPackageName();
    }
}
