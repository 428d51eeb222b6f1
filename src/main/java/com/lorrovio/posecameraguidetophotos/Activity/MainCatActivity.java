/*
 * Shows four category buttons. A tap writes a fixed index into the static
 * AppSettings.selectedCategory and then starts SubCateActivity. onCreate builds the Facebook and
 * AdMob interstitials before asking either to load, because both load methods do nothing while
 * their field is still null. After SubCateActivity is started, the Facebook interstitial is shown
 * only if an ad has finished loading; otherwise navigation goes ahead with no ad. Each listener
 * requests a fresh ad once the current one is dismissed or closed, so a later tap can show one.
 */
package com.lorrovio.posecameraguidetophotos.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

/**
 * Category picker. Each button stores a category index in AppSettings.selectedCategory, then opens
 * SubCateActivity.
 */
public class MainCatActivity extends Activity {
    ImageView maleButton,femaleButton,coupleButton,kidsButton;
    /**
     * Stays null until initFbInterstitial runs from onCreate, which is why loadFbInterstitial and
     * showFbInterstitial both check for null.
     */
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private InterstitialAd adMobInterstitial;


    private void initFbInterstitial(Context context) {
        // The ad unit id comes from the fb_inter string resource. The ad is bound to this
        // activity, while the passed context is used only to read the resource.
        fbInterstitial = new com.facebook.ads.InterstitialAd(this,
                context.getResources().getString(R.string.fb_inter));
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged. This listener makes no new request after an error,
                // so the next load waits for a later dismissal.
                Log.e("ads error", " " + adError.getErrorMessage());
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
                // reload once the current ad is done
                loadFbInterstitial();
            }
        });
    }

    private void initAdMobInterstitial(Context context) {
        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next AdMob ad as soon as the shown one closes, as the Facebook
                // dismissal handler does for its ad.
                loadAdMobInterstitial();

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

    private void loadFbInterstitial() {
        if (fbInterstitial != null) {
            fbInterstitial.loadAd();
        }
    }

    private void loadAdMobInterstitial() {
        if (adMobInterstitial != null) {
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    protected void openSubCategory() {
        Intent i = new Intent(this, SubCateActivity.class);
        startActivity(i);
        // startActivity is called first, so the move to the sub-category screen happens whether or
        // not an ad is ready.
        showFbInterstitial();
    }

    public void showFbInterstitial() {
        // isAdLoaded stops show from being called before a load finishes or after a failed one. In
        // both cases nothing is shown.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cate);
        // Init must come before load. The load methods skip a null field, so swapping the order
        // would request no ads and raise no error.
        initFbInterstitial(this);
        initAdMobInterstitial(this);
        loadFbInterstitial();
        loadAdMobInterstitial();

        maleButton=(ImageView)findViewById(R.id.male_btn);
        femaleButton=(ImageView)findViewById(R.id.female_btn);
        coupleButton=(ImageView)findViewById(R.id.couple_btn);
        kidsButton=(ImageView)findViewById(R.id.kids_btn);
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.selectedCategory=0;
                openSubCategory();
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.selectedCategory=1;
                openSubCategory();
            }
        });

        coupleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indices do not follow button order: couple stores 3 and kids stores 2. Code
                // that reads selectedCategory must use these values, not the layout position.
                AppSettings.selectedCategory=3;
                openSubCategory();
            }
        });

        kidsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.selectedCategory=2;
                openSubCategory();
            }
        });
    }
}
