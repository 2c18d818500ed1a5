/*
 * Picasso transformation that paints the whole picture through a shader into a same-sized
 * ARGB_8888 bitmap, clipped to a rounded rectangle.
 */
package com.ralvomex.xlibs.core.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of the picture by a tenth of its shorter side.
 */
public class PicassoRoundTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        // ARGB_8888 keeps the cut-off corners transparent.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Example: a 400x300 picture gets a corner radius of 30 pixels.
        float radius = Math.min(w, h) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        return "round";
    }
}
