/*
 * Shows why a relative's certification failed and lets the user retry by reopening
 * LSeaAuthFActivity with the same identity extras and status. LSeaAuthFActivity's isShow then
 * picks its mode from that status.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 亲友认证失败页面
 *
 */

public class LSeaFailureFActivity extends LSeaActionBarActivity {

	private TextView tv_complete;
	private TextView tv_reason;

	/**
	 * 认证状态
	 */
	private int fgIdtstatus;
	private String des;
	private String idCard; // 证件号
	private String idPern;
	private String idPernrl;
	private String sdCerttp; // 证件类型
	private String nmPernSect;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_Failure_friends");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Failure_friends");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("亲友认证");
		setContentView(R.layout.activity_lsea_failure_f);
	}

	@Override
	protected void findViews() {
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
	}

	@Override
	protected void addListener() {
		// The title-bar back button just closes this page.
		iv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// All extras are forwarded unchanged, including fgIdtstatus.
		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fgIdtstatus", fgIdtstatus);
				bundle.putString("sdCerttp", sdCerttp);
				bundle.putString("nmPernSect", nmPernSect);
				bundle.putString("idCard", idCard);
				bundle.putString("idPern", idPern);
				bundle.putString("idPernrl", idPernrl);
				openActivity(LSeaAuthFActivity.class, bundle);

			}
		});
	}

	/**
	 * Reads the extras here, after findViews, since tv_reason must already exist. An empty des
	 * shows a generic message; otherwise des is shown after the "失败原因:" prefix.
	 */
	@Override
	protected void logicData() {
		sdCerttp = getIntent().getStringExtra("sdCerttp");
		idCard = getIntent().getStringExtra("idCard");
		nmPernSect = getIntent().getStringExtra("nmPernSect");
		idPernrl = getIntent().getStringExtra("idPernrl");
		fgIdtstatus = getIntent().getIntExtra("fgIdtstatus", -1);
		des = getIntent().getStringExtra("des");
		idPern = getIntent().getStringExtra("idPern");
		if (des.equals("")) {
			tv_reason.setText("失败原因:您亲友的信息填写有误，检查一下是不是填错了。");
		} else {
			tv_reason.setText("失败原因:" + des);
		}
	}
}
