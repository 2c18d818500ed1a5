/*
 * A full-screen dialog that slides in from the bottom, with two non-looping wheels for hours and
 * minutes whose item lists come from the caller. selectedTime holds the choice as hour:minute, and
 * each wheel's listener rewrites only its own half. setDatas can move both wheels after
 * construction. Confirming checks the choice against optional exclusive bounds, passes it to the
 * SureOrCancel2 callback and closes the dialog; a choice outside the bounds shows a toast and
 * leaves the dialog open.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择时间（时:分）对话框
 */
public class SelectTimeDialog extends Dialog {
	private TextView tv_sure,tv_cancel;
	private View outlineView;
	private LayoutInflater layoutInflater;
	private LoopView2 lvLoopviewHour, lvLoopviewMinute;
	private String selectedTime; // 选择器选择的时间
	private Context context;
	private Activity activity;
	private List<String> stringHour,stringMinute;
	private ArrayList<String> stringList;
	private SureOrCancel2<String> sureOrCancel; // 接口或者会话
	private String hour = ""; // 初始时间( 时)
	private String minute = ""; // 初始时间( 分)
	private String maxTime,minTime;
	
	/*
	 * 选择时间
	 */
	public SelectTimeDialog(Context context, List<String> stringHour, List<String> stringMinute, String maxTime, String minTime) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		// The context must be an Activity, because it is cast here and showDialog checks whether
		// it is finishing.
		this.activity = (Activity) context;
		this.layoutInflater = LayoutInflater.from(activity);
		this.stringList = new ArrayList<String>();
		this.stringHour = stringHour;
		this.stringMinute = stringMinute;
		this.maxTime = maxTime;
		this.minTime = minTime;
		initData();
	}

	private void initData() {
		outlineView = layoutInflater.inflate(R.layout.dialog_select_times, null);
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

		lvLoopviewMinute = (LoopView2) outlineView.findViewById(R.id.lvLoopviewMinute); // 选择器 分钟
		lvLoopviewHour = (LoopView2) outlineView.findViewById(R.id.lvLoopviewHour); // 选择器 小时
		lvLoopviewHour.setScale(2); // 增强滑动
		lvLoopviewMinute.setScale(2);
		
		// 获取初始时间位置，找不到时取中间位置
		int indexMinute,indexHour;
		// A value not found in the list falls back to the middle index; for example, 24 hour
		// entries give index 12.
		if(stringMinute.indexOf(minute) == -1) {
			indexMinute = stringMinute.size() / 2;
		} else {
			indexMinute = stringMinute.indexOf(minute);
		}
		if(stringHour.indexOf(hour) == -1) {
			indexHour = stringHour.size() / 2;
		} else {
			indexHour = stringHour.indexOf(hour);
		}
		
		lvLoopviewHour.setNotLoop(); // 设置不循环滚动
		lvLoopviewMinute.setNotLoop();
		lvLoopviewMinute.setItems(stringMinute);
		lvLoopviewMinute.setCurrentPosition(indexMinute);// 设置选择器初始化时指向的位置
		lvLoopviewHour.setItems(stringHour);
		lvLoopviewHour.setCurrentPosition(indexHour);// 设置选择器初始化时指向的位置
		// Set from the starting positions, so confirming without scrolling still returns a time in
		// hour:minute form.
		selectedTime = stringHour.get(indexHour) + ":" + stringMinute.get(indexMinute); // 默认赋值

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("null")
			@Override
			public void onClick(View arg0) {
				// Without a callback the bounds are skipped and the dialog simply closes.
				if(sureOrCancel != null){
					String[] selectedTimes = selectedTime.split(":");
					boolean isOK = true;
					// The parts must parse as integers. The maximum is exclusive: with maxTime
					// 18:30, both 19:00 and 18:30 are refused while 18:29 passes. A bound that
					// does not split into exactly two parts is ignored.
					if(!TextUtils.isEmpty(maxTime)){
						String[] maxTimes = maxTime.split(":");
						if(maxTimes != null & maxTimes.length == 2){
							if(Integer.parseInt(selectedTimes[0]) > Integer.parseInt(maxTimes[0])){
								ToastSingle.showToast(context.getApplicationContext(), "所选时间不能大于"+maxTime);
								isOK = false;
								// Returning here skips dismiss, so the user can pick again.
								return;
							}else{
								if(Integer.parseInt(selectedTimes[0]) == Integer.parseInt(maxTimes[0])
										&&Integer.parseInt(selectedTimes[1]) >= Integer.parseInt(maxTimes[1])){
									ToastSingle.showToast(context.getApplicationContext(), "所选时间不能大于"+maxTime);
									isOK = false;
									return;
								}
							}
						}
					}
					if(!TextUtils.isEmpty(minTime)){
						String[] minTimes = minTime.split(":");
						// The minimum is exclusive too: with minTime 08:15, 08:15 is refused and
						// 08:16 passes.
						if(minTimes != null & minTimes.length == 2){
							if(Integer.parseInt(selectedTimes[0]) < Integer.parseInt(minTimes[0])){
								ToastSingle.showToast(context.getApplicationContext(), "所选时间不能小于"+minTime);
								isOK = false;
								return;
							}else{
								if(Integer.parseInt(selectedTimes[0]) == Integer.parseInt(minTimes[0])
										&&Integer.parseInt(selectedTimes[1]) <= Integer.parseInt(minTimes[1])){
									ToastSingle.showToast(context.getApplicationContext(), "所选时间不能小于"+minTime);
									isOK = false;
									return;
								}
							}
						}
					}
					if(isOK) {
						sureOrCancel.sure(selectedTime);
					}
				}
				dismiss();
			}
		});
		lvLoopviewMinute.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Keeps the hour half and replaces only the minute, so the two wheels update
				// independently.
				selectedTime = selectedTime.split(":")[0] + ":" + stringMinute.get(index); 
			}
		});
		lvLoopviewHour.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				selectedTime = stringHour.get(index) + ":" + selectedTime.split(":")[1];
			}
		});
	}
	
	/*
	 * 设置选择器当前时间( 时:分)
	 */
	public void setDatas(String mHour) {
		// Input must be hour:minute; anything that splits into other than two parts is ignored and
		// the wheels stay where they were.
		String[] hM = mHour.split(":");
		if(hM == null || hM.length != 2) {
			return;
		}
		
		// 获取时间位置，找不到时取中间位置
		int indexMinute,indexHour;
		if(stringMinute.indexOf(hM[1]) == -1) {
			indexMinute = stringMinute.size() / 2;
		} else {
			indexMinute = stringMinute.indexOf(hM[1]);
		}
		if(stringHour.indexOf(hM[0]) == -1) {
			indexHour = stringHour.size() / 2;
		} else {
			indexHour = stringHour.indexOf(hM[0]);
		}
		// Parts not found in the lists fall back to the middle entries, and the stored choice
		// matches the positions actually set.
		selectedTime = stringHour.get(indexHour) + ":" + stringMinute.get(indexMinute); // 默认赋值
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
