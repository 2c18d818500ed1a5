/*
 * Shows a patient's health-record entries as list rows, in one of three field layouts chosen by
 * the type passed to the constructor. The data list is filled through clear/addData/remove, and
 * each of those calls refreshes the list view. getView binds each row from the list for the
 * current type. Tapping a row opens the matching details screen with the row's item and the mpiid
 * field. setMpiid should be called before rows are tapped so that the extra carries a value.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordSubAdapter extends SearchAdapter {
	/**
	 * Rows in display order. getCount, getItem and getView all index into this list, and each
	 * mutator below calls notifyDataSetChanged after changing it.
	 */
	public List<RecordSubItemVo> data;
	public Context context;
	/**
	 * Fixed at construction. Values 0, 1 and 2 pick the field layout in getView, and on tap any
	 * value other than 0 or 1 opens the physical-exam details screen.
	 */
	public int type;
	private int padding10;
	
	/**
	 * Sent as the "mpiid" extra to every details screen. The click listener reads this field at
	 * tap time, so a value set after the rows are bound is still used.
	 */
	private String mpiid;

	public String getMpiid() {
		return mpiid;
	}

	public void setMpiid(String mpiid) {
		this.mpiid = mpiid;
	}

	public HealthRecordSubAdapter(Context con, int type) {
		context = con;
		data = new ArrayList<RecordSubItemVo>();
		this.type = type;
		padding10 = con.getResources().getDimensionPixelOffset(R.dimen.padding10);
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list adds nothing but still refreshes the view.
	 */
	public void addData(List<RecordSubItemVo> ms) {
		if (ms != null && ms.size() > 0) {
			data.addAll(ms);
		}
		notifyDataSetChanged();
	}

	public void addData(RecordSubItemVo m) {
		data.add(m);
		this.notifyDataSetChanged();
	}

	/**
	 * The index must be in 0..getCount()-1, or List.remove throws.
	 */
	public void remove(int index) {
		data.remove(index);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecordSubItemVo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when an earlier row is removed.
		return position;
	}

	public class ViewHolder {
		public TextView tv_date, tv_orgName, tv_deptName, tv_disease,tv_in_date,tv_out_date;
		public TextView tv_dividerBottom;
		public TextView tv_dividerBottom2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only fresh rows are inflated and have their child views looked up; recycled rows reuse
		// the holder stored in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_examination_record_sub_list, null);
			holder.tv_in_date = (TextView) convertView.findViewById(R.id.tv_in_date);
			holder.tv_out_date = (TextView) convertView.findViewById(R.id.tv_out_date);
			holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_orgName = (TextView) convertView.findViewById(R.id.tv_orgName);
			holder.tv_deptName = (TextView) convertView.findViewById(R.id.tv_deptName);
			holder.tv_dividerBottom = (TextView) convertView.findViewById(R.id.tv_dividerBottom);
			holder.tv_dividerBottom2 = (TextView) convertView.findViewById(R.id.tv_dividerBottom2);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecordSubItemVo vo = data.get(position);
		// Cases 0 to 2 each set the visibility of all four toggled views, because a recycled row
		// may still carry the settings of a different case.
		holder.tv_disease.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
		switch (type) {
		case 0:// 就诊记录
			holder.tv_orgName.setText(vo.orgName);
			holder.tv_disease.setText(vo.title);
			holder.tv_deptName.setText(vo.deptName);
			// Reformats the full timestamp text into month/day for display.
			holder.tv_date.setText(DateUtil.formatDateStr(vo.optDate,"yyyy-MM-dd HH:mm:ss","MM/dd"));
			holder.tv_deptName.setVisibility(View.VISIBLE);
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_in_date.setVisibility(View.GONE);
			holder.tv_out_date.setVisibility(View.GONE);
			break;
		case 1:// 住院记录
			holder.tv_disease.setText(vo.title);
			holder.tv_orgName.setText(vo.orgName);
			holder.tv_in_date.setText(DateUtil.formatDateStr(vo.inDate,"yyyy-MM-dd HH:mm:ss","MM/dd"));
			holder.tv_out_date.setText(DateUtil.formatDateStr(vo.outDate,"yyyy-MM-dd HH:mm:ss","MM/dd"));
			holder.tv_deptName.setVisibility(View.GONE);
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_in_date.setVisibility(View.VISIBLE);
			holder.tv_out_date.setVisibility(View.VISIBLE);
			break;
		case 2:// 体检记录
			// Exam rows shift the fields around. The title view shows the organisation, and the
			// org and date views show the labelled checkup date and overall-check date.
			holder.tv_disease.setText(vo.orgName);
			holder.tv_orgName.setText("体检日期: "+DateUtil.formatDateStr(vo.checkupDate,"yyyy-MM-dd HH:mm:ss","MM/dd"));
			holder.tv_date.setText("总检日期: "+DateUtil.formatDateStr(vo.alwaysCheckDate,"yyyy-MM-dd HH:mm:ss","MM/dd"));
			holder.tv_deptName.setVisibility(View.GONE);
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_in_date.setVisibility(View.GONE);
			holder.tv_out_date.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// A new listener is attached on every bind and captures this row's vo, so a recycled view
		// opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type== 0) {//就诊记录
					Intent intent = new Intent(context, VisitDetailsActivity.class);
					intent.putExtra("data", vo);
					intent.putExtra("mpiid", mpiid);
					context.startActivity(intent);
				}
				else if(type == 1){//住院记录
					Intent intent = new Intent(context, HosOutDetailsActivity.class);
					intent.putExtra("data", vo);
					intent.putExtra("mpiid", mpiid);
					context.startActivity(intent);
				}
				else {// 体检记录
					Intent intent = new Intent(context, PhysicalDetailsActivity.class);
					intent.putExtra("data", vo);
					intent.putExtra("mpiid", mpiid);
					context.startActivity(intent);
				}
			}
		});
		// Only the last row swaps to the second divider view; every other row shows the first.
		if (position == getCount()-1) {
			holder.tv_dividerBottom.setVisibility(View.GONE);
			holder.tv_dividerBottom2.setVisibility(View.VISIBLE);
		}
		else{
			holder.tv_dividerBottom.setVisibility(View.VISIBLE);
			holder.tv_dividerBottom2.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void filter(String s) {
	}
	
}
