/*
 * A loading dialog with its own layout and no buttons; setCancelable(false) stops the back key
 * from closing it, so whatever shows it must also dismiss it.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.selsalor.excalibur.R;

/**
 * 加载中对话框
 */
public class LSeaLoadingDialog extends Dialog {

	public LSeaLoadingDialog(Context context) {
		super(context, R.style.LSeaDialog);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_loading);
	}
}
