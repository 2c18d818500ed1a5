/*
 * Binds one row of a list of monitor readings, choosing what to show from the bgtype fixed at
 * construction: 0 shows systolic/diastolic, 1, 2 and 4 show one value rated by the oxygen,
 * temperature or weight rules, and 5 shows fasting or postprandial blood sugar. For each row
 * getView puts a source icon on t1, the reading and any high/low arrow on t2, and the formatted
 * date on t4. StandardValueUtils returns the status strings that decide the arrows.
 */
package com.selverio.healthy.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.utils.StandardValueUtils;

import java.util.List;

/**
 * 血压 血氧 体温 血糖
 * 
 * 
 */

public class BloodPressureListViewAdapter extends ALDBaseAdapter<MonitorDataBean> {
	/** 用来判断获取the type of data*/
	private int bgtype;

	/**
	 * bgtype is stored once and read on every getView call, so one adapter instance shows only one
	 * kind of reading.
	 */
	public BloodPressureListViewAdapter(Context context,
			List<MonitorDataBean> mData, int bgtype) {
		super(context, mData);
		this.bgtype = bgtype;
	}

	 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given; a recycled row keeps the
		// text, drawables and visibility the previous item left unless a branch below sets them
		// again.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.jkjc_layout_bloodpressurelist, parent, false);
		}
		TextView  t1 = ViewHolder.get(convertView, R.id.listview_t1);
		TextView  t2 = ViewHolder.get(convertView, R.id.listview_t2);
		TextView  t3 = ViewHolder.get(convertView, R.id.listview_t3);
		TextView  t4 = ViewHolder.get(convertView, R.id.listview_t4);
		MonitorDataBean healthRecord = getItem(position);
		if (healthRecord != null) {   
			// A source of 1 picks the write icon; any other source value picks the device icon.
			Drawable dra = mContext.getResources().getDrawable(
					healthRecord.source==1?R.drawable.jkjc_ic_heaith_write_green:R.drawable.jkjc_ic_heaith_device_green);
			// TextView.setCompoundDrawables draws with the drawable's own bounds, so each drawable
			// gets bounds equal to its minimum size before it is attached.
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			t1.setCompoundDrawables(dra, null, null, null);
			//判断显示血压血氧体温
			if (bgtype == 0) {
				// Blood pressure branch, where systolic 120 and diastolic 80 show as "120/80". A
				// bgtype other than 0, 1, 2, 4 or 5 matches no branch, so t2 keeps whatever it
				// held before.
				t2.setText(healthRecord.systolic+"/"+healthRecord.diastolic);
				// Each pressure is rated on its own; its status is compared with "high" and "low",
				// and any other result leaves the drawable id at 0, which means no arrow.
				String dtstatus=StandardValueUtils.getDiastolicStatus(mContext, healthRecord.diastolic);
				String ststatus=StandardValueUtils.getSystolicStatus(mContext, healthRecord.systolic);
				int dtdrawableId=0,stdrawableId=0;
				if (dtstatus.equals("high")) {
					dtdrawableId = R.drawable.jkjc_img_up_orange;
				} else if (dtstatus.equals("low")) {
					dtdrawableId = R.drawable.jkjc_img_down_green;
				}
				if (ststatus.equals("high")) {
					stdrawableId = R.drawable.jkjc_img_up_orange;
				} else if (ststatus.equals("low")) {
					stdrawableId = R.drawable.jkjc_img_down_green;
				}
				Drawable dtDrawable = null,stDrawable=null;
				if(dtdrawableId!=0){
				 dtDrawable = mContext.getResources().getDrawable(dtdrawableId);
				dtDrawable.setBounds(0, 0, dtDrawable.getMinimumWidth(), dtDrawable.getMinimumHeight());
				}
				if(stdrawableId!=0){
				 stDrawable = mContext.getResources().getDrawable(stdrawableId);
				stDrawable.setBounds(0, 0, stDrawable.getMinimumWidth(), stDrawable.getMinimumHeight());
				}
				// The systolic arrow goes on the left and the diastolic arrow on the right; null
				// on a side with no arrow clears an arrow left from a recycled row.
				t2.setCompoundDrawables(stDrawable, null, dtDrawable, null);
			}else if(bgtype==1){
				// Oxygen (1), temperature (2) and weight (4) share one pattern: the value is shown
				// as given, with a single arrow, or null, on the right.
				t2.setText(healthRecord.value);
                String status=StandardValueUtils.getOxygenStatus(mContext, healthRecord.value);
                int drawableId=0;
        		if (status.equals("high")) {
        			drawableId = R.drawable.jkjc_img_up_orange;
        		} else if (status.equals("low")) {
        			drawableId = R.drawable.jkjc_img_down_green;
        		}
        		Drawable mDrawable = null;
        		if(drawableId!=0){
        			 mDrawable = mContext.getResources().getDrawable(drawableId);
        			 mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        		}
        		t2.setCompoundDrawables(null, null, mDrawable, null);
			}else if(bgtype==2){
				t2.setText(healthRecord.value);
                String status=StandardValueUtils.getTemperatureStatus(mContext, healthRecord.value);
                int drawableId=0;
        		if (status.equals("high")) {
        			drawableId = R.drawable.jkjc_img_up_orange;
        		} else if (status.equals("low")) {
        			drawableId = R.drawable.jkjc_img_down_green;
        		}
        		Drawable mDrawable = null;
        		if(drawableId!=0){
        			 mDrawable = mContext.getResources().getDrawable(drawableId);
        			 mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        		}
        		t2.setCompoundDrawables(null, null, mDrawable, null);
			}else if(bgtype==4){
			    	t2.setText(healthRecord.value);
                String status=StandardValueUtils.getWeightStatus(mContext, healthRecord.value);
                int drawableId=0;
          		if (status.equals("high")) {
        			drawableId = R.drawable.jkjc_img_up_orange;
        		} else if (status.equals("low")) {
        			drawableId = R.drawable.jkjc_img_down_green;
        		}
        		Drawable mDrawable = null;
        		if(drawableId!=0){
        			 mDrawable = mContext.getResources().getDrawable(drawableId);
        			 mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        		}
        		t2.setCompoundDrawables(null, null, mDrawable, null); 
			}else if(bgtype==5){
				// The fasting value is shown only when fastingXT is not "0" and not empty. In every
				// other case the postprandial value is shown, even when it is empty.
				boolean isFasting=false;
				if(!"0".equals(healthRecord.fastingXT)&&!StringUtil.isEmpty(healthRecord.fastingXT)){
					isFasting=true;
				}
				// t3 is made visible only in the blood sugar branch; the other branches never set
				// its visibility.
				t3.setVisibility(View.VISIBLE);
				int drawableId=0;
				if(isFasting){
					 // Example: fastingXT "6.1" shows "6.1" labelled 餐前 and is rated by the
					 // fasting rules, while fastingXT "0" or empty goes to the else branch.
					 t2.setText(healthRecord.fastingXT);
					 t3.setText("餐前");
					String status=StandardValueUtils.getFastingBloodStatus(mContext, healthRecord.fastingXT);
					if (status.equals("high")) {
						drawableId = R.drawable.jkjc_img_up_orange;
					} else if (status.equals("low")) {
						drawableId = R.drawable.jkjc_img_down_green;
					}
					Drawable mDrawable = null;
					if(drawableId!=0){
						 mDrawable = mContext.getResources().getDrawable(drawableId);
						 mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
					}
					t2.setCompoundDrawables(null, null, mDrawable, null);
					// The gap between text and arrow is 1 here but 5 in the postprandial branch.
					t2.setCompoundDrawablePadding(1);
				}else{
					 t2.setText(healthRecord.postprandialXT);
					 t3.setText("餐后");
					String status=StandardValueUtils.getPostprandialBloodStatus(mContext, healthRecord.postprandialXT); 
					if (status.equals("high")) {
						drawableId = R.drawable.jkjc_img_up_orange;
					} else if (status.equals("low")) {
						drawableId = R.drawable.jkjc_img_down_green;
					}
					Drawable mDrawable = null;
					if(drawableId!=0){
						 mDrawable = mContext.getResources().getDrawable(drawableId);
						 mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
					}
					t2.setCompoundDrawablePadding(5);
					t2.setCompoundDrawables(null, null, mDrawable, null);
 				}
 			 
			}
			// An empty date shows "----"; otherwise the date is read as "yyyy-MM-dd HH:mm:ss" and
			// rewritten as "MM月dd日 HH:mm", which drops the year and the seconds.
			if(StringUtils.isEmpty(healthRecord.date))
				t4.setText("----");
			else
				t4.setText(DateFormatUtils.formatDateStr(healthRecord.date, "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
		}
		// A null item returns the row untouched, so a recycled view keeps its old contents.
		return convertView;
	}
}
