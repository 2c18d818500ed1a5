/*
 * Lists hospitals to choose from, one row per PMSelectHospitalVo, showing each hospital's full
 * name. A separator sits under every row except the last. Rows are recycled through a ViewHolder
 * stored in the row's tag. Each bind sets the separator and the name again.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

/**
 * 选择就诊医院适配器
 */
public class PMSelectHospitalAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference and read live, so the row count follows the caller's list.
	 */
	private List<PMSelectHospitalVo> pmSelectHospitalVos;

	public PMSelectHospitalAdapter(Context context,List<PMSelectHospitalVo> pmSelectHospitalVos) {
		mContext = context;
		this.pmSelectHospitalVos = pmSelectHospitalVos;
	}

	@Override
	public int getCount() {
		return pmSelectHospitalVos.size();
	}

	@Override
	public Object getItem(int position) {
		return pmSelectHospitalVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change when hospitals are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PMSelectHospitalVo pmSelectHospitalVo = pmSelectHospitalVos.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_selecthospital, null);
			viewHolder.v_view = convertView.findViewById(R.id.v_view);
			viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			viewHolder.tv_recent = (TextView) convertView.findViewById(R.id.tv_recent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With 5 hospitals, only position 4 hides its separator while keeping its space. A
		// recycled former last row gets VISIBLE back.
		if (position == pmSelectHospitalVos.size()-1){
			viewHolder.v_view.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.v_view.setVisibility(View.VISIBLE);
		}
		// Only the name is bound. tv_recent is looked up but left as the layout defines it.
		viewHolder.tv_hospital.setText(pmSelectHospitalVo.fullName);
		return convertView;
	}

	/**
	 * Caches the child views of one row so rebinding does not search the layout again.
	 */
	public class ViewHolder {
		public View v_view;
		public TextView tv_hospital;
		public TextView tv_recent;
	}
}
