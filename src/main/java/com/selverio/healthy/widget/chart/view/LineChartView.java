/*
 * Custom view that draws a LineChartData. setLineChartData can fit the viewport to the points, and
 * setZoomLevel and setCurrentViewport pick the visible part of it. onDraw maps every data
 * coordinate through the current viewport into the plot rectangle left after fixed margins. It
 * draws the y ticks and grid lines first, then the x tick labels, then each line's path and its
 * points. startDataAnimation moves the points toward targets set on them and redraws each frame.
 */
package com.selverio.healthy.widget.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.Axis;
import com.selverio.healthy.widget.chart.model.AxisValue;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.model.Viewport;

/**
 * 折线图：左侧y轴刻度及网格线，底部x轴刻度，折线和点；点按其等级着色
 */
public class LineChartView extends View {
	private LineChartData data;
	/**
	 * Full data extent; setZoomLevel keeps the visible window inside it.
	 */
	private Viewport maxViewport = new Viewport();
	/**
	 * Visible part of the data; toX and toY map through it.
	 */
	private Viewport currentViewport = new Viewport();
	private boolean viewportCalculationEnabled = true;
	private boolean scrollEnabled = true;
	private boolean zoomEnabled = true;
	private boolean valueSelectionEnabled;
	private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
	private float maxZoom = 20;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Screen density, used to turn the dp sizes below into pixels.
	 */
	private final float density;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(11 * density);
	}

	public void setLineChartData(LineChartData data) {
		this.data = data;
		// With automatic calculation off, the caller's viewports stay; with it on, both are
		// replaced by the data bounds.
		if (viewportCalculationEnabled && data != null) {
			calculateViewport();
		}
		invalidate();
	}

	public LineChartData getLineChartData() {
		return data;
	}

	private void calculateViewport() {
		Viewport v = new Viewport();
		boolean first = true;
		// The first point seeds all four edges; with no points at all, every edge stays zero.
		for (Line line : data.getLines()) {
			for (PointValue p : line.getValues()) {
				if (first) {
					v.left = v.right = p.getX();
					v.top = v.bottom = p.getY();
					first = false;
				}
				v.left = Math.min(v.left, p.getX());
				v.right = Math.max(v.right, p.getX());
				v.bottom = Math.min(v.bottom, p.getY());
				v.top = Math.max(v.top, p.getY());
			}
		}
		maxViewport = v;
		// The current viewport is a separate copy, so zooming never changes the stored maximum.
		currentViewport = new Viewport(v);
	}

	public Viewport getMaximumViewport() {
		return maxViewport;
	}

	public void setMaximumViewport(Viewport v) {
		// Copies the given viewport; a null one gives an all-zero maximum.
		maxViewport = new Viewport(v);
	}

	public void setCurrentViewport(Viewport v) {
		currentViewport = new Viewport(v);
		invalidate();
	}

	public Viewport getCurrentViewport() {
		return currentViewport;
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
		this.maxZoom = maxZoom;
	}

	public void setValueSelectionEnabled(boolean enabled) {
		valueSelectionEnabled = enabled;
	}

	/**
	 * 以(x, y)为左下起点显示最大区域的1/zoom
	 */
	public void setZoomLevel(float x, float y, float zoom) {
		// Zoom is clamped to 1..maxZoom, so the window is never wider than the full extent.
		zoom = Math.max(1, Math.min(zoom, maxZoom));
		Viewport v = new Viewport(maxViewport);
		if (zoomType != ZoomType.VERTICAL) {
			float w = maxViewport.width() / zoom;
			// The start is moved so the window fits. With a full x range of 0..100 and zoom 4, w
			// is 25, so x 90 becomes 75 and the view shows 75..100.
			v.left = Math.max(maxViewport.left, Math.min(x, maxViewport.right - w));
			v.right = v.left + w;
		}
		if (zoomType != ZoomType.HORIZONTAL) {
			float h = maxViewport.height() / zoom;
			// Same clamp for y, measured up from the bottom.
			v.bottom = Math.max(maxViewport.bottom, Math.min(y, maxViewport.top - h));
			v.top = v.bottom + h;
		}
		setCurrentViewport(v);
	}

	/**
	 * 所有点从当前位置移到setTarget给的位置
	 */
	public void startDataAnimation(long duration) {
		if (data == null) {
			return;
		}
		// Progress runs from 0 to 1, and each frame moves every point by that fraction of its
		// stored distance; points without a target have zero distance and stay put.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (Float) animation.getAnimatedValue();
				for (Line line : data.getLines()) {
					for (PointValue p : line.getValues()) {
						p.update(scale);
					}
				}
				invalidate();
			}
		});
		animator.start();
	}

	private float toX(float x, float left, float width) {
		Viewport v = currentViewport;
		// Linear map onto the plot width: with viewport 0..10, x 5 lands at left plus half the
		// width. A zero-width viewport puts everything at the left edge instead of dividing by
		// zero.
		return v.width() == 0 ? left : left + (x - v.left) / v.width() * width;
	}

	private float toY(float y, float top, float height) {
		Viewport v = currentViewport;
		// Screen y grows downward, so the value is measured up from the plot bottom; a zero-height
		// viewport puts everything on the bottom edge.
		return v.height() == 0 ? top + height : top + height - (y - v.bottom) / v.height() * height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		// Margins: 36dp on the left for y labels, 8dp at the top and right, 24dp at the bottom for
		// x labels.
		float left = 36 * density, top = 8 * density;
		float width = getWidth() - left - 8 * density, height = getHeight() - top - 24 * density;
		Axis axisY = data.getAxisYLeft();
		if (axisY != null) {
			textPaint.setColor(axisY.getTextColor());
			textPaint.setTextAlign(Paint.Align.RIGHT);
			// The paint is shared with the lines below, so a dash effect and width left from the
			// previous frame are reset before the grid lines.
			linePaint.setPathEffect(null);
			linePaint.setStrokeWidth(1);
			linePaint.setColor(axisY.getLineColor());
			for (AxisValue value : axisY.getValues()) {
				// Ticks outside the visible range are skipped rather than drawn outside the plot.
				if (value.getValue() < currentViewport.bottom || value.getValue() > currentViewport.top) {
					continue;
				}
				float y = toY(value.getValue(), top, height);
				if (axisY.hasLines()) {
					canvas.drawLine(left, y, left + width, y, linePaint);
				}
				// Right-aligned 4dp left of the plot and shifted 4dp down to sit roughly centered
				// on the tick.
				canvas.drawText(value.getLabel(), left - 4 * density, y + 4 * density, textPaint);
			}
		}
		Axis axisX = data.getAxisXBottom();
		if (axisX != null) {
			textPaint.setColor(axisX.getTextColor());
			textPaint.setTextAlign(Paint.Align.CENTER);
			for (AxisValue value : axisX.getValues()) {
				if (value.getValue() < currentViewport.left || value.getValue() > currentViewport.right) {
					continue;
				}
				float x = toX(value.getValue(), left, width);
				// Centered under the tick, 16dp below the plot bottom.
				canvas.drawText(value.getLabel(), x, top + height + 16 * density, textPaint);
			}
		}
		for (Line line : data.getLines()) {
			float r = line.getPointRadius() * density;
			canvas.save();
			// The clip is widened by the point radius, so points on the plot edge are drawn whole
			// while segments beyond the zoomed window are cut.
			canvas.clipRect(left - r, top - r, left + width + r, top + height + r);
			linePaint.setColor(line.getColor());
			linePaint.setStrokeWidth(line.getStrokeWidth() * density);
			linePaint.setStyle(Paint.Style.STROKE);
			// Dashes of 8dp with 4dp gaps when needDashLine is set.
			linePaint.setPathEffect(line.needDashLine ? new DashPathEffect(new float[] { 8 * density, 4 * density }, 0) : null);
			Path path = new Path();
			boolean first = true;
			for (PointValue p : line.getValues()) {
				float x = toX(p.getX(), left, width), y = toY(p.getY(), top, height);
				// The first point starts the path and the rest join it in list order, not in x
				// order.
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, linePaint);
			linePaint.setStyle(Paint.Style.FILL);
			// The dash effect is cleared so the filled circles are solid.
			linePaint.setPathEffect(null);
			for (PointValue p : line.getValues()) {
				// Each point's color comes from comparing its y value with the line's high and
				// low.
				linePaint.setColor(line.getLevelColor(p.getY()));
				canvas.drawCircle(toX(p.getX(), left, width), toY(p.getY(), top, height), line.getPointRadius() * density, linePaint);
			}
			// Undoes the clip so the next line starts from the full canvas.
			canvas.restore();
		}
	}
}
