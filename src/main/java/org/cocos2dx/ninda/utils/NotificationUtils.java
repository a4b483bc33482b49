/*
 * Schedules, cancels and queries local notifications. scheduleNotification sets a wake-up alarm
 * whose broadcast reaches LocalNotificationReceiver, and that receiver posts the notification.
 * cancelNotification rebuilds a matching PendingIntent from the id alone to cancel a pending
 * alarm, and also clears a notification already posted. Both sides depend on getAlarmIntent
 * producing the same request code and target for the same id.
 */
package org.cocos2dx.ninda.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import org.cocos2dx.ninda.receiver.LocalNotificationReceiver;
import org.cocos2dx.plugin.DefineConst;

/**
 * Local notifications. A notification's id is the delay it was scheduled with, the one number
 * the script passes, so the script can cancel it by that delay.
 */
public class NotificationUtils {

    public static void scheduleNotification(String message, int seconds) {
        AlarmManager alarmManager = (AlarmManager) DefineConst.mContext.getSystemService(Context.ALARM_SERVICE);
        // Multiplying by 1000L widens to long, so large delays do not overflow int. For example,
        // 3600 fires one hour from now, while 0 or a negative delay fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L,
                getAlarmIntent(seconds, message));
    }

    /**
     * Cancels the alarm if it has not fired yet, and removes the notification if it has.
     */
    public static void cancelNotification(int id) {
        AlarmManager alarmManager = (AlarmManager) DefineConst.mContext.getSystemService(Context.ALARM_SERVICE);
        // PendingIntents match on request code and intent, not on extras, so a null message still
        // finds the scheduled alarm.
        alarmManager.cancel(getAlarmIntent(id, null));
        NotificationManager notificationManager =
                (NotificationManager) DefineConst.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes a notification already shown, because the receiver posts it under the same
        // id.
        notificationManager.cancel(id);
    }

    /**
     * The id is the request code, so there is at most one alarm per delay. Scheduling the same
     * delay twice replaces the earlier alarm, and FLAG_UPDATE_CURRENT swaps in the new message.
     */
    private static PendingIntent getAlarmIntent(int id, String message) {
        Intent intent = new Intent(DefineConst.mContext, LocalNotificationReceiver.class);
        intent.putExtra(LocalNotificationReceiver.EXTRA_ID, id);
        intent.putExtra(LocalNotificationReceiver.EXTRA_MESSAGE, message);
        return PendingIntent.getBroadcast(DefineConst.mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens this app's notification settings; the last two extras serve Android 5 to 7.
     */
    public static void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, DefineConst.mContext.getPackageName());
        intent.putExtra("app_package", DefineConst.mContext.getPackageName());
        intent.putExtra("app_uid", DefineConst.mContext.getApplicationInfo().uid);
        DefineConst.mContext.startActivity(intent);
    }

    public static boolean isEnabled() {
        // This reflects only the user's app-wide notification switch.
        return NotificationManagerCompat.from(DefineConst.mContext).areNotificationsEnabled();
    }
}
