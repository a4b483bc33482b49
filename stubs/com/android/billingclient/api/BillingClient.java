// Stand-in for the Play Billing Library (not served by any registry here): the client, with the
// device's store behind it. Setup succeeds; the store lists nothing and owns nothing, and a
// billing flow ends as canceled by the user. Only a test's own call of listProduct or
// approvePurchase lists a product or lets a purchase go through. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The store of each application: what it lists, what the user owns and has bought. */
    private static final Map<Context, Store> stores = new WeakHashMap<>();

    private static class Store {
        final Map<String, SkuDetails> products = new HashMap<>();
        final List<Purchase> owned = new ArrayList<>();
        final List<Purchase> history = new ArrayList<>();
        final Map<String, Purchase> approved = new HashMap<>();
    }

    private final Store store;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = storeOf(context);
        this.listener = listener;
    }

    private static Store storeOf(Context context) {
        Context application = context.getApplicationContext();
        if (!stores.containsKey(application)) {
            stores.put(application, new Store());
        }
        return stores.get(application);
    }

    /** Test hook: the store lists this product. */
    public static void listProduct(Context context, SkuDetails details) {
        storeOf(context).products.put(details.getSku(), details);
    }

    /** Test hook: the next billing flow for this purchase's product is paid and goes through. */
    public static void approvePurchase(Context context, Purchase purchase) {
        storeOf(context).approved.put(purchase.getSku(), purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = store.products.get(sku);
            if (details != null && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = store.approved.remove(params.getSkuDetails().getSku());
        if (purchase != null) {
            store.owned.add(purchase);
            store.history.add(purchase);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(result(USER_CANCELED), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchasesUpdated(result(OK), purchases);
                }
            }
        });
        return result(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(OK), new ArrayList<>(store.owned));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase purchase : store.history) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(result(OK), records);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        Purchase consumed = null;
        for (Purchase purchase : store.owned) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                consumed = purchase;
            }
        }
        final int responseCode = store.owned.remove(consumed) ? OK : ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result(responseCode), params.getPurchaseToken());
            }
        });
    }
}
