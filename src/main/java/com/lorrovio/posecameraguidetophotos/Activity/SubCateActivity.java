/*
 * Shows the pose images for the category held in AppSettings.selectedCategory, index 0 to 3, in a
 * two-column grid headed by a matching title. onCreate creates and starts loading a Facebook and
 * an AdMob interstitial, each of which reloads after it closes. It then binds the views, sets the
 * title, fills imageIds and hands that list to AdGridAdapter. Any other category value leaves the
 * title as the layout has it and the grid empty.
 */
package com.lorrovio.posecameraguidetophotos.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.adapter.AdGridAdapter;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class SubCateActivity extends Activity {
    /**
     * Bound in onCreate from the sub_cate view.
     */
    RecyclerView recyclerView;
    /**
     * Bound from title_img. setTitleText writes into it, so it must be looked up before that call.
     */
    TextView titleView;
    /**
     * Filled once by loadImageIds. Each instance starts with a new list, so reopening the screen
     * does not add the images twice.
     */
    List<Integer> imageIds = new ArrayList();
    private com.facebook.ads.InterstitialAd fbInterstitial;


    private InterstitialAd adMobInterstitial;

    /**
     * Adds 20 drawable ids for the chosen category. Each branch adds the first 19 and sets list
     * and i2, and the shared line at the end adds the 20th. For example, selectedCategory 2 adds
     * kid1 to kid19 in its branch, then kid20, giving 20 entries. A second call would append
     * another 20.
     */
    private void loadImageIds() {
        int i = AppSettings.selectedCategory;
        List<Integer> list;
        int i2;
        if (i == 0) {
            this.imageIds.add(Integer.valueOf(R.drawable.m1));
            this.imageIds.add(Integer.valueOf(R.drawable.m2));
            this.imageIds.add(Integer.valueOf(R.drawable.m3));
            this.imageIds.add(Integer.valueOf(R.drawable.m4));
            this.imageIds.add(Integer.valueOf(R.drawable.m5));
            this.imageIds.add(Integer.valueOf(R.drawable.m6));
            this.imageIds.add(Integer.valueOf(R.drawable.m7));
            this.imageIds.add(Integer.valueOf(R.drawable.m8));
            this.imageIds.add(Integer.valueOf(R.drawable.m9));
            this.imageIds.add(Integer.valueOf(R.drawable.m10));
            this.imageIds.add(Integer.valueOf(R.drawable.m11));
            this.imageIds.add(Integer.valueOf(R.drawable.m12));
            this.imageIds.add(Integer.valueOf(R.drawable.m13));
            this.imageIds.add(Integer.valueOf(R.drawable.m14));
            this.imageIds.add(Integer.valueOf(R.drawable.m15));
            this.imageIds.add(Integer.valueOf(R.drawable.m16));
            this.imageIds.add(Integer.valueOf(R.drawable.m17));
            this.imageIds.add(Integer.valueOf(R.drawable.m18));
            this.imageIds.add(Integer.valueOf(R.drawable.m19));
            list = this.imageIds;
            i2 = R.drawable.m20;
        } else if (i == 1) {
            this.imageIds.add(Integer.valueOf(R.drawable.f1));
            this.imageIds.add(Integer.valueOf(R.drawable.f2));
            this.imageIds.add(Integer.valueOf(R.drawable.f3));
            this.imageIds.add(Integer.valueOf(R.drawable.f4));
            this.imageIds.add(Integer.valueOf(R.drawable.f5));
            this.imageIds.add(Integer.valueOf(R.drawable.f6));
            this.imageIds.add(Integer.valueOf(R.drawable.f7));
            this.imageIds.add(Integer.valueOf(R.drawable.f8));
            this.imageIds.add(Integer.valueOf(R.drawable.f9));
            this.imageIds.add(Integer.valueOf(R.drawable.f10));
            this.imageIds.add(Integer.valueOf(R.drawable.f11));
            this.imageIds.add(Integer.valueOf(R.drawable.f12));
            this.imageIds.add(Integer.valueOf(R.drawable.f13));
            this.imageIds.add(Integer.valueOf(R.drawable.f14));
            this.imageIds.add(Integer.valueOf(R.drawable.f15));
            this.imageIds.add(Integer.valueOf(R.drawable.f16));
            this.imageIds.add(Integer.valueOf(R.drawable.f17));
            this.imageIds.add(Integer.valueOf(R.drawable.f18));
            this.imageIds.add(Integer.valueOf(R.drawable.f19));
            list = this.imageIds;
            i2 = R.drawable.f20;
        } else if (i == 2) {
            this.imageIds.add(Integer.valueOf(R.drawable.kid1));
            this.imageIds.add(Integer.valueOf(R.drawable.kid2));
            this.imageIds.add(Integer.valueOf(R.drawable.kid3));
            this.imageIds.add(Integer.valueOf(R.drawable.kid4));
            this.imageIds.add(Integer.valueOf(R.drawable.kid5));
            this.imageIds.add(Integer.valueOf(R.drawable.kid6));
            this.imageIds.add(Integer.valueOf(R.drawable.kid7));
            this.imageIds.add(Integer.valueOf(R.drawable.kid8));
            this.imageIds.add(Integer.valueOf(R.drawable.kid9));
            this.imageIds.add(Integer.valueOf(R.drawable.kid10));
            this.imageIds.add(Integer.valueOf(R.drawable.kid11));
            this.imageIds.add(Integer.valueOf(R.drawable.kid12));
            this.imageIds.add(Integer.valueOf(R.drawable.kid13));
            this.imageIds.add(Integer.valueOf(R.drawable.kid14));
            this.imageIds.add(Integer.valueOf(R.drawable.kid15));
            this.imageIds.add(Integer.valueOf(R.drawable.kid16));
            this.imageIds.add(Integer.valueOf(R.drawable.kid17));
            this.imageIds.add(Integer.valueOf(R.drawable.kid18));
            this.imageIds.add(Integer.valueOf(R.drawable.kid19));
            list = this.imageIds;
            i2 = R.drawable.kid20;
        } else if (i == 3) {
            this.imageIds.add(Integer.valueOf(R.drawable.c01));
            this.imageIds.add(Integer.valueOf(R.drawable.c02));
            this.imageIds.add(Integer.valueOf(R.drawable.c03));
            this.imageIds.add(Integer.valueOf(R.drawable.c04));
            this.imageIds.add(Integer.valueOf(R.drawable.c05));
            this.imageIds.add(Integer.valueOf(R.drawable.c06));
            this.imageIds.add(Integer.valueOf(R.drawable.c07));
            this.imageIds.add(Integer.valueOf(R.drawable.c08));
            this.imageIds.add(Integer.valueOf(R.drawable.c09));
            this.imageIds.add(Integer.valueOf(R.drawable.c10));
            this.imageIds.add(Integer.valueOf(R.drawable.c11));
            this.imageIds.add(Integer.valueOf(R.drawable.c12));
            this.imageIds.add(Integer.valueOf(R.drawable.c13));
            this.imageIds.add(Integer.valueOf(R.drawable.c14));
            this.imageIds.add(Integer.valueOf(R.drawable.c15));
            this.imageIds.add(Integer.valueOf(R.drawable.c16));
            this.imageIds.add(Integer.valueOf(R.drawable.c17));
            this.imageIds.add(Integer.valueOf(R.drawable.c18));
            this.imageIds.add(Integer.valueOf(R.drawable.c19));
            list = this.imageIds;
            i2 = R.drawable.c20;
        } else {
            // Unknown categories return before the shared add, so imageIds stays empty.
            return;
        }
        // Shared tail that adds the last image of whichever category branch ran.
        list.add(Integer.valueOf(i2));
    }

    private void createFbInterstitial(Context context) {
        // The placement id comes from the fb_inter string, with this activity as the ad's context.
        this.fbInterstitial = new com.facebook.ads.InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        this.fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Load failures are only logged. A new load is started only from
                // onInterstitialDismissed.
                Log.e("ads error", " " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after dismissal means a fresh ad can be ready for a later show.
                requestFbAd();
            }
        });
    }

    /**
     * Picks the title for categories 0 to 3. Each branch sets textView and str, and the single
     * setText call at the end applies them.
     */
    private void setTitleText() {
        TextView textView;
        String str;
        if (AppSettings.selectedCategory == 0) {
            textView = this.titleView;
            str = "Male pose";
        } else if (AppSettings.selectedCategory == 1) {
            textView = this.titleView;
            str = "Female pose";
        } else if (AppSettings.selectedCategory == 2) {
            textView = this.titleView;
            str = "Kid's pose";
        } else if (AppSettings.selectedCategory != 3) {
            return;
        } else {
            textView = this.titleView;
            str = "Couple pose";
        }
        textView.setText(str);
    }

    private void createAdMobInterstitial(Context context) {
        this.adMobInterstitial = new InterstitialAd(context);
        // The ad unit id comes from the admob_inter string resource.
        this.adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts a new load as soon as the shown ad closes.
                requestAdMobAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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

    private void requestFbAd() {
        // Does nothing if the interstitial has not been created; onCreate creates both before
        // calling this.
        if (this.fbInterstitial != null) {
            this.fbInterstitial.loadAd();
        }
    }

    private void requestAdMobAd() {
        if (this.adMobInterstitial != null) {
            this.adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        // The ads are created before their first load requests below, since the request methods
        // skip a null ad.
        createFbInterstitial(this);
        createAdMobInterstitial(this);
        requestFbAd();
        requestAdMobAd();
        this.recyclerView = (RecyclerView) findViewById(R.id.sub_cate);
        this.titleView = (TextView) findViewById(R.id.title_img);
        // titleView must be bound before this call, and imageIds must be filled before the adapter
        // is built two lines later.
        setTitleText();
        loadImageIds();
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        this.recyclerView.setHasFixedSize(true);
        // Two columns, vertical, not reversed.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        // The adapter gets the 20 ids of a known category, or an empty list for any other value.
        this.recyclerView.setAdapter(new AdGridAdapter(this, 0, this.imageIds));
    }
}
