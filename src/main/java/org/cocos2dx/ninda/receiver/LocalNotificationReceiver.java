/*
 * Turns a fired alarm into a visible notification. NotificationUtils schedules broadcasts to this
 * receiver that carry an id and a message. onReceive makes sure the channel exists, builds a tap
 * target that reopens AppActivity, and posts the notification under that same id. Because the id
 * is shared, cancelling by it later also removes the notification.
 */
package org.cocos2dx.ninda.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.cocos2dx.javascript.AppActivity;

/**
 * Posts a local notification when its alarm fires. The game may not be running then, so
 * resources are looked up on the receiver's own context.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    /**
     * These extra keys are shared with NotificationUtils, which writes them into the alarm intent.
     */
    public static final String EXTRA_ID = "notification_id";
    public static final String EXTRA_MESSAGE = "notification_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0. The id serves both as the PendingIntent request code and
        // as the notification id.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        String title = context.getString(getResID(context, "app_name", "string"));
        String channelId = context.getString(getResID(context, "default_notification_channel_id", "string"));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating an already existing channel id again keeps
        // a single channel, so doing this on every alarm adds nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent targetIntent = new Intent(context, AppActivity.class);
        // CLEAR_TOP clears any activities stacked above an existing AppActivity in its task.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as the request code keeps the tap targets of different
        // notifications apart. FLAG_UPDATE_CURRENT refreshes the extras of one already made for
        // that id.
        PendingIntent targetPendingIntent =
                PendingIntent.getActivity(context, id, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setSmallIcon(getResID(context, "ic_launcher", "mipmap"))
                .setContentIntent(targetPendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Looks up a resource by name in the app's own package; the lookup returns 0 when no resource
     * has that name.
     */
    private static int getResID(Context context, String name, String resType) {
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }
}
