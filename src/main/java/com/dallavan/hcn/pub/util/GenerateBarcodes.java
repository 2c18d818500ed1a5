/*
 * Renders CODE_128 barcodes and QR codes to ARGB bitmaps with ZXing. Every public method goes
 * through encode, which rejects empty content or non-positive sizes, turns the bit matrix into
 * black and white pixels, and gives null on any failure. The other methods may then draw on the
 * result. createQRImage builds on Create2DCodeutf8, so logos are only placed on codes encoded with
 * the UTF-8 hint.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成一维码、二维码图片
 */
public class GenerateBarcodes {
    /**
     * Side length in pixels for Create2DCode.
     */
    private static final int QR_SIZE = 200;

    /**
     * 一维码（CODE_128），displayCode 为 true 时在下方写出号码；生成失败时为 null
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        Bitmap bitmap = encode(contents, BarcodeFormat.CODE_128, width, height, null);
        if (bitmap == null || !displayCode) {
            return bitmap;
        }
        // The text size is a fifth of the bar height with a floor of 12 px, so a height of 100
        // gives 20.
        int textSize = Math.max(height / 5, 12);
        // Two text heights are added below the bars, so a height of 100 becomes a 140 px bitmap.
        Bitmap result = Bitmap.createBitmap(width, height + textSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centered horizontally with the baseline at height + 1.5 × textSize, which leaves half a
        // text height beneath for descenders.
        canvas.drawText(contents, width / 2f, height + textSize * 1.5f, paint);
        return result;
    }

    public static Bitmap Create2DCode(String contents) {
        // No hints are passed, so ZXing's default character set applies.
        return encode(contents, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, null);
    }

    public static Bitmap Create2DCodeutf8(String contents, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        return encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
    }

    /**
     * 二维码，logo 不为空时画在中间（边长为二维码的 1/5）
     */
    public static Bitmap createQRImage(String contents, int width, int height, Bitmap logo) {
        Bitmap bitmap = Create2DCodeutf8(contents, width, height);
        if (bitmap == null || logo == null) {
            return bitmap;
        }
        // The logo side is a fifth of the shorter side: 300×400 gives 60 px, drawn at (120, 170)
        // so it sits centered.
        int size = Math.min(width, height) / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
        // Draws straight into the bitmap from encode, which is mutable because it came from
        // createBitmap.
        new Canvas(bitmap).drawBitmap(scaled, (width - size) / 2f, (height - size) / 2f, null);
        return bitmap;
    }

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, Object> hints) {
        if (contents == null || contents.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: pixel (x, y) goes to index y × width + x, read at the
                    // requested width and height.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
