/*
 * Turns a string into a QR code bitmap with ZXing. The short overload supplies UTF-8, level H
 * error correction, margin 1 and black on white, then calls the full overload. That one builds
 * encoder hints from the options that are set, asks QRCodeWriter for a bit matrix of the requested
 * size, and copies it pixel by pixel into an ARGB_8888 bitmap. Empty content, sizes below 1 and
 * encoding failures all give null.
 */
package com.mf.col.scanView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtil {
    /**
     * 根据字符串生成二维码图片（UTF-8、H级容错、边距1、黑白色）
     *
     * @param str    二维码内容
     * @param width  图片宽度
     * @param height 图片高度
     * @return 生成的图片，失败时返回null
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String str, int width, int height) {
        return createQRCodeBitmap(str, width, height, "UTF-8", ErrorCorrectionLevel.H, 1, Color.BLACK, Color.WHITE);
    }

    /**
     * 根据字符串生成二维码图片
     *
     * @param str                  二维码内容
     * @param width                图片宽度
     * @param height               图片高度
     * @param characterSet         字符集
     * @param errorCorrectionLevel 容错级别
     * @param margin               空白边距
     * @param colorBlack           有码点的颜色
     * @param colorWhite           无码点的颜色
     * @return 生成的图片，失败时返回null
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String str, int width, int height, @Nullable String characterSet, @Nullable ErrorCorrectionLevel errorCorrectionLevel, @Nullable Integer margin,
                                            @ColorInt int colorBlack, @ColorInt int colorWhite) {
        // Null and empty content both return null before any encoding work.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Sizes below 1 return null here instead of reaching the encoder and the bitmap.
        if (width < 1 || height < 1) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // Each hint is added only when given, so a null or empty option leaves ZXing's own
            // default in place.
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);// 字符转码格式设置
            }
            if (errorCorrectionLevel != null) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);// 容错级别设置
            }
            if (margin != null) {
                hints.put(EncodeHintType.MARGIN, margin);// 空白边距设置
            }

            // The writer scales the code to the requested width and height, so the matrix has one
            // cell per output pixel and the loops below can index it with x and y directly.
            BitMatrix bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);

            /** 2.将BitMatrix(位矩阵)对象转成Bitmap对象 */
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack;
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the buffer has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
