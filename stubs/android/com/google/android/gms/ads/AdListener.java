// Stand-in for Google Mobile Ads' AdListener (ads are not rebuilt here): the callbacks that the
// interstitial stand-in reports to; each does nothing unless a screen overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
