package com.mf.col.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera, whose shutter gives the JPEG of what is in front of it (set by the test).
 * As on a device, a picture needs a running preview and stops it.
 */
@Implements(Camera.class)
public class FaceCamera extends ShadowCamera {
    public static byte[] picture = face();

    /** A face: light skin, two dark eyes and a mouth. */
    public static byte[] face() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 200, 170));
        Paint dark = new Paint();
        dark.setColor(Color.rgb(30, 20, 20));
        canvas.drawRect(20, 40, 50, 70, dark);
        canvas.drawRect(70, 40, 100, 70, dark);
        canvas.drawRect(30, 110, 90, 130, dark);
        return jpeg(bitmap);
    }

    /** A blank wall: nothing to find. */
    public static byte[] wall() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 200, 200));
        return jpeg(bitmap);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        stopPreview();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, null);
        }
    }
}
