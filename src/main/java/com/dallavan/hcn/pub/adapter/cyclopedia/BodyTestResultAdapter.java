/*
 * Binds each constitution-identification result to a row showing a constitution name, a
 * PercentView icon, a score and a state badge. getView reads physiqueType and identifyResult from
 * the item: the type picks the name and icon, and the result picks the badge text and what is
 * hidden. Rows whose result is not 3 open MedicineGuideActivity with the type folded into the 1 to
 * 10 range. refresh replaces the held list reference and redraws; the adapter keeps no copy of its
 * own.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.body.MedicineGuideActivity;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestResultVo;
import com.dallavan.hcn.pub.view.PercentView;

import java.util.List;

/**
 *	描述：体质辨识结果适配器
 */
public class BodyTestResultAdapter extends BaseAdapter {
	private Context context;
	private List<BodyTestResultVo> list;

	public BodyTestResultAdapter(Context context, List<BodyTestResultVo> list) {
		this.context = context;
		this.list = list;
	}

	public void refresh(List<BodyTestResultVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so every visibility and
		// listener set below starts from the layout's defaults rather than from an earlier row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_body_test_result, null);
		PercentView pv_icon = (PercentView) view.findViewById(R.id.pv_icon);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
		TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
		TextView tv_zyzd = (TextView) view.findViewById(R.id.tv_zyzd);
		ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		// physiqueType is compared as a string, and each code from 2 to 10 maps to the same
		// constitution as that code plus ten (12 to 20). A code outside these leaves the name and
		// icon as inflated.
		final String type = list.get(position).physiqueType;
		int identifyResult = list.get(position).identifyResult;
		// 设置项目名称、图标
		if (type.equals("2") || type.equals("12")) {// 阳虚质
			tv_name.setText("阳虚质");
			pv_icon.setBimapResID(R.drawable.yang_yxz);
		} else if (type.equals("3") || type.equals("13")) { // 阴虚质
			tv_name.setText("阴虚质");
			pv_icon.setBimapResID(R.drawable.yin_yxz);
		} else if (type.equals("4") || type.equals("14")) { // 气虚质
			tv_name.setText("气虚质");
			pv_icon.setBimapResID(R.drawable.deficiency_qxz);
		} else if (type.equals("5") || type.equals("15")) { // 痰湿质
			tv_name.setText("痰湿质");
			pv_icon.setBimapResID(R.drawable.sputum_tsz);
		} else if (type.equals("6") || type.equals("16")) { // 湿热质
			tv_name.setText("湿热质");
			pv_icon.setBimapResID(R.drawable.humid_srz);
		} else if (type.equals("7") || type.equals("17")) { // 血瘀质
			tv_name.setText("血瘀质");
			pv_icon.setBimapResID(R.drawable.blood_xyz);
		} else if (type.equals("8") || type.equals("18")) { // 特禀质
			tv_name.setText("特禀质");
			pv_icon.setBimapResID(R.drawable.specific_tbtz);
		} else if (type.equals("9") || type.equals("19")) { // 气郁质
			tv_name.setText("气郁质");
			pv_icon.setBimapResID(R.drawable.stagnation_qyz);
		} else if (type.equals("10") || type.equals("20")) { // 平和质
			tv_name.setText("平和质");
			pv_icon.setBimapResID(R.drawable.peaceful_phz);
		}
		// 设置图标的进度，最大值固定为20
		pv_icon.setTotalProgress(20);
		// exchangeCore is drawn against the fixed maximum of 20 and is also shown below as the
		// score text with the 分 suffix.
		pv_icon.setProgress(list.get(position).exchangeCore);

		// These three views are made visible before the switches because only result 3 hides them.
		// A result other than 1, 2 or 3 keeps the badge visible with the layout's own text and
		// background.
		tv_state.setVisibility(View.VISIBLE);
		tv_zyzd.setVisibility(View.VISIBLE);
		iv_arrow.setVisibility(View.VISIBLE);
		// Codes "10" and "20" (平和质) take the second branch, which labels result 2 differently;
		// all other codes take the first branch.
		if (!type.equals("10") && !type.equals("20")) {
			switch (identifyResult) {
				case 1:
					tv_state.setText("是");
					tv_state.setBackgroundResource(R.drawable.red_circle);
					tv_state.setPadding(2, 2, 2, 2);
					break;
				case 2:
					tv_state.setText("倾向是");
					tv_state.setBackgroundResource(R.drawable.orange_oval);
					tv_state.setPadding(5, 2, 5, 2);
					break;
				case 3:
					tv_state.setVisibility(View.GONE);
					tv_state.setText("");
					tv_zyzd.setVisibility(View.GONE);
					iv_arrow.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		} else {
			switch (identifyResult) {
				case 1:
					tv_state.setText("是");
					tv_state.setBackgroundResource(R.drawable.red_circle);
					tv_state.setPadding(2, 2, 2, 2);
					break;
				case 2:
					tv_state.setText("基本是");
					tv_state.setBackgroundResource(R.drawable.orange_oval);
					tv_state.setPadding(5, 2, 5, 2);
					break;
				case 3:
					tv_state.setVisibility(View.GONE);
					tv_state.setText("");
					tv_zyzd.setVisibility(View.GONE);
					iv_arrow.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}

		// Result 3 rows get no click listener, which matches their hidden arrow and guide label.
		if (identifyResult != 3) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, MedicineGuideActivity.class);
					// 类型 11-20 映射回 1-10
					int num = Integer.valueOf(type) - 10;
					String type2 = num > 0 ? num+"" : type;
					intent.putExtra("type", type2);
					context.startActivity(intent);
				}
			});
		}

		tv_score.setText(list.get(position).exchangeCore + "分");
		return view;
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
