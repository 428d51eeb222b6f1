// Stand-in for Facebook Audience Network's InterstitialAd (ads are not rebuilt here). a() loads
// and reports loaded at once, b() tells whether one is loaded, c() shows it: displayed, then
// dismissed, and it must be loaded again.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        loaded = true;
        if (listener != null) listener.a(this);
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        if (listener != null) {
            listener.d(this);
            listener.e(this);
        }
    }
}
