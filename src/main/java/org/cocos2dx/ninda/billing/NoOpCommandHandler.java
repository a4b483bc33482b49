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
        String cmd = commands.length > 0 ? commands[0] : "";
        String param = commands.length > 1 ? commands[1] : "";
        String param1 = commands.length > 2 ? commands[2] : "";

        return "";
    }

}
