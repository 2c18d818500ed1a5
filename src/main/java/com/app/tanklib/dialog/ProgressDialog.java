/*
 * Untitled dialog that shows the progress layout with one line of text. build only decides whether
 * back cancels it and sets an optional fixed width, and it returns this so message can follow in
 * the chain.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * A spinner with a line of text: new ProgressDialog(c).build(cancelable, width).message(text).
 */
public class ProgressDialog extends Dialog {
	private TextView messageView;

	public ProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tanklib_progress_dialog);
		messageView = (TextView) findViewById(R.id.tanklib_dialog_message);
		// Set once here; build does not change it, so an outside tap never closes this dialog.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Whether back closes the dialog, and its width in pixels (0 or less keeps the default).
	 */
	public ProgressDialog build(boolean cancelable, int width) {
		setCancelable(cancelable);
		if (width > 0) {
			getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	public ProgressDialog message(String message) {
		messageView.setText(message);
		return this;
	}
}
