/*
 * Serves one of three search result kinds chosen by type: 1 for doctors, 2 for departments, 3 for
 * hospitals. getView inflates the matching row layout and keeps that kind's holder in the view
 * tag. getItem goes through getSearchItem, which reads from docList or hospitalList using the same
 * type. A recycled row's tag matches the holder the current type expects only while type stays the
 * value set in the constructor, since the field is public.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {
	public Context context;
	public int type;
	/**
	 * docList and hospitalList are public and must be set before getItem is called with type 1 or
	 * 3, or the lookup throws NullPointerException.
	 */
	public List<HotDoctorVo> docList;
	public List<HotHospitalVo> hospitalList;

	public SearchItemAdapter(Context context, int type, List<Object> list) {
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return getSearchItem(position);
	}

	public Object getSearchItem(int position) {
		Object obj = null;
		switch (type) {
		case 1: // 专家
			obj = docList.get(position);
			break;
		// Department rows have no backing list here, so getSearchItem returns null for type 2, as
		// it does for any type other than 1 or 3.
		case 2: // 科室

			break;
		case 3: // 医院
			obj = hospitalList.get(position);
			break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorHolder doctorHolder = null;
		DeptHolder deptHolder = null;
		HospitalHolder hospitalHolder = null;
		// Each case inflates its own layout only when there is no row to reuse; otherwise it
		// recovers that kind's holder from the tag.
		switch (type) {
		case 1: // 专家
			if (convertView == null) {
				doctorHolder = new DoctorHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_doctor, null);
				doctorHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				doctorHolder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				doctorHolder.tv_dept = (TextView) convertView
						.findViewById(R.id.tv_dept);
				doctorHolder.tv_hospital = (TextView) convertView
						.findViewById(R.id.tv_hospital);
				doctorHolder.tv_expert = (TextView) convertView
						.findViewById(R.id.tv_expert);
				convertView.setTag(doctorHolder);
			} else {
				doctorHolder = (DoctorHolder) convertView.getTag();
			}
			break;
		case 2: // 科室
			if (convertView == null) {
				deptHolder = new DeptHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_dept, null);
				deptHolder.tv_dept = (TextView) convertView
						.findViewById(R.id.tv_dept);
				deptHolder.tv_hospital = (TextView) convertView
						.findViewById(R.id.tv_hospital);
				convertView.setTag(deptHolder);
			} else {
				deptHolder = (DeptHolder) convertView.getTag();
			}
			break;
		case 3: // 医院
			if (convertView == null) {
				hospitalHolder = new HospitalHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_hospital, null);
				hospitalHolder.tv_hospital = (TextView) convertView
						.findViewById(R.id.tv_hospital);
				hospitalHolder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				hospitalHolder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				convertView.setTag(hospitalHolder);
			} else {
				hospitalHolder = (HospitalHolder) convertView.getTag();
			}
			break;
		}
		return convertView;
	}

	// 专家
	class DoctorHolder {
		TextView tv_name;
		TextView tv_level;
		TextView tv_dept;
		TextView tv_hospital;
		TextView tv_expert;
	}

	// 科室
	class DeptHolder {
		TextView tv_dept;
		TextView tv_hospital;
	}

	// 医院
	class HospitalHolder {
		TextView tv_hospital;
		TextView tv_level;
		TextView tv_address;
	}
}
