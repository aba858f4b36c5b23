/*
 * Holds one camera while the activity is resumed and allows one upload at a time. The shutter
 * calls takePicture, whose JPEG callback passes the bytes to send. send reads the last latitude
 * and longitude from the application's StepLocationReceiver, uploads them with the picture through
 * RetrofitClient, and handles the JSON answer on the main thread. upload stays set from the
 * subscribe until its result or error arrives, and while it is set no further shot is taken.
 */
package com.mf.col.punch.arpunch;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrofen.step.lib.StepLocationReceiver;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.util.MyToast;
import com.mf.network.RetrofitClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The AR punch: the camera shows the shop front, the shutter takes its picture, and the picture is
 * sent with the current location to punch in at the merchant there (flowMerchantApi
 * signinMerhchant). The server's answer is shown and the screen closes on success.
 */
public class AliCaptureActivity extends MPermissionsActivity implements SurfaceHolder.Callback {
    private Camera camera;
    private Disposable upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        findViewById(R.id.capture_back).setOnClickListener(v -> finish());
        findViewById(R.id.capture_shutter).setOnClickListener(v -> takePicture());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The camera is opened on each resume and released in onPause, since the device camera
            // serves one client at a time. A failed open leaves camera null, and each later step
            // that uses the camera checks for that.
            camera = Camera.open();
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            MyToast.initToast(this, R.string.camera_unavailable);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview is attached only if the camera is already open when the surface appears.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException ignored) {
                // no preview on this surface; the picture can still be taken
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void takePicture() {
        // The shutter is ignored when there is no camera or an upload is pending, so a double tap
        // sends one picture.
        if (camera == null || upload != null) {
            return;
        }
        // Only the JPEG callback is given. The camera stops its preview after the shot, which is
        // why a failed punch restarts it.
        camera.takePicture(null, null, (data, cam) -> send(data));
    }

    private void send(byte[] picture) {
        StepLocationReceiver fixes = MyApplication.getInstance().getStepLocationReceiver();
        Map<String, String> options = new HashMap<>();
        options.put("LatitudesLike", String.valueOf(fixes.getLatitude()));
        options.put("LongitudesLike", String.valueOf(fixes.getLongitude()));
        MultipartBody.Part part = MultipartBody.Part.createFormData("StarImg", "punch.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), picture == null ? new byte[0] : picture));
        upload = RetrofitClient.getRequestServer(this).uploadImg(options, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    // Cleared first, so the shutter works again whatever the answer is.
                    upload = null;
                    MyToast.initToast(this, json.has("message") ? json.get("message").getAsString() : "");
                    // The message field is shown as a toast, or an empty one when it is absent. A
                    // true flag closes the screen; any other answer restarts the preview that
                    // takePicture stopped.
                    if (json.has("flag") && json.get("flag").getAsBoolean()) {
                        finish();
                    } else if (camera != null) {
                        camera.startPreview();
                    }
                }, error -> {
                    upload = null;
                    MyToast.initToast(this, getString(R.string.error_network_prompt) + error.getMessage());
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing drops the pending answer, so its callbacks never touch the finished activity.
        if (upload != null) {
            upload.dispose();
        }
        super.onDestroy();
    }
}
