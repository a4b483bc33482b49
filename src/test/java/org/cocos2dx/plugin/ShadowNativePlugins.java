package org.cocos2dx.plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the engine's native sendClient: records each call back to the script as
 * "type arg arg ...", and prints it when asked.
 */
@Implements(NativePlugins.class)
public class ShadowNativePlugins {
    public static final List<String> calls = new ArrayList<>();
    public static boolean print = false;

    @Implementation
    protected static void sendClient(int type, String[] args) {
        String call = type + " " + String.join(" ", args);
        calls.add(call);
        if (print) System.out.println("  sendClient: " + call);
    }
}
