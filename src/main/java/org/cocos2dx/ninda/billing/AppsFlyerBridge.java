/*
 * Bridges script commands to the AppsFlyer SDK. handleCall reads a command name and up to five
 * arguments, then starts tracking, stops it, or validates a purchase. SDK callbacks come back
 * through two listener fields. These send the client, via NativePlugins with the AppsFlyer message
 * type, only a fixed listener label and event name, never the callback data. initAppsFlyer and
 * stopTracking cast DefineConst.mContext to Activity, so it must hold an Activity.
 */
package org.cocos2dx.ninda.billing;

import android.app.Activity;

import java.util.Map;

import org.cocos2dx.plugin.DefineConst;
import org.cocos2dx.plugin.NativePlugins;

public class AppsFlyerBridge
{
    /**
     * Registered by validatePurchase. Both outcomes go out under the
     * "appsflyerInappPurchaseListenser" label, and the failure text is dropped.
     */
    private com.appsflyer.AppsFlyerInAppPurchaseValidatorListener inAppListener = new com.appsflyer.AppsFlyerInAppPurchaseValidatorListener()
    {
        @Override
        public void onValidateInApp()
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_APPSFLYER_START,
                    new String[]{"appsflyerInappPurchaseListenser", "onValidateInApp"});
        }
        @Override
        public void onValidateInAppFailure(String error)
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_APPSFLYER_START,
                    new String[]{"appsflyerInappPurchaseListenser", "onValidateInAppFailure"});
        }
    };

    /**
     * Passed to init in initAppsFlyer. The conversion maps and error messages are not sent; only
     * which of the four callbacks fired is reported.
     */
    private com.appsflyer.AppsFlyerConversionListener conversionListener = new com.appsflyer.AppsFlyerConversionListener()
    {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_APPSFLYER_START,
                    new String[]{"appsflyerListenser", "onInstallConversionDataLoaded"});
        }
        @Override
        public void onInstallConversionFailure(String errorMessage)
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_APPSFLYER_START,
                    new String[]{"appsflyerListenser", "onInstallConversionFailure"});
        }
        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_APPSFLYER_START,
                    new String[]{"appsflyerListenser", "onAppOpenAttribution"});
        }
        @Override
        public void onAttributionFailure(String errorMessage)
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_APPSFLYER_START,
                    new String[]{"appsflyerListenser", "onAttributionFailure"});
        }
    };

    private static AppsFlyerBridge instance = null;
    /**
     * Creates the single shared bridge on the first call and returns that same object afterwards.
     */
    public static AppsFlyerBridge getInstance()
    {
        if (instance == null)
        {
            instance = new AppsFlyerBridge();
        }
        return instance;
    }

    public void initAppsFlyer(String developKey)
    {
        // init runs before startTracking, so the SDK has the dev key and conversion listener when
        // tracking starts.
        com.appsflyer.AppsFlyerLib.getInstance().init(developKey, conversionListener, DefineConst.mContext);
        com.appsflyer.AppsFlyerLib.getInstance().startTracking(((Activity) DefineConst.mContext).getApplication());
    }

    public void stopTracking()
    {
        // The SDK calls are posted to the UI thread, so this method returns before tracking has
        // stopped.
        DefineConst.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // stopTracking runs only while tracking is running.
                if (com.appsflyer.AppsFlyerLib.getInstance().isTrackingStopped()) return;
                com.appsflyer.AppsFlyerLib.getInstance().stopTracking(true, ((Activity)DefineConst.mContext).getApplication());
            }
        });
    }

    private void validatePurchase(String publicKey, String signature,
                          String purchaseData, String price, String currency)
    {
        // The trailing null is the extra-parameters map, so no custom fields are sent with the
        // validation.
        com.appsflyer.AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(DefineConst.mContext, publicKey, signature,
                purchaseData, price, currency, null);
        // The validator listener is registered again after the validation request, on every call.
        com.appsflyer.AppsFlyerLib.getInstance().registerValidatorListener(DefineConst.mContext, inAppListener);
    }

    public String handleCall(String[] params)
    {
        // Missing positions become "", so a short array never throws. For example,
        // {"progress_create_appsflyer"} calls init with an empty key.
        String callMsg1 = (params.length > 0) ? params[0] : "";
        String callMsg2 = (params.length > 1) ? params[1] : "";
        String callMsg3 = (params.length > 2) ? params[2] : "";
        String callMsg4 = (params.length > 3) ? params[3] : "";
        String callMsg5 = (params.length > 4) ? params[4] : "";
        String callMsg6 = (params.length > 5) ? params[5] : "";

        // Unknown commands match no case, and every path returns "".
        switch (callMsg1)
        {
            case "progress_create_appsflyer":
                initAppsFlyer(callMsg2);
                break;
            case "progress_remove_appsflyer":
                stopTracking();
                break;
            case "progress_inapppurchase_validate":
                validatePurchase(callMsg2, callMsg3, callMsg4, callMsg5, callMsg6);
                break;
        }
        return "";
    }
}
