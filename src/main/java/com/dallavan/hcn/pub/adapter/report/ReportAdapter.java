/*
 * Binds report list items to rows of a searchable list and opens a detail screen when a row is
 * tapped. The adapter keeps the caller's list and changes it through addData and clearData, each
 * of which redraws the list. getView reuses rows through a ViewHolder tag and fills in name,
 * organisation, source label and date. Only when flag is 1 does it also set the unread marker and
 * the type icon.
 */
package com.dallavan.hcn.pub.adapter.report;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.report.LisMicroReportActivity;
import com.dallavan.hcn.pub.activity.app.report.LisReptorActivity;
import com.dallavan.hcn.pub.activity.app.report.RisReptorActivity;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends SearchAdapter {

	Context context;

	/**
	 * Set by the constructor. A value of 1 turns on the unread marker and type icon in getView;
	 * any other value hides the marker.
	 */
	public int flag = 1;

	/**
	 * This is the caller's own list, stored without copying, so addData and clearData change it
	 * for the caller too.
	 */
	List<ReportListVo> datas;

	public ReportAdapter(Context context, List<ReportListVo> datas, int flag) {
		this.context = context;
		this.datas = datas;
		this.flag = flag;
		// A null list is replaced with an empty one, so getCount, getItem and addData never see
		// null.
		if (datas == null) {
			this.datas = new ArrayList<ReportListVo>();
		}
	}

	public void addData(ArrayList<ReportListVo> list) {
		if (list != null) {
			datas.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	public void clearData() {
		this.datas.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ReportListVo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentViewGroup) {
		ViewHolder vh = null;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.report_list_item, null);
			vh.title = convertView.findViewById(R.id.title);
			vh.flag = convertView.findViewById(R.id.flag);
			vh.time = convertView.findViewById(R.id.time);
			vh.org = convertView.findViewById(R.id.org);
			vh.tv_reportSource = convertView.findViewById(R.id.tv_reportSource);
			vh.iv_type = convertView.findViewById(R.id.iv_type);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ReportListVo vo = getItem(position);
		vh.title.setText(vo.itemName);
		vh.org.setText(vo.orgName);
		vh.tv_reportSource.setText(ModelCache.getInstance().getReportSourceStr(vo.reportSource));
		// Source code "01" gets orange text and border; every other value, "04" included, gets
		// green.
		if ("01".equals(vo.reportSource)) {
			vh.tv_reportSource.setTextColor(context.getResources().getColor(R.color.orange));
			vh.tv_reportSource.setBackgroundResource(R.drawable.orange_stroke);
		} else if ("04".equals(vo.reportSource)) {
			vh.tv_reportSource.setTextColor(context.getResources().getColor(R.color.green20));
			vh.tv_reportSource.setBackgroundResource(R.drawable.green_stroke);
		} else {
			vh.tv_reportSource.setTextColor(context.getResources().getColor(R.color.green20));
			vh.tv_reportSource.setBackgroundResource(R.drawable.green_stroke);
		}
		// reportDt must be non-null. A value longer than 9 characters is cut to its first 10, so a
		// 19-character value keeps 10; shorter values are shown whole.
		String time = vo.reportDt;
		if (time.length() > 9) {
			time = time.substring(0, 10);
		}
		vh.time.setText(time);

		// When flag is not 1 the type icon is not set here, so a recycled row keeps the icon it
		// last showed.
		if (flag == 1) {
			if ("1".equals(vo.readFlag)) {
				vh.flag.setVisibility(View.GONE);
			} else {
				vh.flag.setVisibility(View.VISIBLE);
			}
			if ("1".equals(vo.reportType)) {
				//检验报告
				vh.iv_type.setImageResource(R.drawable.examine_report);
			} else {
				//检查报告
				vh.iv_type.setImageResource(R.drawable.inspect_report);
			}
		} else {
			vh.flag.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind, so a recycled row opens its current item. vo
		// goes in as the "listVo" extra, which putExtra accepts only for Serializable or
		// Parcelable types.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(vo.reportType)) {//检验报告
					Intent intent = new Intent(context, RisReptorActivity.class);
					intent.putExtra("listVo", vo);
					context.startActivity(intent);
				} else if ("2".equals(vo.reportType)) {//检查报告

					// reportViewType must be non-null here. Only "01" and "02" open a screen; any
					// other value, and any reportType besides "1" and "2", leaves the tap doing
					// nothing.
					if(vo.reportViewType.equals("01")){
						Intent intent = new Intent(context, LisReptorActivity.class);
						intent.putExtra("listVo", vo);
						context.startActivity(intent);
					}else if(vo.reportViewType.equals("02")){
						Intent intent = new Intent(context, LisMicroReportActivity.class);
						intent.putExtra("listVo", vo);
						context.startActivity(intent);
					}

				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView flag;
		public TextView time;
		public TextView org;
		public TextView tv_reportSource;//报告来源
		public ImageView iv_type;
	}

	@Override
	public void filter(String text) {

	}

}
