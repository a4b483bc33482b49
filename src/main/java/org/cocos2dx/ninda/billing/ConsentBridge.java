/*
 * Runs the ad consent flow. handleCall posts requestConsent to the UI thread, which stores the
 * privacy URL and asks the consent SDK for the current status. When that status is UNKNOWN, it
 * builds and loads a consent form on the UI thread. The form listener shows the form once it has
 * loaded, and when the form closes it stores the user's choice in ConsentInformation. The
 * privacyUrl and consentForm fields carry state between these steps, so showConsentForm relies on
 * requestConsent having stored the URL first.
 */
package org.cocos2dx.ninda.billing;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.plugin.DefineConst;

public class ConsentBridge
{
    /**
     * Holds the last URL given to requestConsent; showConsentForm reads it later.
     */
    private String privacyUrl = "";
    private static ConsentBridge instance = null;
    /**
     * Set by showConsentForm and cleared when the form closes. onConsentFormLoaded uses it, so it
     * must be set before load is called.
     */
    private ConsentForm consentForm = null;

    public static ConsentBridge getInstance()
    {
        if (instance == null)
        {
            instance = new ConsentBridge();
        }
        return instance;
    }

    private ConsentFormListener formListener = new ConsentFormListener()
    {
        @Override
        public void onConsentFormLoaded() {
            consentForm.show();
        }
        @Override
        public void onConsentFormOpened() {
        }
        @Override
        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
            // Dropping the form lets a later showConsentForm build a new one.
            consentForm = null;
            ConsentInformation.getInstance(DefineConst.mContext).setConsentStatus(consentStatus);
        }
        @Override
        public void onConsentFormError(String errorDescription) {
        }
    };

    public void requestConsent(final String publisherId, String debugMode, String privacyUrl)
    {
        this.privacyUrl = privacyUrl;
        // Only the exact lowercase string "true" turns on debug mode; "True" or "1" do not.
        if (debugMode.equals("true"))
        {
            ConsentInformation.getInstance(DefineConst.mContext).addTestDevice("C0B9AC2C495D5C6030227A9003B44841");
            // The debug geography makes the SDK treat the device as inside the EEA, so the form
            // can be tested.
            ConsentInformation.getInstance(DefineConst.mContext).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        ConsentInformation.getInstance(DefineConst.mContext).requestConsentInfoUpdate(
                new String[]{publisherId}, new ConsentInfoUpdateListener()
        {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                // A known personalized or non-personalized choice needs no form; only UNKNOWN asks
                // the user.
                switch (consentStatus)
                {
                    case NON_PERSONALIZED:
                    case PERSONALIZED:
                        return;
                    case UNKNOWN:
                        DefineConst.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showConsentForm();
                            }
                        });
                        return;
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription)
            {
            }
        });
    }

    public void showConsentForm()
    {
        URL privacyUrl;
        try
        {
            privacyUrl = new URL(this.privacyUrl);
            // Offers all three choices: personalized ads, non-personalized ads and ad-free.
            consentForm = new ConsentForm.Builder(DefineConst.mContext, privacyUrl)
                    .withListener(formListener)
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();
            // The form appears only after loading finishes, through onConsentFormLoaded.
            consentForm.load();
        }
        catch (MalformedURLException ex)
        {
            // A malformed URL throws before consentForm is assigned, so the field is unchanged and
            // nothing is shown.
            ex.printStackTrace();
        }
    }

    public String handleCall(String[] params)
    {
        String callMsg1 = (params.length > 0) ? params[0] : "";
        String callMsg2 = (params.length > 1) ? params[1] : "";
        String callMsg3 = (params.length > 2) ? params[2] : "";
        String callMsg4 = (params.length > 3) ? params[3] : "";

        // Any other command is ignored, and the result is always "".
        if (callMsg1.equals("on_request_consent_update"))
        {
            final String publisherId = callMsg2;
            final String debugModeAds = callMsg3;
            final String urlPolicy = callMsg4;
            DefineConst.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    requestConsent(publisherId, debugModeAds, urlPolicy);
                }
            });
        }

        return "";
    }
}
