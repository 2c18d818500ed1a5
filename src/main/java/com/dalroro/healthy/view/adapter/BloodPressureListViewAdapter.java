/*
 * Fills list rows with MonitorDataBean records for a monitoring detail list. It reuses a recycled
 * row when one is passed and inflates the bloodpressurelist layout otherwise. The bgtype given to
 * the constructor decides the value column: type 0 shows systolic/diastolic, and types 1, 2, 4 and
 * 5 show the single value field.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.healthy.bean.MonitorDataBean;

import java.util.List;

/**
 * 监护明细，数据明细页面listview适配器
 */
public class BloodPressureListViewAdapter extends ALDBaseAdapter<MonitorDataBean> {
	/**
	 * Any other bgtype, such as 3, leaves t2 untouched, so a recycled row keeps its earlier text.
	 */
	private int bgtype;
	
	public BloodPressureListViewAdapter(Context context, List<MonitorDataBean> datas, int bgtype) {
		super(context, datas);
		this.bgtype = bgtype;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = mInflater.inflate(
					R.layout.ajk_layout_bloodpressurelist,
					parent, false);
		}
		TextView t1 = ViewHolder.get(view, R.id.listview_t1);
		TextView t2 = ViewHolder.get(view, R.id.listview_t2);
		TextView t3 = ViewHolder.get(view, R.id.listview_t3);
		TextView t4 = ViewHolder.get(view, R.id.listview_t4);

		MonitorDataBean data = getItem(position);
		
		// A null item skips every setText, so a reused view keeps the content of its last row.
		if(data != null) {
			// Source 1 is shown as 人工 (manual entry), and any other value is shown as 设备 (device).
			t1.setText(data.source==1?"人工":"设备");
			
			// 类型0显示收缩压/舒张压，其余类型显示单值
			if (bgtype == 0){
				t2.setText(data.systolic+"/"+data.diastolic);
			}else if (bgtype == 1) {
				t2.setText(data.value);
			}else if (bgtype == 2) {
				t2.setText(data.value);
			}else if (bgtype == 4){
				t2.setText(data.value);
			}else if (bgtype == 5){
				t2.setText(data.value);
			}
			if(StringUtils.isEmpty(data.date)){
				t4.setText("----");
			}else{
				// Turns a "yyyy-MM-dd HH:mm:ss" timestamp into month, day, hour and minute, with
				// no year or seconds. t3 is never set here.
				t4.setText(DateFormatUtils.formatDateStr(data.date, "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
			}
		}
		
		return view;
	}
}
