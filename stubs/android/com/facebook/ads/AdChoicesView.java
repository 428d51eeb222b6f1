// Stand-in for Facebook Audience Network's AdChoicesView (ads are not rebuilt here): the words
// "AdChoices".
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
