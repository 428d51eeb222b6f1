/*
 * Runs the home screen that follows the splash. onCreate builds and preloads a Facebook and an
 * AdMob interstitial, binds the three buttons and, on API 23+, asks for storage and camera access
 * with request code 123, which onRequestPermissionsResult checks. A NetworkChangeReceiver built
 * with this activity lives from onResume to onPause. loadSplashContent either starts PoseLoader
 * fetches when online or parses the "splash_json" preference when offline. PoseLoader answers
 * through onAppsLoaded, which keeps the lists in AppSettings static fields and rebuilds the
 * RecyclerView adapter, while each interstitial reloads after it closes so later taps can find a
 * fresh ad.
 */
package com.lorrovio.posecameraguidetophotos.Activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.adapter.AppStoreAdapter;
import com.lorrovio.posecameraguidetophotos.loader.PoseLoader;
import com.lorrovio.posecameraguidetophotos.model.AppItem;
import com.lorrovio.posecameraguidetophotos.reciever.NetworkChangeReceiver;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;
import com.lorrovio.posecameraguidetophotos.settings.TokenFetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen reached from the splash. It has three image buttons, an app list filled from remote
 * or cached JSON, and ad slots. It implements PoseLoader.LoadListener, so loader results arrive in
 * onAppsLoaded.
 */
public class SplashActivity extends AppCompatActivity
        implements View.OnClickListener, PoseLoader.LoadListener {

    private ImageView startButton, rateButton, moreButton;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private NativeAd fbNativeAd;
    private LinearLayout nativeAdView;
    private LinearLayout bannerLayout;
    /**
     * Created anew in every onResume and unregistered in onPause. The two calls must stay paired,
     * since unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private NetworkChangeReceiver networkReceiver;
    private LinearLayout nativeAdContainer;
    /**
     * Created in onCreate. loadRemoteSplash, loadExitApps and parseCachedSplash all dereference
     * it, so none of them may run before onCreate.
     */
    private PoseLoader splashLoader;
    /**
     * Replaced, not updated, by each setupAppsAdapter call.
     */
    private AppStoreAdapter appsAdapter;

    // Facebook interstitial setup
    private void createFbInterstitial(Context context) {
        // The placement id comes from the fb_inter string resource, and the activity itself is the
        // ad's context.
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("ads error", " " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}

            @Override
            public void onInterstitialDisplayed(Ad ad) {}

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loading again on dismissal means the next showInterstitialIfReady call can find
                // a loaded ad instead of the one just shown.
                requestFbAd();
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list and swaps it into rv_apps, so it works
     * only after setContentView has inflated activity_mains.
     */
    private void setupAppsAdapter(ArrayList<AppItem> data) {
        appsAdapter = new AppStoreAdapter(this, data);
        ((RecyclerView) findViewById(R.id.rv_apps)).setAdapter(appsAdapter);
    }

    /**
     * Returns true when the permission is held or the device is below API 23. Otherwise it appends
     * the permission to list and returns shouldShowRequestPermissionRationale, which is false on a
     * first request. For example, a fresh install without camera access adds CAMERA to list and
     * returns false.
     */
    private boolean checkPermission(List<String> list, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
            return true;
        }
        return true;
    }

    private void createAdMobInterstitial(Context context) {
        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        adMobInterstitial.setAdListener(new AdListener() {
            @Override public void onAdClicked() { super.onAdClicked(); }
            // Reloading on close keeps a request in flight for the next show.
            @Override public void onAdClosed() { super.onAdClosed(); requestAdMobAd(); }
            @Override public void onAdFailedToLoad(int errorCode) { super.onAdFailedToLoad(errorCode); }
            @Override public void onAdImpression() { super.onAdImpression(); }
            @Override public void onAdLeftApplication() { super.onAdLeftApplication(); }
            @Override public void onAdLoaded() { super.onAdLoaded(); }
            @Override public void onAdOpened() { super.onAdOpened(); }
        });
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout. All three
     * buttons route their taps to onClick.
     */
    private void bindViews() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        bannerLayout = findViewById(R.id.ll_banner);
        startButton = findViewById(R.id.iv_start);
        startButton.setOnClickListener(this);
        rateButton = findViewById(R.id.iv_rate);
        rateButton.setOnClickListener(this);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
    }

    private void loadRemoteSplash() {
        // The false flag marks this as the main list, so onAppsLoaded rebuilds the adapter with
        // the result.
        splashLoader.fetchApps(this, AppSettings.splashLinkPath, false);
    }

    private void fetchTokenIfMissing() {
        // The task runs only while the "token" preference flag is false, and it is passed a single
        // "DEMO" string.
        if (!AppSettings.getPrefBoolean(this, "token")) {
            new TokenFetchTask(this).execute(new String[]{"DEMO"});
        }
    }

    private void loadExitApps() {
        // The true flag marks this as the exit list, which onAppsLoaded only stores in
        // AppSettings.exitApps.
        splashLoader.fetchApps(this, AppSettings.exitLinkPath, true);
    }

    /**
     * Offline path: it reads the JSON saved under "splash_json" and does nothing when that is
     * empty. When "status" is true, non-empty "ac_link" and "privacy_link" values replace the
     * AppSettings links, and a non-empty "data" array is parsed by PoseLoader and shown.
     * AppSettings.splashApps is left unchanged here.
     */
    private void parseCachedSplash() {
        String cached = AppSettings.getPrefString(this, "splash_json");
        if (!TextUtils.isEmpty(cached)) {
            try {
                JSONObject jsonObj = new JSONObject(cached);
                try {
                    if (jsonObj.getBoolean("status")) {
                        // optString yields "" for a missing key, so the isEmpty test keeps the
                        // link already held when the key is absent or blank.
                        if (jsonObj.optString("ac_link") != null && !TextUtils.isEmpty(jsonObj.optString("ac_link"))) {
                            AppSettings.accountLink = jsonObj.optString("ac_link");
                        }
                        if (jsonObj.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObj.optString("privacy_link"))) {
                            AppSettings.privacyLink = jsonObj.optString("privacy_link");
                        }
                        // getJSONArray throws when "data" is missing or is not an array. The catch
                        // below then leaves the list view as it was.
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            ArrayList<AppItem> appItems = new ArrayList<>();
                            setupAppsAdapter(splashLoader.parseApps(jsonArray));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                // A cached string that is not valid JSON fails here and is only logged.
                e.printStackTrace();
            }
        }
    }

    private void requestFbAd() {
        // Does nothing if the interstitial has not been created; onCreate creates both before
        // their first load requests.
        if (fbInterstitial != null) fbInterstitial.loadAd();
    }

    private void requestAdMobAd() {
        if (adMobInterstitial != null)
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only permissions not yet granted go into the permissions list, so when all three are held no
     * dialog appears. The code 123 is the one onRequestPermissionsResult looks for.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> denied = new ArrayList<>();
            List<String> permissions = new ArrayList<>();
            if (!checkPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")) denied.add("Read Storage");
            if (!checkPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE")) denied.add("Read Storage");
            if (!checkPermission(permissions, "android.permission.CAMERA")) denied.add("CAMERA");
            if (permissions.size() > 0)
                requestPermissions(permissions.toArray(new String[permissions.size()]), 123);
        }
    }

    /**
     * Opens any URI through ACTION_VIEW. When no app can handle it, the toast is shown instead of
     * the exception propagating.
     */
    public void openUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PoseLoader callback. The exit list is only stored, while the main list also rebuilds the
     * adapter. Null or empty data is replaced by a new empty list, so the size() checks in
     * loadSplashContent never meet null.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> data, boolean isExit) {
        if (isExit) {
            AppSettings.exitApps = (data != null && data.size() > 0) ? data : new ArrayList<>();
        } else {
            if (data != null && data.size() > 0) {
                AppSettings.splashApps = data;
            } else {
                AppSettings.splashApps = new ArrayList<>();
                // Pointing data at the new empty list hands the adapter the same object that
                // AppSettings now holds.
                data = AppSettings.splashApps;
            }
            setupAppsAdapter(data);
        }
    }

    /**
     * When online, it hides the banner, loads the native ad and fetches the token once. It shows
     * any main list already held at once, then requests a fresh one. The exit list is
     * requested only while it is still empty. When offline, it shows the banner and falls back to
     * the cached JSON.
     */
    public void loadSplashContent() {
        if (AppSettings.isNetworkAvailable(this)) {
            bannerLayout.setVisibility(View.GONE);
            loadFbNativeAd();
            fetchTokenIfMissing();
            // Shows the list already in memory at once, so the screen is not blank while the new
            // request runs.
            if (AppSettings.splashApps.size() > 0) {
                setupAppsAdapter(AppSettings.splashApps);
            }
            loadRemoteSplash();
            // An empty result also leaves exitApps empty, so the exit list is requested again on
            // each call until one load returns items.
            if (AppSettings.exitApps.size() <= 0) {
                loadExitApps();
            }
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            parseCachedSplash();
        }
    }

    /**
     * Each call makes a new NativeAd from the fb_native placement and stores it in fbNativeAd. The
     * listener below fills the views from that field.
     */
    public void loadFbNativeAd() {
        NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native));
        this.fbNativeAd = nativeAd;

        fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate native ad container
                nativeAdView = (LinearLayout) LayoutInflater.from(SplashActivity.this)
                        .inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    // Clearing first means a repeated load shows one ad view, not a stack of them.
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(nativeAdView);

                // Bind views
                ImageView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text
                nativeAdTitle.setText(fbNativeAd.getAdTitle());
                nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
                nativeAdBody.setText(fbNativeAd.getAdBody());
                nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(fbNativeAd);

                // The AdChoicesView goes into its own container inside the inflated ad unit.
                LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, fbNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action button are registered as clickable, so
                // other parts of the ad do not open it.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Registration is made on nativeAdContainer, the parent that holds the inflated
                // unit.
                fbNativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged, and the container keeps whatever it held before.
                Log.i("jj", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
        });

        // Loading is asynchronous, so the views are filled only when onAdLoaded arrives.
        fbNativeAd.loadAd();
    }

    public void showInterstitialIfReady() {
        // Only the Facebook interstitial is shown here, and only once its load has finished.
        // Otherwise the tap just opens the next screen.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded())
            fbInterstitial.show();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK removes this activity and everything under it, leaving
        // ExitActivity as the root of a new task.
        Intent i = new Intent(this, ExitActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                startActivity(new Intent(this, MyCreationActivity.class));
                // The interstitial is shown after the next screen is started, so it appears over
                // that screen.
                showInterstitialIfReady();
                return;
            case R.id.iv_rate:
                // The market: scheme targets this app's own store page through getPackageName, and
                // openUrl handles the case where nothing can open it.
                openUrl("market://details?id=" + getPackageName());
                return;
            case R.id.iv_start:
                startActivity(new Intent(this, MainCatActivity.class));
                showInterstitialIfReady();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mains);
        createFbInterstitial(this);
        createAdMobInterstitial(this);
        // Both ads start loading at once, so they may be ready by the first button tap.
        requestFbAd();
        requestAdMobAd();
        // The loader must exist before loadSplashContent is used, and it is built here, ahead of
        // onResume.
        splashLoader = new PoseLoader();
        bindViews();
        if (Build.VERSION.SDK_INT >= 23) requestStoragePermissions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Other request codes go to the superclass, because 123 is the only code
        // requestStoragePermissions uses.
        if (i != 123) {
            super.onRequestPermissionsResult(i, strArr, iArr);
            return;
        }
        // Both storage entries start as granted, so a permission absent from strArr is never
        // counted as denied; only the results actually returned override them. Camera is not
        // checked here, so denying only the camera keeps the activity open.
        Map<String, Integer> perms = new HashMap<>();
        perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        // strArr and iArr are parallel arrays of equal length. An interrupted request delivers
        // both empty, so nothing is overridden and the activity stays open.
        for (int i2 = 0; i2 < strArr.length; i2++) {
            perms.put(strArr[i2], iArr[i2]);
        }
        // Example: READ granted and WRITE denied puts PERMISSION_DENIED under WRITE, so this test
        // is true and the activity shows the toast and finishes.
        if (perms.get("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || perms.get("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                Toast.makeText(getApplicationContext(),
                        "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        // A fresh receiver built around this activity listens for CONNECTIVITY_CHANGE only while
        // the activity is resumed.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
