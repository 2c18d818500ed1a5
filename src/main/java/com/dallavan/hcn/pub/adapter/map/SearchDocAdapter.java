/*
 * Backs a doctor search list with HotDoctorVo records. Count and items come straight from docList.
 * Each row is an item_search_doctor layout whose five text views are looked up once and stored in
 * a DoctorHolder tag for reuse.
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

import java.util.List;

public class SearchDocAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so it can be replaced from outside. getCount and getItem read it on every call, so
	 * it must not be null.
	 */
	public List<HotDoctorVo> docList;

	public SearchDocAdapter(Context context, List<HotDoctorVo> docList) {
		this.context = context;
		this.docList = docList;
	}

	@Override
	public int getCount() {
		return docList.size();
	}

	@Override
	public Object getItem(int position) {
		return docList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row's holder comes back from its tag, so only the first inflation pays for the
		// findViewById calls.
		DoctorHolder holder = null;
		if (convertView == null) {
			holder = new DoctorHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_doctor, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_level);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.tv_hospital = (TextView) convertView
					.findViewById(R.id.tv_hospital);
			holder.tv_expert = (TextView) convertView
					.findViewById(R.id.tv_expert);
			convertView.setTag(holder);
		} else {
			holder = (DoctorHolder) convertView.getTag();
		}
		return convertView;
	}

	class DoctorHolder {
		TextView tv_name;
		TextView tv_level;
		TextView tv_dept;
		TextView tv_hospital;
		TextView tv_expert;
	}
}
