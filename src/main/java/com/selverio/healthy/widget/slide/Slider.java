/*
 * SeekBar whose progress is offset by min, so values run from min to max. It listens to its own
 * changes and reports each change of value to one OnPositionChangeListener. The report carries the
 * old and new values and their positions as fractions of the range.
 */
package com.selverio.healthy.widget.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 取值范围[min, max]的滑动条，位置变化时回调OnPositionChangeListener
 */
public class Slider extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	public interface OnPositionChangeListener {
		void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
	}

	private int min = 0;
	private int oldValue;
	private OnPositionChangeListener listener;

	public Slider(Context context) {
		super(context);
		// The slider is its own SeekBar listener; setting another one replaces it and stops the
		// position callbacks.
		setOnSeekBarChangeListener(this);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setOnPositionChangeListener(OnPositionChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the current value across the change: at 50 in 0..100, setValueRange(40, 200) sets max
	 * to 160 and progress to 10, so the value is still 50.
	 */
	public void setValueRange(int min, int max, boolean animation) {
		int value = getValue();
		this.min = min;
		setMax(max - min);
		setValue(value, animation);
	}

	public void setValue(float value, boolean animation) {
		int v = Math.round(value) - min;
		// Out-of-range values are clamped: 30 with min 40 gives progress 0, so the value becomes
		// 40.
		setProgress(Math.max(0, Math.min(getMax(), v)));
	}

	public int getValue() {
		return getProgress() + min;
	}

	public float getPosition() {
		// Fraction of the range, 0 to 1; an empty range reports 0.
		return getMax() == 0 ? 0 : getProgress() * 1f / getMax();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int newValue = progress + min;
		// oldValue starts at 0, and only a real change of value is reported.
		if (listener != null && newValue != oldValue) {
			// The old position is computed with the current min and max.
			float oldPos = getMax() == 0 ? 0 : (oldValue - min) * 1f / getMax();
			listener.onPositionChanged(this, fromUser, oldPos, getPosition(), oldValue, newValue);
		}
		oldValue = newValue;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
