/*
 * Lets the user pick a marital status from eight rows, each with a check image. The current value
 * arrives as the "marrytype" extra, one of the codes 10, 20, 21, 22, 23, 30, 40 or 90, and
 * initData shows the matching check. onCreate calls findView before initData because initData
 * needs the image fields bound. A tap shows only the tapped row's check, broadcasts index 8 with a
 * "label,code" value on the shared settings action, and then closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class MyInfoMarriageConditionActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_unmarried;
	private RelativeLayout rl_married;
	private RelativeLayout rl_die_one;
	private RelativeLayout rl_divorce;
	private RelativeLayout rl_donotknow;
	
	private ImageView iv_unmarried;
	private ImageView iv_married;
	private ImageView iv_die_one;
	private ImageView iv_divorce;
	private ImageView iv_donotknow;
	/**
	 * Status code string from the intent, such as "40" for the divorce row; it may be null.
	 */
	private String defultMarryType;
	/**
	 * The first-married, second-married and remarried rows are declared after the other rows, but
	 * they take part in every step the same way: binding, click listening, the initial check and
	 * the click cases.
	 */
	private RelativeLayout rl_first_married;
	private RelativeLayout rl_second_married;
	private RelativeLayout rl_remarried;
	private ImageView iv_first_married;
	private ImageView iv_second_married;
	private ImageView iv_remarried;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_mattiage_condition);
		defultMarryType = getIntent().getStringExtra("marrytype");
		findView();
		initData();
	}

	private void initData() {
		// A null or empty code leaves every check as the layout defines it; initData only ever
		// turns one image on.
		if(!TextUtils.isEmpty(defultMarryType)) {
			// Codes are matched as exact strings, so "020" or " 20" match no case and show no
			// check.
			switch (defultMarryType) {
				case "10":
					iv_unmarried.setVisibility(View.VISIBLE);
					break;
				case "20":
					iv_married.setVisibility(View.VISIBLE);
					break;
				case "21":
					iv_first_married.setVisibility(View.VISIBLE);
					break;
				case "22":
					iv_second_married.setVisibility(View.VISIBLE);
					break;
				case "23":
					iv_remarried.setVisibility(View.VISIBLE);
					break;
				case "30":
					iv_die_one.setVisibility(View.VISIBLE);
					break;
				case "40":
					iv_divorce.setVisibility(View.VISIBLE);
					break;
				case "90":
					iv_donotknow.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("婚姻状况");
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
		// Each of the eight rows and its image are found by matching IDs; a missing ID would leave
		// a null field and fail at the setOnClickListener calls below.
		rl_unmarried = (RelativeLayout) findViewById(R.id.rl_unmarried);
		rl_married   = (RelativeLayout) findViewById(R.id.rl_married);
		rl_first_married   = (RelativeLayout) findViewById(R.id.rl_first_married);
		rl_second_married   = (RelativeLayout) findViewById(R.id.rl_second_married);
		rl_remarried   = (RelativeLayout) findViewById(R.id.rl_remarried);
		rl_die_one   = (RelativeLayout) findViewById(R.id.rl_die_one);
		rl_divorce  = (RelativeLayout) findViewById(R.id.rl_divorce);
		rl_donotknow = (RelativeLayout) findViewById(R.id.rl_donotknow);
		
		iv_unmarried = (ImageView) findViewById(R.id.iv_unmarried);
		iv_married   = (ImageView) findViewById(R.id.iv_married);
		iv_first_married   = (ImageView) findViewById(R.id.iv_first_married);
		iv_second_married   = (ImageView) findViewById(R.id.iv_second_married);
		iv_remarried   = (ImageView) findViewById(R.id.iv_remarried);
		iv_die_one   = (ImageView) findViewById(R.id.iv_die_one);
		iv_divorce  = (ImageView) findViewById(R.id.iv_divorce);
		iv_donotknow   = (ImageView) findViewById(R.id.iv_donotknow);
		
		// The activity itself handles the clicks on all eight rows, so onClick must have a case
		// for every row registered here.
		rl_unmarried.setOnClickListener(this);
		rl_married.setOnClickListener(this);
		rl_first_married.setOnClickListener(this);
		rl_second_married.setOnClickListener(this);
		rl_remarried.setOnClickListener(this);
		rl_die_one.setOnClickListener(this);
		rl_divorce.setOnClickListener(this);
		rl_donotknow.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Same action as the blood-type screen; the index extra sets the two apart.
		Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
		// 8 is sent with every marital-status choice from this screen.
		intent.putExtra("index", 8);
		switch (v.getId()) {
		case R.id.rl_unmarried:
			// Each value is the display label, a comma, then the code, for example "未婚,10". The
			// codes are the same ones initData switches on, so a round trip through "marrytype"
			// checks the same row.
			intent.putExtra("value", "未婚,10");
			// Each case writes all eight images, setting only the tapped row visible, so a stale
			// check from initData or an earlier tap is cleared.
			iv_unmarried.setVisibility(View.VISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_married:
			intent.putExtra("value", "已婚,20");
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.VISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_first_married:
			// The code 21 sits next to 20 and sorts just after it, and the order of cases here
			// matches initData's order.
			intent.putExtra("value", "初婚,21");
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.VISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_second_married:
			// Tapping this row sends "再婚,22"; passing "22" back as "marrytype" checks
			// iv_second_married.
			intent.putExtra("value", "再婚,22");
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.VISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_remarried:
			// Code 23 is the last of the three codes between 20 and 30.
			intent.putExtra("value", "复婚,23");
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.VISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_die_one:
			intent.putExtra("value", "丧偶,30");
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.VISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_divorce:
			// Code 40, the divorce row.
			intent.putExtra("value", "离婚,40");
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.VISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_donotknow:
			// Code 90 is the highest code, and it belongs to the last row, rl_donotknow.
			intent.putExtra("value", "未说明的婚姻状况,90");
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.VISIBLE);
			break;
		}
		// sendBroadcast runs before back(), so the chosen value is sent even though the screen
		// closes right away.
		sendBroadcast(intent);
		back();
	}


}
