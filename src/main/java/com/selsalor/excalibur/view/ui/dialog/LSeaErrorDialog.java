/*
 * Shows an error dialog whose only button, tv_ok, simply closes it; the message comes from the
 * layout, since no text is set in code.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsalor.excalibur.R;

/**
 * 验证登录失败提示
 */
public class LSeaErrorDialog extends Dialog {

	public LSeaErrorDialog(Context context) {
		super(context, R.style.LSeaDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_error);
		((TextView) findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
