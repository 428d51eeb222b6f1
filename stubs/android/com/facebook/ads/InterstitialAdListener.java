// Stand-in for Facebook Audience Network's InterstitialAdListener (ads are not rebuilt here): the
// AdListener calls, plus displayed and dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
