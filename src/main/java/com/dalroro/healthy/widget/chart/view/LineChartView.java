/*
 * Custom view that plots LineChartData inside currentViewport, a window onto maxViewport.
 * setLineChartData computes maxViewport from the points and resets the window to it, and
 * setZoomLevel narrows the window around a point. onDraw maps data to pixels through toX and toY:
 * axes first, then each line and its dots clipped to the plot, then the selected point's label. On
 * finger-up, touch selection picks the point nearest the finger within 24 dp. startDataAnimation
 * drives the points' own update and finish, so targets must already be set on the PointValues.
 */
package com.dalroro.healthy.widget.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalroro.healthy.widget.chart.gesture.ZoomType;
import com.dalroro.healthy.widget.chart.model.Axis;
import com.dalroro.healthy.widget.chart.model.AxisValue;
import com.dalroro.healthy.widget.chart.model.Line;
import com.dalroro.healthy.widget.chart.model.LineChartData;
import com.dalroro.healthy.widget.chart.model.PointValue;
import com.dalroro.healthy.widget.chart.model.Viewport;

/**
 * 折线图：在当前可见范围内画坐标轴刻度、网格线和折线；可按缩放级别只显示一部分，
 * 点击时选中最近的点并显示其数值
 */
public class LineChartView extends View {
	private LineChartData data = new LineChartData();
	/**
	 * Bounds of all the data; recomputed on each setLineChartData while calculation is enabled.
	 */
	private final Viewport maxViewport = new Viewport();
	/**
	 * The window actually drawn; toX and toY map it onto the plot area.
	 */
	private final Viewport currentViewport = new Viewport();
	private boolean viewportCalculationEnabled = true;
	private boolean scrollEnabled = true;
	private boolean zoomEnabled = true;
	private boolean valueSelectionEnabled;
	private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
	/**
	 * Upper limit for setZoomLevel; setMaxZoom never lets it drop below 1.
	 */
	private float maxZoom = 20f;
	private Line selectedLine;
	private PointValue selectedValue;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	/**
	 * Pixels kept free at the left and bottom for axis labels, 28 dp.
	 */
	private final int axisMargin;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		axisMargin = dp(28);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				context.getResources().getDisplayMetrics()));
	}

	private int dp(float v) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 before
		// truncating gives 5.
		return (int) (v * density + 0.5f);
	}

	public LineChartData getLineChartData() {
		return data;
	}

	public void setLineChartData(LineChartData data) {
		// Null is replaced with empty data so the drawing, touch and animation loops can always
		// iterate it.
		this.data = data == null ? new LineChartData() : data;
		// Clears the selection, which may refer to a point of the old data; onDraw draws no label
		// while selectedValue is null.
		selectedValue = null;
		// With calculation disabled, both viewports keep their earlier edges, for example those
		// given through setMaximumViewport and setCurrentViewport.
		if (viewportCalculationEnabled) {
			calculateMaxViewport();
		}
		invalidate();
	}

	/**
	 * Grows a box over every point of every line. The first point seeds all four edges and later
	 * points widen them, so (1,5) and (3,2) give left 1, right 3, top 5, bottom 2. With no points
	 * the old bounds stay, and in either case the window is reset to the full box.
	 */
	private void calculateMaxViewport() {
		boolean first = true;
		for (Line line : data.getLines()) {
			for (PointValue v : line.getValues()) {
				if (first) {
					maxViewport.set(v.getX(), v.getY(), v.getX(), v.getY());
					first = false;
				} else {
					maxViewport.set(Math.min(maxViewport.left, v.getX()), Math.max(maxViewport.top, v.getY()),
							Math.max(maxViewport.right, v.getX()), Math.min(maxViewport.bottom, v.getY()));
				}
			}
		}
		currentViewport.set(maxViewport.left, maxViewport.top, maxViewport.right, maxViewport.bottom);
	}

	public void setViewportCalculationEnabled(boolean enabled) {
		viewportCalculationEnabled = enabled;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setZoomType(ZoomType zoomType) {
		this.zoomType = zoomType;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = Math.max(1f, maxZoom);
	}

	public void setValueSelectionEnabled(boolean enabled) {
		valueSelectionEnabled = enabled;
	}

	public Viewport getMaximumViewport() {
		return maxViewport;
	}

	/**
	 * Copies the edges only; neither the current window nor the display is updated.
	 */
	public void setMaximumViewport(Viewport v) {
		maxViewport.set(v.left, v.top, v.right, v.bottom);
	}

	public Viewport getCurrentViewport() {
		return currentViewport;
	}

	public void setCurrentViewport(Viewport v) {
		currentViewport.set(v.left, v.top, v.right, v.bottom);
		invalidate();
	}

	/** 以 (x, y) 为中心按 zoomLevel 缩放（受 maxZoom 限制），只缩放 zoomType 允许的方向 */
	public void setZoomLevel(float x, float y, float zoomLevel) {
		if (!zoomEnabled) {
			return;
		}
		// Clamps the level to 1..maxZoom, so level 1 shows the whole maxViewport.
		float zoom = Math.max(1f, Math.min(zoomLevel, maxZoom));
		// Starts from the full range, so an axis that zoomType excludes is reset to its full
		// extent rather than kept at an earlier zoom.
		float l = maxViewport.left, r = maxViewport.right, t = maxViewport.top, b = maxViewport.bottom;
		if (zoomType != ZoomType.VERTICAL) {
			float w = maxViewport.width() / zoom;
			// Centres a window of width w on x, then pushes it back inside the data: with data
			// 0..100, zoom 4 (w 25) and x 95, l is min(82.5, 75) = 75, giving 75..100.
			l = Math.max(maxViewport.left, Math.min(x - w / 2, maxViewport.right - w));
			r = l + w;
		}
		if (zoomType != ZoomType.HORIZONTAL) {
			float h = maxViewport.height() / zoom;
			// Same clamping vertically, measured up from bottom because top is the larger edge.
			b = Math.max(maxViewport.bottom, Math.min(y - h / 2, maxViewport.top - h));
			t = b + h;
		}
		currentViewport.set(l, t, r, b);
		invalidate();
	}

	/** 各点从当前位置移向 setTarget 设定的位置 */
	public void startDataAnimation(long duration) {
		// Animates a scale from 0 to 1; each frame moves every point of every current line by that
		// fraction and redraws.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (Float) animation.getAnimatedValue();
				for (Line line : data.getLines()) {
					line.update(scale);
				}
				invalidate();
			}
		});
		// At the end, finish places each point exactly on its target and makes it the new origin.
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				for (Line line : data.getLines()) {
					line.finish();
				}
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * Maps a data x to a pixel column. The window spans from axisMargin to 8 dp short of the right
	 * edge: with left 0, width 10, a 400 px view, a 77 px margin and 8 dp of 22 px, x 5 maps to 77
	 * + 0.5 × 301 = 227.5. A zero-width window counts as width 1 so the division stays finite.
	 */
	private float toX(float x) {
		float w = currentViewport.width() == 0 ? 1 : currentViewport.width();
		return axisMargin + (x - currentViewport.left) / w * (getWidth() - axisMargin - dp(8));
	}

	/**
	 * Same for y but flipped, because pixel rows grow downward: bottom sits axisMargin above the
	 * view's lower edge and top sits 8 dp below its upper edge.
	 */
	private float toY(float y) {
		float h = currentViewport.height() == 0 ? 1 : currentViewport.height();
		return getHeight() - axisMargin - (y - currentViewport.bottom) / h * (getHeight() - axisMargin - dp(8));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Axes are drawn before the clip is set so their labels can sit in the margins.
		drawAxis(canvas, data.getAxisXBottom(), true);
		drawAxis(canvas, data.getAxisYLeft(), false);
		canvas.save();
		// Keeps lines and dots out of the left label margin while letting them reach 4 dp into the
		// bottom margin.
		canvas.clipRect(axisMargin, 0, getWidth(), getHeight() - axisMargin + dp(4));
		for (Line line : data.getLines()) {
			paint.setColor(line.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(line.getStrokeWidth()));
			// A fresh path per line: the first point starts it and each later point adds a
			// straight segment, in list order rather than x order.
			Path path = new Path();
			boolean first = true;
			for (PointValue v : line.getValues()) {
				if (first) {
					path.moveTo(toX(v.getX()), toY(v.getY()));
					first = false;
				} else {
					path.lineTo(toX(v.getX()), toY(v.getY()));
				}
			}
			canvas.drawPath(path, paint);
			// Switches to fill so the dots are solid in the line's colour.
			paint.setStyle(Paint.Style.FILL);
			for (PointValue v : line.getValues()) {
				canvas.drawCircle(toX(v.getX()), toY(v.getY()), dp(line.getPointRadius()), paint);
			}
		}
		if (selectedValue != null && selectedLine != null) {
			paint.setColor(selectedLine.getColor());
			// Uses the point's label if set, otherwise y rounded to one decimal, e.g. 72.46
			// becomes 72.5.
			String text = selectedValue.getLabel() != null ? selectedValue.getLabel()
					: String.valueOf(Math.round(selectedValue.getY() * 10) / 10f);
			// Centred horizontally on the point, 8 dp above it, and still inside the clip.
			canvas.drawText(text, toX(selectedValue.getX()) - paint.measureText(text) / 2,
					toY(selectedValue.getY()) - dp(8), paint);
		}
		canvas.restore();
	}

	/**
	 * Draws one axis's ticks that fall inside the current window, each with an optional grid line
	 * across the plot and a label in the margin. It shares the single paint with onDraw, so
	 * colour, width and style are set here before each use.
	 */
	private void drawAxis(Canvas canvas, Axis axis, boolean horizontal) {
		if (axis == null) {
			return;
		}
		paint.setStrokeWidth(1);
		for (AxisValue av : axis.getValues()) {
			float pos = horizontal ? toX(av.getValue()) : toY(av.getValue());
			if (horizontal && (av.getValue() < currentViewport.left || av.getValue() > currentViewport.right)
					|| !horizontal && (av.getValue() < currentViewport.bottom || av.getValue() > currentViewport.top)) {
				continue;
			}
			if (axis.hasLines()) {
				paint.setColor(axis.getLineColor());
				if (horizontal) {
					canvas.drawLine(pos, 0, pos, getHeight() - axisMargin, paint);
				} else {
					canvas.drawLine(axisMargin, pos, getWidth(), pos, paint);
				}
			}
			paint.setColor(axis.getTextColor());
			paint.setStyle(Paint.Style.FILL);
			String label = av.getLabel();
			if (horizontal) {
				// X labels are centred under their tick, a third of the margin above the view's
				// lower edge.
				canvas.drawText(label, pos - paint.measureText(label) / 2, getHeight() - axisMargin / 3f, paint);
			} else {
				// Y labels end 4 dp left of the plot and drop by a third of the text size so they
				// sit roughly level with the tick.
				canvas.drawText(label, axisMargin - dp(4) - paint.measureText(label), pos + paint.getTextSize() / 3, paint);
			}
		}
	}

	/**
	 * For any action other than finger-up, it returns whether selection is on, so the view keeps
	 * receiving the gesture up to ACTION_UP only when selection is enabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!valueSelectionEnabled || event.getAction() != MotionEvent.ACTION_UP) {
			return valueSelectionEnabled;
		}
		// Only points within 24 dp of the lift-off spot qualify, and the nearest wins. A tap
		// farther than that from every point clears the selection.
		float best = dp(24);
		selectedValue = null;
		for (Line line : data.getLines()) {
			for (PointValue v : line.getValues()) {
				// Measured in screen pixels after mapping, so the 24 dp reach is the same at any
				// zoom; on an exact tie the earlier point stays selected because the comparison is
				// strict.
				float d = (float) Math.hypot(toX(v.getX()) - event.getX(), toY(v.getY()) - event.getY());
				if (d < best) {
					best = d;
					selectedValue = v;
					selectedLine = line;
				}
			}
		}
		invalidate();
		return true;
	}
}
