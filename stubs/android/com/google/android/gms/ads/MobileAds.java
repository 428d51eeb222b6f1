// Stand-in for Google Mobile Ads' MobileAds (ads are not rebuilt here): it notes the app id it
// was started with and needs nothing else.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "stand-in initialized for " + applicationId);
    }
}
