/*
 * Adapts a list of PMSelectHospitalVo objects to a list widget, one row per hospital showing its
 * fullName. The adapter holds the caller's list itself, and refresh swaps it for another and tells
 * the widget to redraw.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

public class SelectServiceHosAdapter extends BaseAdapter {
	private Context mContext;
	private List<PMSelectHospitalVo>pmSelectHospitalVos;


	public SelectServiceHosAdapter(Context context,List<PMSelectHospitalVo> pmSelectHospitalVos){
		mContext = context;
		this.pmSelectHospitalVos  = pmSelectHospitalVos;
	}
	/**
	 * Keeps the new list reference as given; later changes the caller makes to that list only show
	 * after another notifyDataSetChanged.
	 */
	public void refresh(List<PMSelectHospitalVo> pmSelectHospitalVos) {
		this.pmSelectHospitalVos = pmSelectHospitalVos;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The list must be non-null from construction onward, because getCount and getView
		// dereference it directly.
		return pmSelectHospitalVos.size();
	}

	@Override
	public Object getItem(int position) {
		return pmSelectHospitalVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		PMSelectHospitalVo pmSelectHospitalVo = pmSelectHospitalVos.get(position);
		// Inflates and looks up the TextView only for a fresh row; recycled rows reuse the holder
		// stored in the view's tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflating with a null parent means layout_ attributes on the item layout's root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_service_hos,null);
			viewHolder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_hospital_name.setText(pmSelectHospitalVo.fullName);

		return convertView;
	}
	public class ViewHolder{
		public TextView tv_hospital_name;
	}

}
