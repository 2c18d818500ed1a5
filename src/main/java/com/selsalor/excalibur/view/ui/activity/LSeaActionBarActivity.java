/*
 * Base page for screens with a title bar. onCreate puts in the shared title layout, makes the left
 * icon finish the page, and then calls the four hooks in a fixed order: loadViewLayout, findViews,
 * addListener, logicData. setContentView is overridden to inflate into the content frame, so
 * subclasses must call it in loadViewLayout before findViews looks up their views. The page also
 * owns one loading dialog, created on first use and shared by showLoading and dimessLoading.
 */
package com.selsalor.excalibur.view.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.dialog.LSeaLoadingDialog;

/**
 * 带标题栏的页面基类：标题栏先于页面布局建立，页面布局放在标题栏下方
 */
public abstract class LSeaActionBarActivity extends BasisActivity {

	protected ImageView iv_title_left;
	protected TextView tv_title_center;
	protected ImageView iv_title_right;
	protected ImageView iv_title_right2;
	private FrameLayout fl_content;
	private LSeaLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be super.setContentView, because this class's override inflates into fl_content,
		// which is still null at this point.
		super.setContentView(R.layout.activity_lsea_action_bar);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		iv_title_right2 = (ImageView) findViewById(R.id.iv_title_right2);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		iv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title views are already assigned, so subclasses can set the title inside
		// loadViewLayout.
		loadViewLayout();
		findViews();
		addListener();
		logicData();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Replaces any page layout inflated before instead of stacking a second one.
		fl_content.removeAllViews();
		getLayoutInflater().inflate(layoutResID, fl_content, true);
	}

	/** 设置布局 */
	protected abstract void loadViewLayout();

	/** 查找控件 */
	protected abstract void findViews();

	/** 设置监听 */
	protected abstract void addListener();

	/** 加载数据 */
	protected abstract void logicData();

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LSeaLoadingDialog(this);
		}
		// Skips showing the dialog on a finishing page, where there is no usable window to attach
		// it to.
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dimessLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		LSeaToastUtils.show(this, msg);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog does not outlive the page's window.
		dimessLoading();
		super.onDestroy();
	}
}
