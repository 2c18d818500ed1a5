/*
 * ImageView that clips its normal drawing to a circle: onDraw builds a circle path from the
 * current size, clips the canvas to it, lets ImageView draw, then restores the canvas.
 */
package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle (avatars).
 */
public class RoundImageView extends ImageView {
	/**
	 * Reused across draws so onDraw allocates nothing; it is reset each time before the circle is
	 * added.
	 */
	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clears the picture, so a reused list row shows no earlier avatar while its own loads.
	 */
	public void resertStates() {
		setImageDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Before layout the size is zero and no circle can be formed, so the image is drawn
		// unclipped.
		if (w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		path.reset();
		// Centred, with a radius of half the shorter side: a 100 by 60 view gets a circle of
		// radius 30 at (50, 30), so the long sides are cropped.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Restoring to this save count undoes the clip, so it does not affect anything drawn on
		// the canvas afterwards.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
