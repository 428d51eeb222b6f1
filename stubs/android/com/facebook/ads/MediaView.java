// Stand-in for Facebook Audience Network's MediaView (ads are not rebuilt here): shows the native
// ad's body text where the cover image would be.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediaView extends TextView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCFD8DC);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setText(nativeAd.getAdBody());
    }
}
