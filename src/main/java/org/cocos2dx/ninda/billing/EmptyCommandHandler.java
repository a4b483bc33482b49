/*
 * Shared do-nothing command handler that accepts any command array and always answers with an
 * empty string.
 */
package org.cocos2dx.ninda.billing;

public class EmptyCommandHandler {
    private static EmptyCommandHandler instance = null;

    public static EmptyCommandHandler getInstance() {
        if (instance == null) {
            instance = new EmptyCommandHandler();
        }

        return instance;
    }

    public EmptyCommandHandler() {
    }

    public String handleCommand(String[] params) {
        return "";
    }

}
