/*
 * Draws a check mark as two line segments placed at fixed fractions of the view size. The mark is
 * animated by moving mProgress from 0 to 1 over 750 ms and redrawing on every frame.
 */
package com.midefen.equipment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 成功时画出的对勾，startTickAnim 从左下到右上逐步画出
 */
public class SuccessTickView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts at 1, so the full mark is visible before any animation runs.
	 */
	private float mProgress = 1f;

	public SuccessTickView(Context context) {
		super(context);
		init();
	}

	public SuccessTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setColor(Color.parseColor("#A5DC86"));
		// A 6 dp stroke, converted to pixels by the screen density.
		mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void startTickAnim() {
		mProgress = 0f;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(750);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		float x1 = w * 0.25f, y1 = h * 0.55f, x2 = w * 0.42f, y2 = h * 0.72f, x3 = w * 0.78f, y3 = h * 0.32f;
		// The first 40% of progress draws the short stroke and the rest draws the long one. At
		// progress 0.7, first is 1 and second is (0.7 − 0.4) / 0.6 = 0.5, so the long stroke is
		// half drawn.
		float first = Math.min(mProgress / 0.4f, 1f);
		canvas.drawLine(x1, y1, x1 + (x2 - x1) * first, y1 + (y2 - y1) * first, mPaint);
		if (mProgress > 0.4f) {
			float second = (mProgress - 0.4f) / 0.6f;
			canvas.drawLine(x2, y2, x2 + (x3 - x2) * second, y2 + (y3 - y2) * second, mPaint);
		}
	}
}
