/*
 * Lazily created singleton whose handleCommand discards every command array passed in and always
 * returns an empty string.
 */
package org.cocos2dx.ninda.billing;

public class NoOpStatusHandler {
    private static NoOpStatusHandler instance;

    public static NoOpStatusHandler getInstance() {
        if (instance == null) {
            instance = new NoOpStatusHandler();
        }
        return instance;
    }

    public String handleCommand(String[] commands) {
        return "";
    }

}
