/*
 * Thin wrappers over the app's QR and bitmap helpers: a QR bitmap from text, a bitmap drawn from a
 * view, and saving a bitmap as a JPEG in the public DCIM folder. The boolean save only checks
 * whether the path-returning save produced a path.
 */
package com.mf.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.mf.col.scanView.QRCodeUtil;
import com.mf.col.util.BitmapUtil;

import java.io.File;

public class BitmapUtils {
    /** A square QR code of the content. */
    public static Bitmap generateBitmap(String content, int size) {
        return QRCodeUtil.createQRCodeBitmap(content, size, size);
    }

    public static Bitmap loadBitmapFromView(View view) {
        return BitmapUtil.loadBitmapFromView(view);
    }

    /** Saves into the DCIM folder and tells the gallery; the file's path, or null. */
    public static String saveImageToPhotoAlbum_str(Context context, Bitmap bitmap) {
        File file = BitmapUtil.saveJpeg(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bitmap);
        if (file == null) {
            return null;
        }
        // Reached only when saveJpeg returned a file; the scan broadcast carries the file's URI so
        // the media scanner indexes it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    public static boolean saveImageToPhotoAlbum(Context context, Bitmap bitmap) {
        return saveImageToPhotoAlbum_str(context, bitmap) != null;
    }
}
