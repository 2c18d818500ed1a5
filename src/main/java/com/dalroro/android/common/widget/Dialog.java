/*
 * Builds and shows AlertDialogs that have either a confirm and a cancel button or a single confirm
 * button, routing the buttons to a DialogClickListener. The public overloads only fill in a
 * default title or confirm text and call one private builder. Each method shows the dialog before
 * returning it.
 */
package com.dalroro.android.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：确认/取消两个按钮的选择框，或只有一个确定按钮的提示框
 */
public class Dialog {

	/**
	 * confirm must be implemented; cancel does nothing unless overridden.
	 */
	public static abstract class DialogClickListener {
		public abstract void confirm();

		public void cancel() {
		}
	}

	public static android.app.Dialog showSelectDialog(Context context, String msg, DialogClickListener listener) {
		return showSelectDialog(context, "提示", msg, "确定", listener);
	}

	public static android.app.Dialog showSelectDialog(Context context, String title, String msg,
			DialogClickListener listener) {
		return showSelectDialog(context, title, msg, "确定", listener);
	}

	public static android.app.Dialog showSelectDialogCustomConfirm(Context context, String msg, String confirmText,
			DialogClickListener listener) {
		return showSelectDialog(context, "提示", msg, confirmText, listener);
	}

	/**
	 * This is the shared builder; its negative button always reads 取消.
	 */
	private static android.app.Dialog showSelectDialog(Context context, String title, String msg, String confirmText,
			final DialogClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The dialog is dismissed before the listener runs, and a null listener
						// just closes it.
						d.dismiss();
						if (listener != null) {
							listener.confirm();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null) {
							listener.cancel();
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/** 只有一个确定按钮的提示，不可点外部关闭 */
	public static android.app.Dialog showRadioDialog(Context context, String msg, final DialogClickListener listener) {
		// setCancelable(false) blocks the back key and outside touches, so the confirm button is
		// the only way to close this dialog.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null) {
							listener.confirm();
						}
					}
				}).setCancelable(false).create();
		dialog.show();
		return dialog;
	}
}
