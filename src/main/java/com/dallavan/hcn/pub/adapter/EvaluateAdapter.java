/*
 * Adapter for the evaluation history list, built on SearchAdapter with a filter that does nothing.
 * Each row shows the doctor, hospital, visit date and source. A "追评" follow-up button appears only
 * for appointment records already evaluated. Tapping that button starts EvaluateInfoActivity for a
 * result from the hosting EvaluateHistroyActivity. Tapping anywhere else on the row opens the
 * detail screen with the same record.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateHistroyActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表适配器
 * 
 */
public class EvaluateAdapter extends SearchAdapter {
	/**
	 * Caches one row's text and icon views so a recycled row skips its lookups.
	 */
	public class ViewHolder {
		public TextView tv_docname, tv_hospname, tv_timeperiod,tv_add_evl,tv_source;
		public ImageView iv_evaluate;
	}

	/**
	 * The constructor replaces this initial list with the caller's list as given; addData later
	 * swaps in a copy.
	 */
	List<EvaluateListVo> data = new ArrayList<EvaluateListVo>();

	Context context;

	public EvaluateAdapter(Context context, List<EvaluateListVo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the rows instead of appending to them: a non-empty list is copied, while null or
	 * empty gives an empty list, and the view refreshes either way.
	 */
	public void addData(List<EvaluateListVo> list) {
		if (list != null && list.size() > 0) {
			this.data = new ArrayList<EvaluateListVo>(list);
		} else {
			this.data = new ArrayList<EvaluateListVo>();
		}
		notifyDataSetChanged();
	}
	/**
	 * Empties whichever list is current, which is the caller's own list until addData has run.
	 */
	public void clear() {
		this.data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EvaluateListVo getItem(int position) {
		return data.get(position);
	}

	/**
	 * Filtering is a no-op, so the rows never change from a search query.
	 */
	@Override
	public void filter(String str) {
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用历史记录 ，优化
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 填充容器
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_evaluate_item, null);
			holder.tv_docname = (TextView) convertView
					.findViewById(R.id.tv_docname);
			holder.tv_hospname = (TextView) convertView
					.findViewById(R.id.tv_hospname);
			holder.tv_timeperiod = (TextView) convertView
					.findViewById(R.id.tv_timeperiod);
			holder.tv_add_evl = (TextView) convertView
					.findViewById(R.id.tv_add_evl);
			holder.tv_source = (TextView) convertView
					.findViewById(R.id.tv_source);
			holder.iv_evaluate = (ImageView) convertView
					.findViewById(R.id.iv_evaluate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so that both click listeners below capture this row's record.
		final EvaluateListVo item = getItem(position);
		// Empty names are set to "" explicitly so that a recycled view does not keep text from an
		// earlier row.
		if (!StringUtil.isEmpty(item.doctName)) {
			holder.tv_docname.setText(item.doctName);
		} else {
			holder.tv_docname.setText("");
		}
		// The stored "yyyy-MM-dd HH:mm:ss" value is shortened to its "yyyy-MM-dd" date part behind
		// the visit-time label.
		holder.tv_timeperiod.setText("就诊时间："+DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		if (!StringUtil.isEmpty(item.orgName)) {
			holder.tv_hospname.setText(item.orgName);
		} else {
			holder.tv_hospname.setText("");
		}
		if (!StringUtil.isEmpty(item.source)){
			holder.tv_source.setText(item.source);
		} else {
			holder.tv_source.setText("");
		}
		// Both views are reset to visible on each bind, because a recycled row may have hidden one
		// of them.
		holder.tv_add_evl.setVisibility(View.VISIBLE);
		holder.iv_evaluate.setVisibility(View.VISIBLE);
		// Constants are on the left of equals, so a null type or source takes the else branch.
		// Only type "1" with source "预约挂号" shows "追评" and hides the icon.
		if("1".equals(item.evaluationType) && "预约挂号".equals(item.source)){

			holder.tv_add_evl.setText("追评");
			holder.iv_evaluate.setVisibility(View.GONE);

		}else{
			holder.tv_add_evl.setVisibility(View.GONE);
		}

		holder.tv_add_evl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// The context must be an EvaluateHistroyActivity, because the cast routes request
				// code 256 back to that activity's result handling.
				Intent intent = new Intent(context,EvaluateInfoActivity.class);
				intent.putExtra("vo",item);
				((EvaluateHistroyActivity)context).startActivityForResult(intent,256);
			}

		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap on the row opens the detail screen with the same record in the "vo" extra.
				Intent intent = new Intent(context,
						EvaluateInfoDetailActivity.class);
				intent.putExtra("vo", item);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
