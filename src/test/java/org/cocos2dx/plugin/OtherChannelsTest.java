package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.ninda.receiver.MyFirebaseMessagingService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

public class OtherChannelsTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appsFlyerTracksUntilRemoved() {
        send(28672, "progress_create_appsflyer", "dev-key");
        send(28672, "progress_remove_appsflyer");
        send(28672, "progress_create_appsflyer", "dev-key");
        send(28672, "progress_remove_appsflyer");
        assertEquals(Arrays.asList("28672 appsflyerListenser onInstallConversionDataLoaded"),
                heard().subList(1, heard().size()));
    }

    @Test
    public void appsFlyerWithoutADevKeyReportsTheConversionFailure() {
        send(28672, "progress_create_appsflyer", "");
        assertEquals("28672 appsflyerListenser onInstallConversionFailure", heard().get(1));
    }

    @Test
    public void appsFlyerValidatesThePurchaseSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"productId\":\"gems_100\",\"purchaseToken\":\"tok-1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        send(28672, "progress_inapppurchase_validate", publicKey, signature, data, "0.99", "USD");
        send(28672, "progress_inapppurchase_validate", publicKey, signature, data.replace("100", "900"), "0.99", "USD");
        assertEquals(Arrays.asList("28672 appsflyerInappPurchaseListenser onValidateInApp",
                "28672 appsflyerInappPurchaseListenser onValidateInAppFailure"), heard().subList(1, heard().size()));
    }

    @Test
    public void firebaseAndTheBugChannelLogEvents() {
        ShadowLog.clear();
        send(32768, "firebase_log_event", "level_up", "level 3");
        send(10063872, "null pointer in shop");
        assertEquals("Logging event: name=level_up, params=content=level 3", ShadowLog.getLogsForTag("FA").get(0).msg);
        assertEquals("Logging event: name=bug, params=content=null pointer in shop",
                ShadowLog.getLogsForTag("FA").get(1).msg);
    }

    @Test
    public void sdkLessChannelsAndUnknownTypesAnswerEmpty() {
        for (int type : new int[]{12288, 24576, 36864, 45056, 49152, 8193}) {
            assertEquals("", send(type, "any_command", "x"));
        }
        assertEquals(1, heard().size());
    }

    @Test
    public void pushMessagesPostTheirNotification() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("reward", "gems");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(manager).size());

        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "Daily gift");
        message.putString("gcm.notification.body", "Come and take it");
        service.onMessageReceived(new RemoteMessage(message));
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Daily gift", shadowOf(posted).getContentTitle());
        assertEquals("Come and take it", shadowOf(posted).getContentText());
        assertEquals("Daily gift", posted.tickerText.toString());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("org.cocos2dx.javascript.AppActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(manager.getNotificationChannel("game_notifications"));

        File picture = folder.newFile("gift.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        message.putString("picture_url", picture.toURI().toString());
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals("android.app.Notification$BigPictureStyle",
                shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
