// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// app events, written to the log instead of being sent.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "fb_mobile_activate_app " + application.getPackageName());
    }
}
