/*
 * Exit screen that lists apps supplied by PoseLoader under Yes and No buttons. onCreate builds the
 * adapter over one items list, then loadData runs. When online, it shows the cached
 * AppSettings.exitApps at once and requests fresh apps, which arrive in onAppsLoaded. When
 * offline, it parses the "exit_json" string saved in preferences. renderItems refills that one
 * list in place and notifies the adapter. A NetworkChangeReceiver is registered in onResume and
 * unregistered in onPause. Back presses are ignored, so leaving goes through the buttons: Yes
 * finishes with RESULT_OK and No opens SplashActivity.
 */
package com.lorrovio.posecameraguidetophotos.Activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.adapter.AppStoreAdapter;
import com.lorrovio.posecameraguidetophotos.loader.PoseLoader;
import com.lorrovio.posecameraguidetophotos.model.AppItem;
import com.lorrovio.posecameraguidetophotos.reciever.NetworkChangeReceiver;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements PoseLoader.LoadListener {


    /**
     * The adapter was built over this exact list, so renderItems refills it rather than replacing
     * it.
     */
    ArrayList<AppItem> items;
    private AppStoreAdapter itemsAdapter;

    private TextView noButton;

    private TextView yesButton;

    PoseLoader dataLoader;


    BroadcastReceiver networkReceiver;

    /**
     * The empty body swallows back presses, so only Yes or No can close the screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Clears the list and then copies every element, so the adapter shows exactly listOfItems.
     */
    private void renderItems(ArrayList<AppItem> listOfItems) {

        items.clear();
        for (int i = 0; i < listOfItems.size(); i++) {
            items.add(listOfItems.get(i));

            Log.d("size", "setRecyclerView: " + items.size());
        }
        itemsAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        items = new ArrayList<>();
        itemsAdapter = new AppStoreAdapter(this, items);
        ((RecyclerView) findViewById(R.id.rv_exit)).setAdapter(itemsAdapter);
        noButton = (TextView) findViewById(R.id.btnNo);
        yesButton = (TextView) findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to whichever activity started this one for a result.
                setResult(RESULT_OK);
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExitActivity.this, SplashActivity.class));
                finish();
            }
        });
    }


    private void loadExitJson() {

        // Reads the cached JSON; a missing or empty string leaves the list as it is.
        String exitJson = AppSettings.getPrefString(this, "exit_json");
        if (!TextUtils.isEmpty(exitJson)) {
            try {
                JSONObject jsonObject = new JSONObject(exitJson);
                try {
                    // show from cache
                    if (jsonObject.getBoolean("status")) {
                        // parse the json
                        if (jsonObject.optString("ac_link") != null &&
                                !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                            AppSettings.accountLink = jsonObject.optString("ac_link");
                        }
                        if (jsonObject.optString("privacy_link") != null &&
                                !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                            AppSettings.privacyLink = jsonObject.optString("privacy_link");
                        }
                        // A missing "data" array throws JSONException, which is caught, so the
                        // list stays as it was.
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (array.length() != 0) {
                            ArrayList<AppItem> itemsList = new ArrayList<>();
                            itemsList = dataLoader.parseApps(array);
                            renderItems(itemsList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadExitApps() {
        // The true flag is passed through to PoseLoader with exitLinkPath; results come back
        // through onAppsLoaded.
        dataLoader.fetchApps(this, AppSettings.exitLinkPath, true);

    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> items, boolean isExit) {
        // A non-empty result replaces the cache. A null or empty result resets the cache to a new
        // empty list and renders it, which clears the screen.
        if (items != null && items.size() > 0) {
            AppSettings.exitApps = items;
        } else {
            AppSettings.exitApps = new ArrayList<>();
            items = AppSettings.exitApps;
        }
        renderItems(items);

    }

    public void loadData() {
        // When online, cached apps are shown first so the screen is not empty while the fetch
        // runs.
        if (AppSettings.isNetworkAvailable(this)) {
            if (AppSettings.exitApps.size() > 0) {
                renderItems(AppSettings.exitApps);
            }
            loadExitApps();
        } else {
            loadExitJson();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //make fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested and the fullscreen flags set before setContentView,
        // because a window feature must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        // Created before loadData, because both the fetch path and the cache path call it.
        dataLoader = new PoseLoader();
        initViews();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on every resume and paired with the unregister in onPause.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
