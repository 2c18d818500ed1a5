/*
 * Image view that zooms by pinch and drags when zoomed, by driving its image matrix. mScale tracks
 * the total zoom, kept between MIN_SCALE and MAX_SCALE. The pinch listener and onTouchEvent both
 * change mMatrix, and applyMatrix switches to the MATRIX scale type to show it. resetZoom returns
 * to FIT_CENTER.
 */
package com.dalroro.android.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片控件，缩放范围 1~4 倍
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The requested zoom is clamped and the factor recomputed from the clamp: at 3.5
				// with a pinch factor of 1.5, the target is 4 and the applied factor is 4/3.5,
				// about 1.14.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
				factor = target / mScale;
				mScale = target;
				// Before the first zoom, the matrix is copied from the one the current scale type
				// produced, so zooming starts from the fitted picture rather than the raw image.
				if (getScaleType() != ScaleType.MATRIX) {
					mMatrix.set(getImageMatrix());
				}
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	private void applyMatrix() {
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(mMatrix);
	}

	public void resetZoom() {
		mScale = 1f;
		mMatrix.reset();
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so a pinch is tracked even while the switch below
		// handles drags.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging moves the image only when it is zoomed, and not while a pinch is in
			// progress.
			if (mScale > MIN_SCALE && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				applyMatrix();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, the last position is taken from a remaining finger (index 1 if
			// index 0 lifted, else 0), so the next move does not jump.
			mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
			break;
		default:
			break;
		}
		// 放大时自己处理拖动，未放大时交给外层（如 ViewPager）滑动
		getParent().requestDisallowInterceptTouchEvent(mScale > MIN_SCALE);
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}
}
