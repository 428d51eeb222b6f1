/*
 * Test helpers that pump the Robolectric main looper while the app's background work finishes, and
 * that find views by id in a view tree.
 */
package com.lorrovio.posecameraguidetophotos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting for the app's threads, and reading what a screen shows. */
final class Host {
    private Host() {
    }

    /** Runs the main looper until done holds (background threads post back), ten seconds unless told. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        settle(done, 10_000);
    }

    /**
     * Polls every 20 ms and idles the main looper before each check, so results posted from other
     * threads get run. On timeout it returns without failing and leaves the check to the caller's
     * assertions, so a condition that never holds gives a fixed wait.
     */
    static void settle(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Searches depth-first, parent before children, and includes the starting view itself; texts
     * relies on this order.
     */
    static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        for (View found : views(view, id)) {
            texts.add(((TextView) found).getText().toString());
        }
        return texts;
    }
}
