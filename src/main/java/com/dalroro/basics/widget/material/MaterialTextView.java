/*
 * TextView that dims while touched and can delay a click until the press effect ends, both through
 * a MaterialBackgroundDetector bound to itself. Touch handling here only adjusts alpha; the click
 * itself is still handled by TextView.
 */
package com.dalroro.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带按下效果的 TextView，点击在效果结束后触发
 */
public class MaterialTextView extends TextView implements MaterialBackgroundDetector.Callback {
	private final MaterialBackgroundDetector mDetector = new MaterialBackgroundDetector(this);

	public MaterialTextView(Context context) {
		super(context);
	}

	public MaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared unmasked, so only single-pointer down, up and cancel events change
		// the alpha.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDetector.onPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			mDetector.onPressed(false);
		}
		// The superclass still does its normal press and click handling.
		return super.onTouchEvent(event);
	}

	@Override
	public void performClickAfterAnimation() {
		mDetector.performClickAfterAnimation();
	}
}
