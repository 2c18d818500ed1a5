/*
 * Confirms that an account or certificate appeal was sent. The "type" extra picks the message:
 * "account" shows the account text, and any other value, including a missing extra, shows the
 * certificate text and replaces two explanation lines. The button and the back action both start
 * AppealExplainActivity before finishing this one.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 帐号申诉/证件申诉 提交按钮录入完后跳转界面
 */
public class AppealSubmitSuccessActivity extends BaseActivity {

	private TextView tv_appeal_type;
	private Button btn_know;
	/**
	 * Shown when type is "account"; certificate_appeal is used for every other type.
	 */
	private String account_appeal = "账号申诉申请已发送，正在等待审核";
	private String certificate_appeal = "证件申诉修改申请已发送，正在等待审核";
	private TextView tv_expalin2;
	private TextView tv_expalin1;
	private TextView tv_expalin3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_submit_success);
		findView();
		// findView runs before init because init writes to tv_expalin2 and tv_expalin3, which
		// findView binds.
		init();
	}

	private void init() {
		String type = getIntent().getStringExtra("type");
		tv_appeal_type = (TextView) findViewById(R.id.tv_appeal_type);
		btn_know = (Button) findViewById(R.id.btn_know);
		btn_know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting the explain screen makes it load the appeal state again before this
				// screen closes.
				goback();//跳转回申诉说明界面
				back();//结束当前activity
			}
		});
		if ("account".equals(type)) {
			tv_appeal_type.setText(account_appeal);
		}else {
			tv_expalin2.setText("即可为您修改身份证号码");
			tv_expalin3.setText("后续请关注短信及APP推送消息");
			tv_appeal_type.setText(certificate_appeal);
		}

	}

	private void goback() {
		Intent intent = new Intent(AppealSubmitSuccessActivity.this,
				AppealExplainActivity.class);
		startActivity(intent);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("提交成功");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				goback();//跳转回申诉说明界面
				back();//结束当前activity
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		tv_expalin2 = (TextView) findViewById(R.id.tv_expalin2);
		tv_expalin1 = (TextView) findViewById(R.id.tv_expalin1);
		tv_expalin3 = (TextView) findViewById(R.id.tv_expalin3);
	}

}
