/*
 * Shows a waist-to-hip ratio result from values passed in the starting Intent. initData runs after
 * findView because it fills the views that findView looks up. It divides waist by hip, rounds the
 * result to two decimals and picks a pear, normal or apple body type. That choice sets the label,
 * the picture and the suggestion text. The cut-off values depend on sex. The share icon opens the
 * share panel, and onActivityResult forwards results to the share SDK so a share can finish.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WaistResultActivity extends BaseActivity{
	/**
	 * Extra keys for the caller. Waist and hip are sent as numeric strings in centimetres, and sex
	 * is sent as an int.
	 */
	public static final String EXTRA_WAIST = "extra_waist";
	public static final String EXTRA_HIP = "extra_hip";
	public static final String EXTRA_SEX = "extra_sex";
	private String waist;
	private String hip;
	private int sex;
	private ImageView iv_share;
	private TextView tv_waist,
					 tv_hip,
					 tv_scale,
					 tv_body_type,
					 tv_suggest;
	private ImageView iv_body;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waist_result);
		findView();
		initData();
	}
	
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("腰臀比");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				finish();
			}
			
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		tv_waist = (TextView)findViewById(R.id.tv_waist);
		tv_hip = (TextView)findViewById(R.id.tv_hip);
		tv_scale = (TextView)findViewById(R.id.tv_scale);
		tv_body_type = (TextView)findViewById(R.id.tv_body_type);
		iv_body = (ImageView)findViewById(R.id.iv_body);
		tv_suggest = (TextView)findViewById(R.id.tv_suggest);
		iv_share = (ImageView)findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSharePlatform();
			}
		});
	}
	
	private void initData(){
		waist = getIntent().getStringExtra(WaistResultActivity.EXTRA_WAIST);
		hip = getIntent().getStringExtra(WaistResultActivity.EXTRA_HIP);
		tv_waist.setText(waist+"cm");
		tv_hip.setText(hip+"cm");
		// A missing sex extra gives 0, and any value other than 1 uses the female cut-off values
		// below.
		sex = getIntent().getIntExtra(WaistResultActivity.EXTRA_SEX, 0);
		// Locale.US keeps '.' as the decimal separator, so the formatted text can be parsed back
		// by Double.valueOf.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// Double.valueOf throws if either extra is null or not numeric.
		double ratio = Double.valueOf(waist)/Double.valueOf(hip);
		// The class is chosen from the rounded ratio, not the raw one. For example, waist 80 and
		// hip 95 give 0.8421…, which rounds to 0.84. That is pear for sex 1 (below 0.85) and apple
		// otherwise (above 0.8).
		double scale = Double.valueOf(df.format(ratio));
		tv_scale.setText(df.format(ratio));
		//男
		if(sex == 1){
			if(scale < 0.85){//梨型
				tv_body_type.setText("梨型");
				iv_body.setImageResource(R.drawable.male_pear);
				tv_suggest.setText(R.string.waist_suggest_pear);
			}else if( scale>=0.85 && scale<=0.95 ){//正常
				tv_body_type.setText("正常");
				iv_body.setImageResource(R.drawable.male_normal);
				tv_suggest.setText(R.string.waist_suggest_normal);
			}else if( scale > 0.95 ){//苹果型
				tv_body_type.setText("苹果型");
				iv_body.setImageResource(R.drawable.male_apple);
				tv_suggest.setText(R.string.waist_suggest_apple);
			}
		}else{
			if(scale < 0.67){//梨型
				tv_body_type.setText("梨型");
				iv_body.setImageResource(R.drawable.female_pear);
				tv_suggest.setText(R.string.waist_suggest_pear);
			}else if( scale>=0.67 && scale<=0.8 ){//正常
				tv_body_type.setText("正常");
				iv_body.setImageResource(R.drawable.female_normal);
				tv_suggest.setText(R.string.waist_suggest_normal);
			}else if( scale > 0.8 ){//苹果型
				tv_body_type.setText("苹果型");
				iv_body.setImageResource(R.drawable.female_apple);
				tv_suggest.setText(R.string.waist_suggest_apple);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
		MobclickAgent.onPageStart("WaistResultActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
	    super.onPause();
		MobclickAgent.onPageEnd("WaistResultActivity");
		MobclickAgent.onPause(baseContext);
	}

}
