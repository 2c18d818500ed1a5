/*
 * Displays the same expandable layout as ExpandableDrugDetailAdapter: titled groups, each with one
 * child row taken from the same index of a second list, and an up or down arrow that follows the
 * expanded state. refresh replaces both lists and redraws. Child text that is present is handed to
 * MyTextSpan with a click callback that parses the link as JSON and catches any failure; empty
 * input gets a placeholder.
 */
package com.dallavan.hcn.pub.adapter.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.MyTextSpan;

import java.util.List;

public class ExpandableDrugDetailAdapter1 extends BaseExpandableListAdapter {

	public Context context;
	public List<String> parentList;
	public List<String> childList;

	public ExpandableDrugDetailAdapter1(Context context,List<String> parentList,List<String> childList){
		this.context = context;
		this.parentList = parentList;
		this.childList = childList;
	}

	public void refresh(List<String> parentList,List<String> childList){
		this.parentList = parentList;
		this.childList = childList;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, so childList is read by groupPosition and must run parallel to
		// parentList.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup vhg;
		// New rows inflate item_drug_group and cache their views in a tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			vhg = new ViewHolderGroup();
			convertView = (View) LayoutInflater.from(context).inflate(R.layout.item_drug_group, null);
			vhg.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			vhg.iv_arrow = (ImageView)convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(vhg);
		}else{
			vhg = (ViewHolderGroup) convertView.getTag();
		}

		vhg.tv_name.setText(parentList.get(groupPosition));
		if (isExpanded){
			vhg.iv_arrow.setImageResource(R.drawable.arrow_gray_up);
		}else{
			vhg.iv_arrow.setImageResource(R.drawable.arrow_gray_down);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild vhc;
		if (convertView == null) {
			vhc = new ViewHolderChild();
			convertView = (View) LayoutInflater.from(context).inflate(R.layout.item_drug_child, null);
			vhc.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(vhc);
		}else{
			vhc = (ViewHolderChild) convertView.getTag();
		}

		// An empty childList shows one placeholder for every group; otherwise
		// childList.get(groupPosition) needs an entry at that index.
		if (childList.size()>0){
			String content = childList.get(groupPosition);
			// Null, empty or the text "null" counts as missing and shows a different placeholder
			// from the empty-list case.
			if (content!=null && !content.equals("") && !content.equals("null")){
				new MyTextSpan(vhc.tv_name,content){
					public void click(String url) {
						try {
							JSONObject json = JSON.parseObject(url);
							int type = json.getIntValue("type");
							switch (type){
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			}else {
				vhc.tv_name.setText("暂无说明");
			}
		}else{
			vhc.tv_name.setText("暂未说明");
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolderGroup{
		TextView tv_name;
		ImageView iv_arrow;
	}

	class ViewHolderChild{
		TextView tv_name;
	}
}
