/*
 * A drag changes mMoveX, and each change is clamped so the centre line stays between startValue
 * and endValue. Every invalidate and every draw turns mMoveX into a whole number of small ticks
 * from startValue. The listener is called only when that count changes. onDraw places the ticks so
 * the current tick sits under the centre marker and draws only the ticks inside the view. Only the
 * two disColor setters redraw, so set the other values before layout or call invalidate
 * afterwards.
 */
package com.selsalor.excalibur.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刻度尺：左右拖动选值。每个大格 partitionValue，分 smallPartitionCount 个小格；
 * mMoveX 为尺子的偏移像素，向左移（变小）数值变大。数值以最近的大格值 intVal 加上带符号的小格数 fltval 报告，
 * 如大格1、小格10份时 36.7 报为 (37, -3)。disColorSmal 到 disColorBig 之间的刻度用绿色画出。
 */
public class LSeaRulerView extends View {

	/**
	 * Public drag offset in pixels; a positive value moves the reading toward startValue. After
	 * writing it directly, call invalidate to redraw and report.
	 */
	public float mMoveX = 0;
	private int startValue = 0;
	private int endValue = 100;
	private float disColorSmal = 0;
	private float disColorBig = 0;
	/**
	 * The value under the centre line while mMoveX is 0.
	 */
	private int originValue = 0;
	private int originValueSmall = 0;
	private int partitionWidthInDP = 50;
	private int partitionValue = 10;
	private int smallPartitionCount = 10;
	private OnValueChangeListener valueChangeListener;
	/**
	 * The tick count reported last; MIN_VALUE makes sure the first computed count is reported.
	 */
	private int lastTicks = Integer.MIN_VALUE;
	private float lastTouchX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnValueChangeListener {
		void onValueChange(int intVal, int fltval);
	}

	public LSeaRulerView(Context context) {
		super(context);
	}

	public LSeaRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LSeaRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setStartValue(int startValue) {
		this.startValue = startValue;
	}

	public void setEndValue(int endValue) {
		this.endValue = endValue;
	}

	public void setDisColorSmal(float disColorSmal) {
		this.disColorSmal = disColorSmal;
		super.invalidate();
	}

	public void setDisColorBig(float disColorBig) {
		this.disColorBig = disColorBig;
		super.invalidate();
	}

	public void setOriginValue(int originValue) {
		this.originValue = originValue;
	}

	public void setOriginValueSmall(int originValueSmall) {
		this.originValueSmall = originValueSmall;
	}

	public void setPartitionWidthInDP(int partitionWidthInDP) {
		this.partitionWidthInDP = partitionWidthInDP;
	}

	public void setPartitionValue(int partitionValue) {
		this.partitionValue = partitionValue;
	}

	public void setSmallPartitionCount(int smallPartitionCount) {
		this.smallPartitionCount = smallPartitionCount;
	}

	public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	/**
	 * Pixel width of one small tick; for example, 50 dp at density 2 split into 10 ticks gives 10
	 * px.
	 */
	private float tickWidth() {
		return partitionWidthInDP * getResources().getDisplayMetrics().density / smallPartitionCount;
	}

	/** 初始值距起点的小格数 */
	private float originTicks() {
		// Example: startValue 0, originValue 60, partitionValue 10 and 10 small ticks give 60
		// ticks.
		return (originValue - startValue) * smallPartitionCount / (float) partitionValue;
	}

	/** 当前值距起点的小格数 */
	private int currentTicks() {
		// Rounds to the nearest tick, so the reading snaps while the offset changes smoothly.
		// Dragging 25 px right with 10 px ticks from 60 gives round(57.5) = 58.
		return Math.round(originTicks() - mMoveX / tickWidth());
	}

	/** 数值变化时通知监听器 */
	private void report() {
		int ticks = currentTicks();
		if (ticks == lastTicks || valueChangeListener == null) {
			return;
		}
		lastTicks = ticks;
		// Rounds to the nearest big division, so the small remainder can be negative. With
		// partitionValue 1 and 10 small ticks, 362 ticks gives (startValue+36, 2), and 365 ticks
		// rounds up to (startValue+37, -5).
		int partition = Math.round(ticks / (float) smallPartitionCount);
		// intVal is in value units and fltval is in small ticks.
		valueChangeListener.onValueChange(startValue + partition * partitionValue, ticks - partition * smallPartitionCount);
	}

	/**
	 * Overridden so that every redraw request, whether from code or from a touch, also reports the
	 * value.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		report();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reporting here also covers the first draw, when lastTicks is still MIN_VALUE.
		report();
		float tick = tickWidth();
		// Integer division drops a last partial tick; for example, a range of 10 with
		// partitionValue 3 and 10 small ticks gives 33 ticks, which end at 9.9.
		int total = (endValue - startValue) * smallPartitionCount / partitionValue;
		// Uses the rounded count, so the scale moves one whole tick at a time instead of following
		// the finger pixel by pixel.
		float x0 = getWidth() / 2f - currentTicks() * tick;
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i <= total; i++) {
			float x = x0 + i * tick;
			// Ticks outside the view are skipped, but the loop still goes through all of them.
			if (x < 0 || x > getWidth()) {
				continue;
			}
			float value = startValue + i * partitionValue / (float) smallPartitionCount;
			// Values inside [disColorSmal, disColorBig] get the highlight colour; with both at
			// their default of 0, only the tick at value 0 is highlighted.
			paint.setColor(value >= disColorSmal && value <= disColorBig ? Color.rgb(0x35, 0xb4, 0x6f) : Color.GRAY);
			// Every smallPartitionCount-th tick from startValue is a big tick, drawn longer and
			// given a label.
			boolean big = i % smallPartitionCount == 0;
			canvas.drawLine(x, 0, x, getHeight() * (big ? 0.5f : 0.3f), paint);
			if (big) {
				// i is a multiple of smallPartitionCount here, so the integer division is exact.
				canvas.drawText(String.valueOf(startValue + i / smallPartitionCount * partitionValue), x, getHeight() * 0.8f, paint);
			}
		}
		paint.setColor(Color.rgb(0xfb, 0x99, 0x25));
		// The centre marker is drawn last so it lies on top of the ticks.
		canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight() * 0.6f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true on DOWN is needed to receive the MOVE events that follow.
				lastTouchX = event.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				mMoveX += event.getX() - lastTouchX;
				float tick = tickWidth();
				int total = (endValue - startValue) * smallPartitionCount / partitionValue;
				// Keeps the tick count within 0..total: an offset of originTicks*tick reads as
				// startValue, and (originTicks-total)*tick reads as endValue. For example, origin
				// 60, total 100 and 10 px ticks give the range -400 to 600.
				mMoveX = Math.max((originTicks() - total) * tick, Math.min(originTicks() * tick, mMoveX));
				// Updated on every move, so each event adds only the distance since the previous
				// one.
				lastTouchX = event.getX();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
