/*
 * Shows the confirmation screen after a signing request is submitted, naming the doctor passed in
 * the launching intent's "doctorname" extra. onCreate inflates the layout and reads that extra
 * first, because findView builds the confirmation sentence from it. setClick then wires
 * navigation: the action bar's text button opens the sign history list, one button returns to
 * choosing a resident, and the other opens the main tab screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class SignResultActivity extends  BaseActivity {
	TextView tvDoctor;
	Button btContinue,btBack;
	String doctorname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_signresult);
		
		// If the extra is missing, doctorname is null and the concatenation in findView shows the
		// literal text "null" in the message.
		doctorname=getIntent().getStringExtra("doctorname");
		findView();
		setClick();
	}
	
	private void setClick(){
		// Runs after findView, which has already called findActionBar.
		actionBar.setTitle("提交成功");
		actionBar.setRefreshTextView("签约记录", new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext, SignHistoryListActivity.class);
				startActivity(intent);
			}
			
			@Override
			public int getDrawable() {
				// Returns 0, which is never a valid Android resource id, so this text action
				// supplies no icon.
				return 0;
			}
		});
		
		btContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 继续签约
				Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
				startActivity(intent);
			}
		});
		
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 返回首页
				 Intent intent = new Intent(baseContext, MainTabActivity.class);
				 startActivity(intent);
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		tvDoctor=(TextView)findViewById(R.id.tv_doctor);
		btContinue=(Button)findViewById(R.id.bt_continue);
		btBack=(Button)findViewById(R.id.bt_back);
		
		tvDoctor.setText("已向"+doctorname+"医生提交签约申请");
	}

}
