/*
 * Gives a view a pressed look by lowering its alpha to 0.6. On request, it delays the real click
 * until DURATION milliseconds of that look have passed.
 */
package com.dalroro.basics.widget.material;

import android.view.View;

/**
 * 按下效果：按下时变暗，抬起后等效果结束再触发点击
 */
public class MaterialBackgroundDetector {
	public static final int DURATION = 150;

	public interface Callback {
		/** 效果结束后执行点击 */
		void performClickAfterAnimation();
	}

	private final View mView;

	public MaterialBackgroundDetector(View view) {
		mView = view;
	}

	public void onPressed(boolean pressed) {
		mView.setAlpha(pressed ? 0.6f : 1f);
	}

	public void performClickAfterAnimation() {
		onPressed(true);
		// After the delay, the click runs from the view's message queue, once the alpha has been
		// restored.
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				onPressed(false);
				mView.performClick();
			}
		}, DURATION);
	}
}
