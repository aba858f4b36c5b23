// Stand-in for the camera video recorder screen. There is no camera to record from: it writes a
// short placeholder clip and its first frame (a PNG) to the app's cache, and returns their paths and
// the clip's length in the extras the app reads (videoPath, imagePath, videoLength).
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordedActivity extends Activity {
    static final int LENGTH_SECONDS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "recorded");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File video = new File(dir, now + ".mp4");
        File image = new File(dir, now + ".png");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(("recorded " + LENGTH_SECONDS + "s at " + now).getBytes("UTF-8"));
            Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            try (FileOutputStream imageOut = new FileOutputStream(image)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra("videoPath", video.getAbsolutePath())
                .putExtra("imagePath", image.getAbsolutePath())
                .putExtra("videoLength", LENGTH_SECONDS));
        finish();
    }
}
