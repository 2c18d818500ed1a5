/*
 * Lets the user pick a blood type from five rows, each with a check image. The current value
 * arrives as the "bloodtype" extra, a code from "1" to "5", and initData shows the check for that
 * code. findView must run first because initData uses the image fields. A tap shows only the
 * tapped row's check, broadcasts the choice with index 7 and a "label,code" value, and then closes
 * the screen.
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

public class MyInfoBloodTypeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_a;
	private RelativeLayout rl_b;
	private RelativeLayout rl_o;
	private RelativeLayout rl_ab;
	private RelativeLayout rl_donotknow;
	
	private ImageView iv_a;
	private ImageView iv_b;
	private ImageView iv_o;
	private ImageView iv_ab;
	private ImageView iv_donotknow;
	/**
	 * Code string from the intent, such as "3" for the O row; it may be null.
	 */
	private String defultBloodType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_bloodtype);
		defultBloodType = getIntent().getStringExtra("bloodtype");
		findView();
		initData();
	}

	private void initData() {
		// A null or empty code, or any code outside "1" to "5", shows no check from here.
		if(!TextUtils.isEmpty(defultBloodType)) {
			switch (defultBloodType) {
				case "1":
					iv_a.setVisibility(View.VISIBLE);
					break;
				case "2":
					iv_b.setVisibility(View.VISIBLE);
					break;
				case "3":
					iv_o.setVisibility(View.VISIBLE);
					break;
				case "4":
					iv_ab.setVisibility(View.VISIBLE);
					break;
				case "5":
					iv_donotknow.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("血型");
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
		rl_a   = (RelativeLayout) findViewById(R.id.rl_a);
		rl_b   = (RelativeLayout) findViewById(R.id.rl_b);
		rl_o   = (RelativeLayout) findViewById(R.id.rl_o);
		rl_ab  = (RelativeLayout) findViewById(R.id.rl_ab);
		rl_donotknow = (RelativeLayout) findViewById(R.id.rl_donotknow);
		
		iv_a   = (ImageView) findViewById(R.id.iv_a);
		iv_b  = (ImageView) findViewById(R.id.iv_b);
		iv_o  = (ImageView) findViewById(R.id.iv_o);
		iv_ab   = (ImageView) findViewById(R.id.iv_ab);
		iv_donotknow   = (ImageView) findViewById(R.id.iv_donotknow);
		
		rl_a.setOnClickListener(this);
		rl_b.setOnClickListener(this);
		rl_o.setOnClickListener(this);
		rl_ab.setOnClickListener(this);
		rl_donotknow.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Every blood-type tap sends this action. The marriage screen sends the same action with
		// index 8 instead of 7.
		Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
		intent.putExtra("index", 7);
		switch (v.getId()) {
		case R.id.rl_a:
			// The value joins the display label and code with a comma, for example "A型,1". The
			// code after the comma is the same one initData accepts, so passing it back as
			// "bloodtype" checks this row again.
			intent.putExtra("value", "A型,1");
			// Each case sets all five images, so exactly one check shows whatever was checked
			// before.
			iv_a.setVisibility(View.VISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_b:
			intent.putExtra("value", "B型,2");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.VISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_o:
			intent.putExtra("value", "O型,3");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.VISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_ab:
			intent.putExtra("value", "AB型,4");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.VISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_donotknow:
			intent.putExtra("value", "未知血型,5");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.VISIBLE);
			break;
		}
		// The broadcast goes out before back(), so the choice is sent even though the screen
		// closes right away.
		sendBroadcast(intent);
		back();
	}


}
