// The device's camera for the start and the tests (a stand-in: Robolectric's camera hands over empty pictures).
package com.lorrovio.posecameraguidetophotos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera, for the start and the tests: Robolectric's camera hands pictures over as
 * empty arrays; this one hands over a real JPEG of the picture size, one flat grey.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    public static final int GREY = Color.rgb(128, 128, 128);

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The JPEG takes the picture size set in the camera's parameters, so code that decodes it
        // gets the size it asked for.
        Camera.Size size = getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(GREY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // Only the jpeg callback is called; shutter and raw are ignored.
        jpeg.onPictureTaken(out.toByteArray(), null);
    }
}
