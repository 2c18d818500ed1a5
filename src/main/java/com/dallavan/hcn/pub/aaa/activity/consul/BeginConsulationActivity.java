/*
 * Sets up the screen for starting a consultation. onCreate inflates the layout, then findView
 * binds the header, doctor and team labels, counters, head image, description field, image row,
 * add icon and submit button. setClick configures the action bar: a title, a back action that
 * calls the inherited back(), and a "历史咨询" text button that opens ConsulationHistoryActivity.
 * findView must run before setClick because it calls findActionBar before any actionBar use.
 */
package com.dallavan.hcn.pub.aaa.activity.consul;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class BeginConsulationActivity extends BaseActivity {
	TextView tvTop,tvName,tvTeam,tvTeamdesc,tvType,tvDescnumber,tvImagenumber;
	RoundImageView rivHead;
	Button btSubmit;
	EditText etDesc;
	LinearLayout llImage;
	ImageView ivAdd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_beginconsulation);
		
		findView();
		setClick();
	}

	private void setClick(){
		actionBar.setTitle("发起咨询");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				back();
			}
			
			@Override
			public int getDrawable() {
				// The back action shows R.drawable.back2 as its icon.
				return R.drawable.back2;
			}
		});
		// Tapping this text opens the consultation history screen as a new activity, leaving this
		// screen beneath it.
		actionBar.setRefreshTextView("历史咨询", new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				// 历史咨询
				Intent intent=new Intent(baseContext, ConsulationHistoryActivity.class);
				startActivity(intent);
			}
			
			@Override
			public int getDrawable() {
				// 0 is not a valid resource id, so this action is text only.
				return 0;
			}
		});
		
	}
	@Override
	public void findView() {
		findActionBar();
		tvTop=(TextView)findViewById(R.id.tv_top);
		tvName=(TextView)findViewById(R.id.tv_name);
		tvTeam=(TextView)findViewById(R.id.tv_team);
		tvTeamdesc=(TextView)findViewById(R.id.tv_teamdesc);
		tvType=(TextView)findViewById(R.id.tv_type);
		tvDescnumber=(TextView)findViewById(R.id.tv_descnumber);
		tvImagenumber=(TextView)findViewById(R.id.tv_imagenumber);
		rivHead=(RoundImageView)findViewById(R.id.riv_head);
		etDesc=(EditText)findViewById(R.id.et_desc);
		llImage=(LinearLayout)findViewById(R.id.ll_image);
		ivAdd=(ImageView)findViewById(R.id.iv_add);
		btSubmit=(Button)findViewById(R.id.bt_submit);
	}

}
