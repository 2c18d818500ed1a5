/*
 * Builds and shows AlertDialogs: a message with one button, a confirm/cancel choice, and a list of
 * choices. Each method returns the dialog it showed so callers can dismiss it. A button click
 * first dismisses the dialog and then calls the optional listener.
 */
package com.selverio.android.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * 通用对话框：单按钮提示、确认/取消选择、列表选择
 */
public class Dialog {

	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	public interface DialogItemClickListener {
		void confirm(String result);
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public static android.app.Dialog showRadioDialog(Context context, String msg, final DialogClickListener listener) {
		// The dialog is not cancelable, so only its button closes it, and listener.cancel is never
		// called from here.
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null) {
							listener.confirm();
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/**
	 * Uses the default confirm label and no title.
	 */
	public static android.app.Dialog showSelectDialog(Context context, String msg, DialogClickListener listener) {
		return showSelectDialog(context, null, msg, "确定", listener);
	}

	public static android.app.Dialog showSelectDialog(Context context, String title, String msg, DialogClickListener listener) {
		return showSelectDialog(context, title, msg, "确定", listener);
	}

	public static android.app.Dialog showSelectDialogCustomConfirm(Context context, String msg, String confirmText,
			DialogClickListener listener) {
		return showSelectDialog(context, null, msg, confirmText, listener);
	}

	/**
	 * Every public select variant ends up here. The dialog stays cancelable, so closing it with
	 * Back calls neither confirm nor cancel.
	 */
	private static android.app.Dialog showSelectDialog(Context context, String title, String msg, String confirmText,
			final DialogClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null) {
							listener.confirm();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null) {
							listener.cancel();
						}
					}
				});
		// A null title leaves the dialog without a title.
		if (title != null) {
			builder.setTitle(title);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 列表选择框，选项文字用color着色，点击后返回选中的文字
	 */
	public static android.app.Dialog showListDialog(Context context, String title, final String[] items, int color,
			final DialogItemClickListener listener) {
		// items must not be null. Each entry is wrapped in a span that colors its whole length.
		CharSequence[] texts = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++) {
			SpannableString s = new SpannableString(items[i]);
			s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
			texts[i] = s;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(texts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null) {
							// The listener gets the original string at the clicked index, not the
							// colored span.
							listener.confirm(items[which]);
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
