package com.lorrovio.posecameraguidetophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorrovio.posecameraguidetophotos.Activity.SplashActivity;
import com.lorrovio.posecameraguidetophotos.Activity.Splshscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void launchScreenOpensHomeAfterTwoSecondsAndFinishes() {
        Splshscreen launch = Robolectric.buildActivity(Splshscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(launch.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
