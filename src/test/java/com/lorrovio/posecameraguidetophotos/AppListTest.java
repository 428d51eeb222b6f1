/*
 * Checks the app lists that the home screen, the exit screen and PoseLoader fetch from a local
 * ServiceStub serving shipped data, and checks that the token is registered only once. Before each
 * test, a fresh stub is started and AppSettings is pointed at it with empty splash and exit lists,
 * because those fields are static and carry over between tests. The tests send a
 * CONNECTIVITY_ACTION broadcast after building each screen to start its loading. Host.settle then
 * waits for the background results to reach the views.
 */
package com.lorrovio.posecameraguidetophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.lorrovio.posecameraguidetophotos.Activity.ExitActivity;
import com.lorrovio.posecameraguidetophotos.Activity.SplashActivity;
import com.lorrovio.posecameraguidetophotos.loader.PoseLoader;
import com.lorrovio.posecameraguidetophotos.model.AppItem;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;
import com.lorrovio.posecameraguidetophotos.settings.TokenFetchTask;
import com.lorrovio.posecameraguidetophotos.stub.ServiceStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AppListTest {
    private ServiceStub service;
    private Application app;

    @Before
    public void startService() throws Exception {
        service = ServiceStub.start(0, ServiceStub.shippedData());
        AppSettings.serviceBaseUrl = service.baseUrl();
        AppSettings.splashApps = new ArrayList<>();
        AppSettings.exitApps = new ArrayList<>();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopService() {
        service.stop();
    }

    private void connectivityChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Waits up to ten seconds for exactly count name rows, then returns their texts in view order.
     * If the count is never reached, the returned list differs and the caller's assertion fails.
     */
    private List<String> shown(Activity screen, int listId, int count) throws InterruptedException {
        View list = screen.findViewById(listId);
        Host.settle(() -> Host.views(list, R.id.txtName).size() == count);
        return Host.texts(list, R.id.txtName);
    }

    @Test
    public void homeOnlineShowsServedListCachesBothAndRegistersTokenOnce() throws Exception {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityChanged();
        assertEquals(Arrays.asList("Photo Frames", "Collage Maker", "Selfie Stickers"), shown(home, R.id.rv_apps, 3));
        // The token flag and the exit list arrive from their own background work after the home
        // list, so they are waited for separately.
        Host.settle(() -> AppSettings.getPrefBoolean(app, "token") && AppSettings.exitApps.size() == 2);
        // Online, the banner stays hidden and one native ad is laid out.
        assertEquals(View.GONE, home.findViewById(R.id.ll_banner).getVisibility());
        assertEquals(1, Host.views(home.findViewById(R.id.native_ad_container), R.id.native_ad_title).size());
        // The raw responses are cached under splash_json and exit_json, and an offline start reads
        // them back.
        assertTrue(new JSONObject(AppSettings.getPrefString(app, "splash_json")).getBoolean("status"));
        assertEquals(2, new JSONObject(AppSettings.getPrefString(app, "exit_json")).getJSONArray("data").length());
        assertEquals("DEMO", service.token(AppSettings.appId));

        connectivityChanged();
        // A condition that never holds turns settle into a fixed one-second wait. The count must
        // still be 1 afterwards, so a second connectivity change does not register the token
        // again.
        Host.settle(() -> false, 1000);
        assertEquals(1, service.tokenRequests());

        // The second card is Collage Maker, and its click opens the store page of its package.
        Host.views(home.findViewById(R.id.rv_apps), R.id.card_view).get(1).performClick();
        assertEquals("market://details?id=com.example.collage", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeOfflineShowsCachedListAndBanner() throws Exception {
        // The cache holds the exit list with status set to true, stored as the splash cache.
        // Seeing its two names proves the home list came from the cache and not from the stub.
        JSONObject cached = ServiceStub.shippedData().getJSONObject("lists").getJSONObject("example_dev_exit").put("status", true);
        AppSettings.putPrefString(app, "splash_json", cached.toString());
        // With no active network, the app treats the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityChanged();
        assertEquals(Arrays.asList("Beauty Camera", "Video Editor"), shown(home, R.id.rv_apps, 2));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_banner).getVisibility());
        // Offline, no token is requested.
        assertEquals(0, service.tokenRequests());
    }

    @Test
    public void tokenRefusedLeavesFlagUnset() throws Exception {
        String appId = AppSettings.appId;
        // An app id that the stub does not know makes it refuse the token; the finally block
        // restores the real id for later tests.
        AppSettings.appId = "UNKNOWN_APP";
        try {
            new TokenFetchTask(app).execute("DEMO");
            Host.settle(() -> service.tokenRequests() == 1);
            // The extra second lets any repeated request arrive before the count is checked.
            Host.settle(() -> false, 1000);
        } finally {
            AppSettings.appId = appId;
        }
        assertEquals(1, service.tokenRequests());
        assertFalse(AppSettings.getPrefBoolean(app, "token"));
    }

    /** The screens are PoseLoader's listeners; this one records what it hears. */
    static class Listener extends ContextWrapper implements PoseLoader.LoadListener {
        /**
         * One entry per callback, null lists included, so the count also shows whether callbacks
         * repeat.
         */
        final List<ArrayList<AppItem>> heard = new ArrayList<>();

        Listener(Context base) {
            super(base);
        }

        @Override
        public void onAppsLoaded(ArrayList<AppItem> apps, boolean isExit) {
            heard.add(apps);
        }
    }

    /**
     * Waits for the first callback, requires exactly one, and returns the list it carried.
     */
    private ArrayList<AppItem> load(String path) throws InterruptedException {
        Listener listener = new Listener(app);
        new PoseLoader().fetchApps(listener, path, false);
        Host.settle(() -> !listener.heard.isEmpty());
        assertEquals(1, listener.heard.size());
        return listener.heard.get(0);
    }

    @Test
    public void loaderReportsNullOnRefusalIncompleteEntryAndUnreachableServer() throws Exception {
        assertEquals("Photo Frames", load(AppSettings.splashLinkPath).get(0).getName());
        // A path that the stub does not serve yields null rather than an empty list.
        assertNull(load("app_link/no_such_list"));

        JSONObject data = ServiceStub.shippedData();
        // Removing icon_link from the second entry makes the whole result null rather than a list
        // of the complete entries. The stub is restarted so that it serves the changed data.
        data.getJSONObject("lists").getJSONObject("example_dev_splash").getJSONArray("data").getJSONObject(1).remove("icon_link");
        service.stop();
        service = ServiceStub.start(0, data);
        AppSettings.serviceBaseUrl = service.baseUrl();
        assertNull(load(AppSettings.splashLinkPath));

        // With the stub stopped the connection fails, and the listener still hears exactly once,
        // with null.
        service.stop();
        assertNull(load(AppSettings.splashLinkPath));
    }

    @Test
    public void exitShowsItsListAndAnswersYesNoBack() throws Exception {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        assertEquals(Arrays.asList("Beauty Camera", "Video Editor"), shown(exit, R.id.rv_exit, 2));
        // Back alone leaves the exit screen open, while Yes finishes it with RESULT_OK.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        ExitActivity again = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // No returns to the home screen and closes this one.
        again.findViewById(R.id.btnNo).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
