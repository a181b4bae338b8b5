// Stand-in for the Google Mobile Ads SDK's ad listener, which is not served here: every event is
// ignored unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
