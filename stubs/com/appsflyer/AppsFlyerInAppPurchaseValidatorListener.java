// Stand-in for the AppsFlyer SDK (not served by any registry here): hears a purchase's
// validation.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
