/*
 * Runs the pose screens end to end, with camera calls served by the DeviceCamera shadow. Category
 * buttons lead to a two-column grid of twenty poses, and a pose opens DisplayPoseActivity. That
 * screen's shutter, timer, arrows, flash, camera switch, effect list, transparency slider and
 * touch gestures are then checked. The shutter path runs through CameraPreview, so saved files
 * land in the Pose Camera folder and their path is read from AppSettings.savedImagePath. Static
 * state on AppSettings and DisplayPoseActivity outlives a test, so reset sets it to known values
 * first.
 */
package com.lorrovio.posecameraguidetophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrovio.posecameraguidetophotos.Activity.DisplayPoseActivity;
import com.lorrovio.posecameraguidetophotos.Activity.MainCatActivity;
import com.lorrovio.posecameraguidetophotos.Activity.ShareActivity;
import com.lorrovio.posecameraguidetophotos.Activity.SubCateActivity;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class PoseCameraTest {

    @Before
    public void reset() {
        // Three poses give positions 0 to 2, few enough for the arrow test to reach both ends.
        AppSettings.poseImageIds = Arrays.asList(R.drawable.m1, R.drawable.m2, R.drawable.m3);
        AppSettings.clickedPosition = 0;
        AppSettings.savedImagePath = null;
        // Each test starts with the box unticked and the back camera (id 0).
        DisplayPoseActivity.checkedState = 0;
        DisplayPoseActivity.cameraFacing = 0;
    }

    @Test
    public void categoryButtonsOpenTheirGridAndAPoseOpensTheCamera() {
        // Parallel arrays: index i holds one category's button, grid title and last pose image.
        int[] buttons = {R.id.male_btn, R.id.female_btn, R.id.kids_btn, R.id.couple_btn};
        String[] titles = {"Male pose", "Female pose", "Kid's pose", "Couple pose"};
        int[] lastPoses = {R.drawable.m20, R.drawable.f20, R.drawable.kid20, R.drawable.c20};
        for (int i = 0; i < buttons.length; i++) {
            MainCatActivity categories = Robolectric.buildActivity(MainCatActivity.class).setup().get();
            categories.findViewById(buttons[i]).performClick();
            Intent grid = shadowOf(categories).getNextStartedActivity();
            assertEquals(SubCateActivity.class.getName(), grid.getComponent().getClassName());

            SubCateActivity poses = Robolectric.buildActivity(SubCateActivity.class, grid).setup().get();
            assertEquals(titles[i], ((TextView) poses.findViewById(R.id.title_img)).getText().toString());
            List<View> images = Host.views(poses.findViewById(R.id.sub_cate), R.id.grid_image_1);
            // Each category has twenty poses.
            assertEquals(20, images.size());
            // Two columns: the first two poses share a row, the third starts the next.
            assertEquals(((View) images.get(0).getParent()).getParent(), ((View) images.get(1).getParent()).getParent());
            assertNotEquals(((View) images.get(0).getParent()).getParent(), ((View) images.get(2).getParent()).getParent());

            // Opening the third pose records position 2 and replaces poseImageIds with the
            // category's twenty images; the last image identifies the category.
            images.get(2).performClick();
            assertEquals(DisplayPoseActivity.class.getName(), shadowOf(poses).getNextStartedActivity().getComponent().getClassName());
            assertEquals(2, AppSettings.clickedPosition);
            assertEquals(lastPoses[i], (int) AppSettings.poseImageIds.get(19));
        }
    }

    private DisplayPoseActivity openCamera() throws InterruptedException {
        DisplayPoseActivity screen = Robolectric.buildActivity(DisplayPoseActivity.class).setup().get();
        // A condition that holds at once idles the main looper a single time, running what setup
        // posted.
        Host.settle(() -> true);
        return screen;
    }

    /**
     * Presses the shutter and waits until the screen finishes after the save. It then checks the
     * share screen and the toast and returns the saved file.
     */
    private static File shoot(DisplayPoseActivity screen) throws InterruptedException {
        screen.findViewById(R.id.photo_pic_btn).performClick();
        Host.settle(() -> screen.isFinishing());
        assertEquals(ShareActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(" Save  Succesfully.", ShadowToast.getTextOfLatestToast());
        return new File(AppSettings.savedImagePath);
    }

    /**
     * True when each channel lies within 7 of 128, that is, from 121 to 135. The plain shot's
     * centre is grey, so a non-grey pixel in a later shot comes from the pose.
     */
    private static boolean grey(int pixel) {
        return Math.abs(Color.red(pixel) - 128) < 8 && Math.abs(Color.green(pixel) - 128) < 8 && Math.abs(Color.blue(pixel) - 128) < 8;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shutterSavesThePictureWithThePoseWhenTickedAndOpensShare() throws Exception {
        File plain = shoot(openCamera());
        // Pose Camera is the app name, the folder CameraPreview saves into.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pose Camera");
        assertEquals(folder, plain.getParentFile());
        Bitmap camera = BitmapFactory.decodeFile(plain.getPath());
        assertTrue(grey(camera.getPixel(camera.getWidth() / 2, camera.getHeight() / 2)));

        DisplayPoseActivity screen = openCamera();
        // This ticked shot is not inspected; it carries the box state over to the next screen.
        screen.findViewById(R.id.savebox).performClick();
        // The next screen shows the box as it was left, and the box alone decides.
        shoot(screen);
        screen = openCamera();
        CheckBox box = screen.findViewById(R.id.savebox);
        assertTrue(box.isChecked());
        // Unticking sets saveWithPose to 0 at once, and ticking again restores it for the shot
        // below.
        box.performClick();
        assertEquals(0, AppSettings.saveWithPose);
        box.performClick();
        // The CameraPreview is the first child of cameraView.
        View preview = ((ViewGroup) screen.findViewById(R.id.cameraView)).getChildAt(0);
        View pose = screen.findViewById(R.id.pose_img);
        int[] previewAt = new int[2];
        int[] poseAt = new int[2];
        preview.getLocationInWindow(previewAt);
        pose.getLocationInWindow(poseAt);
        // The pose centre is taken as a fraction of the preview's size. For example, a 200 px pose
        // 440 px from the edge of a 1080 px preview gives (440 + 100) / 1080 = 0.5. Multiplying by
        // the picture size finds the same spot, because withPose scales the view onto the picture.
        float poseX = (poseAt[0] - previewAt[0] + pose.getWidth() / 2f) / preview.getWidth();
        float poseY = (poseAt[1] - previewAt[1] + pose.getHeight() / 2f) / preview.getHeight();

        Bitmap withPose = BitmapFactory.decodeFile(shoot(screen).getPath());
        // The pose covers its centre pixel, while the corner at (4, 4) stays camera grey.
        assertFalse(grey(withPose.getPixel((int) (poseX * withPose.getWidth()), (int) (poseY * withPose.getHeight()))));
        assertTrue(grey(withPose.getPixel(4, 4)));
    }

    @Test
    public void arrowsStopAtTheEndsAndPoseFollowsTouchAndSlider() throws Exception {
        DisplayPoseActivity screen = openCamera();
        ImageView pose = screen.findViewById(R.id.pose_img);
        // At position 0 the left arrow leaves it unchanged. Three presses of the right arrow from
        // 0 stop at the last position, 2, and show m3.
        screen.findViewById(R.id.left_arrow).performClick();
        assertEquals(0, AppSettings.clickedPosition);
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.right_arrow).performClick();
        }
        assertEquals(2, AppSettings.clickedPosition);
        assertEquals(R.drawable.m3, shadowOf(pose.getDrawable()).getCreatedFromResId());

        // A down at (100, 100) then a move to (130, 80) shift the pose by 30 and -20.
        Start.touch(pose, MotionEvent.ACTION_DOWN, 100, 100, 0, 0, 1);
        Start.touch(pose, MotionEvent.ACTION_MOVE, 130, 80, 0, 0, 1);
        assertEquals(30f, pose.getTranslationX(), 0.01f);
        assertEquals(-20f, pose.getTranslationY(), 0.01f);
        // A second finger at (330, 280) starts a pinch. Each of the five moves spreads the fingers
        // 20 px further apart on both axes, from a 200x200 gap to 400x400, so the span doubles and
        // the scale nears 2. Translation stays at 30 because moves with two fingers are not
        // applied as drags.
        Start.touch(pose, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 80, 330, 280, 2);
        for (int i = 1; i <= 5; i++) {
            Start.touch(pose, MotionEvent.ACTION_MOVE, 130 - 20 * i, 80 - 20 * i, 330 + 20 * i, 280 + 20 * i, 2);
        }
        assertTrue(pose.getScaleX() > 1.5f);
        assertEquals(30f, pose.getTranslationX(), 0.01f);

        ((SeekBar) screen.findViewById(R.id.pose_trn)).setProgress(51, true);
        assertEquals(0.2f, pose.getAlpha(), 0.001f);
    }

    @Test
    public void switchFlashAndEffectReachTheCamera() throws Exception {
        DisplayPoseActivity screen = openCamera();
        ImageView flash = screen.findViewById(R.id.flash_btn);
        // Switching opens camera 1 and disables the flash; switching back reopens camera 0 and
        // enables it.
        screen.findViewById(R.id.camera_rotate).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(flash.isClickable());
        screen.findViewById(R.id.camera_rotate).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(flash.isClickable());

        // Each press toggles the flash icon between on and off.
        flash.performClick();
        assertEquals(R.drawable.flash_on1, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.effect_btn).performClick();
        ListView effects = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The fourth effect (index 3) is sepia. The camera is read from the preview's private
        // field to show that the parameter really reached it, and choosing an effect closes the
        // dialog.
        effects.performItemClick(null, 3, 3);
        Camera camera = ReflectionHelpers.getField(((ViewGroup) screen.findViewById(R.id.cameraView)).getChildAt(0), "camera");
        assertEquals("sepia", camera.getParameters().getColorEffect());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timerTakesThePictureOnlyWhenItRunsOut() throws Exception {
        DisplayPoseActivity screen = openCamera();
        View photo = screen.findViewById(R.id.photo_pic_btn);
        View timer = screen.findViewById(R.id.timer_btn);
        timer.performClick();
        // Cancelling the delay dialog leaves the shutter usable.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(photo.isClickable());

        timer.performClick();
        ListView delays = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The second delay (index 1) disables both the shutter and the timer while it counts down.
        delays.performItemClick(null, 1, 1);
        assertFalse(photo.isClickable() || timer.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2900 ms nothing is saved, even after 300 ms more of real time for background work.
        // 200 ms more passes 3000 ms and the shot starts.
        Host.settle(() -> false, 300);
        assertNull(AppSettings.savedImagePath);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The picture is being saved: a second one can't be started.
        assertFalse(photo.isClickable() || timer.isClickable());
        // Waits for the save to finish, then checks the file and the share screen.
        Host.settle(() -> screen.isFinishing());
        assertTrue(new File(AppSettings.savedImagePath).exists());
        assertEquals(ShareActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
