/*
 * Shows the profile and booking schedule for a doctor, or for a department when no doctor is
 * attached. The selection and an optional region come in through the launching intent. After the
 * header fields are filled, GetDataTask loads the schedule plans, sorts them by work date and
 * draws them with setView as a seven-day grid with a morning row and an afternoon row;
 * showScheduling draws a placeholder table when there are no plans. Tapping an open cell stores it
 * in currentNumList and runs GetDetailDataTask, whose time slots appear in a dialog, and a slot
 * with seats left opens AppointConfirmActivity. Other tasks load the favorite state, reviews and
 * other workplaces; choosing a workplace rewrites the shared appointChooseDoctorDeptmodelvo and
 * reloads the schedule.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.DoctorJudgeDetail;
import com.dallavan.hcn.pub.model.app.map.RegplansVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * One onClick serves the header controls and also the rl_item rows built by
 * WorkPlaceExchangeDialog, which register this activity as their listener.
 */
public class DoctorActivity1 extends BaseActivity implements View.OnClickListener {

	private TextView tv_name,tv_level,tv_hospital,tv_synopsis,tv_address,tv_right,tv_dept_address,tv_introduce;
	private RoundImageView iv_header;
	private ImageView iv_collect,iv_share,iv_right,iv_doc_header;
	private LinearLayout ll_table,weekLay,dateLay,aLay,pLay;
	private ListView lv_hospital;
	private RelativeLayout rl_workpalce,rl_appointment,rl_table_message;
	private Button btn_order;
	private CustomRatingBar ratingBar;
	private LinearLineWrapLayout linearLineWrapLayout;
	private LinearLayout rl_judge_layout;
	private GetJudgeTask getJudgeTask;
	private FlowLayout fl_disease;
	public RegplansVo regplansVo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: findView sets up actionBar and initID binds the views, and initData needs
		// both to set the title and fill the fields. The favorite lookup runs only for a logged-in
		// user because GetCollectStateTask reads AppApplication.loginUserVo.userId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor1);
		findView();
		initID();
		initData();
		if (loginUserVo != null) {
			handleUserData();
		}
	}

	/**
	 * Base-class hook; here it only starts the lookup that sets isCollected and the favorite icon.
	 */
	@Override
	public void handleUserData() {
		getCollectStateTask = new GetCollectStateTask();
		getCollectStateTask.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("医生主页");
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

	}

	/**
	 * Binds every view field and wires the click targets handled in onClick.
	 */
	private void initID() {

		ll_table=(LinearLayout)findViewById(R.id.ll_table);
		weekLay=(LinearLayout)findViewById(R.id.weekLay);
		dateLay=(LinearLayout)findViewById(R.id.dateLay);
		aLay=(LinearLayout)findViewById(R.id.aLay);
		pLay=(LinearLayout)findViewById(R.id.pLay);
		rl_workpalce=(RelativeLayout)findViewById(R.id.rl_workpalce);
		rl_appointment=(RelativeLayout)findViewById(R.id.rl_appointment);
		rl_table_message=(RelativeLayout)findViewById(R.id.rl_table_message);

		rl_judge_layout = (LinearLayout) findViewById(R.id.judge_layout);

		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_level=(TextView)findViewById(R.id.tv_level);
		tv_introduce=(TextView)findViewById(R.id.tv_introduce);
		tv_synopsis=(TextView)findViewById(R.id.tv_synopsis);
		tv_dept_address=(TextView)findViewById(R.id.tv_dept_address);
		tv_address=(TextView)findViewById(R.id.tv_address);
		tv_hospital=(TextView)findViewById(R.id.tv_hospital);
		tv_right=(TextView)findViewById(R.id.tv_right);

		iv_header=(RoundImageView)findViewById(R.id.iv_header);
		iv_collect=(ImageView)findViewById(R.id.iv_collect);
		iv_doc_header=(ImageView)findViewById(R.id.iv_doc_header);
		iv_share=(ImageView)findViewById(R.id.iv_share);
		iv_right=(ImageView)findViewById(R.id.iv_right);

		lv_hospital=(ListView)findViewById(R.id.lv_hospital);

		btn_order=(Button)findViewById(R.id.btn_order);

		ratingBar=(CustomRatingBar)findViewById(R.id.ratingBar);

		fl_disease = (FlowLayout) findViewById(R.id.fl_disease);

		btn_order.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		rl_table_message.setOnClickListener(this);
		rl_workpalce.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		// The workplace arrow starts hidden, and GetOtherTask shows it when other workplaces
		// exist. onClick ignores workplace taps only when it is INVISIBLE, so the initial GONE
		// state still lets a tap through.
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_share:
				MobclickAgent.onEvent(baseContext, "fdDoctShare");
				showSharePlatform();
				break;
			case R.id.iv_collect:
				if(isLogin(null)){//判断是否已经登陆
					MobclickAgent.onEvent(baseContext, "fdDoctCollect");
					// Removing a favorite asks for confirmation first, while adding one runs at
					// once. CollectTask reads isCollected to choose between the remove call and
					// the create call.
					if(isCollected){
						showDialog("提示","您确定要取消收藏该医生吗?", "取消收藏", "关闭", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								collectTask=new CollectTask();
								collectTask.execute();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}else{
						collectTask=new CollectTask();
						collectTask.execute();
					}
				}
				break;



			case R.id.rl_workpalce:
				// GetOtherTask sets the arrow to INVISIBLE when the doctor has no other workplace,
				// which turns this tap into a no-op.
				if(tv_right.getVisibility()!=View.INVISIBLE){
					if (appointChooseDoctorDeptmodelvo.doctor != null) {
						getOtherTask = new GetOtherTask();
						// The "onclick" argument tells GetOtherTask to open the workplace dialog
						// when more than one workplace comes back. GetDataTask passes "" instead,
						// so the arrow is updated without a dialog.
						getOtherTask.execute("onclick");
					}
				}
				break;
			case R.id.rl_table_message:
				// The calendar opens only when schedule plans are loaded. isShowMoreTable blocks a
				// second picker until the dismiss listener clears it.
				if(appointNum!=null&&appointNum.regplans!=null&&appointNum.regplans.size()>0){
					if(!isShowMoreTable){
						isShowMoreTable=true;
						showDatePicker();
					}
				}else{
					Toast.makeText(this, "暂无更多排版信息", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_item:
				// The row's tag holds the DeptModelVo that WorkPlaceExchangeDialog attached to it.
				DeptModelVo deptModelVo = (DeptModelVo) v.getTag();
				if (deptModelVo != null) {
					// The row matches the current workplace by rmRegDeptId when the row has one,
					// otherwise by regDeptId. For a match the dialog just closes, and the break
					// leaves the switch without reloading.
					if(!TextUtils.isEmpty(deptModelVo.rmRegDeptId)){
						if(deptModelVo.rmRegDeptId.equals(appointChooseDoctorDeptmodelvo.rmRegDeptId)){
							if(workPlaceExchangeDialog != null){
								workPlaceExchangeDialog.dismiss();
							}
							break;
						}
					}else {
						if(appointChooseDoctorDeptmodelvo.regDeptId.equals(deptModelVo.regDeptId)){
							if(workPlaceExchangeDialog != null){
								workPlaceExchangeDialog.dismiss();
							}
							break;
						}
					}

					// Stops a schedule load that may still be running before the selection
					// changes; a fresh GetDataTask starts below.
					AsyncTaskUtil.cancelTask(getDataTask);

					// The shared selection is changed in place, so every later request and the
					// confirm intent use the new workplace. The doctor object on it is kept.
					appointChooseDoctorDeptmodelvo.rmRegDeptId = deptModelVo.rmRegDeptId;
					appointChooseDoctorDeptmodelvo.orgId = deptModelVo.orgId;
					appointChooseDoctorDeptmodelvo.localDoctorId = deptModelVo.localDoctorId;
					appointChooseDoctorDeptmodelvo.regDeptId = deptModelVo.regDeptId;
					appointChooseDoctorDeptmodelvo.orgName = deptModelVo.orgName;
					appointChooseDoctorDeptmodelvo.regDeptName = deptModelVo.regDeptName;
					tv_hospital.setText(deptModelVo.orgName+"   "+deptModelVo.regDeptName);
					if(workPlaceExchangeDialog != null){
						workPlaceExchangeDialog.dismiss();
					}
					getDataTask=new GetDataTask();
					getDataTask.execute();
				}
				break;
			default:
				break;
		}
	}

	private CollectTask collectTask;

	/**
	 * Current doctor or department selection. It is read by every task and by the booking intent,
	 * and a workplace switch rewrites it.
	 */
	private DeptModelVo appointChooseDoctorDeptmodelvo;
	private BaseRegionVo appointChooseDoctorBaseRegionVo;
	/**
	 * Schedule from GetDataTask with regplans sorted by work date; it is null when no plans came
	 * back.
	 */
	private AppointNum appointNum;
	private Dialog builder;
	/**
	 * chooseNumView is the cell just tapped and choosedNumView the cell that was selected before,
	 * which gets its normal style back when another cell is picked.
	 */
	private TextView chooseNumView,choosedNumView;
	private CollectVo collectVo;
	private GetCollectStateTask getCollectStateTask;
	private GetDataTask getDataTask;
	private GetDetailDataTask getDetailDataTask;
	private GetOtherTask getOtherTask;
	private WorkPlaceExchangeDialog workPlaceExchangeDialog;



	/**
	 * Reads the "data" and "area" extras. Without a doctor the favorite button is hidden and the
	 * department name becomes the title. The schedule load starts whenever a selection is present.
	 * Reviews are fetched only when the doctor has a non-empty introduction.
	 */
	private void initData() {
		appointChooseDoctorDeptmodelvo = (DeptModelVo) getIntent().getSerializableExtra(
				"data");
		appointChooseDoctorBaseRegionVo = (BaseRegionVo) getIntent().getSerializableExtra(
				"area");
		// Vertical padding of the grid cells, 12dp converted to pixels. drawDuy and setNumText
		// both apply it, so the label column and the day columns line up.
		topW = DensityUtil.dip2px(baseContext, 12);
		if(appointChooseDoctorDeptmodelvo != null){
			if(appointChooseDoctorDeptmodelvo.doctor == null){
				iv_collect.setVisibility(View.GONE);
				if(appointChooseDoctorDeptmodelvo.regDeptName != null){
					actionBar.setTitle(appointChooseDoctorDeptmodelvo.regDeptName);
				}
			}else {
				actionBar.setTitle("医生主页");
			}
		}
		if(appointChooseDoctorDeptmodelvo!=null){
			getDataTask=new GetDataTask();
			getDataTask.execute();
			tv_hospital.setText(appointChooseDoctorDeptmodelvo.orgFullName+"   "+appointChooseDoctorDeptmodelvo.regDeptName);

			if (appointChooseDoctorDeptmodelvo.doctor != null) {
				if(!TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.doctor.introduce)){
					tv_synopsis.setText(appointChooseDoctorDeptmodelvo.doctor.introduce);
					tv_synopsis.setVisibility(View.VISIBLE);
					getJudgeTask = new GetJudgeTask();
					getJudgeTask.execute();
				} else {
					tv_synopsis.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.doctor.avatarFileId))
				{
					// The image address is a fixed upload path with avatarFileId appended, and
					// R.drawable.male_doctor is passed as the fallback image.
					BitmapUtil.showNetWorkImage(baseContext,iv_doc_header,"https://app.example/hcn-web/upload/"+appointChooseDoctorDeptmodelvo.doctor.avatarFileId,R.drawable.male_doctor);
				}else {
					iv_doc_header.setImageResource(R.drawable.male_doctor);
				}
				tv_name.setText(appointChooseDoctorDeptmodelvo.doctor.name);
				tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(appointChooseDoctorDeptmodelvo.doctor.level));
				// Specialties are comma-separated, and empty pieces add no tag: "a,,b" gives two
				// tags. "," splits to an empty array, so the layout is hidden. When doctSpeciality
				// is empty, the layout's visibility is left as it was.
				if (!TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.doctSpeciality)) {
					String[] arr = appointChooseDoctorDeptmodelvo.doctSpeciality.split(",");
					if (arr != null && arr.length > 0) {
						fl_disease.removeAllViews();
						for (int i = 0; i < arr.length; i++) {
							if (!TextUtils.isEmpty(arr[i])) {
								View view = getItem(fl_disease,arr[i]);
								fl_disease.addView(view);
							}
						}
						fl_disease.setVisibility(View.VISIBLE);
					} else {
						fl_disease.setVisibility(View.GONE);
					}
				}
				rl_workpalce.setOnClickListener(this);
			}

		}
	}
	/**
	 * Inflates one specialty tag, passing flowLayout as parent only for layout parameters
	 * (attachToRoot false), so the caller adds the returned view itself.
	 */
	public View getItem(FlowLayout flowLayout, String text){
		TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text,flowLayout,false);
		final TextView v = (TextView) tagView.getTagView();
		v.setText(text);
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return tagView;
	}

	/**
	 * Year and 1-based month of the first day shown in the grid, set by setView; showDatePicker
	 * opens the calendar on that month.
	 */
	private int currentYear=2016,currentMonth;




	/**
	 * Rebuilds tmps with each distinct plan day in "yyyy-M-d" form, without zero padding, so month
	 * 3 day 5 ends in "-3-5". The list marks the days in the calendar, and hasTemp later checks
	 * picked dates against it. appointNum must be non-null, which the rl_table_message check
	 * ensures.
	 */
	public ArrayList getTmpDates(){
		if(tmps.size()>0)
			tmps.clear();

		for(AppointNumList i:appointNum.regplans){
			String s=DateUtil.formatDateStr(i.workDate,"yyyy-MM-dd HH:mm:ss","yyyy-M-d");
			if(!hasTemp(s)){
				tmps.add(s);
			}
		}
		return tmps;
	}

	/**
	 * Exact string comparison, so a picked date matches only if it is written in the same unpadded
	 * form that getTmpDates stores.
	 */
	public boolean hasTemp(String value){
		for(String i:tmps){
			if(i.equals(value)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks the first day of the grid. If the earliest plan (index 0 after sorting) is not before
	 * a point seven days from now, the grid starts on that plan's day; otherwise it starts
	 * tomorrow. For example, with the first plan ten days out the grid starts on that day, and
	 * with it three days out the grid starts tomorrow.
	 */
	public Date getTomorrow(){
		if(!(appointNum==null||appointNum.regplans==null||appointNum.regplans.size()<=0)) {

			Calendar aotCalendar = new GregorianCalendar();
			aotCalendar.setTime(new Date());
			aotCalendar.add(Calendar.DATE,7);
			aotCalendar.set(Calendar.HOUR,0);
			aotCalendar.set(Calendar.MINUTE, 0);

			try {

				Date date1=DateUtil.format.parse(appointNum.regplans.get(0).workDate);
				// Uses the plan's day when TimeUtil.dateCompare returns 0 or more. A parse failure
				// falls through to tomorrow.
				if(TimeUtil.dateCompare(date1,aotCalendar.getTime())>=0){
					return DateUtil.format.parse(appointNum.regplans.get(0).workDate);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		Date date=new Date();
		Calendar result = new GregorianCalendar();
		result.setTime(date);
		result.add(Calendar.DATE,1);
		return result.getTime();
	}

	/**
	 * Returns the plans for one day by reformatting each workDate to yyyy-MM-dd and comparing it
	 * with the day formatted by DateUtil.format3. The two must produce the same text for any plan
	 * to match. appointNum.regplans must be non-null.
	 */
	public ArrayList<AppointNumList> getAppointNumList(Date date){
		ArrayList<AppointNumList> result=new ArrayList<>();
		for(AppointNumList i:appointNum.regplans){
			String planDate = DateUtil.formatDateStr(i.workDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
			if (planDate != null && planDate.equals(DateUtil.getDateTime(DateUtil.format3,date.getTime()))) {
				result.add(i);
			}
		}
		return result;
	}


	/**
	 * One eighth of the screen width: a label column plus seven day columns.
	 */
	private int numWidth=AppApplication.getWidthPixels()/8;

	/**
	 * Must run after addView, because a new TextView has no LayoutParams until it is added to a
	 * parent.
	 */
	void setTextViewWidth(TextView textView){
		ViewGroup.LayoutParams lp=textView.getLayoutParams();
		lp.width=numWidth;
		lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER);
	}

	/**
	 * Draws the label column: blank week and date cells, then the morning and afternoon labels,
	 * styled and padded like the schedule cells so the rows align.
	 */
	void drawDuy() {

		TextView week=new TextView(baseContext);
		weekLay.addView(week);
		setTextViewWidth(week);

		TextView date=new TextView(baseContext);
		dateLay.addView(date);
		setTextViewWidth(date);

		TextView aNum=new TextView(baseContext);
		aNum.setText("上午");
		aNum.setTextColor(getResources().getColor(R.color.gray_text));
		aNum.setBackgroundResource(R.drawable.pubappoint_white_corners);
		aLay.addView(aNum);
		aNum.setPadding(0,topW,0,topW);
		setTextViewWidth(aNum);

		TextView pNum=new TextView(baseContext);
		pNum.setText("下午");
		pNum.setTextColor(getResources().getColor(R.color.gray_text));
		pNum.setBackgroundResource(R.drawable.pubappoint_white_corners);
		pLay.addView(pNum);
		pNum.setPadding(0,topW,0,topW);
		setTextViewWidth(pNum);

	}

	private AppointNumList currentNumList;

	/**
	 * Redraws the whole grid starting at date. currentNumList is cleared because the selected
	 * cell's view is discarded. A null date returns before anything is removed, leaving the old
	 * grid. Each of the seven days adds exactly one view to each of the four rows, so the columns
	 * stay aligned. Without plans, drawDefault draws empty cells instead.
	 */
	void setView(Date date){
		currentNumList=null;
		if(date==null)
			return;
		Calendar result = new GregorianCalendar();
		result.setTime(date);
		currentYear=result.get(Calendar.YEAR);
		currentMonth=result.get(Calendar.MONTH) + 1;


		weekLay.removeAllViews();
		dateLay.removeAllViews();
		aLay.removeAllViews();
		pLay.removeAllViews();
		drawDuy();

		if(!(appointNum==null||appointNum.regplans==null||appointNum.regplans.size()<=0)) {

			//绘制七天有排班
			for (int i = 0; i < 7; i++) {

				Calendar aotCalendar = new GregorianCalendar();
				aotCalendar.setTime(date);
				// Column i shows the start date plus i days, so a grid starting on a Monday runs
				// through Sunday.
				aotCalendar.add(Calendar.DATE,i);

				TextView week = new TextView(baseContext);
				week.setText(TimeUtil.getWeekOfDateText(aotCalendar.getTime()));
				week.setTextColor(getResources().getColor(R.color.black_text));
				weekLay.addView(week);
				setTextViewWidth(week);

				TextView dateTv = new TextView(baseContext);
				dateTv.setText(DateUtil.getDateTime(DateUtil.format4,aotCalendar.getTimeInMillis()));
				dateTv.setTextColor(getResources().getColor(R.color.black_text));
				dateLay.addView(dateTv);
				setTextViewWidth(dateTv);

				ArrayList<AppointNumList> thisDayNumBeans = getAppointNumList(aotCalendar.getTime());


				if (thisDayNumBeans != null && thisDayNumBeans.size() > 0) {
					Boolean amExist = false;
					Boolean pmExist = false;

					for (final AppointNumList numList : thisDayNumBeans) {
						// planTime "1" is morning and "2" is afternoon; a later plan of the same half
						// day and any other value add no view in this loop, and the !amExist or
						// !pmExist fallback fills the gap.
						if ("1".equals(numList.planTime) && !amExist) {

							amExist = true;
							TextView aNum = new TextView(baseContext);
							setNumText(aNum, numList);
							aLay.addView(aNum);
							setTextViewWidth(aNum);

						} else if ("2".equals(numList.planTime) && !pmExist) {

							pmExist = true;
							TextView pNum = new TextView(baseContext);
							setNumText(pNum, numList);
							pLay.addView(pNum);
							setTextViewWidth(pNum);

						}
					}

					// A day that has plans for only one half still gets a blank cell in the other
					// row, which keeps the grid rectangular.
					if (!amExist) {
						TextView aNum = new TextView(baseContext);
						setNumText(aNum, null);
						aLay.addView(aNum);
						setTextViewWidth(aNum);
					}

					if (!pmExist) {
						TextView pNum = new TextView(baseContext);
						setNumText(pNum, null);
						pLay.addView(pNum);
						setTextViewWidth(pNum);
					}

				} else {

					TextView aNum = new TextView(baseContext);
					setNumText(aNum, null);
					aLay.addView(aNum);
					setTextViewWidth(aNum);

					TextView pNum = new TextView(baseContext);
					setNumText(pNum, null);
					pLay.addView(pNum);
					setTextViewWidth(pNum);

				}
			}
			result.add(Calendar.DATE,7);
		}else{
			drawDefault(date);
		}
	}

	/**
	 * Empty week of seven columns from date: the calendar advances one day per step after the
	 * first, so the columns cover date through date plus six. setView has already drawn the label
	 * column.
	 */
	void drawDefault(Date date){
		Calendar result = new GregorianCalendar();

		result.setTime(date);

		for (int i = 0; i < 7; i++) {

			if(i!=0)
				result.add(Calendar.DATE,1);

			TextView tv_day=new TextView(baseContext);
			tv_day.setText(DateUtil.getDateTime(DateUtil.format4,result.getTimeInMillis()));
			tv_day.setTextColor(getResources().getColor(R.color.black_text));
			dateLay.addView(tv_day);
			setTextViewWidth(tv_day);

			tv_day=new TextView(baseContext);
			// The weekday comes from the start date plus offset i, and the date text comes from
			// the advancing calendar; both describe the same day.
			tv_day.setText(TimeUtil.getWeekOfDateText(date,i));
			tv_day.setTextColor(getResources().getColor(R.color.black_text));
			weekLay.addView(tv_day);
			setTextViewWidth(tv_day);

			tv_day=new TextView(baseContext);
			setNumText(tv_day,null);
			aLay.addView(tv_day);
			setTextViewWidth(tv_day);

			tv_day=new TextView(baseContext);
			setNumText(tv_day,null);
			pLay.addView(tv_day);
			setTextViewWidth(tv_day);

		}
	}

	private boolean hasNum=false;

	/**
	 * Unpadded plan days filled by getTmpDates and searched by hasTemp.
	 */
	private ArrayList<String> tmps=new ArrayList<>();

	/**
	 * The dialog is shown first, and then the picker becomes its window content. DPCManager gets
	 * the plan days to decorate before initCircle and setDate run. Picking a day that has no plan
	 * shows a toast and keeps the dialog open.
	 */
	void showDatePicker(){

		pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
		pickerDialog.show();
		picker = new DatePicker(baseContext);
		DPCManager.getInstance().setDecorBG(getTmpDates());
		picker.initCircle(DPCManager.getInstance().yearAndMonths);
		picker.setDate(currentYear, currentMonth);
		picker.setDPDecor(new DPDecor() {
			@Override
			public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
				// Fills a circle as wide as the day cell behind each decorated day.
				paint.setColor(0x901FAC8C);
				canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0F, paint);
			}
		});
		picker.setMode(DPMode.SINGLE);
		picker.setFestivalDisplay(false);
		picker.setHolidayDisplay(false);
		picker.setTodayDisplay(true);
		picker.setDeferredDisplay(false);
		picker.setOnPickedCloseListener(new DatePicker.OnPickedCloseListener() {
			@Override
			public void onPickedClose() {
				pickerDialog.dismiss();

			}
		});
		picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				String format="yyyy-M-d";
				if(hasTemp(date)){

					// The pattern follows the length of the picked string: 8 characters keep
					// yyyy-M-d, 10 use yyyy-MM-dd, and 9 choose between the two mixed patterns by
					// where the last dash sits.
					final int length=date.length();
					if(length==9){
						if(date.lastIndexOf("-")==8)
							format="yyyy-MM-d";
						else
							format="yyyy-M-dd";
					}else if(length==10){
						format="yyyy-MM-dd";
					}


					// The grid restarts on the picked day, which also resets currentYear and
					// currentMonth.
					setView(DateUtil.getDateTime(format,date));

					pickerDialog.dismiss();

				}else{
					Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT	).show();
				}

			}
		});
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pickerDialog.getWindow().setContentView(picker,params);
		pickerDialog.getWindow().setGravity(Gravity.CENTER);
		// Clearing the flag on every dismissal, whether by picking a day or by cancelling, lets
		// rl_table_message open the picker again.
		pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isShowMoreTable=false;
			}
		});

	}

	private AlertDialog pickerDialog;
	private DatePicker picker;

	private boolean isShowMoreTable=false;

	private int topW;

	/**
	 * A null numList gives a blank white cell. A count of 0 gives a gray "full" cell with no click
	 * handler. Any other count gives a clickable "appoint" cell and sets hasNum.
	 */
	void setNumText(TextView textView,final AppointNumList numList){
		textView.setPadding(0,topW,0,topW);
		if(numList!=null){
			if(numList.count==0){
				textView.setTextColor(getResources().getColor(R.color.gray_text));
				textView.setText("约满");
				textView.setBackgroundResource(R.drawable.pubappoint_gray_shape);
			}else {
				hasNum=true;
				textView.setTextColor(getResources().getColor(R.color.colorPrimary));
				textView.setText("预约");
				textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the selected cell again deselects it, restores its style and
						// hides the address row. Equality goes through AppointNumList.equals.
						if(DoctorActivity1.this.currentNumList != null && currentNumList.equals(numList)){
							currentNumList = null;
							choosedNumView = null;
							chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
							chooseNumView.setTextColor(getResources().getColor(R.color.colorPrimary));
							rl_appointment.setVisibility(View.GONE);
						}else {
							DoctorActivity1.this.chooseNumView = (TextView)view;
							// The new cell is highlighted before the previous one is restored, and
							// the previous one is found through choosedNumView.
							DoctorActivity1.this.chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
							DoctorActivity1.this.chooseNumView.setTextColor(getResources().getColor(R.color.white));

							if(DoctorActivity1.this.choosedNumView != null){
								DoctorActivity1.this.choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
								DoctorActivity1.this.choosedNumView.setTextColor(getResources().getColor(R.color.colorPrimary));
							}

							DoctorActivity1.this.currentNumList = numList;
							String address = "";
							// The address row shows only when the plan has a non-empty address.
							if(!TextUtils.isEmpty(DoctorActivity1.this.currentNumList.address)){
								address = DoctorActivity1.this.currentNumList.address;
							}
							if(TextUtils.isEmpty(address)){
								rl_appointment.setVisibility(View.GONE);
							}else {
								tv_dept_address.setText(address);
								rl_appointment.setVisibility(View.VISIBLE);
							}
							// chooseNumView was just set, so choosedNumView always ends up as this
							// cell.
							if(DoctorActivity1.this.chooseNumView != null){
								DoctorActivity1.this.choosedNumView = DoctorActivity1.this.chooseNumView;
							}
							// Cancels a slot request that may still be running, so only the latest
							// tap leads to the slot dialog.
							AsyncTaskUtil.cancelTask(DoctorActivity1.this.getDetailDataTask);
							getDetailDataTask = new GetDetailDataTask();
							getDetailDataTask.execute(DoctorActivity1.this.currentNumList);
						}
					}
				});
			}
		}else {
			textView.setBackgroundResource(R.drawable.pubappoint_white_corners);
		}

	}

	/**
	 * Fills the slot dialog, one inflated row per slot at layWidth wide. Times are reduced to
	 * HH:mm, and the count is shown after "余". Needs linearLineWrapLayout and layWidth, which
	 * showPoint sets before calling this method.
	 */
	void setNumView(List<AppointNumVo> appointNumVoList){
		linearLineWrapLayout.removeAllViews();
		if(appointNumVoList!=null&&appointNumVoList.size()>0){
			for(final AppointNumVo appointNumVo:appointNumVoList){
				@SuppressLint("InflateParams") LinearLayout lay=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.pubappoint_num, null);
				lay.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				String startDt=DateUtil.formatDateStr(appointNumVo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
				String endDt=DateUtil.formatDateStr(appointNumVo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");

				((TextView)lay.findViewById(R.id.time)).setText(startDt+"-"+endDt);
				((TextView)lay.findViewById(R.id.num)).setText("余"+appointNumVo.count);

				lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Booking requires a logged-in user with complete personal info.
						// mAutoOpenUserInfo decides between opening MyInfoActivity directly and
						// asking first.
						if (isLogin(v)) {//判断是否登录
							if (!AppApplication.hasCompleteInfo()) {
								if (mAutoOpenUserInfo) {//跳转到个人信息界面
									Intent intent = new Intent(baseContext, MyInfoActivity.class);
									startActivityForResult(intent, 100);
								} else {
									showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													dialog.dismiss();
												}
											},
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													dialog.dismiss();
													Intent intent = new Intent(baseContext, MyInfoActivity.class);
													startActivityForResult(intent, 100);
												}
											});
								}

							} else {
								// count is a string; only a positive value opens the confirm
								// screen, and a tap on a slot with no seats left does nothing.
								if(Integer.parseInt(appointNumVo.count)>0) {
									Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
									// Builds a new DeptModelVo holding only the fields the confirm
									// screen needs, and a doctor carrying only its id, name and
									// level.
									DeptModelVo deptVo = new DeptModelVo();
									if(appointChooseDoctorDeptmodelvo!=null){
										deptVo.orgId=appointChooseDoctorDeptmodelvo.orgId;
										deptVo.regDeptId=appointChooseDoctorDeptmodelvo.regDeptId;
										deptVo.rmRegDeptId = appointChooseDoctorDeptmodelvo.rmRegDeptId;
										deptVo.orgFullName=appointChooseDoctorDeptmodelvo.orgFullName;
										deptVo.regDeptName = appointChooseDoctorDeptmodelvo.regDeptName;
										if (appointChooseDoctorDeptmodelvo.doctor != null) {
											deptVo.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
											deptVo.doctSpeciality = appointChooseDoctorDeptmodelvo.doctSpeciality;
											DoctorVo doctorVo = new DoctorVo();
											doctorVo.doctorId = appointChooseDoctorDeptmodelvo.doctor.doctorId;
											doctorVo.name = appointChooseDoctorDeptmodelvo.doctor.name;
											doctorVo.level = appointChooseDoctorDeptmodelvo.doctor.level;
											deptVo.doctor = doctorVo;
										}
									}
									intent.putExtra("deptVo", deptVo);
									intent.putExtra("appointNumVo", appointNumVo);
									intent.putExtra("appointNum",appointNum);
									intent.putExtra("currentNumList",currentNumList);
									intent.putExtra("area",appointChooseDoctorBaseRegionVo);
									startActivity(intent);
								}
							}
						}
					}
				});

				linearLineWrapLayout.addView(lay);
			}
		}

	}

	private int layWidth;
	private boolean isShowPoint=false;

	/**
	 * Full-screen slot dialog for the chosen half day. linearLineWrapLayout is bound here, so
	 * setNumView can only run after this method. An empty fee is shown as 0.
	 */
	private void showPoint(List<AppointNumVo> result,String fee) {
		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
		linearLineWrapLayout = (LinearLineWrapLayout) view
				.findViewById(R.id.linearLineWrapLayout);

		 final View v_bottom = view.findViewById(R.id.v_bottom);
		TextView textView = (TextView) view.findViewById(R.id.tv_examine_pay);

		TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
		if(currentNumList != null){
			// Any planTime other than "1" is labelled as afternoon.
			String s = "1".equals(currentNumList.planTime) ? "上午": "下午";

			String workDate = currentNumList.workDate;
			String week = DateUtil.formatDateStr(workDate,"yyyy-MM-dd HH:mm:ss","E");
			String day = DateUtil.formatDateStr(workDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");

			tv_time.setText(day + "  " + week + "  " + s);
		}


		if(TextUtils.isEmpty(fee)){
			textView.setText("0元");
		}else {
			textView.setText(fee + "元");
		}

		// Posting waits until the dialog has been laid out, so v_bottom has a real width. Half of
		// it gives two slots per line.
		v_bottom.post(new Runnable() {
			@Override
			public void run() {
				layWidth=v_bottom.getWidth()/2;
				setNumView(result);
			}
		});
		view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(view, param);
		// Clearing isShowPoint on dismiss lets the next detail result open the dialog again.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isShowPoint=false;
			}
		});
	}



	/**
	 * 当没有排班信息时显示的排班
	 */
	private void showScheduling() {
		// Starts from today: week is DAY_OF_WEEK (1 for Sunday through 7 for Saturday), and date,
		// month and year come from today's formatted text. The header row must be built before the
		// half-day rows, because they read the lists that the header fills.
		ll_table.removeAllViews();
		mCalendar = Calendar.getInstance();
		week = mCalendar.get(Calendar.DAY_OF_WEEK);
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		String ymd = simpleDate.format(new Date());
		maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		date = Integer.parseInt(ymd.split("-")[2]);
		month = Integer.parseInt(ymd.split("-")[1]);
		year = Integer.parseInt(ymd.split("-")[0]);
		ll_table.addView(getLayout(1));
		View v1 = new View(baseContext);
		v1.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
		v1.setBackgroundColor(getResources().getColor(R.color.gray));
		ll_table.addView(v1);
		ll_table.addView(getLayout(null, "1"));

		View v2 = new View(baseContext);
		v2.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
		v2.setBackgroundColor(getResources().getColor(R.color.gray));
		ll_table.addView(v2);
		ll_table.addView(getLayout(null, "2"));

		View v3 = new View(baseContext);
		v3.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
		v3.setBackgroundColor(getResources().getColor(R.color.gray));
		ll_table.addView(v3);
	}

	/**
	 * Builds the header row for b equal to 1: a blank first cell, then seven columns for the next
	 * seven days, each labelled with a weekday and ".MM.dd"-style text, which also fill
	 * dateStringList and monthStirngList.
	 */
	private LinearLayout getLayout(int b) {
		LinearLayout main = new LinearLayout(baseContext);
		main.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setBackgroundColor(getResources().getColor(R.color.bg));
		for (int i = 0; i < 8; i++) {
			View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date1, main, false);
			TextView tv = (TextView) view.findViewById(R.id.tv_content);
			View line = view.findViewById(R.id.vertical_line);
			switch (b) {
				case 1:
					tv.setTextColor(getResources().getColor(R.color.gray));
					if (i == 0) {
						tv.setText("");
					} else {
						// 当i>0时
						date += 1;
						week = week % 7;
						// 当日期相加时，如果日期小于10天时，前面加0
						if (date < 10) {
							dateString = ".0" + date;
							dateStringList.add("0" + date);
							// 如果大于10天的时候
						} else {
							//  相减的结果
							int dateValue = maxDaysOfMonth - date;
							//当相减后的结果为负数时
							if (dateValue < 0) {
								dateValue = -dateValue;
								dateStringList.add("0" + dateValue);
								dateString = "." + "0" + dateValue;
								//相减后结果位正数时
							} else {
								dateStringList.add(date + "");
								dateString = "." + date + "";
							}
						}
						// 当月份单数时，前面加0，
						if (month < 10) {
							// 当相减结果=1时，后月份加1
							if(date - maxDaysOfMonth==1){
								month = month + 1;
							}
							monthString = "0" + month;
							monthStirngList.add(monthString);
							// 当日期大于当月天数且月份等于12时，月份为1，即下一年一月份
						} else if (date > maxDaysOfMonth&&month==12) {
							month =1;
							monthString = "0" + month;
							monthStirngList.add(monthString);
						}else {
							if(date - maxDaysOfMonth==1){
								month = month + 1;
							}
							monthString = month + "";
							monthStirngList.add(monthString);
						}
						tv.setText(weeks[week] + "\n" + monthString + dateString);
						week += 1;
					}
					break;

			}
			main.addView(view);
		}
		return main;
	}

	/**
	 * Builds a half-day row: the first cell is the morning or afternoon label, chosen by dateAP
	 * "1" or "2", and seven checkbox cells follow. Cell i reads index i - 1 of the header lists,
	 * so getLayout(1) must have run first.
	 */
	private LinearLayout getLayout(List<RegplansVo> list, String dateAP) {
		LinearLayout main = new LinearLayout(baseContext);
		main.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
		main.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 8; i++) {
			if (i == 0) {
				View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date, main, false);
				TextView tv = (TextView) view.findViewById(R.id.tv_content);
				View line = view.findViewById(R.id.vertical_line);
				if (dateAP.equals("1")) {
					tv.setText("上午");
				} else {
					tv.setText("下午");
				}
				main.addView(view);
			} else {
				View view = LayoutInflater.from(baseContext).inflate(R.layout.view_checkbox, main, false);
				final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_content);
				View line = view.findViewById(R.id.vertical_line);
				String string = dateStringList.get(i - 1);
				String stringM = monthStirngList.get(i - 1);
				List<String> stringCount = new ArrayList<String>();
				main.addView(view);
			}

		}

		return main;
	}

	private List<String> dateStringList = new ArrayList<String>();
	private List<String> monthStirngList = new ArrayList<String>();
	private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
	private boolean isCollected = false;
	private int wrap_content = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int match_parent = ViewGroup.LayoutParams.MATCH_PARENT;

	private Calendar mCalendar;
	private int date, week, month, year, maxDaysOfMonth;
	private String dateString, monthString;
	private String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking, started here and ended in onPause under the same page name.
		MobclickAgent.onPageStart("DoctorActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DoctorActivity");
		MobclickAgent.onPause(baseContext);
	}
	/**
	 * Reviews from GetJudgeTask, appended in onPostExecute and then rendered one item view each.
	 */
	List<DoctorJudgeDetail> judgeDetails = new ArrayList<DoctorJudgeDetail>();
	/**
	 * Requests the doctor's reviews by orgId and localDoctorId. On success with a non-empty list
	 * the review section becomes visible.
	 */
	class GetJudgeTask extends AsyncTask<Void, Void, ResultModel<List<DoctorJudgeDetail>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<List<DoctorJudgeDetail>> doInBackground(Void... params) {
			List<Object> param = new ArrayList<Object>();
			if(appointChooseDoctorDeptmodelvo != null){
				param.add(appointChooseDoctorDeptmodelvo.orgId);
				param.add(appointChooseDoctorDeptmodelvo.localDoctorId);
			}
			return HttpApi.parserArray(DoctorJudgeDetail.class, "*.jsonRequest", "hcn.easyDoctor", "getDoctorEvaluate", param);
		}

		@Override
		protected void onPostExecute(ResultModel<List<DoctorJudgeDetail>> result) {
			super.onPostExecute(result);
			if(result.statue == 1){
				if(result.list != null && result.list != null && result.list.size() > 0) {
					rl_judge_layout.setVisibility(View.VISIBLE);
					judgeDetails.addAll(result.list);
					for (int i = 0; i < judgeDetails.size(); i++) {
						LinearLayout mMain = (LinearLayout) LayoutInflater.from(baseContext).inflate(
								R.layout.item_judge, null);
						TextView tv_name = (TextView) mMain.findViewById(R.id.tv_name);
						tv_name.setText(judgeDetails.get(i).EvaluateName);
						TextView tv_firstContent = (TextView) mMain.findViewById(R.id.tv_firstContent);
						tv_firstContent.setText(judgeDetails.get(i).FirstEvaluate);
						TextView tv_firt_time = (TextView) mMain.findViewById(R.id.tv_firt_time);
						tv_firt_time.setText(judgeDetails.get(i).FirstTime);
						TextView tv_secondContent = (TextView) mMain.findViewById(R.id.tv_secondContent);
						TextView tv_second_time = (TextView) mMain.findViewById(R.id.tv_second_time);
						// A review without an additional review hides both of its follow-up views.
						// Otherwise the additional text gets a "追评：" prefix.
						if (StringUtil.isEmpty(judgeDetails.get(i).AdditionalEvaluate)) {
							tv_secondContent.setVisibility(View.GONE);
							tv_second_time.setVisibility(View.GONE);
						} else {
							tv_secondContent.setText("追评：" + judgeDetails.get(i).AdditionalEvaluate);
							tv_second_time.setText(judgeDetails.get(i).AdditionalTime);
						}
						rl_judge_layout.addView(mMain);
					}
				}
			}
		}
	}
	/**
	 * Bottom sheet that lists the doctor's workplaces. Each row carries its DeptModelVo as tag and
	 * sends clicks to the activity's onClick, which performs the switch.
	 */
	class WorkPlaceExchangeDialog extends Dialog{
		private Activity activity;
		private View workView;
		private LayoutInflater mLayoutInflater;
		private  ArrayList<DeptModelVo> deptModelVoArrayList;
		private LinearLayout ll_more;

		public WorkPlaceExchangeDialog(Activity activity,ArrayList<DeptModelVo> deptModelVoArrayList) {
			super(activity,R.style.DialogStyleBottom);
			this.activity=activity;
			workView= LayoutInflater.from(activity).inflate(R.layout.dialog_workplaceexchange, null);
			mLayoutInflater=LayoutInflater.from(activity);
			this.deptModelVoArrayList=deptModelVoArrayList;
			initPop();
			initListener();
		}

		private  void initPop() {
			setContentView(workView);
			getWindow().setWindowAnimations(R.style.AnimBottom);
			getWindow().setGravity(Gravity.BOTTOM);
			setCanceledOnTouchOutside(true);
		}

		/**
		 * Shows only when the dialog is not already showing and the activity is not finishing, so
		 * repeated calls do nothing.
		 */
		public void showDialog() {
			if(!isShowing())
				if(!activity.isFinishing())
					show();
		}
	   private RelativeLayout rl_outline;
		RelativeLayout	rl_item;
		TextView tv_right;
		TextView tv_content;
		View v_bottom;
		private void initListener() {
			ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
			rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);
			ll_more.removeAllViews();
			for(int i = 0;i < deptModelVoArrayList.size(); i++){
				View view = mLayoutInflater.inflate(R.layout.dialog_workplaceexchange_child,null);
				rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
				tv_right = (TextView) view.findViewById(R.id.tv_right);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				v_bottom=view.findViewById(R.id.v_bottom);
                 // The check mark uses the same matching rule as onClick: rmRegDeptId when the row
                 // has one, otherwise regDeptId.
                 if(!TextUtils.isEmpty(deptModelVoArrayList.get(i).rmRegDeptId)){//科室的rmRegDeptId不为空就比较科室
					 if(deptModelVoArrayList.get(i).rmRegDeptId.equals(appointChooseDoctorDeptmodelvo.rmRegDeptId)){
						 tv_right.setVisibility(View.VISIBLE);
					 }else{
						 tv_right.setVisibility(View.GONE);
					 }
				 }else {//为空则比较regDeptId
					 if(appointChooseDoctorDeptmodelvo.regDeptId.equals(deptModelVoArrayList.get(i).regDeptId)){
						 tv_right.setVisibility(View.VISIBLE);
					 }else{
						 tv_right.setVisibility(View.GONE);
					 }

				 }

				// Every row shows its divider except the last.
				if(i == deptModelVoArrayList.size()-1){
					v_bottom.setVisibility(View.GONE);
				}else{
					v_bottom.setVisibility(View.VISIBLE);
				}
				rl_item.setTag(deptModelVoArrayList.get(i));
				rl_item.setOnClickListener(DoctorActivity1.this);
				tv_content.setText(deptModelVoArrayList.get(i).orgName+"   "+deptModelVoArrayList.get(i).regDeptName);
				ll_more.addView(view);
			}

		}
	}

	/**
	 * Adds or removes the doctor as a favorite, depending on isCollected when the request is
	 * built. It needs a logged-in user and a doctor; iv_collect is hidden when the doctor is null.
	 */
	class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				showLoadingDialog();
			}
		}
		@Override
		protected void onPostExecute(ResultModel<Boolean> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if(result.statue==1){
				if(result.data != null){
					// The flag flips only on success with data, and then the icon changes, a toast
					// is shown and a broadcast with the "action_collec_doc_refresh" action is
					// sent.
					isCollected=!isCollected;
					if(isCollected){
						iv_collect.setImageResource(R.drawable.collected);
						Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						iv_collect.setImageResource(R.drawable.collect);
						Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent();
					intent.setAction("action_collec_doc_refresh");
					sendBroadcast(intent);
				}
			}else{
				result.showToast(baseContext);
			}

		}

		@Override
		protected ResultModel<Boolean> doInBackground(Void... arg0) {
			List<Object> param=new ArrayList<>();
			param.add(AppApplication.loginUserVo.userId);
			param.add(appointChooseDoctorDeptmodelvo.doctor.doctorId);
			param.add("031");
			if(isCollected){
				return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", param);
			}else{
				return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", param);
			}
		}

	}

	/**
	 * Looks up whether the user already favorites this doctor. Non-null data means yes. The button
	 * is enabled only after a successful lookup.
	 */
	class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(ResultModel<CollectVo> result) {
			super.onPostExecute(result);
			if(result.statue==1){
				if(result.data!=null){
					collectVo=result.data;
					isCollected=true;
					iv_collect.setImageResource(R.drawable.collected);
				}
				iv_collect.setEnabled(true);
			}else{
				result.showToast(baseContext);
			}
		}

		@Override
		protected ResultModel<CollectVo> doInBackground(Void... arg0) {
			List<Object> param=new ArrayList<>();
			param.add(AppApplication.loginUserVo.userId);
			if (appointChooseDoctorDeptmodelvo.doctor != null) {
				param.add(appointChooseDoctorDeptmodelvo.doctor.doctorId);
			} else {
				// Without a doctor the id is sent as an empty string, so the request keeps its
				// three-element shape.
				param.add("");
			}
			param.add("031");
			return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", param);
		}

	}
	/**
	 * Loads the time slots for one schedule cell. The cell is kept in param so onPostExecute can
	 * pass its charge to the dialog.
	 */
	private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
		private AppointNumList param ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				showLoadingDialog();
			}
		}
		@Override
		protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... params) {
			List<Object> listParam = new ArrayList<>();
			param = params[0];
			if(param != null){
				listParam.add(param.orgId);
				// The second parameter joins seqId, workDate and planTime with commas.
				listParam.add(param.seqId + "," + param.workDate + "," + param.planTime);
			}
			return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest", "hcn.registration", "getSourceDetail", listParam);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
			super.onPostExecute(result);
			if(result != null){
				if(result.statue == 1){
					if(result.list != null && result.list.size() > 0 ){
						// Opens the slot dialog only if none is showing and the activity is still
						// alive; the loading dialog is closed on every path.
						if(!isShowPoint && !isFinishing()){
							isShowPoint=true;
							showPoint(result.list,param.charge);
						}
					}
				}else{
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			closeLoadingDialog();
		}
	}

	/**
	 * Loads the schedule for the current selection. The department id is rmRegDeptId when set,
	 * otherwise regDeptId. Search entries send the doctor's doctorId to doctSearchResult. Other
	 * entries send localDoctorId, or ",0" when it is empty, to queryRegPlanDetail.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointNum>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<AppointNum> doInBackground(Void... params) {
			ResultModel<AppointNum> model = null;
			List<Object> listParam = new ArrayList<>();
			if(appointChooseDoctorDeptmodelvo.isSearch){
				if(appointChooseDoctorDeptmodelvo != null){
					listParam.add(appointChooseDoctorDeptmodelvo.orgId);
					if(appointChooseDoctorDeptmodelvo.rmRegDeptId != null){
						listParam.add(appointChooseDoctorDeptmodelvo.rmRegDeptId);//获取总院科室id
					}else{
						listParam.add(appointChooseDoctorDeptmodelvo.regDeptId);//获取分院科室id
					}
					listParam.add(appointChooseDoctorDeptmodelvo.doctor.doctorId);
				}
				model = HttpApi.parserData(AppointNum.class,"*.jsonRequest","hcn.registration", "doctSearchResult", listParam);
			}else{
				if(appointChooseDoctorDeptmodelvo != null){
					listParam.add(appointChooseDoctorDeptmodelvo.orgId);
					if(!TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.rmRegDeptId)){
						listParam.add(appointChooseDoctorDeptmodelvo.rmRegDeptId);//获取总院科室id
					}else{
						listParam.add(appointChooseDoctorDeptmodelvo.regDeptId);//获取分院科室id
					}
					if(!StringUtil.isEmpty(appointChooseDoctorDeptmodelvo.localDoctorId)){
						listParam.add(appointChooseDoctorDeptmodelvo.localDoctorId);
					}else{
						listParam.add(",0");
					}
				}
				model = HttpApi.parserData(AppointNum.class, "*.jsonRequest", "hcn.registration", "queryRegPlanDetail", listParam);
			}

			return model;
		}

		@Override
		protected void onPostExecute(ResultModel<AppointNum> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// Each schedule load also refreshes the workplace arrow when a doctor is present; the
			// "" argument keeps the workplace dialog closed.
			if(appointChooseDoctorDeptmodelvo.doctor != null){
				getOtherTask = new GetOtherTask();
				getOtherTask.execute("");
			}
			if(result != null){
				if(result.statue == 1){
					if(result.data != null && result.data.regplans != null && result.data.regplans.size() > 0){
						appointNum = result.data;
						// Plans are sorted before anything reads index 0, which getTomorrow uses
						// as the earliest plan.
						appointNum.regplans = sort(appointNum.regplans);
						// The rating is the first evaluation's avglevel when it is positive, and 5
						// otherwise.
						if(appointNum.doctorEvaluation != null && appointNum.doctorEvaluation.size() >0 && appointNum.doctorEvaluation.get(0).avglevel >0 ){
							ratingBar.ratingBarSrc.setRating(appointNum.doctorEvaluation.get(0).avglevel);
						}else {
							ratingBar.ratingBarSrc.setRating(5);
						}
						setView(getTomorrow());
					}else{
						Toast.makeText(baseContext, "暂无号源", Toast.LENGTH_SHORT).show();
						// Clearing appointNum makes rl_table_message show its toast instead of the
						// picker, and showScheduling draws the placeholder table.
						appointNum=null;
						showScheduling();
					}
				}else{
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Sorts the list in place by workDate converted to milliseconds, earliest first, and
		 * returns that same list.
		 */
		private List<AppointNumList> sort(List<AppointNumList> list) {
			//按照时间升序排列
			Collections.sort(list, new Comparator<AppointNumList>() {
				public int compare(AppointNumList arg0, AppointNumList arg1) {
					long startTime1 = DateUtil.getDateTime(arg0.workDate);
					long startTime2 = DateUtil.getDateTime(arg1.workDate);

					return startTime1 > startTime2 ? 1 : (startTime1 < startTime2 ? -1 : 0);
				}
			});
			return list;
		}
	}

	/**
	 * Fetches the other workplaces where this doctor has schedules. It sends orgId, localDoctorId
	 * when present, and the region code, or an empty string when there is no region.
	 */
	private class GetOtherTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
		private String onclick;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... strings) {
			onclick = strings[0];
			List<Object> listParam = new ArrayList<>();
			if(appointChooseDoctorDeptmodelvo != null){
				listParam.add(appointChooseDoctorDeptmodelvo.orgId);//机构id
				if(!StringUtil.isEmpty(appointChooseDoctorDeptmodelvo.localDoctorId)){
					listParam.add(appointChooseDoctorDeptmodelvo.localDoctorId);//医生id
				}
			}
            if(appointChooseDoctorBaseRegionVo != null){
                listParam.add(appointChooseDoctorBaseRegionVo.regionCode);//区域id
            }else{
                listParam.add("");
            }
			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getOtherRegPlanByDoctor", listParam);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
			super.onPostExecute(result);
			if(result != null){
				if(result.statue == 1){
					if(result.list != null && result.list.size() > 0){
						// With a single result, the arrow is shown only when that workplace
						// differs from the current selection's department or orgId; otherwise it
						// becomes INVISIBLE, which disables the workplace tap.
						if(result.list.size() == 1){
							if((!TextUtils.equals(appointChooseDoctorDeptmodelvo.rmRegDeptId, result.list.get(0).rmRegDeptId)) && (!appointChooseDoctorDeptmodelvo.regDeptId.equals(result.list.get(0).regDeptId)) || (!appointChooseDoctorDeptmodelvo.orgId.equals(result.list.get(0).orgId))){
								tv_right.setVisibility(View.VISIBLE);
								iv_right.setVisibility(View.VISIBLE);
							}else{
								tv_right.setVisibility(View.INVISIBLE);
								iv_right.setVisibility(View.INVISIBLE);
							}
						}else{
							tv_right.setVisibility(View.VISIBLE);
							iv_right.setVisibility(View.VISIBLE);
							// With several results the arrow is always shown, and the dialog opens
							// only for a request started by a tap.
							if("onclick".equals(onclick)){
								workPlaceExchangeDialog = new WorkPlaceExchangeDialog(DoctorActivity1.this,result.list);
								workPlaceExchangeDialog.showDialog();
							}
						}
					}else{
						tv_right.setVisibility(View.INVISIBLE);
						iv_right.setVisibility(View.INVISIBLE);
					}
				}else{
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			closeLoadingDialog();
		}
	}

}
