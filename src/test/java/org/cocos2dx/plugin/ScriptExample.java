package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.ninda.receiver.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Plays the game script's part: starts AppActivity, then makes each call of a script file
 * (-Dscript=FILE, example/sample-script.txt by default) and prints the answers and call-backs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.plugin", shadows = ShadowNativePlugins.class)
public class ScriptExample {

    @Test
    public void runScript() throws Exception {
        ShadowNativePlugins.print = true;
        ShadowLog.stream = System.out;
        System.out.println("start AppActivity");
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example/sample-script.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println(line);
            String[] parts = line.split("\\|", -1);
            if (parts[0].equals("push")) {
                push(parts);
            } else {
                String answer = NativePlugins.sendNative(Integer.parseInt(parts[0].trim()),
                        Arrays.copyOfRange(parts, 1, parts.length));
                System.out.println("  answer: \"" + answer + "\"");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowNativePlugins.print = false;
    }

    private static void push(String[] parts) {
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", parts[1]);
        message.putString("gcm.notification.body", parts.length > 2 ? parts[2] : "");
        for (int i = 3; i < parts.length; i++) {
            String[] pair = parts[i].split("=", 2);
            message.putString(pair[0], pair.length > 1 ? pair[1] : "");
        }
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            System.out.println("  notification: " + shadowOf(posted).getContentTitle() + " / "
                    + shadowOf(posted).getContentText());
        }
    }
}
