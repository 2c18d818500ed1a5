/*
 * Serves as the entry screen for constitution testing and offers two buttons. The test button
 * opens a full-screen dialog for choosing sex. Picking male or female closes the dialog and starts
 * the test activity with the extra "sex" set to 1 or 2, and the clear icon only closes it. The
 * history button opens the history list. A single onClick handles both the screen buttons and the
 * dialog's image views by switching on the view id.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 中医体质辨识主界面
 *
 */
public class BodyTestMainActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test_main);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("中医体质辨识");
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

		
		/**====================================控件绑定====================================**/
		btn_test = (Button)findViewById(R.id.btn_test);
		btn_history = (Button)findViewById(R.id.btn_history);
		
		/**====================================控件监听====================================**/
		btn_test.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		/**====================================点击效果====================================**/
		addClickEffect(btn_test);
		addClickEffect(btn_history);
		
	}
	
	@Override
	public void onClick(View v) {
		// The dialog's ids reach this handler only after showSelectSexDialog has registered this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.btn_test:
			showSelectSexDialog();
			break;
		case R.id.btn_history:
			Intent intent2 = new Intent(baseContext, BodyTestHistoryActivity.class);
			startActivity(intent2);
			break;
		case R.id.iv_male:
			// builder stays null until the dialog has been shown once, so this check guards the
			// dismiss.
			if(builder!=null){
				builder.dismiss();
			}
			Intent intent3 = new Intent(baseContext, BodyTestActivity.class);
			// The test activity reads the "sex" extra, where 1 is sent for male and 2 for female
			// (see below).
			intent3.putExtra("sex", 1);
			startActivity(intent3);
			break;
		case R.id.iv_female:
			if(builder!=null){
				builder.dismiss();
			}
			Intent intent5 = new Intent(baseContext, BodyTestActivity.class);
			intent5.putExtra("sex", 2);
			startActivity(intent5);
			break;
		case R.id.iv_clear:
			if(builder!=null){
				builder.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	public void showSelectSexDialog() {
    	// Each call creates a new Dialog and overwrites builder, so dismiss in onClick acts on the
    	// most recent one.
    	builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_select_sex, null);
		// Makes the dialog content as wide as the screen pixel width from AppApplication, with its
		// height wrapping the content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, lp);
		ImageView iv_clear = (ImageView)viewDialog.findViewById(R.id.iv_clear);
		ImageView iv_male = (ImageView)viewDialog.findViewById(R.id.iv_male);
		ImageView iv_female = (ImageView)viewDialog.findViewById(R.id.iv_female);
		// Listeners can only be attached after inflation, because these views exist only in the
		// dialog layout.
		iv_clear.setOnClickListener(this);
		iv_male.setOnClickListener(this);
		iv_female.setOnClickListener(this);
	}
	
	
	/**==============================按钮==============================**/
	private Button btn_test,btn_history;
	private Dialog builder;
	private View viewDialog;
	
}
