// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a banner: a plain
// visible view of the banner's size that reports the load of its request to its listener on the
// main thread. A paused banner holds its report until it is resumed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A plain View here, while the SDK's AdView is a ViewGroup that holds the ad's own views.
 */
public final class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused = false;
    private Runnable heldReport = null;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }

    public void loadAd(AdRequest request) {
        // A missing ad unit id is reported as ERROR_CODE_INVALID_REQUEST here, while the SDK's
        // loadAd throws IllegalStateException when the size or unit id is unset.
        final int error = AdRequest.fill(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    heldReport = this;
                    return;
                }
                if (adListener == null) return;
                if (error < 0) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (heldReport != null) {
            new Handler(Looper.getMainLooper()).post(heldReport);
            heldReport = null;
        }
    }

    public void destroy() {
        adListener = null;
    }
}
