/*
 * Wraps a progress dialog that cannot be cancelled. start and stop check whether it is showing
 * first, so repeated calls never show it twice or dismiss a hidden one.
 */
package com.midefen.equipment;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 不可取消的等待框
 */
public class AppProgressDialog {
	private final ProgressDialog dialog;

	public AppProgressDialog(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}

	public void start() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void stop() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
