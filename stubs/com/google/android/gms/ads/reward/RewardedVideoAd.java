// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the rewarded video ad.
// A load reports to the listener on the main thread, show() of a loaded ad reports it opened and
// started; watching it through and closing it are the user's acts. A paused ad holds its report
// until it is resumed, and a destroyed one drops its listener.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A final class here, whereas the SDK's RewardedVideoAd is an interface obtained from MobileAds.
 */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean paused = false;
    private Runnable heldReport = null;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    heldReport = this;
                    return;
                }
                // Any non-empty ad unit id loads without fetching anything, unlike the SDK, which
                // requests an ad over the network.
                loaded = adUnitId != null && adUnitId.length() > 0;
                if (listener == null) return;
                if (loaded) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener == null) return;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
        if (heldReport != null) {
            new Handler(Looper.getMainLooper()).post(heldReport);
            heldReport = null;
        }
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
