/*
 * Shows a full-screen splash for splashDelayMs while an AdMob interstitial loads. After the delay
 * it starts SplashActivity, shows the interstitial if it has loaded by then, and finishes itself.
 * The ad reloads whenever it is closed.
 */
package com.lorrovio.posecameraguidetophotos.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lorrovio.posecameraguidetophotos.R;

public class Splshscreen extends AppCompatActivity {

    private InterstitialAd adMobInterstitial;

    /**
     * Delay in milliseconds before moving on. Because it is static, every instance shares it.
     */
    private static int splashDelayMs = 2000;


    private void createInterstitial(Context context) {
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
                // Starting a new load on close keeps an ad requested for any later show.
                loadInterstitial();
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


    private void loadInterstitial() {

        if (adMobInterstitial != null) {

            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialIfLoaded() {

        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {

            adMobInterstitial.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        createInterstitial(this);
        loadInterstitial();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splshscreen);

        MobileAds.initialize(getApplicationContext(), getString(R.string.appid));

        // A Handler created on the main thread posts the runnable back to that thread after
        // splashDelayMs, and nothing here cancels it if the screen closes sooner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splshscreen.this, SplashActivity.class));
                // If the ad has not finished loading within the delay, no ad is shown.
                showInterstitialIfLoaded();
                // Finishing takes the splash off the back stack, so it is not returned to.
                finish();
            }
        }, splashDelayMs);
    }

}
