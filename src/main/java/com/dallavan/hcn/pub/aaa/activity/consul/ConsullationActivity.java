/*
 * Runs the consultation reply screen: a pull-to-refresh list with pulling disabled, a bottom area
 * that switches between a send bar and an evaluation bar, and action-bar controls. onCreate calls
 * findView, setClick and getData in that order. findView calls findActionBar and sets the title,
 * so setClick can add a back action that finishes the activity. setBottom picks the visible bottom
 * panel from the evaluate field and a status code. showClose adds a "关闭" text action that routes
 * to showCancelAlert.
 */
package com.dallavan.hcn.pub.aaa.activity.consul;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.dialog.AlertDialogWithButton;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.EvaluateVo;

public class ConsullationActivity extends BaseActivity {
	/**
	 * 选择列表
	 */
	PullToRefreshListView mPullRefreshListView;
	ListView listView;
	/**
	 * 发送
	 */
	TextView tvSend;
	/**
	 * 底部
	 */
	View layBottom, laySend, layEval;
	/**
	 * 输入内容
	 */
	EditText etContent;
	/**
	 * 对话框
	 */
	ProgressDialog progressDialog;
	AlertDialogWithButton closeDialog;
	ProgressBar emptyProgress;
	EvaluateVo evaluate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_consullation);
		findView();
		setClick();
		getData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("咨询回复");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// DISABLED turns off pull gestures, so the widget acts as a plain list. listView is the
		// ListView it wraps, and divider height 0 removes the row separators.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = mPullRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		tvSend = (TextView) findViewById(R.id.tv_send);
		layBottom = findViewById(R.id.lay_bottom);
		laySend = findViewById(R.id.lay_send);
		layEval = findViewById(R.id.lay_eval);
		etContent = (EditText) findViewById(R.id.et_content);
	}

	private void getData() {
	}

	/**
	 * 设置点击
	 */
	void setClick() {
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		// The layout must contain a view with id detail; otherwise findViewById returns null and
		// this call throws.
		findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}


	/**
	 * All three panels are hidden first, so each call starts from the same state. A non-null
	 * evaluate wins whatever the status is and shows the evaluation panel. With no evaluation, any
	 * status but 5 shows the send panel. For example, status 3 shows layBottom and laySend, while
	 * status 5 leaves the whole bottom hidden.
	 */
	public void setBottom(int status) {
		layBottom.setVisibility(View.GONE);
		laySend.setVisibility(View.GONE);
		layEval.setVisibility(View.GONE);
		if (evaluate != null) {
			layBottom.setVisibility(View.VISIBLE);
			layEval.setVisibility(View.VISIBLE);
		} else if (status != 5) {
			layBottom.setVisibility(View.VISIBLE);
			laySend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示结束按钮
	 */
	public void showClose() {
		// Sets the action bar's right-hand text to "关闭", and tapping it calls showCancelAlert.
		actionBar.setRefreshTextView("关闭", new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				showCancelAlert();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
	}

	public void showCancelAlert() {

	}

	public void doSuccess() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
