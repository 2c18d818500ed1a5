package com.selverio.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 点击时有水波效果的TextView；performClickAfterAnimation在按下效果结束后触发点击
 */
public class MaterialTextView extends TextView {
	private static final int RIPPLE_DURATION = 200;

	public MaterialTextView(Context context) {
		super(context);
	}

	public MaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void performClickAfterAnimation() {
		setPressed(true);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setPressed(false);
				performClick();
			}
		}, RIPPLE_DURATION);
	}
}
