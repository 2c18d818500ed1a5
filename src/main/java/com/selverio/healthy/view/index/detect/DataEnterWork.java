/*
 * Drives one screen for manually entering, or viewing read-only, a single health measurement.
 * Execute is the entry point: actions 0, 1, 2, 4 and 5 fill the screen, either from a passed
 * MonitorDataBean or blank with the current date and time, while actions 6 to 10 validate the
 * typed value and save it. Each save path builds a MonitorDataBean and a Devices record holding
 * Items, puts that Devices into the cached UpdateBean and calls postData. postData sends the
 * UpdateBean and, on success, broadcasts the MonitorDataBean and closes the activity. The
 * monitorDataBean field carries state from a check method to that later network callback.
 */
package com.selverio.healthy.view.index.detect;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.util.Calendar;
import java.util.Date;

/**
 * Subclass of IWork, so the hosting activity calls Execute with an action code; the CHECK_
 * constants are the save codes, while the display codes appear in Execute only as bare numbers.
 */
public class DataEnterWork extends IWork {


	public static final int  SHOW_SUGAR=1;//血糖  
	public static final int  SHOW_HEART=2;//血压  
	public static final int  SHOW_FAT=3;//脂肪  
	
	/**
	 * Save action codes; each maps to exactly one check method in Execute, and none overlaps the
	 * display codes 0 to 5.
	 */
	public static final int CHECK_TIWEN=6; //体温 
	public static final int CHECK_TIZHONG=7;//体重
	public static final int CHECK_XUEYA=8;//血压 
	public static final int CHECK_XUEYANG=9;//血氧
	public static final int CHECK_BLOODSUGAR=10;//血糖
	
	/**
	 * Assigned by a check method only after all its validation passes, then read in postData's
	 * callback as the broadcast payload, so it must be set before postData runs.
	 */
	private MonitorDataBean monitorDataBean;
	/**
	 * Shared request body; each save clears its devices and adds one new Devices before posting
	 * it.
	 */
	private UpdateBean updateBean;



	public DataEnterWork(BaseActivity mBaseActivity) {
		super(mBaseActivity);
		// The cached UpdateBean is read once here. Every check method reads updateBean.inputer
		// only when the cache is not null, and a null cache skips the save.
		updateBean=CacheManager.getInstance().getUpdateBean();

	}

	/**
	 * Routes an action code either to init (display codes) or to one check method; unknown codes
	 * do nothing. The result is always null, so callers get nothing back. For display codes the
	 * optional first argument is cast to MonitorDataBean without a check.
	 */
	@Override
	public <T> T Execute(int action, IWorkResult iWorkResult, Object... obj) {

		MonitorDataBean mDataBean=null;
		switch (action) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
			
			
			// An empty argument list leaves mDataBean null, which selects blank entry mode in
			// init.
			if(obj.length>0){
				mDataBean=(MonitorDataBean) obj[0];
			}
			init(action, mDataBean);
			break;
		case CHECK_TIWEN:
			checkTiwen();
			break;
		case CHECK_TIZHONG:
			checkTizhong();
			break;
		case CHECK_XUEYA:
			checkBloodPressure();
			break;
		case CHECK_XUEYANG:
			checkXueyang();
			break;
			
		case CHECK_BLOODSUGAR:
			checkBloodSugar();
			break;
		}
		
		return null;
	}
	
	
	private void init(int action, MonitorDataBean mDataBean){
		
		if(mDataBean!=null){
			// The record date is read as "yyyy-MM-dd HH:mm:ss" and split into a day part and an
			// HH:mm part, the same two fields the check methods later join back together.
			String date=DateFormatUtils.formatStrToStr(mDataBean.date, "yyyy-MM-dd");
			String time=DateFormatUtils.formatDateStr(mDataBean.date, "yyyy-MM-dd HH:mm:ss", "HH:mm");
			getActivity().setText(R.id.bpenter_date, date);
			getActivity().setText(R.id.bpenter_time, time);
			// Disabling the date and time rows keeps a stored record's timestamp from being
			// changed.
			getActivity().$(R.id.date_rLayout).setEnabled(false);
			getActivity().$(R.id.time_rLayout).setEnabled(false);
			 
			 
			 
			// Only source 2 gets the first label; any other value, including the 1 written by most
			// save paths here, shows the second.
			getActivity().setText(R.id.blooddatails_datasource, mDataBean.source==2?"设备测量":"手工测量");
			getActivity().setText(R.id.blooddatails_runner, mDataBean.operator);
			 
			
			// Hiding the save button is what makes this mode read-only.
			getActivity().GONE(R.id.bloodpressuredatasave);
		}else{
			// New entries default to the current minute, so saving without touching the pickers
			// passes isBeforeNowDate.
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间	
			 String date=DateFormatUtils.formatDate(curDate, "yyyy-MM-dd");
			 String time=DateFormatUtils.formatDate(curDate, "HH:mm");
			getActivity().setText(R.id.bpenter_date, date);
			getActivity().setText(R.id.bpenter_time, time);
			getActivity().GONE(R.id.details_enter);
		}
		
		// Each display code makes one input section visible; the title and field contents then
		// depend on whether a record was passed.
		switch (action) {
		case 0:
			showBloodPressure(mDataBean);
			break;
		case 1:
			showXueyang(mDataBean);
			break;
		case 2:
			showTiwen(mDataBean);
			break;
		case 4:
			showTizhong(mDataBean);
			break;

		case 5:
			showSugar(mDataBean);
			break;
			
		}
		
	}

	
	/**
	 * Shows the blood sugar section. With a record, it fills the value and both target ranges and
	 * locks them; without one, it only sets the entry title.
	 */
	private void showSugar(MonitorDataBean mDataBean){
		VISIBLE(R.id.bloodsugar_enter);

		if(mDataBean!=null){
			// One value field serves both kinds: fastingXT is shown unless it is empty or "0", in
			// which case postprandialXT is shown, e.g. fastingXT "0" with postprandialXT "7.8"
			// displays 7.8.
			getActivity().setTitle("血糖数据详情");
			//空腹
			getActivity().setText(R.id.enter_bloodsugar, "0".equals(mDataBean.fastingXT) || StringUtil.isEmpty(mDataBean.fastingXT)?mDataBean.postprandialXT:mDataBean.fastingXT).setEnabled(false);
			
			getActivity().setText(R.id.target_xuetang, mDataBean.lower+"-"+mDataBean.upper+"mmol/L").setEnabled(false);
			//餐后
			getActivity().setText(R.id.target_xuetang_hou, mDataBean.lower2+"-"+mDataBean.upper2+"mmol/L").setEnabled(false);
			
			// The record's bounds are written first and then overwritten with the stored standard
			// bounds if either one is empty, so a half-filled record never shows a broken range.
			if(StringUtil.isEmpty(mDataBean.lower )|| StringUtil.isEmpty(mDataBean.upper))
				getActivity().setText(R.id.target_xuetang, StandardValueUtils.getStandardFastingBloodLower(mContext)+"-"+StandardValueUtils.getStandardFastingBloodUpper(mContext)+"mmol/L").setEnabled(false);
			if(StringUtil.isEmpty(mDataBean.lower2)|| StringUtil.isEmpty(mDataBean.upper2))
				getActivity().setText(R.id.target_xuetang_hou, StandardValueUtils.getStandardPostprandialBloodLower(mContext)+"-"+StandardValueUtils.getStandardPostprandialBloodUpper(mContext)+"mmol/L").setEnabled(false);
			
			
		}else{
			getActivity().setTitle("录入血糖数据");
		}
		
	}
	
	private void showXueyang(MonitorDataBean mDataBean){
		
		VISIBLE(R.id.show_xueyang);
		if(mDataBean!=null){
			getActivity().setTitle("血氧数据详情");
			getActivity().setText(R.id.enter_xueyang, mDataBean.value).setEnabled(false);
			// The target here is fixed text, not a range from the record or from the stored
			// standards.
			getActivity().setText(R.id.target_xuyang, "大于94%").setEnabled(false);
		}else{
			getActivity().setTitle("录入血氧数据");
		}
		
	}
	

	private void showTizhong(MonitorDataBean mDataBean){
		
		VISIBLE(R.id.show_tizhong);
		if(mDataBean!=null){
			getActivity().setTitle("体重数据详情");
			getActivity().setText(R.id.enter_tizhong, mDataBean.value).setEnabled(false);
			getActivity().setText(R.id.target_tizhong, mDataBean.lower+"-"+mDataBean.upper+"kg").setEnabled(false);
			
			// Same fallback as for blood sugar: either bound missing means the stored standard
			// weight range is shown instead.
			if(StringUtil.isEmpty(mDataBean.lower) || StringUtil.isEmpty(mDataBean.upper))
				getActivity().setText(R.id.target_tizhong, StandardValueUtils.getStandardWeightLower(mContext)+"-"+StandardValueUtils.getStandardWeightUpper(mContext)+"kg").setEnabled(false);
		}else{
			getActivity().setTitle("录入体重数据");
		}
		
	}
	
	
	private void showTiwen(MonitorDataBean mDataBean){
		VISIBLE(R.id.show_tiwen);
		if(mDataBean!=null){
			getActivity().setTitle("体温数据详情");
			getActivity().setText(R.id.enter_tiwen, mDataBean.value).setEnabled(false);
			getActivity().setText(R.id.target_tiwen, mDataBean.lower+"-"+mDataBean.upper+"℃").setEnabled(false);

			// Either temperature bound missing replaces the whole range with the stored standard
			// one.
			if(StringUtil.isEmpty(mDataBean.lower) || StringUtil.isEmpty(mDataBean.upper))
				getActivity().setText(R.id.target_tiwen, StandardValueUtils.getStandardTemperatureLower(mContext)+"-"+StandardValueUtils.getStandardTemperatureUpper(mContext)+"℃").setEnabled(false);
		}else{
			getActivity().setTitle("录入体温数据");
			
		}
	}
	
	
	private void showBloodPressure(MonitorDataBean mDataBean){
		VISIBLE(R.id.bloodpressure_enter);
		if(mDataBean!=null){
			getActivity().setTitle("血压数据详情");
			getActivity().setText(R.id.enter_heigh, mDataBean.systolic).setEnabled(false);
			getActivity().setText(R.id.enter_low, mDataBean.diastolic).setEnabled(false);
			getActivity().setText(R.id.shousuoya2, mDataBean.lower+"-"+mDataBean.upper+"mmHg").setEnabled(false);
			getActivity().setText(R.id.shuzhangya2, mDataBean.lower2+"-"+mDataBean.upper2+"mmHg").setEnabled(false);
			// Systolic and diastolic ranges fall back independently, so one can come from the
			// record and the other from the stored standards.
			if(StringUtil.isEmpty(mDataBean.lower) || StringUtil.isEmpty(mDataBean.upper))
				getActivity().setText(R.id.shousuoya2, StandardValueUtils.getStandardSystolicLower(mContext)+"-"+StandardValueUtils.getStandardSystolicUpper(mContext)+"mmHg").setEnabled(false);
			if(StringUtil.isEmpty(mDataBean.lower2) || StringUtil.isEmpty(mDataBean.upper2))
				getActivity().setText(R.id.shuzhangya2, StandardValueUtils.getStandardDiastolicLower(mContext)+"-"+StandardValueUtils.getStandardDiastolicUpper(mContext)+"mmHg").setEnabled(false);
			
		}else{
			getActivity().setTitle("录入血压数据");
		}
		
	}
	

	/**
	 * Save path for blood oxygen. It checks in the order empty, future time, range; each failure
	 * shows a toast and sends nothing. The value is parsed as an int.
	 */
	private void checkXueyang(){
		int heigh ;
		TextView text_date = (TextView) getActivity().$(R.id.bpenter_date);
		TextView text_time = (TextView) getActivity().$(R.id.bpenter_time);
		EditText edit_heigh = (EditText) getActivity().$(R.id.enter_xueyang);
		if (TextUtils.isEmpty(edit_heigh.getText().toString().trim())) {
			getActivity().showToast("请填写完整哦～");
		} else{
			// Rebuilds a "yyyy-MM-dd HH:mm:ss" string from the two pickers; e.g. day text plus
			// time "08:30" gives "... 08:30:00", the format isBeforeNowDate parses.
			String selectedTime = text_date.getText().toString() +" "+text_time.getText().toString()+":00";
			if (!isBeforeNowDate(selectedTime)) {
				getActivity().showToast("不能选择未来时间哦～");
				return;
			} 
			heigh = Integer.parseInt(edit_heigh.getText().toString());
			// Accepts 75 to 100 inclusive: 74 is rejected, 100 passes.
			if (heigh > 100 || heigh < 75) {
				getActivity().showToast("血氧要在75-100之间哦～");
				return;
			}
			
			// Created only after every check passes, so a rejected entry leaves the previous field
			// value untouched.
			monitorDataBean = new MonitorDataBean();
			monitorDataBean.meter_type = 10;
			monitorDataBean.source = 1;
			monitorDataBean.date = selectedTime;
			monitorDataBean.category = 1;
			monitorDataBean.value = ""+heigh;
			Devices devices = new Devices();

			// Serial "00" and the manual-input model and title are the same in every save path
			// here.
			devices.deviceSn = "00";
			devices.measureDate = selectedTime;
			if (updateBean!=null) devices.inputer = updateBean.inputer;
			devices.deviceModel = "手动输入";
			devices.deviceTitle = "手动输入";
			
			Items item = new Items();
			ItemTypeBean  itemtypeBean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "血氧饱和度");
			// If the item type is not in the cache, the device is still posted, but without an
			// item for this reading.
			if (itemtypeBean!=null) {
				item.itemSn = itemtypeBean.sn;
				item.itemTitle = "血氧饱和度";
				item.measureValue = ""+heigh;
				item.lower = StandardValueUtils.getStandardOxygenLower(mContext);
				item.measureTip= StandardValueUtils.getOxygenStatus(mContext, heigh);
				item.measureUnits = "%";
				devices.setItem(item);
			}
			
			// Without a cached UpdateBean nothing is sent and no message is shown. clearDevice
			// runs first so the request carries only this Devices.
			if (updateBean!=null) {
				updateBean.clearDevice();
				updateBean.setDevice(devices);
				postData();
			}
		}
	}
	
	private void checkTizhong(){
		float heigh ;
		TextView text_date = (TextView) getActivity().$(R.id.bpenter_date);
		TextView text_time = (TextView) getActivity().$(R.id.bpenter_time);
		EditText edit_heigh = (EditText) getActivity().$(R.id.enter_tizhong);
		if (TextUtils.isEmpty(edit_heigh.getText().toString().trim())) {
			getActivity().showToast("请填写完整哦～");
		} else{
			String selectedTime = text_date.getText().toString() +" "+text_time.getText().toString()+":00";
			if (!isBeforeNowDate(selectedTime)) {
				getActivity().showToast("不能选择未来时间哦～");
				return;
			} 
			heigh = Float.parseFloat(edit_heigh.getText().toString());
			// Weight is a float from 0 to 120 inclusive; 0 itself passes.
			if (heigh < 0 || heigh > 120 ) {
				getActivity().showToast("体重要在0-120之间哦～");
				return;
			}
			
			monitorDataBean = new MonitorDataBean();
			monitorDataBean.meter_type = 10;
			monitorDataBean.source = 1;
			monitorDataBean.date = selectedTime;
			monitorDataBean.category = 4;
			// The float's string form is stored, so an entry of "70" is saved as "70.0".
			monitorDataBean.value = ""+ heigh;
			Devices devices = new Devices();

			devices.deviceSn = "00";
			devices.measureDate = selectedTime;
			if (updateBean!=null) devices.inputer = updateBean.inputer;
			devices.deviceModel = "手动输入";
			devices.deviceTitle = "手动输入";
			
			//体重
			Items item = new Items();
			ItemTypeBean  itemtypeBean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "体重");
			if (itemtypeBean!=null) {
				item.itemSn = itemtypeBean.sn;
				item.itemTitle = "体重";
				item.measureValue = ""+heigh;
				item.upper= StandardValueUtils.getStandardWeightUpper(mContext);
				item.lower= StandardValueUtils.getStandardWeightLower(mContext);
				item.measureTip= StandardValueUtils.getWeightStatus(mContext, heigh);
				item.measureUnits = "kg";
				devices.setItem(item);
			}
			
			//身高
			Items item1 = new Items();
			ItemTypeBean  itemtypeBean1 = CacheManager.getInstance().getItemTypeBeanByName(mContext, "身高");
			// Height and BMI items are sent only when a nonzero height is stored, since both read
			// that height; with height 0 only the weight item goes out.
			if (itemtypeBean1 != null && StandardValueUtils.getHeight(mContext)!=0) {
				item1.itemSn = itemtypeBean1.sn;
				item1.itemTitle = "身高";
				item1.measureValue = ""+StandardValueUtils.getHeight(mContext);
				item1.measureUnits = "cm";
				devices.setItem(item1);
			}
			
			//BMI
			Items item3 = new Items();
			ItemTypeBean  itemtypeBean3 = CacheManager.getInstance().getItemTypeBeanByName(mContext, "BMI");
			if (itemtypeBean3 != null && StandardValueUtils.getHeight(mContext)!=0) {
				item3.itemSn = itemtypeBean3.sn;
				item3.itemTitle = "BMI";
				item3.measureValue = ""+StandardValueUtils.getBMI(StandardValueUtils.getHeight(mContext), heigh);
				item3.upper =  StandardValueUtils.getStandardBMIUpper(mContext);
				item3.lower = StandardValueUtils.getStandardBMILower(mContext);
				
				item3.measureTip= StandardValueUtils.getBMIStatus(mContext, heigh);

				devices.setItem(item3);
			}
			
			if (updateBean!=null) {
				updateBean.clearDevice();
				updateBean.setDevice(devices);
				postData();
			}
		}
	}

	//血糖
	private void checkBloodSugar(){
		double heigh ;
		if(TextUtils.isEmpty(getActivity().getTextString(R.id.enter_bloodsugar))){
			getActivity().showToast("请输入血糖哦～");
		} else{
			TextView text_date = (TextView) getActivity().$(R.id.bpenter_date);
			TextView text_time = (TextView) getActivity().$(R.id.bpenter_time);

			String selectedTime = text_date.getText().toString() +" "+text_time.getText().toString()+":00";
			if (!isBeforeNowDate(selectedTime)) {
				getActivity().showToast("不能选择未来时间哦～");
				return;
			}
			
			
			//血糖
			heigh = Double.parseDouble(getActivity().getTextString(R.id.enter_bloodsugar));
			// Compared as a double, so 2.0 and 30.0 pass and 1.9 fails; the saved value is the raw
			// text, not the parsed number.
			if (heigh < 2 || heigh > 30 ) {
				getActivity().showToast("血糖要在2-30之间哦～");
				return;
			}
			
			monitorDataBean = new MonitorDataBean();
			monitorDataBean.meter_type = 10;
			monitorDataBean.source = 1;
			monitorDataBean.date = selectedTime;
			monitorDataBean.category = 5;
			getActivity().getTextString(R.id.bloodsugar_changestate);

			
			monitorDataBean.value = getActivity().getTextString(R.id.enter_bloodsugar);

			Devices devices = new Devices();

			devices.deviceSn = "00";
			devices.measureDate = selectedTime;
			if (updateBean!=null) devices.inputer = updateBean.inputer;
			devices.deviceModel = "手动输入";
			devices.deviceTitle = "手动输入";
			
			//血糖
			Items item = new Items();
			String bloodSugarType ="";
			// This stored flag picks the item name, its bounds and status, and whether the text
			// lands in fastingXT or postprandialXT, the pair showSugar reads back.
			if(StandardValueUtils.getIsAddFasting(mContext)){
				bloodSugarType="空腹血糖";
			}else{
				bloodSugarType="餐后血糖";
			}
			
			ItemTypeBean  itemtypeBean = CacheManager.getInstance().getItemTypeBeanByName(mContext, bloodSugarType);
			if (itemtypeBean!=null) {
				item.itemSn = itemtypeBean.sn;
				item.itemTitle = bloodSugarType;
				item.measureValue = getActivity().getTextString(R.id.enter_bloodsugar);
				
				if(StandardValueUtils.getIsAddFasting(mContext)){
					item.upper= StandardValueUtils.getStandardFastingBloodUpper(mContext);
					item.lower= StandardValueUtils.getStandardFastingBloodLower(mContext);
					item.measureTip= StandardValueUtils.getFastingBloodStatus(mContext, item.measureValue);
					monitorDataBean.fastingXT = getActivity().getTextString(R.id.enter_bloodsugar);
					
				}else{
					item.upper= StandardValueUtils.getStandardPostprandialBloodUpper(mContext);
					item.lower= StandardValueUtils.getStandardPostprandialBloodLower(mContext);
					item.measureTip= StandardValueUtils.getPostprandialBloodStatus(mContext, item.measureValue);
					monitorDataBean.postprandialXT = getActivity().getTextString(R.id.enter_bloodsugar);

				}

				item.measureUnits = "mmol/L";

				
				
				devices.setItem(item);
			}
			
			if (updateBean!=null) {
				updateBean.clearDevice();
				updateBean.setDevice(devices);
				postData();
			}
		}
	}
	
	
	/**
	 * Save path for temperature, with the same order of checks and the same device setup as the
	 * other check methods.
	 */
	private void checkTiwen(){
		float tiwen ;
		TextView text_date = (TextView) getActivity().$(R.id.bpenter_date);
		TextView text_time = (TextView) getActivity().$(R.id.bpenter_time);
		EditText edit_heigh = (EditText) getActivity().$(R.id.enter_tiwen);
		if (TextUtils.isEmpty(edit_heigh.getText().toString().trim())) {
			getActivity().showToast("请填写完整哦～");
		} else{
			String selectedTime = text_date.getText().toString() +" "+text_time.getText().toString()+":00";
			if (!isBeforeNowDate(selectedTime)) {
				getActivity().showToast("不能选择未来时间哦～");
				return;
			} 
			tiwen = Float.parseFloat(edit_heigh.getText().toString());
			// Accepts 34 to 41 inclusive; 41.1 fails.
			if (tiwen < 34 || tiwen > 41 ) {
				getActivity().showToast("体温要在34-41之间哦～");
				return;
			}
			
			monitorDataBean = new MonitorDataBean();
			monitorDataBean.meter_type = 10;
			monitorDataBean.source = 1;
			monitorDataBean.date = selectedTime;
			
			monitorDataBean.category = 2;
			// Saved from the float, so an entry of "37" becomes "37.0".
			monitorDataBean.value = ""+ tiwen;
			Devices devices = new Devices();

			devices.deviceSn = "00";
			devices.measureDate = selectedTime;
			if (updateBean!=null) devices.inputer = updateBean.inputer;
			devices.deviceModel = "手动输入";
			devices.deviceTitle = "手动输入";
			
			//体温
			Items item = new Items();
			ItemTypeBean  itemtypeBean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "体温");
			if (itemtypeBean!=null) {

				item.itemSn = itemtypeBean.sn;
				item.itemTitle = "体温";
				item.measureValue = ""+tiwen;
				item.upper= StandardValueUtils.getStandardTemperatureUpper(mContext);
				item.lower= StandardValueUtils.getStandardTemperatureLower(mContext);
				item.measureTip= StandardValueUtils.getTemperatureStatus(mContext, tiwen);
				item.measureUnits = "℃";
				devices.setItem(item);
			}
			
			if (updateBean!=null) {
				updateBean.clearDevice();
				updateBean.setDevice(devices);
				postData();
			}
		}
	}

	/**
	 * Save path for blood pressure; both fields must be filled, and the pair is then checked
	 * against each other as well as against its own range.
	 */
	private void checkBloodPressure(){
		//如果输入框为空
		EditText edit_heigh = (EditText) getActivity().$(R.id.enter_heigh);
		EditText edit_low = (EditText) getActivity().$(R.id.enter_low);
		int heigh ;
		int low;
		TextView text_date = (TextView) getActivity().$(R.id.bpenter_date);
		TextView text_time = (TextView) getActivity().$(R.id.bpenter_time);
		if (TextUtils.isEmpty(edit_heigh.getText().toString().trim()) || TextUtils.isEmpty(edit_low.getText().toString().trim())) {
			getActivity().showToast("请填写完整哦～");
		} else{
			
			String selectedTime = text_date.getText().toString() +" "+text_time.getText().toString()+":00";
			if (!isBeforeNowDate(selectedTime)) {
				getActivity().showToast("不能选择未来时间哦～");
				return;
			} 
			
			heigh = Integer.parseInt(edit_heigh.getText().toString());

			// Each value must be within 20 to 200 inclusive. Systolic is checked first, so its
			// message is the one shown when both are out of range.
			if (heigh > 200 || heigh < 20) {
				getActivity().showToast("收缩压要在20-200之间哦～");
				return;
			}
			low = Integer.parseInt(edit_low.getText().toString());

			if (low < 20 || low > 200) {
				getActivity().showToast("舒张压要在20-200之间哦～");
				return;
			}

			// Equal values also fail: 120 over 120 is rejected, while 120 over 119 passes.
			if (low >= heigh) {
				getActivity().showToast("舒张压不能大于等于收缩压哦～");
				return;
			}
			monitorDataBean = new MonitorDataBean();
			monitorDataBean.meter_type = 10;
			monitorDataBean.source = 10;
			monitorDataBean.date = selectedTime;
			monitorDataBean.category = 0;
			// The typed text is stored as entered, not the parsed int, so "080" keeps its leading
			// zero.
			monitorDataBean.systolic = edit_heigh.getText().toString();
			monitorDataBean.diastolic = edit_low.getText().toString();
			Devices devices = new Devices();

			devices.deviceSn = "00";
			devices.measureDate = selectedTime;
			if (updateBean!=null) devices.inputer = updateBean.inputer;
			devices.deviceModel = "手动输入";
			devices.deviceTitle = "手动输入";

			//收缩压
			Items item = new Items();
			ItemTypeBean  itemtypeBean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "收缩压");
			if (itemtypeBean!=null) {

				item.itemSn = itemtypeBean.sn;
				item.itemTitle = "收缩压";
				item.measureValue = edit_heigh.getText().toString();
				item.upper= StandardValueUtils.getStandardSystolicUpper(mContext);
				item.lower= StandardValueUtils.getStandardSystolicLower(mContext);
				item.measureTip= StandardValueUtils.getSystolicStatus(mContext, item.measureValue);

				item.measureUnits = "mmHg";

				devices.setItem(item);
			}
			//舒张压
			Items item2 = new Items();
			// Systolic and diastolic are separate items, and each one is added only if its own
			// type is found in the cache.
			ItemTypeBean  itemtypeBean2 = CacheManager.getInstance().getItemTypeBeanByName(mContext, "舒张压");
			if (itemtypeBean2!=null) {
				item2.itemSn = itemtypeBean2.sn;
				item2.itemTitle = "舒张压";
				item2.measureValue = edit_low.getText().toString();
				item2.upper= StandardValueUtils.getStandardDiastolicUpper(mContext);
				item2.lower= StandardValueUtils.getStandardDiastolicLower(mContext);
				item2.measureTip= StandardValueUtils.getDiastolicStatus(mContext, item2.measureValue);
				item2.measureUnits = "mmHg";

				devices.setItem(item2);
			}
			
			if (updateBean!=null) {
				updateBean.clearDevice();
				updateBean.setDevice(devices);
				postData();
			}
		}
	}
	
	
	/**
	 * Sends the shared UpdateBean through IndexHttpClient's update request and handles the reply
	 * in the callback.
	 */
	private void postData(){
		
		// The save button stays disabled while the request is pending; the callback re-enables it
		// before checking the outcome, so every result frees it again.
		getActivity().$(R.id.bloodpressuredatasave).setEnabled(false);
		getActivity().showProgressDialog("");
		getActivity().getData(
				new BaseActivity.OnResult() {
					@Override
					public void onResult(ALDBaseHttpClient bHttpClient,
							HttpRequestPath requestPath, String errorCode,
							ALDResult result, String tip) {
						
						getActivity().$(R.id.bloodpressuredatasave).setEnabled(true);
						// "1" is the success code; the two broadcasts are sent before finish so
						// listeners get them while the activity still exists.
						if (errorCode.equals("1")) {
							getActivity().showToast("保存成功");
							Intent intent = new Intent("bloodpressurelist");
							getActivity().sendBroadcast(intent);

							Intent intent2 = new Intent();
							intent2.setAction("graph_work_get_data");
							// The second broadcast carries the monitorDataBean built by the check
							// method that called postData.
							intent2.putExtra("data", monitorDataBean);

							getActivity().sendBroadcast(intent2);
							
							getActivity().finish();
						} else if (errorCode.equals(JKJCAppConstant.NET_ERROR)||errorCode.equals(JKJCAppConstant.NET_TIMEOUT)){
							getActivity().showToast(tip);

						} else {
							// Any other failure shows the server tip, or a default text when the
							// tip is empty.
							if (TextUtils.isEmpty(tip)) {
								tip = "保存失败...";

							}
							getActivity().showToast(tip);
						}
					}
				},
				IndexHttpClient.HttpUpdateData,
				IndexHttpClient.class).updateData(updateBean);
		
	}
	
	
	
	/**
	 * Returns true when the parsed time is not later than now; the check methods save only on
	 * true.
	 */
	private boolean isBeforeNowDate(String date_str) {
		boolean before = false;
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();

		Date new_Date = DateFormatUtils.formatStrToDate(date_str,"yyyy-MM-dd HH:mm:ss");
		// after is strict, so a time equal to now counts as allowed; with seconds fixed at :00,
		// any time in the current minute is accepted.
		before = new_Date.after(now);

		if (before) {
			return false;
		} else {
			return true;
		}
	}


}
