package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.ninda.billing.PurchaseManager;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

public class PurchaseTest extends AppTest {
    private static final String GEMS = "{\"productId\":\"gems_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
            + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"100 gems\","
            + "\"description\":\"A bag of gems\"}";

    private void listGemsAndPay(String orderId) throws Exception {
        BillingClient.listProduct(activity, new SkuDetails(GEMS));
        BillingClient.approvePurchase(activity, new Purchase("{\"productId\":\"gems_100\",\"purchaseToken\":\"tok-1\","
                + "\"developerPayload\":\"player-7\"" + orderId + "}", "sig"));
    }

    @Test
    public void productInfoIsSentForAListedProductOnly() throws Exception {
        BillingClient.listProduct(activity, new SkuDetails(GEMS));
        send(20480, "request_infor_product_id", "gems_500");
        assertEquals(1, heard().size());
        send(20480, "request_infor_product_id", "gems_100");
        String[] call = heard().get(1).split(" ", 3);
        assertEquals("requestInforProduct", call[1]);
        assertEquals(JsonParser.parseString(GEMS), JsonParser.parseString(call[2]));
    }

    @Test
    public void anUnpaidPurchaseIsCanceled() throws Exception {
        BillingClient.listProduct(activity, new SkuDetails(GEMS));
        send(20480, "buy_product_id", "gems_100");
        assertEquals("20480 purchaseListenser onCancel", heard().get(1));
    }

    @Test
    public void aPaidPurchaseIsConsumedAndVerifiedOnce() throws Exception {
        listGemsAndPay("");
        send(20480, "buy_product_id", "gems_100");
        assertEquals(Arrays.asList("20480 setupPurchase onSuccess",
                "20480 purchaseListenser onSuccess publisher_null player-7"), heard());

        // At the next start the history still holds it, but its consume fails as it is not owned.
        heard().clear();
        setStatic(PurchaseManager.class, "instance", null);
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        assertEquals(Arrays.asList("20480 setupPurchase onSuccess"), heard());
    }

    @Test
    public void billingResponseCodesReachTheScriptByName() throws Exception {
        PurchasesUpdatedListener listener =
                (PurchasesUpdatedListener) field(PurchaseManager.getInstance(), "purchasesUpdatedListener");
        for (int code : new int[]{-2, -1, 2, 3, 4, 5, 6, 7, 8}) {
            listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), null);
        }
        assertEquals(Arrays.asList("FEATURE_NOT_SUPPORTED", "SERVICE_DISCONNECTED", "SERVICE_UNAVAILABLE",
                "BILLING_UNAVAILABLE", "ITEM_UNAVAILABLE", "DEVELOPER_ERROR", "ERROR", "ITEM_ALREADY_OWNED",
                "ITEM_NOT_OWNED").toString(), heard().subList(1, heard().size()).toString()
                .replace("20480 purchaseListenser onError ", ""));
    }

    @Test
    public void withPublisherCredentialsTheServerIsAskedAndItsFailureReported() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String key = "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        JsonObject credentials = new JsonObject();
        credentials.addProperty("type", "service_account");
        credentials.addProperty("client_id", "1234");
        credentials.addProperty("client_email", "verifier@game.iam.gserviceaccount.com");
        credentials.addProperty("private_key_id", "key-1");
        credentials.addProperty("private_key", key);
        credentials.addProperty("token_uri", "http://127.0.0.1:" + closedPort + "/token");
        send(20480, "set_content_publisher", credentials.toString());
        assertNotNull(field(PurchaseManager.getInstance(), "publisher"));

        listGemsAndPay(",\"orderId\":\"GPA.1\"");
        send(20480, "buy_product_id", "gems_100");
        assertTrue(heard().get(1), heard().get(1).startsWith("20480 purchaseListenser onError Connection refused"));
    }
}
