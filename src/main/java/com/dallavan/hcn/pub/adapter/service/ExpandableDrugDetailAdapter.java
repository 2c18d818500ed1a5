/*
 * Shows titled sections in an expandable list, each with exactly one child row holding the text at
 * the same index in a second list. Links inside that text lead to detail screens. refresh swaps
 * both lists and redraws; because the lists are read by index, childList needs an entry for every
 * group whenever it is non-empty. Group rows flip an up or down arrow with the expanded state.
 * Child text goes to MyTextSpan, whose click callback parses the link as JSON and starts a drug,
 * disease or test/check detail activity.
 */
package com.dallavan.hcn.pub.adapter.service;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;
import com.dallavan.hcn.pub.view.MyTextSpan;

import java.util.List;

public class ExpandableDrugDetailAdapter extends BaseExpandableListAdapter {

	public Context context;
	public List<String> parentList;
	/**
	 * Indexed by group position, not child position, because each group has one child.
	 */
	public List<String> childList;

	public ExpandableDrugDetailAdapter(Context context,List<String> parentList,List<String> childList){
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
		// Each group always has exactly one child, which is why getChild and getChildView index
		// childList by groupPosition.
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
		// childPosition is always 0, since each group has one child, so every child id is 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup vhg;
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

		// An empty childList shows a placeholder instead of being indexed; a non-empty one must
		// reach groupPosition.
		if (childList.size()>0) {
			String content = childList.get(groupPosition);
			// Null, empty and the literal text "null" all count as no content and get a
			// placeholder.
			if (content != null && !content.equals("") && !content.equals("null")) {
				new MyTextSpan(vhc.tv_name, content) {
					public void click(final String url) {
						try {
							// The link target is parsed as JSON. fastjson's getIntValue yields 0
							// when "type" is absent, and types other than 1, 2, 3 and 5 open
							// nothing. For example, {"type":3,"id":"A1"} opens
							// TestItemDetailActivity with examineCode "A1" and a "type" extra of
							// 0.
							JSONObject json = JSON.parseObject(url);
							int type = json.getIntValue("type");
							switch (type) {
								case 1: {//药物说明
									// Only the id comes from the link; the name field is set to an
									// empty string.
									Intent drugIntent = new Intent(ExpandableDrugDetailAdapter.this.context, CycloDrugDetailActivity.class);
									DrugVo drugVo = new DrugVo();
									drugVo.medicationId = json.getString("id");
									drugVo.medicationName = "";
									drugIntent.putExtra("vo", drugVo);
									ExpandableDrugDetailAdapter.this.context.startActivity(drugIntent);
									break;
								}
								case 2: {//疾病
									Intent diseaseIntent = new Intent(ExpandableDrugDetailAdapter.this.context, CycloDiseaseDetailActivity.class);
									DiseaseVo diseaseVo = new DiseaseVo();
									diseaseVo.diseaseEntityId = json.getString("id");
									diseaseVo.diseaseEntityName = "";
									diseaseIntent.putExtra("vo", diseaseVo);
									ExpandableDrugDetailAdapter.this.context.startActivity(diseaseIntent);
									break;
								}
								case 3: {//化验单
									Intent testIntent = new Intent(ExpandableDrugDetailAdapter.this.context, TestItemDetailActivity.class);
									TestOrCheckItemVo testOrCheckItemVo = new TestOrCheckItemVo();
									testOrCheckItemVo.examineName = "";
									testOrCheckItemVo.examineCode = json.getString("id");
									testIntent.putExtra("data", testOrCheckItemVo);
									testIntent.putExtra("type", 0);
									ExpandableDrugDetailAdapter.this.context.startActivity(testIntent);
									break;
								}
								case 5: {//检查单
									// Type 5 reuses the test detail screen but fills the
									// inspection fields and passes a "type" of 1 instead of 0.
									Intent checkIntent = new Intent(ExpandableDrugDetailAdapter.this.context, TestItemDetailActivity.class);
									TestOrCheckItemVo testOrCheckItemVo = new TestOrCheckItemVo();
									testOrCheckItemVo.inspectionName = "";
									testOrCheckItemVo.inspectionCode = json.getString("id");
									checkIntent.putExtra("data", testOrCheckItemVo);
									checkIntent.putExtra("type", 1);
									ExpandableDrugDetailAdapter.this.context.startActivity(checkIntent);
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			} else {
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
