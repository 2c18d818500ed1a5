/*
 * Runs a two-step form that adds a family member. Step 0 collects nationality or region,
 * certificate type and certificate number, then sends them to the server's checkFamilyMember call.
 * On success, any returned record pre-fills and locks the personal rows, and a sliding marker
 * animation moves the form to step 1. Step 1 collects name, sex, birthday, phone and relation,
 * then saves through saveFamilyMember. Values chosen on other screens come back as broadcasts, and
 * the receiver writes them into both the TextViews and the shared familyVo. The int step selects
 * which layout, colours and icons show, and StepTask reads it at run time to pick the server call.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSettingActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.event.PlanImmunizationAddEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.planimmuization.ChildListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Form state lives in two places: the TextViews, which validateData checks for placeholder text,
 * and familyVo, which is what gets sent. Both must be updated together.
 */
public class MyFamilyAddActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout rl_nationalitychoose,rl_idcard_no,rl_idcard_type,rl_personname,rl_sexchoose,rl_birthday_choose,rl_phone_no,rl_relation_choose,rl_address;
	TextView tv_nationality,tv_idcard_type,tv_idcard_no,tv_personname,tv_sex,tv_birthday,tv_phone,tv_relationship,tv_address,tv_next,tv_submit;
	/**
	 * Last chosen certificate type. Only index "01" together with nationality "01" makes the
	 * receiver parse the number for sex and birthday.
	 */
	ChoiceItem cardTypeResult;
	/**
	 * Starts non-null, so the receiver's index 2 branch can store a certificate number before any
	 * nationality is picked.
	 */
	ChoiceItem nationalityResult=new ChoiceItem();
	ChoiceItem relationShipResult;
	/**
	 * After a successful step 0 call that returns data, this object is replaced by the server's
	 * record.
	 */
	FamilyVo familyVo=new FamilyVo();
	/**
	 * Single task reference reused for both steps. Its background work switches on step when it
	 * runs, not when it is created.
	 */
	StepTask stepTask;
	
	SubmitPlanImmunicationTask submitPlanImmunicationTask;
	
	/**
	 * Only used to parse sTime so the birthday picker can open on the stored date.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	//日期
	String sTime = "";
	LinearLayout layout1,layout2;
	View mainView;
	LayoutInflater mInflater;
	ProgressDialog progressDialog;
	/**
	 * pp is the moving marker between the step indicators p1 and p2. right1 to right5 are the
	 * arrows that show a row can still be edited.
	 */
	ImageView p1,p2,pp,right1,right3,right4,right5;
	TextView t1,t2;
	/**
	 * 0 is the certificate page and 1 is the personal page. The value changes only in the
	 * animation end listeners, so it still names the current page while a request runs.
	 */
	int step=0;
	/**
	 * Start and end x offsets for the marker animation. The back animation swaps them.
	 */
	float fromx=0,tox=0;
	/**
	 * 日期
	 */
	public int m_year,m_month,m_day;
	
	WheelMain wheelMain;
	
	boolean isExisted;
	
	/**
	 * findView must run before setClick and initData, since both use the bound views. changeText
	 * and changeStatue then paint the indicators for step 0.
	 */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_myfamily_add);
		mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		setClick();
		changeText();
		changeStatue();
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.hcn.pub.info.setting.action");
		filter.addAction("com.dallavan.mhealthp.my.info.nationality");
		filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
		filter.addAction("com.dallavan.mhealthp.my.family.add.relation");
		// From API 33 a dynamically registered receiver must declare whether it is exported. Not
		// exported means only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}
	void setClick(){
		rl_nationalitychoose.setOnClickListener(this);
		rl_idcard_no.setOnClickListener(this);
		rl_idcard_type.setOnClickListener(this);
		rl_personname.setOnClickListener(this);
		rl_sexchoose.setOnClickListener(this);
		rl_birthday_choose.setOnClickListener(this);
		rl_phone_no.setOnClickListener(this);
		rl_relation_choose.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}
	/**
	 * Defaults nationality to "01" and card type to "01", the same state the receiver sets when
	 * "01" is picked. The type row stays enabled and its arrow is shown.
	 */
	public void initData(){
		tv_idcard_type.setText("居民身份证");
		cardTypeResult=new ChoiceItem("01","居民身份证");
		nationalityResult.index="01";
		nationalityResult.itemName="中国";
		familyVo.certificate = new CertificateVo();
		familyVo.certificate.source=nationalityResult.index;
		familyVo.certificate.sourceText =nationalityResult.itemName;
		
		familyVo.certificate.certificateType = "01";
		familyVo.certificate.certificateTypeText = "居民身份证";
		
		findViewById(R.id.right10).setVisibility(View.VISIBLE);
		tv_nationality.setText(nationalityResult.itemName);
		rl_idcard_type.setEnabled(true);
	}
	/**
	 * At step 0 this leaves the screen. At step 1 the marker slides back from three quarters to
	 * one quarter of the screen width; for example, a width of 1080 and marker width of 40 give
	 * fromx 250 and tox 790. Any other step value does nothing.
	 */
	public void onBackPressed(){
		fromx=0;
		tox=0;
		switch (step) {
		case 0:	
			super.onBackPressed();
			break;
		case 1:
			fromx=AppApplication.getWidthPixels()/4-pp.getWidth()/2;
			tox=AppApplication.getWidthPixels()*3/4-pp.getWidth()/2;
			startAnimationBack();
			break;
		}
	}
	
	/**
	 * 广播，修改信息
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Dispatches on the action. The setting action's "index" picks the field: 1 is name, 2 is
		// certificate number, 3 is sex and 5 is phone; other indexes are ignored. An empty value
		// restores the placeholder and stores "" so validation still fails.
		public void onReceive(Context arg0, Intent arg1) {
			if ("com.dallavan.hcn.pub.info.setting.action".equals(arg1.getAction())) {
				String value = arg1.getStringExtra("value");
				int index = arg1.getIntExtra("index", 0);
				switch (index) {
					case 1:
						if (StringUtil.isEmpty(value)) {
							value = "";
							tv_personname.setText("请填写");
						} else{
							tv_personname.setText(value);
						}
						familyVo.personName=value;
						
						// The name is re-sent under a separate action for other receivers.
						Intent intent1 = new Intent("com.dallavan.mhealthp.my.name");
						intent1.putExtra("name", value);
						sendBroadcast(intent1);
						break;
					case 2:
						if(nationalityResult!=null&&cardTypeResult!=null){
							if(familyVo.certificate == null){
								familyVo.certificate = new CertificateVo();
							}
							if (StringUtil.isEmpty(value)) {
								value = "";
								tv_idcard_no.setText("请填写");
							} else {
								tv_idcard_no.setText(value);
								// Sex and birthday are derived from the number only for
								// nationality "01" with card type "01". familyVo.sex changes only
								// when the parsed text is 男 or 女; otherwise it keeps its old
								// value.
								if("01".equals(nationalityResult.index)&&"01".equals(cardTypeResult.index)){
									tv_sex.setText(IDCard.getSex(value));
									if("男".equals(tv_sex.getText().toString())){
										familyVo.sex="1";
									}else if("女".equals(tv_sex.getText().toString())){
										familyVo.sex="2";
									}
									sTime = IDCard.getBirthDay(value);
									tv_birthday.setText(sTime);
									familyVo.dob=sTime;
								}
							}
							familyVo.certificate.certificateNo=value;
						}
						break;
					case 3:
						if (StringUtil.isEmpty(value)) {
							value = "";
							tv_sex.setText("请选择");
						} else{
							// The value must be numeric or Integer.valueOf throws. 1 shows 男 and
							// any other number shows 女.
							tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
						}
						familyVo.sex=value;
						break;
					case 5:
						if (StringUtil.isEmpty(value)) {
							value = "";
							tv_phone.setText("请填写");
						} else
							tv_phone.setText(value);
						familyVo.phoneNo=value;
						break;
					default:
						break;
				}
			}else if("com.dallavan.mhealthp.my.info.nationality".equals(arg1.getAction())){
				// A new nationality resets the shown certificate number to the placeholder, which
				// forces the number to be entered again before step 0 passes validation.
				nationalityResult=(ChoiceItem) arg1.getSerializableExtra("result");
				if(nationalityResult!=null){
					tv_nationality.setText(nationalityResult.itemName);
					if(familyVo.certificate == null){
						familyVo.certificate = new CertificateVo();
					}
					familyVo.certificate.source=nationalityResult.index;
					familyVo.certificate.sourceText=nationalityResult.itemName;
					familyVo.nationality=nationalityResult.index;
					tv_idcard_no.setText("请填写");
					// "01" re-enables free choice of type. "02", "03" and "04" fix the type to
					// "06", "07" and "03" and lock the row. Any other index keeps the previous
					// type but still locks the row.
					if("01".equals(nationalityResult.index)){
						tv_idcard_type.setText("居民身份证");
						cardTypeResult=new ChoiceItem("01","居民身份证");
						familyVo.certificate.certificateType="01";
						familyVo.certificate.certificateTypeText="居民身份证";
						findViewById(R.id.right10).setVisibility(View.VISIBLE);
						rl_idcard_type.setEnabled(true);
					}else{
						if("02".equals(nationalityResult.index)){
							tv_idcard_type.setText("港澳居民来往内地通行证");
							cardTypeResult=new ChoiceItem("06","港澳居民来往内地通行证");
							familyVo.certificate.certificateType="06";
							familyVo.certificate.certificateTypeText="港澳居民来往内地通行证";
						}else if("03".equals(nationalityResult.index)){
							tv_idcard_type.setText("台湾居民来往内地通行证");
							cardTypeResult = new ChoiceItem("07", "台湾居民来往内地通行证");
							familyVo.certificate.certificateTypeText="台湾居民来往内地通行证";
							familyVo.certificate.certificateType="07";
						}else if("04".equals(nationalityResult.index)){
							tv_idcard_type.setText("护照");
							cardTypeResult = new ChoiceItem("03","护照");
							familyVo.certificate.certificateType="03";
							familyVo.certificate.certificateTypeText="护照";
						}
						findViewById(R.id.right10).setVisibility(View.INVISIBLE);
						rl_idcard_type.setEnabled(false);
					}
				}
			}else if("com.dallavan.mhealthp.my.info.idcardtype".equals(arg1.getAction())){
				// Only the type index is copied into the certificate. Resetting the number
				// placeholder forces a number matching the new type.
				cardTypeResult=(ChoiceItem) arg1.getSerializableExtra("result");
				tv_idcard_type.setText(cardTypeResult.itemName);
				familyVo.certificate.certificateType=cardTypeResult.index;
				tv_idcard_no.setText("请填写");
			}else if("com.dallavan.mhealthp.my.family.add.relation".equals(arg1.getAction())){
				relationShipResult=(ChoiceItem) arg1.getSerializableExtra("result");
				tv_relationship.setText(relationShipResult.itemName);
				familyVo.relation=relationShipResult.index;
			}
		}
	};

	/**
	 * A null argument resets the four personal rows to editable placeholders, which going back to
	 * step 0 relies on. Otherwise each filled field is shown locked and each empty one stays
	 * editable.
	 */
	public void setData(FamilyVo familyVo) {
		if (familyVo == null) {
			setContent(tv_personname, "请填写",right1,rl_personname, true);
			setContent(tv_sex, "请选择",right3,rl_sexchoose, true);
			setContent(tv_birthday, "请选择",right4,rl_birthday_choose, true);
			setContent(tv_phone, "请填写",right5,rl_phone_no, true);
		} else {
			// A null or empty personName, sex, dob or phoneNo counts as not filled in and keeps
			// that row editable.
			if (TextUtils.isEmpty(familyVo.personName))
				setContent(tv_personname, "请填写",right1,rl_personname, true);
			else
				setContent(tv_personname, familyVo.personName,right1,rl_personname, false);
			if (TextUtils.isEmpty(familyVo.sex))
				setContent(tv_sex, "请选择",right3,rl_sexchoose, true);
			else
				setContent(tv_sex, familyVo.getSexValue(),right3,rl_sexchoose, false);
			if (TextUtils.isEmpty(familyVo.dob))
				setContent(tv_birthday, "请选择",right4,rl_birthday_choose, true);
			else {
				String date = familyVo.dob;
				// Keeps only the date part. For example, "1990-05-12 00:00:00" becomes
				// "1990-05-12", and a 10-character value is kept unchanged.
				if (date.length() > 9) {
					familyVo.dob = date.substring(0, 10);
				}
				sTime=familyVo.dob;
				setContent(tv_birthday, familyVo.dob,right4,rl_birthday_choose, false);
			}
			if (TextUtils.isEmpty(familyVo.phoneNo))
				setContent(tv_phone, "请填写",right5,rl_phone_no, true);
			else
				setContent(tv_phone, familyVo.phoneNo,right5,rl_phone_no, false);
		}
	}

	/**
	 * isNull true means the row is editable: black text, arrow shown, clicks enabled. false locks
	 * it: gray text, no arrow, clicks disabled.
	 */
	public void setContent(TextView tv, String content,ImageView iv, RelativeLayout rl,
			Boolean isNull) {
		tv.setText(content);
		if (isNull) {
			iv.setVisibility(View.VISIBLE);
			tv.setTextColor(getResources().getColor(R.color.black_text));
			rl.setEnabled(true);
		} else {
			iv.setVisibility(View.INVISIBLE);
			tv.setTextColor(getResources().getColor(R.color.gray_text));
			rl.setEnabled(false);
		}
	}
	
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("家庭成员添加");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		rl_nationalitychoose=(RelativeLayout) findViewById(R.id.rl_nationalitychoose);
		tv_nationality=(TextView) findViewById(R.id.tv_nationality);
		rl_idcard_type=(RelativeLayout) findViewById(R.id.rl_idcard_type);
		tv_idcard_type=(TextView) findViewById(R.id.tv_idcard_type);
		rl_idcard_no=(RelativeLayout) findViewById(R.id.rl_idcard_no);
		tv_idcard_no=(TextView) findViewById(R.id.tv_idcard_no);
		rl_personname=(RelativeLayout) findViewById(R.id.rl_personname);
		tv_personname=(TextView) findViewById(R.id.tv_personname);
		rl_sexchoose=(RelativeLayout) findViewById(R.id.rl_sexchoose);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		tv_birthday=(TextView) findViewById(R.id.tv_birthday);
		rl_birthday_choose=(RelativeLayout) findViewById(R.id.rl_birthday_choose);
		rl_phone_no=(RelativeLayout) findViewById(R.id.rl_phone_no);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_next=(TextView) findViewById(R.id.tv_next);
		tv_submit=(TextView) findViewById(R.id.tv_submit);
		rl_relation_choose=(RelativeLayout) findViewById(R.id.rl_relation_choose);
		tv_relationship=(TextView) findViewById(R.id.tv_relationship);
		layout1=(LinearLayout) findViewById(R.id.layout1);
		layout2=(LinearLayout) findViewById(R.id.layout2);
		mainView=findViewById(R.id.mainView);
		p1=(ImageView) findViewById(R.id.p1);
		p2=(ImageView) findViewById(R.id.p2);
		pp=(ImageView) findViewById(R.id.pp);
		t1=(TextView) findViewById(R.id.t1);
		t2=(TextView) findViewById(R.id.t2);
		right1=(ImageView) findViewById(R.id.right1);
		right3=(ImageView) findViewById(R.id.right3);
		right4=(ImageView) findViewById(R.id.right4);
		right5=(ImageView) findViewById(R.id.right5);
	}
	/**
	 * Attaching the listener right after startAnimation still catches onAnimationStart, because
	 * the animation only begins on the view's next draw. The end hook advances step before
	 * refreshing layout, text colours and icons.
	 */
	void startAnimation(){
		TranslateAnimation tranAnim=new TranslateAnimation(fromx, tox, 0, 0);
		tranAnim.setDuration(600);
		pp.startAnimation(tranAnim);
		tranAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				pp.setVisibility(View.VISIBLE);
				switch (step) {
				case 0:
					p1.setImageResource(R.drawable.pwd_q2);
					break;
				case 1:
					p2.setImageResource(R.drawable.pwd_q2);
					break;
				}
			}
			
			public void onAnimationRepeat(Animation animation) {
	
			}
			
			public void onAnimationEnd(Animation animation) {
				step++;
				setView();
				pp.setVisibility(View.GONE);
				changeText();
				changeStatue();
			}
		});
	}
	
	/**
	 * Fills sex and birthday from an ID card number in the same way as the receiver's index 2
	 * branch. An empty number changes nothing.
	 */
	private void setByIdcard(String Idcard) {
		if (!StringUtil.isEmpty(Idcard)) {
			tv_sex.setText(IDCard.getSex(Idcard));
			if ("男".equals(tv_sex.getText().toString())) {
				familyVo.sex = "1";
			} else if ("女".equals(tv_sex.getText().toString())) {
				familyVo.sex = "2";
			}
			sTime = IDCard.getBirthDay(Idcard);
			tv_birthday.setText(sTime);
			familyVo.dob = sTime;
		}
	}
	
	/**
	 * Reverse of startAnimation, translating from tox back to fromx. At the end, step -1 closes
	 * via back(), while step 0 clears the personal rows and shows the first layout again.
	 */
	void startAnimationBack(){
		TranslateAnimation tranAnim=new TranslateAnimation(tox, fromx, 0, 0);
		tranAnim.setDuration(600);
		pp.startAnimation(tranAnim);
		tranAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				pp.setVisibility(View.VISIBLE);
				switch (step) {
				case 0:
					p1.setImageResource(R.drawable.pwd_q1);
					break;
				case 1:
					p2.setImageResource(R.drawable.pwd_q1);
					break;
				}
			}
			
			public void onAnimationRepeat(Animation animation) {
	
			}
			
			public void onAnimationEnd(Animation animation) {
				step--;
				switch (step) {
					case -1:
						pp.setVisibility(View.GONE);	
						back();
						break;
					case 0:
						pp.setVisibility(View.GONE);
						setData(null);
						setView();
						changeText();
						changeStatue();
						break;
				}
			}
		});
	}
	/**
	 * Shows the layout matching step. Values other than 0 and 1 leave both layouts as they are.
	 */
	void setView(){
		switch (step) {
		case 0:
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			break;
		case 1:
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			break;
		}
	}
	void changeText(){
		switch (step) {
		case 0:
			t1.setTextColor(getResources().getColor(R.color.pwdtest1));
			t2.setTextColor(getResources().getColor(R.color.pwdtest2));
			break;
		case 1:		
			t1.setTextColor(getResources().getColor(R.color.pwdtest2));
			t2.setTextColor(getResources().getColor(R.color.pwdtest1));
			break;
		}
	}
	/**
	 * Sets the step icons: pwd_q3 marks the current step, and at step 1 the finished first step
	 * shows pwd_q2.
	 */
	void changeStatue(){
		switch (step) {
		case 0:
			p1.setImageResource(R.drawable.pwd_q3);
			p2.setImageResource(R.drawable.pwd_q1);
			break;
		case 1:
			p1.setImageResource(R.drawable.pwd_q2);
			p2.setImageResource(R.drawable.pwd_q3);
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(stepTask);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
	
	/**
	 * 验证数据
	 */
	private boolean validateData(int step){
		switch(step){
			case 0:
				if("请选择".equals(tv_nationality.getText().toString())){
					Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
					return false;
				}
				
				if("请选择".equals(tv_idcard_type.getText().toString())){
					Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
					return false;
				}
				if("请填写".equals(tv_idcard_no.getText().toString())){
					Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
					return false;
				}
				
				break;
			case 1:
				if(StringUtil.isEmpty(tv_personname.getText().toString().trim())||"请填写".equals(tv_personname.getText().toString())){
					Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
					return false;
				}
				if("请选择".equals(tv_sex.getText().toString())){
					Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
					return false;
				}
				if("请选择".equals(tv_birthday.getText().toString())){
					Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
					return false;
				}
				if("请填写".equals(tv_phone.getText().toString())){
					Toast.makeText(baseContext, "请填写手机号", Toast.LENGTH_SHORT).show();
					return false;
				}
				if("请选择".equals(tv_relationship.getText().toString())){
					Toast.makeText(baseContext, "请选择关系类型", Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Cancels any running step task before sending familyVo. Setting fromx and tox after
			// execute is fine because onPostExecute runs later on this same main thread.
			case R.id.tv_submit:
				fromx = 0;
				tox = 0;
				if (validateData(step)) {
					AsyncTaskUtil.cancelTask(stepTask);
					stepTask = new StepTask();
					stepTask.execute(familyVo);
					fromx = AppApplication.getWidthPixels() * 3 / 4 - pp.getWidth() / 2;
					tox = AppApplication.getWidthPixels() * 5 / 4 - pp.getWidth() / 2;
				}
				break;
			case R.id.tv_next:
				fromx = 0;
				tox = 0;
				if (validateData(step)) {
					// Runs with no arguments; the step 0 branch reads the familyVo field directly.
					// The marker offsets move it from one quarter to three quarters of the width,
					// for example 250 to 790 on a 1080-wide screen with a 40-wide marker.
					stepTask = new StepTask();
					stepTask.execute();
					fromx = AppApplication.getWidthPixels() / 4 - pp.getWidth() / 2;
					tox = AppApplication.getWidthPixels() * 3 / 4 - pp.getWidth() / 2;
				}
				break;
			case R.id.rl_phone_no:
				Intent intent = new Intent(baseContext, MyInfoSettingActivity.class);
				intent.putExtra("index", 5);
				if (!StringUtil.isEmpty(familyVo.phoneNo)) {
					intent.putExtra("value", familyVo.phoneNo);
				}
				startActivity(intent);
				break;
			case R.id.rl_nationalitychoose:
				Intent intent1 = new Intent(baseContext, DicActivity.class);
				intent1.putExtra("title", "国籍/地区");
				intent1.putExtra("data", ModelCache.getInstance().getNationalityList());
				intent1.putExtra("result", nationalityResult);
				intent1.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
				startActivity(intent1);
				break;
			case R.id.rl_idcard_type:
				// The type picker opens only when the certificate source is "01". For other
				// sources the type is fixed and the click does nothing.
				if("请选择".equals(tv_nationality.getText().toString())){
					Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
					break;
				}
				if(familyVo.certificate!=null&&"01".equals(familyVo.certificate.source)){
					Intent intent2 = new Intent(baseContext, DicActivity.class);
					intent2.putExtra("title", "证件类型");
					intent2.putExtra("data", ModelCache.getInstance().getMyCardTypeList(familyVo.certificate.source));
					intent2.putExtra("result", cardTypeResult);
					intent2.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
					startActivity(intent2);
				}
				break;
			case R.id.rl_idcard_no:
				if("请选择".equals(tv_nationality.getText().toString())){
					Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
					break;
				}
				if("请选择".equals(tv_idcard_type.getText().toString())){
					Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT).show();
					break;
				}
				// Passes the current nationality and type indexes along with the type text. The
				// existing number is sent as "value" only when it is not the placeholder.
				Intent intent3 = new Intent(baseContext, MyInfoSettingActivity.class);
				intent3.putExtra("index", 2);
				intent3.putExtra("nationality", nationalityResult.index);
				intent3.putExtra("cardtype", cardTypeResult.index);
				intent3.putExtra("type", tv_idcard_type.getText().toString());
				if(!"请填写".equals(tv_idcard_no.getText().toString())){
					intent3.putExtra("value", tv_idcard_no.getText().toString());
				}
				startActivity(intent3);
				break;
			case R.id.rl_personname:
				Intent intent4 = new Intent(baseContext, MyInfoSettingActivity.class);
				intent4.putExtra("index", 1);
				if (!StringUtil.isEmpty(familyVo.personName))
					intent4.putExtra("value", familyVo.personName);
				startActivity(intent4);
				break;
			case R.id.rl_sexchoose:
				Intent intent5 = new Intent(baseContext, MyInfoSexActivity.class);
				// Passes the current sex code to the picker, defaulting to 1 when none is set. A
				// non-numeric stored value would throw here.
				if (!StringUtil.isEmpty(familyVo.sex))
					intent5.putExtra("sex", Integer.parseInt(familyVo.sex));
				else
					intent5.putExtra("sex", 1);
				startActivity(intent5);
				break;
			case R.id.rl_birthday_choose:
				showBirthdayPicker();
				break;
			case R.id.rl_relation_choose:
				Intent intent6 = new Intent(baseContext, DicActivity.class);
				intent6.putExtra("title", "关系选择");
				intent6.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
				intent6.putExtra("result", relationShipResult);
				intent6.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
				startActivity(intent6);
				break;
		}
	}
	
	/**
	 * The date dialog opens on sTime when it parses as yyyy-MM-dd; otherwise it opens on today.
	 * Dates after now are blocked by setMaxDate.
	 */
	private void showBirthdayPicker() {
		View timepickerview = mInflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(MyFamilyAddActivity.this);
		wheelMain = new WheelMain(timepickerview,false);
		wheelMain.screenheight = screenInfo.getHeight();
		
		Calendar calendar = Calendar.getInstance();

		if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(sTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		m_year = calendar.get(Calendar.YEAR);
		m_month = calendar.get(Calendar.MONTH);
		m_day = calendar.get(Calendar.DAY_OF_MONTH);
		
		
		DatePickerDialog dp=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				String month,day;
				// monthOfYear is zero-based, so 0 to 8 become "01" to "09". For example, (2015, 2,
				// 7) gives "2015-03-07". The date is stored only when DateUtil.check accepts it.
				if (monthOfYear <= 8) {
					month = "0" + (monthOfYear + 1);
				} else
					month = String.valueOf(monthOfYear + 1);
				if (dayOfMonth <= 9) {
					day = "0" + dayOfMonth;
				} else {
					day = String.valueOf(dayOfMonth);
				}
				if(DateUtil.check(year + "-" + month + "-" + day)){
					tv_birthday.setText(year + "-" + month + "-" + day);
					sTime=tv_birthday.getText().toString();
					familyVo.dob=sTime;
					
					m_year = year;
					m_month = monthOfYear;
					m_day = dayOfMonth;
				}
			}
		}, m_year, m_month, m_day);
		dp.getDatePicker().setMaxDate(new Date().getTime());
		dp.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MyFamilyAddActivity"); // 统计页面
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFamilyAddActivity");
		MobclickAgent.onPause(baseContext);
	}
	
	/**
	 * Sends the new member's id as the single argument to addImmunityVaccinePlan. Status 1 posts a
	 * PlanImmunizationAddEvent on the default EventBus, other statuses show the server message,
	 * and a null result is ignored.
	 */
	class SubmitPlanImmunicationTask extends AsyncTask<String, Object, ResultModel<List<ChildListVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<List<ChildListVo>> doInBackground(String... params) {
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(params[0]);
			return HttpApi2.parserArray(ChildListVo.class, "*.jsonRequest", "pcn.immunityAppService", "addImmunityVaccinePlan", args);
		}

		@Override
		protected void onPostExecute(ResultModel<List<ChildListVo>> result) {
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					EventBus.getDefault().post(new PlanImmunizationAddEvent());
				} else
					result.showToast(baseContext);
			}
		}
	}
	
	/**
	 * Shows the shared progress dialog before the request. The background work picks
	 * checkFamilyMember or saveFamilyMember by the value of step when it runs.
	 */
	class StepTask extends AsyncTask<FamilyVo, Object, ResultModel<FamilyVo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("处理中...");
			}
			progressDialog.show();
		}
		
		@Override
		protected ResultModel<FamilyVo> doInBackground(FamilyVo... params) {
			ResultModel<FamilyVo> result = null;
			switch (step) {
				case 0:
					ArrayList<Object> list = new ArrayList<>();
					list.add(getCheckParams(familyVo));
					// The check sends only the certificate map of number, type and source.
					result = HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "checkFamilyMember", list);
					break;
				case 1:
					result = HttpApi.parserData(FamilyVo.class, "*.jsonRequest",
							"hcn.person", "saveFamilyMember",
							getParms(params[0]));
					break;
			}
			return result;
		}
		/**
		 * Builds two arguments: a map of person fields and the relation index. Nationality falls
		 * back to "01" when empty, and the certificate map is added only when a certificate
		 * exists.
		 */
		private ArrayList<Object> getParms(FamilyVo vo) {
			ArrayList<Object> list = new ArrayList<Object>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("personName", vo.personName);
			map.put("mpiId", vo.mpiId);
			map.put("sex", vo.sex);
			map.put("dob", vo.dob);
			map.put("phoneNo", vo.phoneNo);
			map.put("avatar", vo.avatar);
			if(TextUtils.isEmpty(vo.nationality)){
				map.put("nationality", "01");
			}else{
				map.put("nationality", vo.nationality);
			}
			if(vo.certificate!=null){
				map.put("certificate", getCheckParams(vo));
			}
			list.add(map);
			list.add(vo.relation);
			return list;
		}
		/**
		 * Returns an empty map when there is no certificate, so the check call still gets one
		 * argument.
		 */
		private HashMap<String, String> getCheckParams(FamilyVo vo){
			HashMap<String, String> certificateMap = new HashMap<String, String>();
			if(vo.certificate!=null){
				certificateMap.put("certificateNo", vo.certificate.certificateNo);
				certificateMap.put("certificateType", vo.certificate.certificateType);
				certificateMap.put("source", vo.certificate.source);
			}
			return certificateMap;
		}
		/**
		 * The dialog is dismissed and nulled, so the next onPreExecute builds a new one. A null
		 * result shows the generic failure toast, and a status other than 1 shows the server's
		 * message.
		 */
		protected void onPostExecute(ResultModel<FamilyVo> result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				if (result.statue == 1) {
					switch (step) {
						case 0:
							if (result.data != null) {
								// The server record replaces familyVo as a whole, so step 1 edits
								// go into that object.
								familyVo = result.data;
								setData(result.data);
							}
							// Moves to step 1 whether or not the check returned a record.
							startAnimation();
							break;
						case 1:
							// 获取年龄
							if (DateUtil.getAge(sTime) <= 8 && result.data != null) {
								// 提交接种计划
								submitPlanImmunicationTask = new SubmitPlanImmunicationTask();
								submitPlanImmunicationTask.execute(result.data.mpiId);
							}

							// Announces the new member to other receivers before this screen
							// closes.
							Intent intent = new Intent("com.dallavan.mhealthp.my.family.add");
							sendBroadcast(intent);
							back();
							break;
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
