/*
 * Forwards each call's first argument to FirebaseBridge as a "bug" analytics event. An empty array
 * sends an empty message, and the result is always "".
 */
package org.cocos2dx.ninda.billing;

public class BugLogBridge
{
    private static BugLogBridge instance = null;
    public static BugLogBridge getInstance()
    {
        if (instance == null)
        {
            instance = new BugLogBridge();
        }
        return instance;
    }

    private void sendBugLog(String message)
    {
        FirebaseBridge.getInstance().logEvent("bug", message);
    }

    public String handleCall(String[] params)
    {
        String callMsg1 = (params.length > 0) ? params[0] : "";
        sendBugLog(callMsg1);
        return "";
    }
}
