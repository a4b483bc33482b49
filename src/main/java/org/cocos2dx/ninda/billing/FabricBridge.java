/*
 * A lazily created singleton command handler that does no work and answers every command with an
 * empty string.
 */
package org.cocos2dx.ninda.billing;

public class FabricBridge
{
    private static FabricBridge instance = null;
    public static FabricBridge getInstance()
    {
        if (instance == null)
        {
            instance = new FabricBridge();
        }
        return instance;
    }

    /**
     * No SDK is behind this channel: any command returns an empty string.
     */
    public String handleCall(String[] params)
    {
        return "";
    }
}
