/*
 * Owns a Camera and a SurfaceView child. startCamera opens the camera, applies the flash and focus
 * flags, attaches the surface and registers onPreviewFrame; stopCamera undoes these steps. Each
 * frame is cropped to the QrSize rectangle, mapped from view pixels to preview pixels, and decoded
 * with one shared MultiFormatReader that setFormats configures. A hit is posted to the handler
 * through a main-looper Handler. setFlash and setAutoFocus may be called before startCamera: the
 * flags are stored and applied once a camera exists.
 */
package com.mf.col.scanView;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A scanner view: the camera preview with a layout on top, decoding the preview frames (inside the
 * framing rectangle the QrSize gives, when it gives one) with ZXing, and handing each result to the
 * ResultHandler on the main thread. Decoding stops at a result until the camera starts again.
 */
public class ZXingScannerViewNew extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public interface ResultHandler {
        void handleResult(Result result);
    }

    public interface QrSize {
        Rect getDetectRect();
    }

    private final SurfaceView preview;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private QrSize qrSize;
    private ResultHandler resultHandler;
    private boolean flash;
    private boolean autoFocus;
    private List<BarcodeFormat> formats = new ArrayList<>();

    public ZXingScannerViewNew(Context context) {
        super(context);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An empty format list leaves out POSSIBLE_FORMATS, so the reader uses its default set of
        // formats; TRY_HARDER is set in every case.
        setFormats(formats);
    }

    /** Puts the layout on top of the preview. */
    public void setContentView(int layoutRes) {
        // Inflated after the SurfaceView was added, so the overlay draws above the preview.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public void setQrSize(QrSize qrSize) {
        this.qrSize = qrSize;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        applyParameters();
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
        applyParameters();
    }

    public boolean getFlash() {
        return flash;
    }

    /** Opens the camera (id -1: the default back camera) and starts decoding its preview. */
    public void startCamera(int cameraId) {
        // Any camera already held is released first, so a second call does not keep two cameras
        // open.
        stopCamera();
        try {
            camera = cameraId < 0 ? Camera.open() : Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            // A failed open returns silently with camera null. No frames arrive, and setFlash does
            // nothing until a later start succeeds.
            return;
        }
        applyParameters();
        // If the surface already exists, its surfaceCreated callback has already run, so the
        // display is attached by hand here.
        if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
            surfaceCreated(preview.getHolder());
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        // With autoFocus false, the focus mode is left as the camera has it and is not reset.
        if (autoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException ignored) {
                // frames still come through the preview callback
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Decodes one NV21 frame of the preview size. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (resultHandler == null || cam == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The frame must hold at least the luminance plane. NV21 starts with width × height bytes
        // of Y, the only part PlanarYUVLuminanceSource reads.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        Rect area = new Rect(0, 0, size.width, size.height);
        Rect frame = qrSize == null ? null : qrSize.getDetectRect();
        if (frame != null && getWidth() > 0 && getHeight() > 0) {
            // Maps the detect rectangle from view pixels to preview pixels by ratio. For example,
            // view 720×1280, preview 1280×720 and frame (160,440,560,840) give (284,247,995,472)
            // with integer division. A result that lies outside the frame or is empty leaves the
            // whole frame as the area.
            Rect scaled = new Rect(frame.left * size.width / getWidth(), frame.top * size.height / getHeight(),
                    frame.right * size.width / getWidth(), frame.bottom * size.height / getHeight());
            if (scaled.intersect(area) && !scaled.isEmpty()) {
                area = scaled;
            }
        }
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
                    size.width, size.height, area.left, area.top, area.width(), area.height(), false))));
        } catch (ReaderException e) {
            return;
        } finally {
            // The reader is reset after every attempt, hit or miss, so state from decodeWithState
            // never carries over to the next frame.
            reader.reset();
        }
        // Unregistering before the post means no second frame is decoded while the result waits on
        // the main thread.
        cam.setPreviewCallback(null);
        // The handler is captured now, so a later setResultHandler does not redirect this result.
        final ResultHandler handler = resultHandler;
        main.post(() -> handler.handleResult(result));
    }
}
