/*
 * Picasso transformation that cuts a centred square from the picture and paints it as a filled
 * circle onto a new square bitmap.
 */
package com.ralvomex.xlibs.core.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the picture to the centred circle of its shorter side.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 square is
        // kept and the circle radius is 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when the square is the whole picture, so
        // the source is recycled only when a new bitmap was made.
        if (squared != source) source.recycle();
        Bitmap config = Bitmap.createBitmap(size, size, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(config);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        squared.recycle();
        return config;
    }

    @Override
    public String key() {
        // Picasso puts this key into its cache key, so it must stay distinct from other
        // transformations.
        return "circle";
    }
}
