/*
 * Shows a grid of images loaded from the integer ids in the list it is given. Tapping an image
 * opens DisplayPoseActivity and then shows an interstitial ad if one is loaded. The constructor
 * creates one interstitial and starts loading it, and each time the ad closes the listener
 * requests another. Before the activity starts, the tapped position and the whole id list are
 * written into static fields of AppSettings, because the Intent carries no extras.
 */
package com.lorrovio.posecameraguidetophotos.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrovio.posecameraguidetophotos.Activity.DisplayPoseActivity;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import java.util.List;

public class AdGridAdapter extends RecyclerView.Adapter {

    Context context;
    List<Integer> poseIds;

    private InterstitialAd interstitialAd;

    /**
     * The tag argument is neither stored nor read. The ids list is kept by reference, so
     * getItemCount and binding always see the caller's current contents.
     */
    public AdGridAdapter(Context context, int tag, List<Integer> ids) {
        this.context = context;
        poseIds = ids;

        // initInterstitial has to run first: while interstitialAd is still null, loadInterstitial
        // does nothing.
        initInterstitial(this.context);
        loadInterstitial();
    }

    private void loadInterstitial() {
        if (interstitialAd != null)
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        // Only onAdClosed adds behaviour; every other override just calls super. A failed load is
        // not retried by this listener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a new ad as soon as one closes means an ad can be ready for the next
                // tap.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * If no ad has finished loading, this does nothing, and the tap only opens the activity.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    public GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_sub_item, parent, false));
    }

    public void bindViewHolder(GridViewHolder gridViewHolder, int position) {
        // Each list entry is an int, so Glide treats it as a resource id. The logo drawable shows
        // until the bitmap is ready.
        Glide.with(context).load(poseIds.get(position))
                .asBitmap()
                .placeholder(R.drawable.logo).into(gridViewHolder.posterImage);
    }

    @Override
    public int getItemCount() {
        return poseIds.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView posterImage;

        public GridViewHolder(View view) {

            super(view);
            posterImage = (ImageView) view.findViewById(R.id.grid_image_1);
            posterImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it reflects the holder's
                    // current place in the list rather than its place at bind time.
                    AppSettings.clickedPosition = getAdapterPosition();
                    AppSettings.poseImageIds = poseIds;
                    context.startActivity(new Intent(context, DisplayPoseActivity.class));
                    // The ad is requested after startActivity, so the activity launch never
                    // depends on whether an ad is ready.
                    showInterstitial();
                }
            });

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GridViewHolder instances.
        bindViewHolder((GridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridViewHolder(parent, viewType);
    }
}
