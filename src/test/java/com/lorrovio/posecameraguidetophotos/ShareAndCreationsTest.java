/*
 * Tests the share screen, its rate prompt and the saved-creations gallery, all against files
 * placed in the Pose Camera pictures folder. picture writes a zero-filled file of a chosen size,
 * which is enough for screens that read only names, sizes and paths. ratePrompt builds a share
 * screen and advances the main looper to just before one second after its creation and then to
 * that second, so each call tells whether that visit brought up the prompt.
 */
package com.lorrovio.posecameraguidetophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.posecameraguidetophotos.Activity.MyCreationActivity;
import com.lorrovio.posecameraguidetophotos.Activity.ShareActivity;
import com.lorrovio.posecameraguidetophotos.Activity.SplashActivity;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ShareAndCreationsTest {
    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pose Camera");
        // Created up front so that picture can write into it.
        folder.mkdirs();
    }

    private File picture(String name, int bytes) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static String started(android.app.Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void shareShowsThePictureAndSendsItOrToastsTheMissingApp() throws Exception {
        File picture = picture("shot.jpg", 2048);
        AppSettings.savedImagePath = picture.getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The path shown is AppSettings.savedImagePath.
        assertEquals(picture.getPath(), ((TextView) share.findViewById(R.id.path)).getText().toString());

        // More wraps an ACTION_SEND in a chooser, with the file's Uri as EXTRA_STREAM.
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // checkActivities(true) makes starts that no installed app handles fail, so the WhatsApp
        // share ends in a toast. It is turned off again so that later starts are recorded.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.ivWhatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // Home and back both lead to SplashActivity.
        share.findViewById(R.id.home).performClick();
        assertEquals(SplashActivity.class.getName(), started(share));
        share.onBackPressed();
        assertEquals(SplashActivity.class.getName(), started(share));
    }

    /** Opens the share screen, lets a second pass and returns the rate prompt if it came up. */
    private Dialog ratePrompt(Dialog before) {
        long created = SystemClock.uptimeMillis();
        Robolectric.buildActivity(ShareActivity.class).setup();
        // Advances to 999 ms after creation, when no new dialog exists yet. 1 ms more reaches 1000
        // ms, when the prompt appears if this visit shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Comparing against before tells a new dialog apart from the one shown last time.
        return prompt == before ? null : prompt;
    }

    @Test
    public void ratePromptComesBackUntilRatedAndAgainAfterFourVisits() {
        Dialog prompt = ratePrompt(null);
        assertTrue(prompt.isShowing());
        // Remind me later only dismisses the prompt, and isRated stays false.
        prompt.findViewById(R.id.txtReminmeLater).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(AppSettings.getPrefBoolean(app, "isRated"));

        // A new prompt comes up on the next visit. Its rate icon sets isRated and resets
        // dialog_count to 0.
        Dialog again = ratePrompt(prompt);
        assertNotSame(prompt, again);
        again.findViewById(R.id.ivRateIcon).performClick();
        assertTrue(AppSettings.getPrefBoolean(app, "isRated"));
        assertEquals(0, AppSettings.getPrefInt(app, "dialog_count"));

        // Once rated, the next visit shows nothing. With dialog_count set to 4, the prompt shows
        // again and isRated is cleared.
        assertEquals(null, ratePrompt(again));
        AppSettings.putPrefInt(app, "dialog_count", 4);
        assertTrue(ratePrompt(again).isShowing());
        assertFalse(AppSettings.getPrefBoolean(app, "isRated"));
    }

    @Test
    public void creationsListPicturesOverOneKilobyteAndDeleteOnlyOnYes() throws Exception {
        // Only a.jpg (2048 bytes, shown as 2 KB) and b.png (3072 bytes, 3 KB) are listed:
        // small.jpg is under 1 KB and notes.txt has a .txt name.
        File first = picture("a.jpg", 2048);
        File second = picture("b.png", 3072);
        picture("small.jpg", 100);
        picture("notes.txt", 4096);
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        View grid = screen.findViewById(R.id.rv_mycreation);
        // The sizes are compared as a set because list order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("2 KB", "3 KB")), new HashSet<>(Host.texts(grid, R.id.img_size)));
        assertEquals(View.GONE, screen.findViewById(R.id.img).getVisibility());

        // Tapping an image opens a zoom dialog, and its share button opens a chooser.
        Host.views(grid, R.id.iv_creationimage).get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_creationzoom).isShown());
        Host.views(grid, R.id.imgShare).get(0).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        Host.views(grid, R.id.imgDelete).get(0).performClick();
        // No keeps both files and both rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(first.exists() && second.exists());
        assertEquals(2, Host.views(grid, R.id.img_size).size());

        for (int left = 1; left >= 0; left--) {
            // imagePaths gives the file behind the first row, which Yes deletes. left is the
            // number of rows expected after each pass.
            File deleted = new File(MyCreationActivity.imagePaths.get(0));
            Host.views(grid, R.id.imgDelete).get(0).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the list update posted after the delete.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(deleted.exists());
            assertEquals(left, Host.views(grid, R.id.img_size).size());
        }
        // With nothing left, the empty-state image shows and a toast says so.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img).getVisibility());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
