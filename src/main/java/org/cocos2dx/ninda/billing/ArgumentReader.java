/*
 * Singleton whose handler ignores its arguments. getInstance creates the one instance on the first
 * call and returns it afterwards.
 */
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
     * Always returns an empty string, whatever the arguments.
     */
    public String handleCall(String[] params)
    {
        return "";
    }
}
