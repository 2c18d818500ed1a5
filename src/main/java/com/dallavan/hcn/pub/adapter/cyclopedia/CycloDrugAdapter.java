/*
 * Lists drug entries by name and origin for a search-box list, holding a list of DrugVo that
 * callers can replace, append to or empty. Every mutator ends with notifyDataSetChanged, so the
 * list view reads getCount and getView again. A row click logs an analytics event and then opens
 * CycloDrugDetailActivity for that row's drug.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CycloDrugAdapter extends SearchAdapter {
	
	private LayoutInflater mLayoutInflater;
	private List<DrugVo> dataList;
	Context context;

	public CycloDrugAdapter(Context context,List<DrugVo> dataList) {
		this.context = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
	}
	
	/**
	 * The current list is cleared before the reference is replaced, so a list passed to the
	 * constructor or to refresh is emptied for its owner as well, unless that same list is passed here.
	 */
	public void addData(List<DrugVo> msgs) {
		if (dataList != msgs) {
			dataList.clear();
		}
		if (msgs != null) {
			dataList = msgs;
		} else {
			dataList = new ArrayList<DrugVo>();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends in place to the list the adapter holds, so a list supplied by the caller grows for
	 * its owner too. A null argument adds nothing but still redraws.
	 */
	public void addMoreData(List<DrugVo> msgs) {
		if (msgs != null) {
			dataList.addAll(msgs);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Takes the reference as given, without the null-to-empty substitution that addData performs.
	 */
	public void refresh(List<DrugVo> list) {
		this.dataList = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Empties the held list in place, so a list supplied by a caller is emptied for that caller as
	 * well.
	 */
	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DrugVo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.layout_drug_collect_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_originName = (TextView) convertView.findViewById(R.id.tv_originName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced on every bind, so a recycled row opens the drug now at its
		// position and not the one it was first created for.
		final DrugVo item = dataList.get(position);
		holder.tv_name.setText(item.medicationName);
		holder.tv_originName.setText(item.originName);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"eohDrugDetail");//药典查看药品详情
				Intent intent = new Intent(context, CycloDrugDetailActivity.class);
				intent.putExtra("vo", item);
				// This adapter always sends isCollected as true.
				intent.putExtra("isCollected", true);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	public static class ViewHolder{
		public TextView tv_name;
		public TextView tv_unit;
		public TextView tv_originName;
		
	}

	@Override
	public void filter(String text) {
	}

}
