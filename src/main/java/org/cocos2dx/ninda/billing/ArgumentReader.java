package org.cocos2dx.ninda.billing;

public class ArgumentReader
{
    private static ArgumentReader instance = null;
    public static ArgumentReader getInstance()
    {
        if (instance == null)
        {
            instance = new ArgumentReader();
        }
        return instance;
    }

    /**
     * Always returns an empty string, whatever the arguments; missing ones would default to empty
     * strings.
     */
    public String handleCall(String[] params)
    {
        // The arguments are read but not used.
        String callMsg1 = (params.length > 0) ? params[0] : "";
        String callMsg2 = (params.length > 1) ? params[1] : "";
        String callMsg3 = (params.length > 2) ? params[2] : "";
        return "";
    }
}
