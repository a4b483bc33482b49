/*
 * Sends analytics events through Firebase Analytics. handleCall's "firebase_log_event" command and
 * BugLogBridge both end in logEvent, which wraps the content in a Bundle.
 */
package org.cocos2dx.ninda.billing;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.plugin.DefineConst;

public class FirebaseBridge
{
    /**
     * Fetched lazily by the first logEvent call, not in the constructor.
     */
    private FirebaseAnalytics analytics;

    private static FirebaseBridge instance = null;
    public static FirebaseBridge getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseBridge();
        }
        return instance;
    }

    public void logEvent(String event, String content)
    {
        Bundle bundleFirebase = new Bundle();
        // The text always travels under the single key "content". For example, logEvent("bug",
        // "x") logs the event "bug" with content "x".
        bundleFirebase.putString("content", content);

        if (analytics == null)
        {
            analytics = FirebaseAnalytics.getInstance(DefineConst.mContext);
        }
        analytics.logEvent(event, bundleFirebase);
    }

    public String handleCall(String[] params)
    {
        String callMsg1 = (params.length > 0) ? params[0] : "";
        String callMsg2 = (params.length > 1) ? params[1] : "";
        String callMsg3 = (params.length > 2) ? params[2] : "";

        if (callMsg1.equals("firebase_log_event"))
        {
            logEvent(callMsg2, callMsg3);
        }
        return "";
    }
}
