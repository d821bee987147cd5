/*
 * Stand-in for the game's security service (the host's, not rebuilt here): it takes the activity.
 */
package com.game.security;

import android.app.Activity;

public final class SafetyGuard {

    public static void init(Activity activity) {
    }
}
