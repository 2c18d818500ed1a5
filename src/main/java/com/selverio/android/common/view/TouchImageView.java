/*
 * Pinch-zoom image view. Every touch event goes to a ScaleGestureDetector, and each scale step
 * updates the shared Matrix together with the tracked scale, which stays between 1 and 4.
 */
package com.selverio.android.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1到4倍）的ImageView
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				// The step factor is recomputed from the clamped scale so the matrix stays in step
				// with it; scale 3.5 with factor 1.5 clamps to 4, which gives a factor of about
				// 1.14.
				factor = newScale / scale;
				scale = newScale;
				// On the first zoom the current image matrix is copied before switching to MATRIX,
				// so the image keeps its fitted position instead of jumping.
				if (getScaleType() != ScaleType.MATRIX) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress this view consumes the event; otherwise ImageView handles
		// it as usual.
		return scaleDetector.isInProgress() || super.onTouchEvent(event);
	}
}
