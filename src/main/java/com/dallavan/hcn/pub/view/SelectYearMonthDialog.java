/*
 * A dialog that slides in from the bottom, with a year wheel and a month wheel built from a map of
 * each year to its list of months. The years follow the map's iteration order. The month wheel,
 * the month field and yearMonthStr are kept on the same year, so changing the year reloads the
 * months and resets the month part to that year's first entry. Confirming passes yearMonthStr, in
 * year:month form, to the callback and closes the dialog.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 选择年月对话框
 */
public class SelectYearMonthDialog extends Dialog {
	private TextView tv_sure,tv_cancel;
	private View outlineView;
	private LayoutInflater layoutInflater;
	private LoopView3 lvLoopviewHour, lvLoopviewMinute;
	private String yearMonthStr; // 选择器选择的年月
	private Context context;
	private Activity activity;
	private ArrayList<String> stringList;
	private SureOrCancel2<String> sureOrCancel; // 接口或者会话
	Map<String, List<String>> yearMonth;
	private List<String> year;
	private List<String> month;
	
	/*
	 * 选择年月
	 */
	public SelectYearMonthDialog(Context context, List<String> stringHour, Map<String, List<String>> yearMonth, List<String> stringMinute, String maxTime, String minTime) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		this.activity = (Activity) context;
		this.layoutInflater = LayoutInflater.from(activity);
		this.stringList = new ArrayList<String>();

		this.yearMonth = yearMonth;
		year = new ArrayList<String>();
		month = new ArrayList<String>();
		// Keys are collected in the map's iteration order. The map needs at least one year, and
		// each year needs a non-empty month list, or the first-entry lookups below fail.
		Iterator<Map.Entry<String, List<String>>> iter = yearMonth.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, List<String>> entry = iter.next();
			String key = entry.getKey();
			year.add(key);
		}
		// month follows the list shown on the month wheel, and the month listener indexes into it.
		month = yearMonth.get(year.get(0));
		
		initData();
	}

	private void initData() {
		outlineView = layoutInflater.inflate(R.layout.dialog_select_yearmonth, null);
		setContentView(outlineView);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel); // 取消事件
		tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure); // 确定事件
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		lvLoopviewMinute = (LoopView3) outlineView.findViewById(R.id.lvLoopviewMinute); // 选择器 月
		lvLoopviewHour = (LoopView3) outlineView.findViewById(R.id.lvLoopviewHour); // 选择器 年
		lvLoopviewHour.setScale(2); // 增强滑动
		lvLoopviewMinute.setScale(2);
		
		lvLoopviewHour.setNotLoop(); // 设置不循环滚动
		lvLoopviewMinute.setNotLoop();
		lvLoopviewMinute.setItems(yearMonth.get(year.get(0)));
		lvLoopviewMinute.setCurrentPosition(0);// 设置选择器初始化时指向的位置
		lvLoopviewHour.setItems(year);
		lvLoopviewHour.setCurrentPosition(0);// 设置选择器初始化时指向的位置
		// Starts at the first year and its first month, matching both wheels at position 0.
		yearMonthStr = year.get(0) + ":" + yearMonth.get(year.get(0)).get(0); // 默认赋值

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(sureOrCancel != null){
					sureOrCancel.sure(yearMonthStr);
				}
				dismiss();
			}
		});
		lvLoopviewMinute.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Reads from the month field rather than a fixed list, so the index refers to the
				// months of the year currently shown.
				yearMonthStr = yearMonthStr.split(":")[0] + ":" + month.get(index); 
			}
		});
		lvLoopviewHour.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Choosing a year swaps in its months and resets the month part to the first of
				// them.
				month = yearMonth.get(year.get(index));
				yearMonthStr = year.get(index) + ":" + month.get(0);
				lvLoopviewMinute.setItems(month);
			}
		});
	}
	
	/*
	 * 设置选择器当前年月( 年:月)
	 */
	public void setDatas(String mHour) {
		// Input must be year:month; other shapes are ignored.
		String[] hM = mHour.split(":");
		if(hM == null || hM.length != 2) {
			return;
		}
		
		// 获取年月位置，找不到时取中间位置
		int indexMinute,indexHour;
		// The month lookup uses the month list of the chosen year, which is loaded into the wheel first.
		if(year.indexOf(hM[0]) == -1) {
			// An unknown year falls back to the middle of the year list, for example index 2 of 5.
			indexHour = year.size() / 2;
		} else {
			indexHour = year.indexOf(hM[0]);
		}
		month = yearMonth.get(year.get(indexHour));
		lvLoopviewMinute.setItems(month);
		if(month.indexOf(hM[1]) == -1) {
			indexMinute = month.size() / 2;
		} else {
			indexMinute = month.indexOf(hM[1]);
		}
		// An unknown month falls back to the middle of that year's list, and the stored value
		// matches the positions actually chosen.
		yearMonthStr = year.get(indexHour) + ":" + month.get(indexMinute); // 默认赋值
		lvLoopviewMinute.setCurrentPosition(indexMinute);// 设置选择器指向的位置
		lvLoopviewHour.setCurrentPosition(indexHour);// 设置选择器指向的位置
	}
	
	
	public void setSureOrCancel(SureOrCancel2<String> sureOrCancel2) {
		this.sureOrCancel = sureOrCancel2;
	}
	
	public void showDialog() {
		// Nothing is shown once the owning activity is finishing.
		if(!activity.isFinishing()){
			show();
		}
	}
}
