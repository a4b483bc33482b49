// Stand-in for the Play Billing Library (not served by any registry here): a past purchase, read
// from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;

public class PurchaseHistoryRecord {
    private final Purchase purchase;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        purchase = new Purchase(jsonPurchaseInfo, signature);
    }

    public String getSku() {
        return purchase.getSku();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }
}
