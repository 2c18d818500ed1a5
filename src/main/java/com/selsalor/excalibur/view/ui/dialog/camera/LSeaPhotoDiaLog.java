/*
 * Offers camera and album actions, or a delete action in delete mode, and forwards each tap to the
 * caller's OnClickListener. isDel is fixed at construction and decides in onCreate which buttons
 * are visible. The dialog does not close itself after a camera, album or delete tap, so the
 * listener decides when to dismiss it.
 */
package com.selsalor.excalibur.view.ui.dialog.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsalor.excalibur.R;

/**
 * 图片选择对话框：拍照、相册、取消；删除模式下只有删除和取消
 */
public class LSeaPhotoDiaLog extends Dialog {

	/**
	 * Set once by the constructor; the two-argument constructor always passes false.
	 */
	private boolean isDel;
	private OnClickListener listener;

	public interface OnClickListener {
		void cameraListener();

		void photoListener();

		void delListener();
	}

	public LSeaPhotoDiaLog(Context context, OnClickListener listener) {
		this(context, false, listener);
	}

	public LSeaPhotoDiaLog(Context context, boolean isDel, OnClickListener listener) {
		super(context, R.style.LSeaDialog);
		this.isDel = isDel;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_photo);
		TextView tv_camera = (TextView) findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) findViewById(R.id.tv_photo);
		TextView tv_del = (TextView) findViewById(R.id.tv_del);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// Only visibility changes here; all four views still get click handlers below, but a view
		// set to GONE cannot be tapped.
		tv_camera.setVisibility(isDel ? View.GONE : View.VISIBLE);
		tv_photo.setVisibility(isDel ? View.GONE : View.VISIBLE);
		tv_del.setVisibility(isDel ? View.VISIBLE : View.GONE);
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cameraListener();
			}
		});
		tv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.photoListener();
			}
		});
		View.OnClickListener del = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.delListener();
			}
		};
		tv_del.setOnClickListener(del);
		// In delete mode, cancel only closes the dialog.
		tv_cancel.setOnClickListener(isDel ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		} : del);
	}
}
