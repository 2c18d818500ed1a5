/*
 * Shows the About screen, with the app name, the installed version name and three entries that
 * open the welcome guide, the function introduction and the update notes. onCreate inflates the
 * layout, then findView sets up the action bar, looks up the views and registers this activity as
 * their click listener. initData then fills in the text, so it must run after findView.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;

/** 关于我们 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound in findView and written once in initData.
	 */
	private TextView tv_app_name, tv_app_version;
	private LinearLayout ll_welcome,ll_funtion,ll_explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("关于我们");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				// The action bar's back button runs back() from the base activity.
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);
		ll_funtion = (LinearLayout) findViewById(R.id.ll_function);
		ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
		ll_welcome.setOnClickListener(this);
		ll_funtion.setOnClickListener(this);
		ll_explain.setOnClickListener(this);
	}

	private void initData() {
		tv_app_name.setText("健康城市");
		// The version is shown with a leading "V", so a version name of 3.1 displays as V3.1.
		tv_app_version.setText("V" + AppInfoUtil.getVersionName(baseContext));
	}

	@Override
	public void onClick(View v) {
		// Only the three entry rows are registered with this listener; any other id falls through
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.ll_welcome:
			Intent intent = new Intent(baseContext, GuideActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		case R.id.ll_function:
			Intent intentFunction = new Intent(this, FunctionActivity.class);
			startActivity(intentFunction);
			break;
		case R.id.ll_explain:
			Intent intentUpdate = new Intent(this, UpdateExplainActivity.class);
			startActivity(intentUpdate);
			break;
		default:
			break;
		}
	}
}
