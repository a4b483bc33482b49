// Stand-in for the AppsFlyer SDK (not served by any registry here): tracking with no
// attribution server behind it, so every install is organic, and a purchase validation that
// checks the purchase data's signature against the app's public key (SHA1withRSA). Answers come
// on the main thread.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String devKey = "";
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;
    private boolean trackingStopped = false;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        if (trackingStopped || conversionListener == null) return;
        SharedPreferences preferences = application.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        final boolean firstLaunch = !preferences.contains("launched");
        preferences.edit().putBoolean("launched", true).apply();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (devKey == null || devKey.length() == 0) {
                    conversionListener.onInstallConversionFailure("AppsFlyer dev key is missing");
                    return;
                }
                Map<String, String> conversionData = new HashMap<>();
                conversionData.put("af_status", "Organic");
                conversionData.put("is_first_launch", String.valueOf(firstLaunch));
                conversionListener.onInstallConversionDataLoaded(conversionData);
            }
        });
    }

    public boolean isTrackingStopped() {
        return trackingStopped;
    }

    public void stopTracking(boolean isTrackingStopped, Context context) {
        trackingStopped = isTrackingStopped;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
                                              String purchaseData, String price, String currency,
                                              Map<String, String> additionalParameters) {
        // price, currency and additionalParameters go unused here, while the SDK also records them
        // as a purchase event.
        final boolean valid = isSignedByKey(publicKey, signature, purchaseData);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (validatorListener == null) return;
                if (valid) validatorListener.onValidateInApp();
                else validatorListener.onValidateInAppFailure("Purchase signature is not valid");
            }
        });
    }

    private static boolean isSignedByKey(String publicKey, String signature, String purchaseData) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
