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
        String cmd = commands.length > 0 ? commands[0] : "";
        String param = commands.length > 1 ? commands[1] : "";
        String param1 = commands.length > 2 ? commands[2] : "";

        return "";
    }

}
