/*
 * Stand-in for the game's native engine (the host that loads this module, not rebuilt here):
 * it prints every message that the module sends and keeps them in order for the example host and the tests.
 */
package com.hotheadgames.android.horque;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeBindings {
    public static final List<String> messages = new ArrayList<String>();

    public static void SendNativeMessage(String name, Object... args) {
        String line = name + " " + Arrays.deepToString(args);
        messages.add(line);
        System.out.println("engine: " + line);
    }
}
