/*
 * Drives AdMob banner, interstitial and rewarded video ads for the script layer. handleCommand
 * takes a string array: the first element names the action, and the second carries an ad unit id,
 * a visibility flag or a position. The create calls store their argument in a field and then post
 * the SDK work to the UI thread through DefineConst.runOnUiThread, so each Runnable reads whatever
 * value the field holds when it runs. Every SDK callback goes to the script side through
 * NativePlugins.sendClientWithThread as JS_TYPE_ADMOB_START, with the listener name, the event
 * name and any detail. The interstitial and rewarded listeners also keep the loaded flags that the
 * is-loaded commands report, and resume, pause and destroy pass lifecycle events on to the banner
 * and the rewarded ad.
 */
package org.cocos2dx.ninda.billing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.plugin.DefineConst;
import org.cocos2dx.plugin.NativePlugins;

public class AdManager {
    /**
     * Single shared instance, built lazily by getInstance. The annotation silences the lint
     * warning about a static field holding an object that refers to Android views.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance = null;

    /**
     * Current banner view, replaced on each createBannerAd and null until the first one runs.
     */
    private AdView bannerAdView = null;
    /**
     * Requested visibility, kept even while no banner exists so that createBannerAd can apply it
     * to the next banner; starts true.
     */
    private boolean bannerVisible = true;
    /**
     * Last ad unit id passed to createBannerAd, reused when the layout command rebuilds the
     * banner.
     */
    private String bannerAdUnitId = "";
    /**
     * Full-screen RelativeLayout holding the banner, added to the activity's frame layout;
     * destroyBannerAd removes it from there.
     */
    private RelativeLayout bannerContainer = null;
    /**
     * A horizontal word and a vertical word separated by a slash, such as left/bottom; it changes
     * only when a value splits into exactly two parts.
     */
    private String bannerPosition = "center/center";
    /**
     * Forwards every banner event under the name adBannerListener; a failure also carries the text
     * from getErrorMessage.
     */
    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"adBannerListener", "onAdLoaded"});
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"adBannerListener", "onAdFailedToLoad", getErrorMessage(errorCode)});
        }

        @Override
        public void onAdOpened() {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"adBannerListener", "onAdOpened"});
        }

        @Override
        public void onAdLeftApplication() {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"adBannerListener", "onAdLeftApplication"});
        }

        @Override
        public void onAdClosed() {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"adBannerListener", "onAdClosed"});
        }
    };

    /**
     * Replaced by a fresh InterstitialAd on every createInterstitial; null before the first call
     * and after removeAds.
     */
    private InterstitialAd interstitialAd = null;
    private String interstitialAdUnitId = "";
    /**
     * Set true only by onAdLoaded and cleared by every other callback and by removeAds. Once the
     * ad opens, a new createInterstitial load is needed before it reads true again.
     */
    private boolean interstitialLoaded = false;
    /**
     * Keeps interstitialLoaded current and forwards each event under the name
     * interstitialListener.
     */
    private AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            interstitialLoaded = true;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"interstitialListener", "onAdLoaded"});
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            interstitialLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"interstitialListener", "onAdFailedToLoad", getErrorMessage(errorCode)});
        }

        @Override
        public void onAdOpened() {
            interstitialLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"interstitialListener", "onAdOpened"});
        }

        @Override
        public void onAdLeftApplication() {
            interstitialLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"interstitialListener", "onAdLeftApplication"});
        }

        @Override
        public void onAdClosed() {
            interstitialLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"interstitialListener", "onAdClosed"});
        }
    };

    /**
     * The one rewarded ad object from MobileAds, created by the first createRewardVideo and reused
     * for later loads until removeAds destroys it.
     */
    private RewardedVideoAd rewardVideoAd = null;
    private String rewardVideoAdUnitId = "";
    /**
     * Set true only by onRewardedVideoAdLoaded. Every other callback clears it, including
     * onRewarded, and so does removeAds.
     */
    private boolean rewardVideoLoaded = false;
    /**
     * Keeps rewardVideoLoaded current and forwards each event under the name rewardVideoListener.
     */
    private RewardedVideoAdListener rewardVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            rewardVideoLoaded = true;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewardedVideoAdLoaded"});
        }

        @Override
        public void onRewardedVideoAdOpened() {
            rewardVideoLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewardedVideoAdOpened"});
        }

        @Override
        public void onRewardedVideoStarted() {
            rewardVideoLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewardedVideoStarted"});
        }

        @Override
        public void onRewardedVideoAdClosed() {
            rewardVideoLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewardedVideoAdClosed"});
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            rewardVideoLoaded = false;
            // The amount is sent as decimal text, so an amount of 10 of type coins becomes the
            // array rewardVideoListener, onRewarded, 10, coins.
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewarded", "" + rewardItem.getAmount(), rewardItem.getType()});
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            rewardVideoLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewardedVideoAdLeftApplication"});
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            rewardVideoLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewardedVideoAdFailedToLoad", getErrorMessage(errorCode)});
        }

        @Override
        public void onRewardedVideoCompleted() {
            rewardVideoLoaded = false;
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_ADMOB_START,
                    new String[]{"rewardVideoListener", "onRewardedVideoCompleted"});
        }
    };

    /**
     * Creates the shared instance on first use; later calls return the same object, so all callers
     * share the ad state held in its fields.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    public AdManager() {
    }

    /**
     * Builds a fresh request for each load. The npa extra set to 1, given to the AdMob adapter,
     * asks for non-personalized ads, and the listed device ids are registered as test devices.
     */
    private AdRequest buildAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("5B4198BE8600B8F7A99C93110E6FFF87")
                .addTestDevice("C0B9AC2C495D5C6030227A9003B44841")
                .addTestDevice("28252832A3ADF638202736AFD216CFAB")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * Runs on the UI thread. Clearing the interstitial listener stops an old ad from sending
     * events or changing interstitialLoaded. The destroyed rewarded ad is dropped, so a later
     * createRewardVideo gets a new one with the listener attached.
     */
    private void removeAds() {
        DefineConst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyBannerAd();
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd = null;
                }
                interstitialLoaded = false;
                if (rewardVideoAd != null) {
                    rewardVideoAd.destroy(DefineConst.mContext);
                    rewardVideoAd = null;
                }
                rewardVideoLoaded = false;
            }
        });
    }

    // region admob banner
    public void createBannerAd(String adUnitId) {
        // Stored before posting, so the UI-thread Runnable and any later layout command use this
        // id.
        bannerAdUnitId = adUnitId;

        DefineConst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroying first also takes the old container out of the frame layout, so
                // repeated calls leave one banner on screen.
                destroyBannerAd();
                bannerAdView = new AdView(DefineConst.mContext);
                bannerAdView.setAdSize(AdSize.BANNER);
                bannerAdView.setAdUnitId(bannerAdUnitId);
                bannerAdView.setAdListener(bannerListener);
                // Reapplies the stored visibility and position; setBannerPosition builds the new
                // container around the view, so the view must exist before it runs.
                setBannerVisible(bannerVisible);
                setBannerPosition(bannerPosition);
                // The load starts only after the view is placed, and its outcome arrives through
                // bannerListener.
                bannerAdView.loadAd(buildAdRequest());
            }
        });
    }

    /**
     * Called only from Runnables posted to the UI thread (createBannerAd and removeAds), because
     * it changes the view tree.
     */
    private void destroyBannerAd() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (bannerContainer != null) {
            ((AppActivity) DefineConst.mContext).getFrameLayout().removeView(bannerContainer);
        }
    }

    public void setBannerPosition(String position) {

        // Example: center/bottom splits into center and bottom, which gives CENTER_HORIZONTAL and
        // ALIGN_PARENT_BOTTOM; a value without exactly one slash, such as bottom, changes nothing.
        String[] p = position.split("/");
        if (p.length == 2) {
            bannerPosition = position;
            int horizontalRule = 0;
            switch (p[0]) {
                case "center":
                    horizontalRule = RelativeLayout.CENTER_HORIZONTAL;
                    break;
                case "left":
                    horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                    break;
                case "right":
                    horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
                    break;
            }
            int verticalRule = 0;
            switch (p[1]) {
                case "top":
                    verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
                    break;
                case "bottom":
                    verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                    break;
                case "center":
                    verticalRule = RelativeLayout.CENTER_VERTICAL;
                    break;
            }
            // Every call makes a new container that fills the parent; the banner sits inside a
            // wrap-content LinearLayout so that the two rules place only the banner.
            bannerContainer = new RelativeLayout(DefineConst.mContext);
            bannerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout linearLayout = new LinearLayout(DefineConst.mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(horizontalRule);
            layoutParams.addRule(verticalRule);
            linearLayout.setLayoutParams(layoutParams);
            // Takes bannerAdView as it is, so this relies on the view created in createBannerAd,
            // which calls this method on the UI thread.
            linearLayout.addView(bannerAdView);
            bannerContainer.addView(linearLayout);

            ((AppActivity) DefineConst.mContext).getFrameLayout().addView(bannerContainer);
        }
    }

    /**
     * Stores the flag first so it survives while no banner exists; when a banner exists, the view
     * is set to VISIBLE or GONE on the UI thread.
     */
    public void setBannerVisible(final boolean visible) {
        bannerVisible = visible;
        if (bannerAdView == null) return;
        DefineConst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAdView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
    //endregion admob banner

    //region admob interstitial
    public void createInterstitial(String adUnitId) {
        // Each call builds a new InterstitialAd on the UI thread and replaces any previous one,
        // even one that had already loaded.
        interstitialAdUnitId = adUnitId;

        DefineConst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same detach as in removeAds, so only the newest ad's callbacks reach
                // interstitialListener.
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd = null;
                }
                interstitialAd = new InterstitialAd(DefineConst.mContext);
                interstitialAd.setAdUnitId(interstitialAdUnitId);
                interstitialAd.setAdListener(interstitialListener);
                interstitialAd.loadAd(buildAdRequest());
            }
        });
    }

    /**
     * Checks the ad's own isLoaded, not interstitialLoaded, and does nothing and sends no event
     * when no loaded ad exists.
     */
    public void showInterstitial() {
        DefineConst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Reads the flag directly without a UI-thread hop; handleCommand turns it into the text true
     * or false.
     */
    public boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }
    //endregion admob interstitial

    //region admob reward video
    public void createRewardVideo(String adUnitId) {
        // Only the first call creates the rewarded object and attaches its listener; later calls
        // reuse it and just load again with the newest id.
        rewardVideoAdUnitId = adUnitId;

        DefineConst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd == null) {
                    rewardVideoAd = MobileAds.getRewardedVideoAdInstance(DefineConst.mContext);
                    rewardVideoAd.setRewardedVideoAdListener(rewardVideoListener);
                }
                rewardVideoAd.loadAd(rewardVideoAdUnitId, buildAdRequest());
            }
        });
    }

    /**
     * Like showInterstitial, checks the SDK's isLoaded rather than rewardVideoLoaded and quietly
     * skips when nothing is ready.
     */
    public void showRewardVideo() {
        DefineConst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null && rewardVideoAd.isLoaded()) {
                    rewardVideoAd.show();
                }
            }
        });
    }

    /**
     * Read directly; handleCommand returns it as the text true or false.
     */
    public boolean isRewardVideoLoaded() {
        return rewardVideoLoaded;
    }
    //endregion admob reward video

    public String handleCommand(String[] params) {
        // Missing elements read as empty strings, so an array holding only
        // progress_create_ads_banner creates a banner with an empty ad unit id. The three switches
        // below cover one ad kind each, and no command appears in two of them, so at most one
        // action runs. Only the two loaded queries return true or false; every other command,
        // known or not, returns an empty string.
        String cmd = params.length > 0 ? params[0] : "";
        String first = params.length > 1 ? params[1] : "";

        // Removal is handled before the switches and returns at once.
        if (cmd.equals("progress_remove_googleads")) {
            removeAds();
            return "";
        }

        switch (cmd) {
            case "progress_create_ads_banner":
                createBannerAd(first);
                break;
            case "progress_setVisible_banner":
                // Only the exact text true shows the banner; anything else, including an empty
                // string, hides it.
                setBannerVisible(first.equals("true"));
                break;
            case "progress_setLayout_banner":
                // The position is stored and the banner rebuilt with the last ad unit id, so the
                // old banner and container are destroyed and removed before the new layout is
                // built. A value without exactly one slash is ignored.
                String[] p = first.split("/");
                if (p.length == 2) {
                    bannerPosition = first;
                    createBannerAd(bannerAdUnitId);
                }
                break;
        }

        switch (cmd) {
            case "progress_create_interstitial":
                createInterstitial(first);
                break;
            case "progress_show_interstitial":
                showInterstitial();
                break;
            case "progress_is_interstitial_loaded":
                return "" + isInterstitialLoaded();
        }

        switch (cmd) {
            case "progress_create_rewardvideo":
                createRewardVideo(first);
                break;
            case "progress_show_rewardvideo":
                showRewardVideo();
                break;
            case "progress_is_rewardvideo_loaded":
                return "" + isRewardVideoLoaded();
        }

        return "";
    }

    /**
     * Lifecycle forwarding from the activity; the interstitial is not touched here or in pause and
     * destroy.
     */
    public void resume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.resume(DefineConst.mContext);
        }
    }

    public void pause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.pause(DefineConst.mContext);
        }
    }

    /**
     * Unlike removeAds, this works on the calling thread and leaves the fields and the banner
     * container in place.
     */
    public void destroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy(DefineConst.mContext);
        }
    }

    /**
     * Maps the four AdRequest error codes to the text appended to failure events; any other code
     * becomes Unknown error.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network Error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                return "Unknown error";
        }
    }

}
