/*
 * Connects Google Play Billing and the Android Publisher API to the game's script side, reporting
 * every outcome through NativePlugins.sendClientWithThread as a string array that starts with the
 * listener name and the result. init must run first: it builds the billing client and connects it,
 * and once setup succeeds the manager fetches purchase history and the current purchases. Each
 * purchase found, whether from the purchase flow, the current-purchase query or history, is
 * consumed, and only after a successful consume is it checked with the Publisher API. That check
 * needs credentials supplied earlier through setCredentials. Script commands arrive through
 * handleCommand and run on the UI thread.
 */
package org.cocos2dx.ninda.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.ProductPurchase;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.plugin.DefineConst;
import org.cocos2dx.plugin.NativePlugins;

public class PurchaseManager {
    /**
     * Created on the first getInstance call and reused afterwards, so the client, publisher and
     * credentials below are shared by every caller.
     */
    private static PurchaseManager instance;

    /**
     * Stays null until init runs, and every public entry point that reads it returns early while
     * it is null.
     */
    private BillingClient billingClient = null;
    /**
     * Stays null until initPublisher builds it from credentialsJson. While it is null,
     * verifyPurchase reports "publisher_null" and skips the server check.
     */
    private AndroidPublisher publisher = null;
    /**
     * Holds the service-account JSON taken from setCredentials. It starts empty, which makes
     * initPublisher do nothing.
     */
    private String credentialsJson = "";

    /**
     * Receives purchase history after setup and passes each record to consumePurchase.
     */
    private PurchaseHistoryResponseListener purchaseHistoryListener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchases) {
            // Code 0 is BillingClient's OK, so error results and null lists are dropped and
            // nothing is reported.
            if (result.getResponseCode() == 0 && purchases != null) {
                for (PurchaseHistoryRecord purchase : purchases) {
                    consumePurchase(purchase);
                }
            }
        }
    };

    /**
     * Attached to the client in init, so it receives the result of every launchBillingFlow call
     * and any purchase updates the client delivers.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

            // On success every purchase is consumed and then verified through handlePurchase, one
            // asynchronous consume per purchase.
            if (result.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (result.getResponseCode() == 1) {
                // Code 1 is the user-cancelled response, reported as onCancel rather than as an
                // error.
                NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onCancel"});
            } else {
                // Each known billing error code is turned into its constant's name for the script
                // side. Any code not listed here sends no message at all.
                switch (result.getResponseCode()) {
                    case -2:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "FEATURE_NOT_SUPPORTED"});
                        break;
                    case -1:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "SERVICE_DISCONNECTED"});
                        break;
                    case 2:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "SERVICE_UNAVAILABLE"});
                        break;
                    case 3:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "BILLING_UNAVAILABLE"});
                        break;
                    case 4:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "ITEM_UNAVAILABLE"});
                        break;
                    case 5:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "DEVELOPER_ERROR"});
                        break;
                    case 6:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "ERROR"});
                        break;
                    case 7:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "ITEM_ALREADY_OWNED"});
                        break;
                    case 8:
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", "ITEM_NOT_OWNED"});
                        break;
                }
            }
        }
    };

    /**
     * Handles the connection result of startConnection in init. On disconnect it only reports the
     * event and does not reconnect.
     */
    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult result) {
            if (result.getResponseCode() == 0) {
                NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"setupPurchase", "onSuccess"});
                // History and the current purchases are fetched only after setup succeeds, so
                // purchases that were left unconsumed get consumed on every launch.
                queryPurchaseHistoryAsync();
                queryPurchases();
            } else {
                NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"setupPurchase", "onError", "BILLING_UNAVAILABLE"});
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // The client stays non-null after a disconnect, so a later init call returns early and
            // does not reconnect.
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"setupPurchase", "onBillingServiceDisconnected"});
        }
    };

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * A second call returns at once, so only one client and one connection attempt are ever
     * created.
     */
    public void init() {
        if (billingClient != null) {
            return;
        }
        // The client is built from DefineConst.mContext, which must already be set. The purchases
        // listener must be attached before the build.
        billingClient = BillingClient.newBuilder(DefineConst.mContext)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        billingClient.startConnection(billingStateListener);
    }

    /**
     * The publisher is built only while it is still null, so passing new credentials after a
     * publisher exists changes the stored JSON but keeps the existing publisher.
     */
    public void setCredentials(String credentials) {
        credentialsJson = credentials;
        initPublisher();
    }

    public void initPublisher() {
        if (publisher == null) {
            // A null or empty credential string leaves the publisher null, and verification then
            // reports "publisher_null".
            if (credentialsJson == null || credentialsJson.length() == 0) {
                return;
            }
            try {
                NetHttpTransport httpTransport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // The credential is scoped to the androidpublisher API, which the
                // purchases().products().get call in verifyPurchase needs.
                GoogleCredential credential = GoogleCredential
                        .fromStream(new ByteArrayInputStream(credentialsJson.getBytes(StandardCharsets.UTF_8)))
                        .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));

                publisher = new AndroidPublisher.Builder(httpTransport, jsonFactory, credential)
                        .setApplicationName(DefineConst.getString("app_name"))
                        .build();

            } catch (IOException e) {
                // If the JSON cannot be parsed, the publisher stays null and a later
                // setCredentials call can try again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Buying takes two async steps: the SKU details are looked up first, then the purchase flow
     * opens with the first result. The outcome comes to purchasesUpdatedListener and not to this
     * method.
     */
    public void buyProduct(String productId) {
        if (billingClient == null) return;
        List<String> ids = new ArrayList<String>();
        ids.add(productId);
        SkuDetailsParams.Builder sDetailsParams = SkuDetailsParams.newBuilder();
        // Only one-time ("inapp") products are looked up, so a subscription id returns no details.
        sDetailsParams.setSkusList(ids).setType("inapp");

        billingClient.querySkuDetailsAsync(sDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // If the lookup fails or returns no details, no message goes back to the script
                // side.
                if (result.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                    launchPurchaseFlow(skuDetailsList.get(0)); // Launch purchase flow
                }
            }
        });
    }

    /**
     * Looks up one product and sends its store details to the script side as a JSON string under
     * "requestInforProduct".
     */
    public void requestProductInfo(String productId) {
        if (billingClient == null) return;
        List<String> ids = new ArrayList<String>();
        ids.add(productId);

        SkuDetailsParams.Builder sDetailsParams = SkuDetailsParams.newBuilder();
        sDetailsParams.setSkusList(ids).setType("inapp");

        billingClient.querySkuDetailsAsync(
                sDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                        // An empty or missing list ends the request silently, whatever the
                        // response code.
                        if (details == null || details.size() <= 0) {
                            return;
                        }

                        if (result.getResponseCode() == 0) {
                            SkuDetails detail = details.get(0);

                            JsonObject productInfoJson = new JsonObject();
                            productInfoJson.addProperty("productId", detail.getSku());
                            productInfoJson.addProperty("type", detail.getType());
                            productInfoJson.addProperty("price", detail.getPrice());
                            // The price is in micro-units of the currency, so a price of 1.99
                            // arrives here as 1990000.
                            productInfoJson.addProperty("price_amount_micros", detail.getPriceAmountMicros());
                            productInfoJson.addProperty("price_currency_code", detail.getPriceCurrencyCode());
                            productInfoJson.addProperty("title", detail.getTitle());
                            productInfoJson.addProperty("description", detail.getDescription());
                            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"requestInforProduct", productInfoJson.toString()});
                        }
                    }
                });
    }

    /**
     * Opens the Play purchase screen. The cast requires DefineConst.mContext to be an Activity.
     */
    private void launchPurchaseFlow(SkuDetails skuDetails) {
        if (billingClient == null) return;

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow((Activity) DefineConst.mContext, params);
    }

    /**
     * Loads purchases the client has cached and puts each one through consume and verify, the same
     * as a new purchase.
     */
    public void queryPurchases() {
        if (billingClient == null) return;
        // This call returns its result directly without a callback, so the loop below runs on the
        // caller's thread.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if (purchasesResult.getResponseCode() == 0 && purchasesResult.getPurchasesList() != null) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Results go to purchaseHistoryListener, which consumes every record it receives.
     */
    public void queryPurchaseHistoryAsync() {
        if (billingClient == null) return;
        billingClient.queryPurchaseHistoryAsync("inapp", purchaseHistoryListener);
    }

    /**
     * Checks the purchase token against the Publisher API and compares the server's order id with
     * expectOrderId. callBackId comes back in every success message so the script side can match
     * it.
     */
    private void verifyPurchase(String callBackId, String productId, String purchaseToken, String expectOrderId) {
        if (publisher == null) {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onSuccess", "publisher_null", callBackId});
            return;
        }

        // consumePurchase always passes null, so history records always stop here with
        // "orderid_null" and are never checked with the server.
        if (expectOrderId == null) {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onSuccess", "orderid_null", callBackId});
            return;
        }

        try {
            // A blocking network request through the Publisher API that runs on the thread where
            // the consume callback was delivered.
            ProductPurchase productPurchase = publisher.purchases().products().get(DefineConst.mContext.getPackageName(), productId, purchaseToken).execute();
            String orderId = productPurchase.getOrderId();
            // For example, if the server returns the same order id the Purchase carried, "checked"
            // is sent. Any other id is sent under onNope, without callBackId.
            if (orderId.equals(expectOrderId)) {
                NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onSuccess", "checked", callBackId});
            } else {
                NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onNope", productPurchase.getOrderId()});
            }
        } catch (IOException e) {
            // Network and API failures are reported as onError with the exception's message.
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_PURCHASE_START, new String[]{"purchaseListenser", "onError", e.getLocalizedMessage()});
        }
    }

    /*==============================================================================================
     * Handlers
     *=============================================================================================*/

    public void consumePurchase(PurchaseHistoryRecord purchase) {
        // Consumes a history record by its purchase token. The method relies on init having set
        // billingClient, since it calls the client without a null check.
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String outToken) {
                // A failed consume, or one with no returned token, reports nothing.
                if (result.getResponseCode() == 0 && outToken != null) {
                    // The developer payload is used as the callback id, and the null order id
                    // sends the check to the "orderid_null" branch.
                    verifyPurchase(purchase.getDeveloperPayload(), purchase.getSku(), purchase.getPurchaseToken(), null);
                }
            }
        });
    }

    public void handlePurchase(Purchase purchase) {
        // Every purchase is consumed before it is verified, so a product can be bought again right
        // away. A failed consume leaves the purchase for the next queryPurchases pass.
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String outToken) {
                // Purchase consumed, verify it with the API
                if (result.getResponseCode() == 0) {
                    // Unlike history records, a live Purchase carries its order id, so this path
                    // can reach the server check.
                    verifyPurchase(purchase.getDeveloperPayload(), purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId());
                }
            }
        });
    }

    /*==============================================================================================
     * Commands
     *=============================================================================================*/

    public String handleCommand(String[] commands) {
        // Missing elements become empty strings. For example, {"buy_product_id","gem_pack"} calls
        // buyProduct("gem_pack"), while an empty array matches no command.
        String cmd = commands.length > 0 ? commands[0] : "";
        String param = commands.length > 1 ? commands[1] : "";

        if (cmd.equals("buy_product_id")) {
            // Each command is posted to the UI thread and handleCommand returns before it runs, so
            // its results arrive later through NativePlugins.
            DefineConst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    buyProduct(param);
                }
            });
        } else if (cmd.equals("request_infor_product_id")) {
            DefineConst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestProductInfo(param);
                }
            });
        } else if (cmd.equals("set_content_publisher")) {
            DefineConst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCredentials(param);
                }
            });

        }

        // The return value never carries a result. All answers go out as asynchronous messages.
        return "";
    }
}
