package com.mf.col.scanView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    /** Reads the QR code in a bitmap back with ZXing. */
    public static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void nonAsciiTextReadsBackAndTheImageHasTheAskedSize() throws Exception {
        // the poster and share-card tests read plain URLs back; this text needs the UTF-8 encoding
        String text = "https://127.0.0.1/download?AppType=2&名=步数";
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(text, 300, 300);
        assertEquals(300, bitmap.getWidth());
        assertEquals(text, decode(bitmap));
    }

    @Test
    public void emptyTextOrNoSizeGivesNoImage() {
        assertNull(QRCodeUtil.createQRCodeBitmap("", 100, 100));
        assertNull(QRCodeUtil.createQRCodeBitmap("x", -1, 100));
        // a view's size read before its layout
        assertNull(QRCodeUtil.createQRCodeBitmap("x", 0, 0));
    }
}
