/*
 * Custom view that draws a two-stroke check mark whose drawn length follows progress from 0 to 1.
 * startTickAnim drives progress with an Animation that redraws on every frame.
 */
package com.selverio.midefen.equipment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 测量成功时画出的对勾，startTickAnim从短到长画出
 */
public class SuccessTickView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts at 1 so the tick is fully drawn before any animation.
	 */
	private float progress = 1f;

	public SuccessTickView(Context context) {
		this(context, null);
	}

	public SuccessTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF22B589);
		// Stroke width is 6 dp converted to pixels.
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void startTickAnim() {
		// Reset so the tick is hidden until the animation's first frame, which comes 100 ms later.
		progress = 0;
		Animation tickAnim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				progress = interpolatedTime;
				invalidate();
			}
		};
		tickAnim.setDuration(750);
		tickAnim.setStartOffset(100);
		startAnimation(tickAnim);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		// The start point, corner and end point are fractions of the view size, so the tick scales
		// with the view.
		float x0 = w * 0.2f, y0 = h * 0.55f, x1 = w * 0.42f, y1 = h * 0.75f, x2 = w * 0.8f, y2 = h * 0.3f;
		// The first stroke grows during the first half: progress 0.25 gives first 0.5, halfway to
		// the corner.
		float first = Math.min(1f, progress * 2);
		canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
		if (progress > 0.5f) {
			// The second stroke grows during the second half: progress 0.75 gives 0.5, halfway to
			// the end point.
			float second = (progress - 0.5f) * 2;
			canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
		}
	}
}
