/*
 * Lets the user pick a sex by tapping one of two rows; the incoming code only sets which check
 * icon shows, and each tap sends the new code and closes.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Single-choice sex screen. The "sex" extra (1 or 2) marks the current choice. Tapping a row
 * broadcasts the code with index 3, then closes.
 */
public class MyInfoSexActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_man;
	private RelativeLayout rl_woman;
	private ImageView iv_man;
	private ImageView iv_woman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_sex);
		findView();
		// A missing or unknown code, such as the default 0, hides both icons.
		int sex = getIntent().getIntExtra("sex", 0);
		iv_man.setVisibility(sex == 1 ? View.VISIBLE : View.INVISIBLE);
		iv_woman.setVisibility(sex == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("性别");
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
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
		rl_man.setOnClickListener(this);
		rl_woman.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
		intent.putExtra("index", 3);
		// Only the two rows are wired to this listener, so any click that is not the man row
		// counts as woman.
		boolean man = v.getId() == R.id.rl_man;
		// The code is sent as the string "1" or "2", while it arrives as an int extra.
		intent.putExtra("value", man ? "1" : "2");
		// Icons are updated to match before the screen closes.
		iv_man.setVisibility(man ? View.VISIBLE : View.INVISIBLE);
		iv_woman.setVisibility(man ? View.INVISIBLE : View.VISIBLE);
		sendBroadcast(intent);
		back();
	}
}
