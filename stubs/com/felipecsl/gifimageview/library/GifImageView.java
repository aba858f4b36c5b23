// Small working replacement for the GIF view library (not served): an ImageView that decodes the GIF
// bytes it is given with Glide's GIF decoder and shows its frames, animating on the main thread.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

public class GifImageView extends ImageView {
    private StandardGifDecoder decoder;
    private boolean animating;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!animating || decoder == null) {
                return;
            }
            decoder.advance();
            showCurrentFrame();
            postDelayed(this, Math.max(decoder.getNextDelay(), 16));
        }
    };

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        stopAnimation();
        decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        if (decoder.read(bytes) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            decoder = null;
        }
    }

    public void gotoFrame(int frame) {
        if (decoder == null) {
            return;
        }
        decoder.resetFrameIndex();
        for (int i = 0; i <= frame % decoder.getFrameCount(); i++) {
            decoder.advance();
        }
        showCurrentFrame();
    }

    private void showCurrentFrame() {
        Bitmap bitmap = decoder.getNextFrame();
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public void startAnimation() {
        if (decoder == null || animating) {
            return;
        }
        animating = true;
        post(nextFrame);
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(nextFrame);
    }
}
