package com.mivivio.app.unit.zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 */
public class CodeUtils {

    /**
     * Draws text as a QR code of w x h pixels. colors holds {dark start, light start, dark end,
     * light end}: dark modules shade from colors[0] to colors[2] and light modules from colors[1]
     * to colors[3], top-left to bottom-right. A logo, when given, is drawn in the middle fifth.
     * Returns null for empty text or a size below 1.
     */
    public static Bitmap createCodeWithColors(String text, int w, int h, Bitmap logo, int[] colors) {
        if (TextUtils.isEmpty(text) || w < 1 || h < 1) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // H keeps the code readable when a logo covers its middle.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float t = (x + y) / (float) Math.max(1, w + h - 2);
                pixels[y * w + x] = matrix.get(x, y) ? blend(colors[0], colors[2], t) : blend(colors[1], colors[3], t);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            int lw = w / 5;
            int lh = h / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, lw, lh, true);
            new Canvas(bitmap).drawBitmap(scaled, (w - lw) / 2f, (h - lh) / 2f, null);
        }
        return bitmap;
    }

    private static int blend(int from, int to, float t) {
        int a = Math.round(((from >>> 24) & 0xff) * (1 - t) + ((to >>> 24) & 0xff) * t);
        int r = Math.round(((from >> 16) & 0xff) * (1 - t) + ((to >> 16) & 0xff) * t);
        int g = Math.round(((from >> 8) & 0xff) * (1 - t) + ((to >> 8) & 0xff) * t);
        int b = Math.round((from & 0xff) * (1 - t) + (to & 0xff) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
