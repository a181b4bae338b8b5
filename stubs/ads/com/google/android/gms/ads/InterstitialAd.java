// Stand-in for the Google Mobile Ads SDK's interstitial ad, which is not served here. With no ad
// network, loadAd reports onAdLoaded later on the main thread, and show() stands for an ad that the
// user closes at once: it reports onAdClosed the same way.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> {
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing, unlike the SDK; onAdClosed follows at once.
     */
    public void show() {
        loaded = false;
        mainHandler.post(() -> adListener.onAdClosed());
    }
}
