/*
 * Shows the live picture of one android.hardware.Camera in a SurfaceView and turns shots from it
 * into saved JPEG files. The constructor opens the camera, and this object holds it until
 * surfaceDestroyed or releaseCamera frees it. surfaceCreated attaches the surface, and
 * surfaceChanged starts the preview. onMeasure keeps the view at the preview's aspect ratio, and
 * withPose relies on this when it maps view coordinates onto the picture. takePicture passes the
 * JPEG bytes to savePicture, which writes them unchanged or, with the pose box ticked, has
 * withPose paint DisplayPoseActivity.poseImage over them.
 */
package com.lorrovio.posecameraguidetophotos.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorrovio.posecameraguidetophotos.Activity.DisplayPoseActivity;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live preview of one camera, with the colour effect, flash and picture calls of the pose screen.
 * A picture is saved as JPEG in the folder named by R.string.app_name under the public Pictures
 * folder, and its path is left in AppSettings.savedImagePath. While the save box is ticked
 * (AppSettings.saveWithPose == 1) the pose is drawn over the picture where it stands on the
 * preview, at its transparency.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public enum LayoutMode {
        /** Fits inside the parent at the camera's aspect ratio. */
        FitToParent
    }

    private final LayoutMode layoutMode;
    /**
     * Read once at construction; only onMeasure uses it.
     */
    private final Camera.Size previewSize;
    /**
     * Set to null by releaseCamera, and nothing in this class opens it again.
     */
    private Camera camera;

    public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode) {
        super(activity);
        this.layoutMode = layoutMode;
        camera = Camera.open(cameraId);
        previewSize = camera.getParameters().getPreviewSize();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Rotates only the on-screen preview, because in a portrait activity the landscape
            // sensor image would otherwise appear sideways.
            camera.setDisplayOrientation(90);
        }
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (layoutMode == LayoutMode.FitToParent && previewSize != null && width > 0 && height > 0) {
            // The camera's sizes are landscape; a portrait parent turns them.
            float ratio = height > width
                    ? (float) previewSize.height / previewSize.width : (float) previewSize.width / previewSize.height;
            // Example: a 640x480 preview in a 1080x1920 portrait parent gives a ratio of 0.75.
            // Since 1080 is not above 1440, height becomes round(1080 / 0.75) = 1440 and the view
            // measures 1080x1440.
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("CameraPreview", "no preview display", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            // Restarting here is what first starts the preview, since surfaceCreated only attaches
            // the surface; once the camera is released this step is skipped.
            camera.stopPreview();
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void setEffect(String effect) {
        // Read, change one value, write back, so the other parameters keep their current values.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setColorEffect(effect);
        camera.setParameters(parameters);
    }

    public void turnOnFlash() {
        Camera.Parameters parameters = camera.getParameters();
        // FLASH_MODE_ON fires the flash on each picture; nothing in this class switches it back
        // off.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        camera.setParameters(parameters);
    }

    public void takePicture() {
        // The shutter and raw callbacks are null, so only the JPEG bytes arrive, and they go
        // straight to savePicture.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                savePicture(data);
            }
        });
    }

    public void releaseCamera() {
        // The null check makes a second release, such as surfaceDestroyed after an explicit call,
        // do nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void savePicture(byte[] data) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getContext().getString(R.string.app_name));
        // Creates the folder on the first save; when it already exists this does nothing.
        dir.mkdirs();
        // A millisecond timestamp keeps names distinct between shots.
        File file = new File(dir, "pose_" + System.currentTimeMillis() + ".jpg");
        // Decodes only when the pose is wanted. If decoding gives null, the camera's bytes are
        // written as they are.
        Bitmap picture = AppSettings.saveWithPose == 1 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (picture == null) {
                out.write(data);
            } else {
                withPose(picture).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Set only after the whole write succeeded, so on an IOException the previous path
            // stays.
            AppSettings.savedImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("CameraPreview", "picture not saved", e);
        }
    }

    private Bitmap withPose(Bitmap picture) {
        // Example: a 640x480 picture under a 1080x1440 view differs in orientation, so it is
        // turned 90 degrees to 480x640.
        if ((picture.getWidth() > picture.getHeight()) != (getWidth() > getHeight())) {
            // The sensor's picture is turned like the preview shown on screen.
            Matrix turn = new Matrix();
            turn.postRotate(90);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
        }
        // Canvas needs a mutable bitmap, and this copy is one, in ARGB_8888.
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        TouchImageView pose = DisplayPoseActivity.poseImage;
        int[] previewAt = new int[2];
        int[] poseAt = new int[2];
        getLocationInWindow(previewAt);
        pose.getLocationInWindow(poseAt);
        Canvas canvas = new Canvas(result);
        // Maps view pixels to picture pixels; for a 480x640 picture under a 1080x1440 view, both
        // factors are about 0.444.
        canvas.scale((float) result.getWidth() / getWidth(), (float) result.getHeight() / getHeight());
        // The offset between the two views' window positions puts the pose where it appears over
        // the preview.
        canvas.translate(poseAt[0] - previewAt[0], poseAt[1] - previewAt[1]);
        canvas.scale(pose.getScaleX(), pose.getScaleY());
        // View.draw paints in the view's own coordinates and without its alpha, so transparency
        // comes from this layer: an alpha of 0.2 gives 51 of 255.
        canvas.saveLayerAlpha(0, 0, pose.getWidth(), pose.getHeight(), Math.round(pose.getAlpha() * 255));
        pose.draw(canvas);
        // Composites the layer back onto the picture at that alpha.
        canvas.restore();
        return result;
    }
}
