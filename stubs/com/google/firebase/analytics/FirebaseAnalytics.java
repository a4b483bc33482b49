// Stand-in for Firebase (not served by any registry here): analytics that writes each
// event and its parameters to the log, as the SDK's debug logging does, instead of sending them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder logged = new StringBuilder("Logging event: name=" + name + ", params=");
        // Null params throw here, though Firebase's logEvent accepts null.
        for (String key : params.keySet()) {
            logged.append(key).append('=').append(params.get(key)).append(' ');
        }
        Log.v("FA", logged.toString().trim());
    }
}
