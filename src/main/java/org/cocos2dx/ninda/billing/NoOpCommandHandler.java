/*
 * Lazily created singleton whose handleCommand ignores the commands it is given and always answers
 * with an empty string.
 */
package org.cocos2dx.ninda.billing;

public class NoOpCommandHandler {
    private static NoOpCommandHandler instance;

    public static NoOpCommandHandler getInstance() {
        if (instance == null) {
            instance = new NoOpCommandHandler();
        }
        return instance;
    }

    public String handleCommand(String[] commands) {
        return "";
    }

}
