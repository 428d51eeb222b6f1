// Stand-in for Facebook Audience Network's NativeAd (ads are not rebuilt here). loadAd() reports
// loaded at once; its texts are plain words saying that it is a stand-in, its icon a grey
// square, and a tap on a registered view is reported as a click.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Reported before loadAd returns, unlike the real ad.
        if (listener != null) listener.onAdLoaded(this);
    }

    public Image getAdIcon() {
        return new Image(0xFF9E9E9E);
    }

    public String getAdTitle() {
        return "Sponsored app";
    }

    public String getAdBody() {
        return "Native ad stand-in for " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return "Ad";
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.color));
    }

    /**
     * Only the listed views report clicks; the container is ignored.
     */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
