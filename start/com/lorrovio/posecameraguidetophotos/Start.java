/*
 * Runs the app in Robolectric as one scripted session and keeps its own back stack of activity
 * controllers, with the foreground screen at the head. open() and follow() keep that stack and
 * each screen's lifecycle in step with what the app starts and finishes, and settle() drains the
 * main looper between steps. act() reads one tap from the script and sends it to the current
 * dialog's window or, if none shows, the current activity's window. show() then prints that
 * window's texts and renders it to a PNG.
 */
package com.lorrovio.posecameraguidetophotos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrovio.posecameraguidetophotos.settings.AppSettings;
import com.lorrovio.posecameraguidetophotos.stub.ServiceStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: Robolectric hosts the app as a device would. It starts the web service stand-in and
 * points AppSettings.serviceBaseUrl at it, lets Robolectric create LogoApplication and the launcher
 * activity from the manifest, and plays the system's part: the passing time, the sticky
 * connectivity broadcast to each screen that comes up, the activities that a screen starts and
 * finishes. Then it plays the user's taps given in -Dtap (comma separated):
 * an id name taps that view (name#2 the second such view; in a list, its second item), back
 * presses Back, wait3 lets 3 s pass, name=128 moves a slider, drag=name and pinch=name move and
 * zoom by touch. After each step it prints the screen and its texts, and writes a PNG of it under
 * target/start/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp")
public class Start {
    /**
     * Back stack: push adds the new foreground screen, peek is the current one, and iteration runs
     * from top to bottom.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Application app;
    /**
     * getTextOfLatestToast keeps returning the same text after its toast is gone, so this stops
     * one toast from being printed after every later step.
     */
    private CharSequence lastToast;
    /**
     * Numbers the PNG files in order, so the third picture of a screen class named Main is
     * 03-Main.png.
     */
    private int step;

    /**
     * Runs the single test without a test harness, prints any failure traces, and exits with 0 on
     * success and 1 on failure.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ServiceStub service = ServiceStub.start(0, ServiceStub.shippedData());
        AppSettings.serviceBaseUrl = service.baseUrl();
        app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for; intents that nothing here handles fail as on a
        // device without those apps, while the system's chooser is always there.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, which is why the chooser is registered next.
        shadowOf(app).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        System.out.println("Web service stand-in at " + service.baseUrl());

        // The launcher activity comes from the manifest through the package manager, as a device's
        // home screen would find it.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        show("launch");
        // Moves the clock 2 s forward so that delayed posts run, and follow() then opens any
        // screen they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow();
        show("2 s later");
        // An unset property splits into one empty string, which the isEmpty check skips; once the
        // app has closed, the remaining taps are ignored.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.isEmpty() && !screens.isEmpty()) {
                act(tap.trim());
                follow();
                show(tap.trim());
            }
        }
        service.stop();
    }

    /**
     * Only valid while screens is not empty; peek returns null otherwise.
     */
    private Activity current() {
        return screens.peek().get();
    }

    private void open(Intent intent) throws Exception {
        if (!screens.isEmpty()) {
            // The screen underneath stops as it would on a device before the new one comes up.
            screens.peek().pause().stop();
        }
        while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !screens.isEmpty()) {
            screens.pop().destroy();
        }
        // Needs an explicit component; follow() calls this only for intents that have one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the new activity through create, start, post-create, resume and visible.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        // Sent after setup so that receivers the new screen registered get the connectivity state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Opens what the screen started, and closes the screens that finished. */
    private void follow() throws Exception {
        settle();
        // Finished screens are gathered first and removed later, because removing from the deque
        // while iterating over it would break the iteration.
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().isFinishing()) {
                finished.add(screen);
            }
        }
        Intent next;
        boolean opened = false;
        // Drains every start the app has queued since the last call, in order.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Implicit intents such as a chooser have no component, so they are only printed.
            if (next.getComponent() == null) {
                System.out.println("  the system is asked for: " + next);
            } else {
                open(next);
                opened = true;
            }
        }
        for (ActivityController<? extends Activity> screen : finished) {
            screens.remove(screen);
            screen.destroy();
        }
        // If a screen closed and nothing new opened, the one now on top comes back: with B above A
        // and B finished, A gets restart and resume.
        if (!opened && !finished.isEmpty() && !screens.isEmpty()) {
            screens.peek().restart().resume();
        }
        settle();
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * The last showing dialog of the current screen. One left showing on a screen below, or on a
     * finished one, stays hidden in that screen's window, as on a device.
     */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Goes from the newest dialog back, so the top showing dialog wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // Dialog contexts may be theme wrappers; unwrapping stops at the activity so it can be
            // compared with current().
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == current()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return (dialog != null ? dialog.getWindow() : current().getWindow()).getDecorView();
    }

    private void act(String tap) throws Exception {
        if (tap.equals("back")) {
            // Back goes to the showing dialog first: a cancelable one closes, others stay.
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
            return;
        }
        if (tap.startsWith("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(tap.substring(4))));
            return;
        }
        // Examples: "grid#2" gives grid and 2, "alpha=128" gives alpha and 128, "drag=photo" gives
        // drag and photo.
        String[] parts = tap.split("[=#]");
        String name = tap.startsWith("drag=") || tap.startsWith("pinch=") ? parts[1] : parts[0];
        // getIdentifier returns 0 when the app has no such id, and the framework's own ids, such
        // as list, are tried next.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        List<View> found = new ArrayList<>();
        collect(root(), id, found);
        if (found.isEmpty()) {
            System.out.println("  no " + name + " on this screen");
            return;
        }
        int index = tap.contains("#") ? Integer.parseInt(parts[1]) - 1 : 0;
        // In a list, #n picks the nth item, not the nth view, so the first list found is used.
        View view = found.get(tap.contains("#") && !(found.get(0) instanceof AbsListView) ? index : 0);
        if (tap.startsWith("drag=")) {
            // Drags one finger 60 px right and 40 px down from view coordinates 100,100.
            touch(view, MotionEvent.ACTION_DOWN, 100, 100, 100, 100, 1);
            touch(view, MotionEvent.ACTION_MOVE, 160, 140, 160, 140, 1);
            touch(view, MotionEvent.ACTION_UP, 160, 140, 160, 140, 1);
        } else if (tap.startsWith("pinch=")) {
            touch(view, MotionEvent.ACTION_DOWN, 60, 60, 60, 60, 1);
            // The second finger goes down as pointer index 1, which is shifted into the action's
            // pointer-index bits.
            touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60, 260, 260, 2);
            for (int i = 1; i <= 5; i++) {
                // Each move spreads the fingers 20 px apart on both axes, so by i = 5 they stand
                // at -40,-40 and 360,360, about twice their starting distance: a zoom in.
                touch(view, MotionEvent.ACTION_MOVE, 60 - 20 * i, 60 - 20 * i, 260 + 20 * i, 260 + 20 * i, 2);
            }
            touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, -40, 360, 360, 2);
            touch(view, MotionEvent.ACTION_UP, -40, -40, -40, -40, 1);
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(Integer.parseInt(parts[1]), true);
        } else if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            // A fresh item view is built for the click, and the index is passed both as the
            // position and as the id.
            list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        } else if (view.isClickable()) {
            view.performClick();
        } else {
            System.out.println("  " + name + " takes no tap now");
        }
    }

    /**
     * Builds one event with one or two pointers: pointer 0 at x0,y0 and pointer 1 at x1,y1. It is
     * dispatched straight to the view, so the coordinates are taken in that view's own frame.
     */
    static void touch(View view, int action, float x0, float y0, float x1, float y1, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Depth-first in child order, so #2 means the second matching view in that order; views that
     * are not shown are left out.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void show(String after) throws Exception {
        if (screens.isEmpty()) {
            System.out.println("== the app is closed (after " + after + ")");
            return;
        }
        System.out.println("== " + current().getClass().getSimpleName() + " (after " + after + ")");
        describe(current().getWindow().getDecorView());
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  -- dialog:");
            describe(dialog.getWindow().getDecorView());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        View root = root();
        // The picture is taken from root(), so it shows the dialog when one is up, but the file is
        // still named after the activity.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start", String.format("%02d-%s.png", ++step, current().getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png);
    }

    private void describe(View view) {
        // A view that is not visible hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) get no name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String check = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + check + ((TextView) view).getText());
        } else if (view instanceof ImageView && name != null && view.isClickable()) {
            System.out.println("  [" + name + "]");
        } else if (view instanceof SeekBar) {
            // Prints progress against maximum, for example alpha: 128/255.
            System.out.println("  " + name + ": " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
