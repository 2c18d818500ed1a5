/*
 * ImageView zoomed by pinching. A ScaleGestureDetector receives every touch. Each scale step is
 * clamped so the total zoom stays between 1 and MAX_SCALE, then applied to the image matrix around
 * the fingers' focus point.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1 到 4 倍）的 ImageView
 */
public class ZoomView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector detector;
    /**
     * Total zoom so far; 1 is the starting size.
     */
    private float scale = 1f;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Example: scale 3.5 with factor 1.5 gives 5.25, which is clamped to 4, so factor
                // = 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                // On the first pinch the current fitted matrix is copied in before switching to
                // MATRIX, so the image does not jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    Matrix start = new Matrix(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(start);
                }
                // Copied so the view's own matrix object is not changed in place.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumes touches, so a parent's click or scroll handling never sees them.
        return true;
    }
}
