/*
 * Drives the ad manager through the plugin entry point on type 8192, as the script would, and
 * checks the views, ad objects and the messages the script hears. The banner tests read the
 * private banner field by reflection and inspect the RelativeLayout rules of its container. The
 * interstitial and rewarded tests call the SDK listener methods directly to check what is reported
 * back. The consent test uses type 40960 and the alert dialog it shows.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.cocos2dx.ninda.billing.AdManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class AdsTest extends AppTest {

    /**
     * The banner is read through reflection, so renaming that field in AdManager breaks these
     * tests.
     */
    private AdView banner() throws Exception {
        return (AdView) field(AdManager.getInstance(), "bannerAdView");
    }

    private int bannerRule(int verb) throws Exception {
        // The banner's parent is the container placed in the frame layout. getRules()[verb] is
        // RelativeLayout.TRUE when that rule is set and 0 when it is cleared.
        return ((RelativeLayout.LayoutParams) ((View) banner().getParent()).getLayoutParams()).getRules()[verb];
    }

    @Test
    public void bannerIsPlacedAndRelaidInOneContainer() throws Exception {
        send(8192, "progress_create_ads_banner", "ca-app-pub-1/banner");
        ViewGroup frame = activity.getFrameLayout();
        // The frame holds exactly one child, the banner's container.
        assertEquals(1, frame.getChildCount());
        assertEquals(RelativeLayout.TRUE, bannerRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(RelativeLayout.TRUE, bannerRule(RelativeLayout.CENTER_VERTICAL));
        // The last message heard must be the banner's load callback, delivered while send idles
        // the looper.
        assertEquals("8192 adBannerListener onAdLoaded", heard().get(heard().size() - 1));

        send(8192, "progress_setLayout_banner", "left/bottom");
        // Laying the banner out again reuses the same container: the child count stays 1, and the
        // centring rules are replaced rather than added to.
        assertEquals(1, frame.getChildCount());
        assertEquals(RelativeLayout.TRUE, bannerRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, bannerRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, bannerRule(RelativeLayout.CENTER_HORIZONTAL));

        // A layout string naming only the vertical edge keeps the horizontal rule from the
        // previous call, so LEFT stays set.
        send(8192, "progress_setLayout_banner", "bottom");
        assertEquals(RelativeLayout.TRUE, bannerRule(RelativeLayout.ALIGN_PARENT_LEFT));
    }

    @Test
    public void visibilitySetBeforeTheBannerIsAppliedWhenItIsMade() throws Exception {
        // Visibility sent before any banner exists has to be remembered and applied when the
        // banner is made.
        send(8192, "progress_setVisible_banner", "false");
        send(8192, "progress_create_ads_banner", "ca-app-pub-1/banner");
        assertEquals(View.GONE, banner().getVisibility());
        send(8192, "progress_setVisible_banner", "true");
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void interstitialLoadsShowsOnceAndReportsErrors() throws Exception {
        // Showing before anything has loaded sends no callback; the expected list below contains
        // nothing from this call.
        send(8192, "progress_show_interstitial");
        assertEquals("false", send(8192, "progress_is_interstitial_loaded"));
        send(8192, "progress_create_interstitial", "ca-app-pub-1/inter");
        assertEquals("true", send(8192, "progress_is_interstitial_loaded"));
        // Showing uses up the ad: it no longer counts as loaded, and the second show below adds no
        // second onAdOpened.
        send(8192, "progress_show_interstitial");
        assertEquals("false", send(8192, "progress_is_interstitial_loaded"));
        send(8192, "progress_show_interstitial");
        AdListener listener = ((InterstitialAd) field(AdManager.getInstance(), "interstitialAd")).getAdListener();
        listener.onAdClosed();
        // Codes 0, 2 and 3 map to named messages, and any other code (9 here) is reported as
        // Unknown error.
        listener.onAdFailedToLoad(0);
        listener.onAdFailedToLoad(2);
        listener.onAdFailedToLoad(3);
        listener.onAdFailedToLoad(9);
        // An empty unit id is reported as Invalid request through the same listener.
        send(8192, "progress_create_interstitial", "");
        // subList(1, ...) skips the billing setup message that startup always records first.
        assertEquals(Arrays.asList("8192 interstitialListener onAdLoaded", "8192 interstitialListener onAdOpened",
                "8192 interstitialListener onAdClosed",
                "8192 interstitialListener onAdFailedToLoad Internal error",
                "8192 interstitialListener onAdFailedToLoad Network Error",
                "8192 interstitialListener onAdFailedToLoad No fill",
                "8192 interstitialListener onAdFailedToLoad Unknown error",
                "8192 interstitialListener onAdFailedToLoad Invalid request"), heard().subList(1, heard().size()));
    }

    @Test
    public void rewardedVideoReportsTheReward() throws Exception {
        send(8192, "progress_create_rewardvideo", "ca-app-pub-1/reward");
        assertEquals("true", send(8192, "progress_is_rewardvideo_loaded"));
        send(8192, "progress_show_rewardvideo");
        assertEquals("false", send(8192, "progress_is_rewardvideo_loaded"));
        RewardedVideoAd ad = (RewardedVideoAd) field(AdManager.getInstance(), "rewardVideoAd");
        // The reward reaches the script as the amount followed by the type, for example 50 coins.
        ad.getRewardedVideoAdListener().onRewarded(new RewardItem() {
            public String getType() {
                return "coins";
            }

            public int getAmount() {
                return 50;
            }
        });
        // Showing the video reports both opened and started before the reward arrives.
        assertEquals(Arrays.asList("8192 rewardVideoListener onRewardedVideoAdLoaded",
                "8192 rewardVideoListener onRewardedVideoAdOpened", "8192 rewardVideoListener onRewardedVideoStarted",
                "8192 rewardVideoListener onRewarded 50 coins"), heard().subList(1, heard().size()));
    }

    @Test
    public void removeDropsEveryAd() throws Exception {
        send(8192, "progress_create_ads_banner", "ca-app-pub-1/banner");
        send(8192, "progress_create_interstitial", "ca-app-pub-1/inter");
        send(8192, "progress_create_rewardvideo", "ca-app-pub-1/reward");
        AdView banner = banner();
        RewardedVideoAd rewarded = (RewardedVideoAd) field(AdManager.getInstance(), "rewardVideoAd");
        // One command tears down all three formats: the frame is emptied, the interstitial
        // reference becomes null, and the banner and rewarded ad lose their listeners.
        send(8192, "progress_remove_googleads");
        assertEquals(0, activity.getFrameLayout().getChildCount());
        assertNull(banner.getAdListener());
        assertNull(field(AdManager.getInstance(), "interstitialAd"));
        assertNull(rewarded.getRewardedVideoAdListener());
    }

    @Test
    public void lifecycleReachesBannerAndRewardedAd() throws Exception {
        // These calls skip send, so nothing is idled yet. After pause and idle only the startup
        // message is heard, and the load callbacks arrive only after resume.
        NativePlugins.sendNative(8192, new String[]{"progress_create_ads_banner", "ca-app-pub-1/banner"});
        NativePlugins.sendNative(8192, new String[]{"progress_create_rewardvideo", "ca-app-pub-1/reward"});
        controller.pause();
        idle();
        assertEquals(1, heard().size());
        controller.resume();
        idle();
        assertEquals(Arrays.asList("8192 adBannerListener onAdLoaded", "8192 rewardVideoListener onRewardedVideoAdLoaded"),
                heard().subList(1, heard().size()));
        AdView banner = banner();
        RewardedVideoAd rewarded = (RewardedVideoAd) field(AdManager.getInstance(), "rewardVideoAd");
        // Driving the controller to destroy runs AppActivity.onDestroy, whose ad teardown must
        // detach both listeners.
        controller.pause().stop().destroy();
        assertNull(banner.getAdListener());
        assertNull(rewarded.getRewardedVideoAdListener());
    }

    @Test
    public void consentFormAsksWhileUnknownAndStoresTheChoice() {
        // With "true" as the second argument and an unparsable policy URL, no consent form is
        // shown.
        send(40960, "on_request_consent_update", "pub-1", "true", "not a url");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With "false" and a valid policy URL, the form offers three choices while consent is
        // still unknown.
        send(40960, "on_request_consent_update", "pub-1", "false", "https://example.com/privacy");
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals("Personalized", form.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Non-personalized", form.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Ad-free", form.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Picking a choice stores it and closes the form.
        form.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(form.isShowing());

        // The dialog shadow is reset so that a repeated request with a stored choice can be shown
        // to open no new form.
        ShadowAlertDialog.reset();
        send(40960, "on_request_consent_update", "pub-1", "false", "https://example.com/privacy");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
