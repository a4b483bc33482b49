/*
 * Base for the Robolectric tests. Before each test it clears the bridge singletons and the SDK
 * sign-in state, empties the recorded script calls, and brings AppActivity to resumed. Subclasses
 * call send, which goes through NativePlugins and then runs posted main-looper work. They read
 * what the script was told through heard, which the ShadowNativePlugins shadow collects.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.ninda.billing.AdManager;
import org.cocos2dx.ninda.billing.ConsentBridge;
import org.cocos2dx.ninda.billing.FacebookBridge;
import org.cocos2dx.ninda.billing.PurchaseManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts AppActivity as Android does, with the bridges as new, and calls the plugins as the
 * game's script does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.plugin", shadows = ShadowNativePlugins.class)
public abstract class AppTest {
    /**
     * The controller is kept so tests can drive later lifecycle steps such as pause, resume and
     * destroy.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // Nulling each private static instance field makes getInstance build a new object, so no
        // state carries over between tests. A renamed field makes getDeclaredField throw.
        for (Class<?> bridge : new Class<?>[]{AdManager.class, ConsentBridge.class, FacebookBridge.class,
                PurchaseManager.class, AppsFlyerLib.class}) {
            setStatic(bridge, "instance", null);
        }
        // Clears the cached Google account and the Facebook token so that no test starts signed
        // in.
        setStatic(GoogleSignIn.class, "lastSignedInAccount", null);
        AccessToken.setCurrentAccessToken(null);
        // Cleared before setup so that index 0 of heard is the billing message from startup.
        ShadowNativePlugins.calls.clear();
        // setup() runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs the work that onCreate posted to the main looper, such as the billing callback.
        idle();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField on the runtime class finds only fields declared in that class, not
        // inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void idle() {
        // Robolectric's paused main looper runs posted tasks only when idled; without this,
        // callbacks posted by the plugins would never be heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the plugins as the script does and lets the posted work run. */
    protected static String send(int type, String... args) {
        String answer = NativePlugins.sendNative(type, args);
        idle();
        return answer;
    }

    protected static List<String> heard() {
        return ShadowNativePlugins.calls;
    }

    protected Intent nextStarted() {
        // Removes and returns the next started intent, so successive calls walk through starts in
        // order and return null when none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
