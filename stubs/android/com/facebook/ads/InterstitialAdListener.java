// Stand-in for Facebook Audience Network's InterstitialAdListener (ads are not rebuilt here): the
// AdListener calls, plus d(ad) displayed and e(ad) dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
