/*
 * Exercises the device commands on type 0 through the plugin entry point. Robolectric shadows fake
 * the battery, network, telephony, build, package, alarm and notification services. The tests then
 * check the string answers, the intents started, the dialogs shown and the notifications posted.
 * Every answer is a string, so booleans read as "true" or "false" and numbers as decimal text.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

public class DeviceBridgeTest extends AppTest {

    @Test
    public void queriesAnswerFromTheDevice() throws Exception {
        // SystemUtils reads this sticky broadcast back: level 114 of scale 200 gives 57 percent,
        // and FULL counts as charging.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 114).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("57", send(0, "get_percent_battery"));
        assertEquals("true", send(0, "get_status_battery"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is expected to read as 3g.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("3g", send(0, "get_type_network"));

        // With the phone-state permission granted, the device id comes from telephony.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("358240051111110");
        shadowOf(telephony).setSimOperator("45204");
        assertEquals("358240051111110", send(0, "get_device_id"));
        // The operator code is expected to map to a carrier name.
        assertEquals("viettel", send(0, "get_device_operator"));
        // Once the permission is withdrawn, the answer falls back to Settings.Secure.ANDROID_ID.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", send(0, "get_device_id"));

        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setProduct("tokay");
        assertEquals("Pixel 9", send(0, "get_device_model"));
        assertEquals("tokay", send(0, "get_device_product"));
        assertEquals("us", send(0, "get_country_code"));

        byte[] certificate = {1, 2, 3, 4};
        // The certificate is set on the package info the package manager hands out, and the
        // expected value is computed the same way SignatureHasher computes it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature(certificate)};
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate), Base64.NO_WRAP),
                send(0, "get_android_signature"));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // An installed package is found by its name.
        assertEquals("true", send(0, "is_package_installed", "com.example.other"));
        // Notifications read as enabled when no setting has been changed.
        assertEquals("true", send(0, "get_notification_enable"));

        // The default build fingerprint is not taken for an emulator, but a generic sdk
        // fingerprint is.
        assertEquals("false", send(0, "is_emulator"));
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/123:userdebug/dev-keys");
        assertEquals("true", send(0, "is_emulator"));
    }

    @Test
    public void queriesAnswerEmptyOrFalseWhenTheDeviceCannotTell() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("358240051111110");
        shadowOf(telephony).setSimOperator("31026");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Without the phone-state permission or a stored ANDROID_ID, the device id is empty. This
        // second operator code gives an empty name.
        assertEquals("", send(0, "get_device_id"));
        assertEquals("", send(0, "get_device_operator"));
        assertEquals("false", send(0, "is_package_installed", "com.example.missing"));
        // No active network reads as none.
        assertEquals("none", send(0, "get_type_network"));
        // An unknown command answers an empty string rather than failing.
        assertEquals("", send(0, "no_such_command"));
    }

    @Test
    public void intentsOpenTheirScreensAndTheDialogCallsBack() {
        // The arguments come in the order data, image, text, package, MIME type, subject, matching
        // the parameters of openIntentView.
        send(0, "open_intent_view", "content://media/1", "file:///sdcard/shot.png", "My score", "com.example.chat",
                "image/png", "Look");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://media/1", view.getDataString());
        assertEquals("image/png", view.getType());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), view.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My score", view.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat", view.getPackage());
        assertEquals("Look", view.getStringExtra(Intent.EXTRA_SUBJECT));

        send(0, "open_mail_view", "help@example.com", "Hello");
        Intent mail = nextStarted();
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        send(0, "open_store_package", "com.example.game");
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());
        send(0, "open_store_developer", "Example+Studio");
        // The plus sign survives because the id is appended without encoding.
        assertEquals("market://dev?id=Example+Studio", nextStarted().getDataString());

        send(0, "open_webview_content", "https://example.com/news");
        Dialog web = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds the WebView as its only child.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());

        // The third argument is handed back to the script when OK is pressed.
        send(0, "open_dialog_content", "Update", "A new version is out", "42");
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The click posts the callback, and idle delivers it to the script.
        assertEquals("0 openDialogContent 42", heard().get(heard().size() - 1));
    }

    @Test
    public void localNotificationIsScheduledFiredAndCancelled() throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        long before = System.currentTimeMillis();
        send(0, "open_local_notification", "Your energy is full", "3600");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The trigger time must be at least 3600 seconds after the time read before sending.
        assertTrue(alarm.getTriggerAtMs() >= before + 3600 * 1000L);

        shadowOf(alarms).fireAlarm(alarm);
        idle();
        // The notification is posted under its delay, 3600, as its id.
        android.app.Notification posted = shadowOf(notifications).getNotification(3600);
        // The title and the channel come from the test app's string resources.
        assertEquals("Game", shadowOf(posted).getContentTitle());
        assertEquals("Your energy is full", shadowOf(posted).getContentText());
        assertEquals("game_notifications", posted.getChannelId());
        assertEquals("org.cocos2dx.javascript.AppActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        send(0, "open_local_notification", "Come back", "60");
        // Cancelling 60 removes that pending alarm, and cancelling 3600 removes the already posted
        // notification, leaving no alarms and no notifications.
        send(0, "cancel_local_notification", "60");
        send(0, "cancel_local_notification", "3600");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void settingsToastAndVibration() {
        send(0, "open_setting_wifi");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        send(0, "open_setting_notification");
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The package is passed so the settings screen opens on this app.
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        send(0, "show_toast", "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        send(0, "vibrator_mobile");
        // One vibrate command lasts 500 milliseconds.
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
    }
}
