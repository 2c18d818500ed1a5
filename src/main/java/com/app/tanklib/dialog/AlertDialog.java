/*
 * Dialog that drops its title, inflates the layout given by getLayoutId and finds a message view
 * and a button view in it; the chain methods set its behaviour and texts and each returns this. A
 * subclass can override getLayoutId to use another layout that keeps both ids.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * A message with one button. Built in a chain:
 * new AlertDialog(c).build(cancelable, width).message(text).color(colorRes).setButton(text, l).
 */
public class AlertDialog extends Dialog {
	protected TextView messageView;
	protected TextView buttonView;

	public AlertDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getLayoutId is called from the constructor, so an override runs before the subclass's
		// own fields are initialised and must not rely on them.
		setContentView(getLayoutId());
		messageView = (TextView) findViewById(R.id.tanklib_dialog_message);
		buttonView = (TextView) findViewById(R.id.tanklib_dialog_button);
	}

	protected int getLayoutId() {
		return R.layout.tanklib_alert_dialog;
	}

	/**
	 * Whether back and a tap outside close the dialog, and its width in pixels (0 or less keeps
	 * the default width).
	 */
	public AlertDialog build(boolean cancelable, int width) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		if (width > 0) {
			// Only the width is fixed; the height wraps the content.
			getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	public AlertDialog message(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * Colour (resource id) of the button text.
	 */
	public AlertDialog color(int colorRes) {
		// The id is resolved to a colour here; a value that is not a colour resource id makes the
		// lookup throw Resources.NotFoundException.
		buttonView.setTextColor(getContext().getResources().getColor(colorRes));
		return this;
	}

	public AlertDialog setButton(String text, View.OnClickListener listener) {
		buttonView.setText(text);
		// Replaces any earlier listener. It does not dismiss the dialog itself, so a listener that
		// should close it must call dismiss.
		buttonView.setOnClickListener(listener);
		return this;
	}
}
