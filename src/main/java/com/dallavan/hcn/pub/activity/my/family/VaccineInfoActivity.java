/*
 * Shows the details of one vaccine passed in the "data" extra, filling six text fields with its
 * name, times, prophylactic, part, target and meno values. getValue puts "无" in place of any value
 * that StringUtil.isEmpty treats as empty.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.VaccineInfo;
import com.umeng.analytics.MobclickAgent;

public class VaccineInfoActivity extends BaseActivity {

	VaccineInfo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccineinfo);
		// The extra must be present: findView reads its fields right away.
		data = (VaccineInfo) getIntent().getSerializableExtra("data");
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("疫苗详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		((TextView)findViewById(R.id.text1)).setText(getValue(data.name));
		((TextView)findViewById(R.id.text2)).setText(getValue(data.times));
		((TextView)findViewById(R.id.text3)).setText(getValue(data.prophylactic));
		((TextView)findViewById(R.id.text4)).setText(getValue(data.part));
		((TextView)findViewById(R.id.text5)).setText(getValue(data.target));
		((TextView)findViewById(R.id.text6)).setText(getValue(data.meno));
	}

	/**
	 * Returns the placeholder "无" when StringUtil.isEmpty reports the value as empty, otherwise
	 * the value unchanged.
	 */
	public String getValue(String value) {
		if (StringUtil.isEmpty(value)) {
			return "无";
		}
		return value;
	}
	
	/**
	 * Analytics page tracking for this screen; onPause ends the page started here.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("VaccineInfoActivity");
	    MobclickAgent.onResume(baseContext);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("VaccineInfoActivity");
	    MobclickAgent.onPause(baseContext);
	}
}
