/*
 * Shows a version notice that the back key cannot close. Its OK button closes the dialog and, when
 * it was built with an Activity, also finishes that Activity.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsalor.excalibur.R;

/**
 * 服务器版本高于本地版本时的提示，确认后关闭当前页面
 */
public class LSeaVersionDialog extends Dialog {

	/**
	 * Kept only to finish the host on OK; with a non-Activity context, OK just dismisses.
	 */
	private Context context;

	public LSeaVersionDialog(Context context) {
		super(context, R.style.LSeaDialog);
		this.context = context;
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_version);
		((TextView) findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Dismissing first removes the dialog's window before its Activity is finished.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}
}
