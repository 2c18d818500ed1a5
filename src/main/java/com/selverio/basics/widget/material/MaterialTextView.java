/*
 * TextView subclass with performClickAfterAnimation, which here calls performClick straight away.
 */
package com.selverio.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Material风格的TextView；performClickAfterAnimation触发点击（此处无动画，立即点击）
 */
public class MaterialTextView extends TextView {
	public MaterialTextView(Context context) {
		super(context);
	}

	public MaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void performClickAfterAnimation() {
		// The click listener runs synchronously on the caller's thread.
		performClick();
	}
}
