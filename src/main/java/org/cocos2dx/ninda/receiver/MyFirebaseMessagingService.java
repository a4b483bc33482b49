/*
 * Turns incoming push messages that carry a notification part into a local notification that opens
 * AppActivity when tapped. If the data map has a "picture_url", the image is downloaded and shown
 * in big-picture style. On Android O and later the channel is created before posting, and each
 * post reuses the same id.
 */
package org.cocos2dx.ninda.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.plugin.DefineConst;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with only a data part carry no notification, so nothing is shown for them.
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> dataContent = remoteMessage.getData();
        if (notification != null) {
            showNotification(notification, dataContent);
        }
    }

    private void showNotification(RemoteMessage.Notification notification, Map<String, String> dataContent) {
        // The channel id comes from a string resource, and the same id is used for both the
        // builder and the channel created below.
        String channelId = DefineConst.getString("default_notification_channel_id");
        Bitmap appIcon = BitmapFactory.decodeResource(getResources(), DefineConst.getResID("ic_launcher", "mipmap"));

        Intent targetIntent = new Intent(this, AppActivity.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent fire only once. CLEAR_TOP
        // brings back a running AppActivity instead of stacking a new one.
        PendingIntent targetPendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_ONE_SHOT);

        // Lights blink red for 1000 ms on and 300 ms off. Maximum priority matters on versions
        // before O, where no channel exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(targetPendingIntent)
                .setTicker(notification.getTitle())
                .setLargeIcon(appIcon)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(DefineConst.getResID("ic_launcher", "mipmap"));

        try {
            // A missing or empty "picture_url" leaves the plain text style in place.
            String imageContent = dataContent.get("picture_url");
            if(imageContent != null && !"".equals(imageContent)){
                URL imageUrl = new URL(imageContent);
                // The image is downloaded while the notification is being built, so posting waits
                // for the download. A download failure is caught below and the notification is
                // still shown without the picture.
                try (InputStream imageStream = imageUrl.openConnection().getInputStream()) {
                    Bitmap image = BitmapFactory.decodeStream(imageStream);
                    NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(notification.getBody());
                    builder.setStyle(pictureStyle);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the built notification is dropped and nothing is posted.
        if (notificationManager == null) return;

        // Channels exist only from API 26. Vibration timings are in ms and alternate between wait
        // and vibrate, starting with a 100 ms wait.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = DefineConst.getString("app_name");
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // A fixed id of 0 means each new push replaces the notification shown before it instead of
        // adding another.
        int notificationId = 0;
        notificationManager.notify(notificationId, builder.build());
    }

}
