/*
 * Covers the way from launch to the home screen: the two-second launch delay, the
 * push-notification open handler that LogoApplication registers, the home screen's buttons and
 * back key, and its reaction to permission results. Time on the main looper is advanced by hand
 * with idleFor, so each delay is checked just before its end and at its end.
 */
package com.lorrovio.posecameraguidetophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.lorrovio.posecameraguidetophotos.Activity.ExitActivity;
import com.lorrovio.posecameraguidetophotos.Activity.MainCatActivity;
import com.lorrovio.posecameraguidetophotos.Activity.MyCreationActivity;
import com.lorrovio.posecameraguidetophotos.Activity.SplashActivity;
import com.lorrovio.posecameraguidetophotos.Activity.Splshscreen;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void launchScreenOpensHomeAfterTwoSecondsAndFinishes() {
        Splshscreen launch = Robolectric.buildActivity(Splshscreen.class).setup().get();
        // At 1900 ms the delay has not run out. 100 ms more reaches 2000 ms, when home is started
        // and the launch screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(launch.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void openedNotificationLogsCustomKeyAndPressedButton() throws Exception {
        // LogoApplication, created from the manifest, registered its handler with the push SDK.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LogoApplication);
        // The additional data customkey=summer and an ActionTaken action with id share-btn each
        // produce one log line under OneSignalExample, in this order.
        OneSignal.deliver(new OSNotificationOpenResult(new JSONObject().put("customkey", "summer"),
                new OSNotificationAction(OSNotificationAction.ActionType.ActionTaken, "share-btn")));
        assertEquals(Arrays.asList("customkey set with value: summer", "Button pressed with id: share-btn"),
                ShadowLog.getLogsForTag("OneSignalExample").stream().map(log -> log.msg).toList());

        ShadowLog.clear();
        // No data and a plain Opened action with no id log nothing.
        OneSignal.deliver(new OSNotificationOpenResult(null,
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").isEmpty());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Start goes to the pose categories and More goes to the saved creations. Back on home
        // opens the exit screen instead of closing the app.
        home.findViewById(R.id.iv_start).performClick();
        assertEquals(MainCatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_more).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // No store app on this device: the store link can't open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Because starts that nothing can handle now fail, the rate button's store intent fails
        // and a toast is shown instead.
        home.findViewById(R.id.iv_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStorageClosesHomeButDeniedCameraDoesNot() {
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At creation, home asks for storage read, storage write and camera, in that order, with
        // request code 123.
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        // Results use PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1). Here only the camera is
        // denied, and home stays open.
        home.onRequestPermissionsResult(123, asked, new int[]{0, 0, -1});
        assertFalse(home.isFinishing());
        // Denying write storage finishes home and shows the storage toast.
        home.onRequestPermissionsResult(123, asked, new int[]{0, -1, 0});
        assertTrue(home.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
    }
}
