/*
 * Renders one category of cyclopedia search hits. The type given at construction decides how each
 * CycloBaseVo is cast, which field fills the name, and which detail activity a click opens with
 * which extras. Rows are recycled through a ViewHolder, and every bind resets the origin line's
 * visibility and the row's click listener. CycloSearchMainAdapter builds one of these for each
 * result group.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.ClinicalPathDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;

import java.util.List;

public class CycloSearchAdapter extends BaseAdapter {
	/**
	 * Elements must be the subclass that matches type: DrugVo for 1, DiseaseVo for 2,
	 * TestOrCheckItemVo for 3 and 5, and ClinicalPathVo for 6. A mismatch fails the cast in
	 * getView.
	 */
	private List<? extends CycloBaseVo> list;
	private Context context;
	/**
	 * The field is public and read on every getView, so changing it after construction changes how
	 * later rows are cast and bound.
	 */
	public int type = 0; // 1-药品、2-疾病、3-实验室项目、5-体检检查项目、6-临床路径

	public CycloSearchAdapter(Context context, List<? extends CycloBaseVo> list, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	public void refresh(List<? extends CycloBaseVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_search, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_origin = (TextView) convertView.findViewById(R.id.tv_origin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The origin line is shown only for drugs. Setting its visibility on every bind stops a
		// recycled row from keeping the previous row's visibility.
		if (type == 1) {// 药品
			holder.tv_origin.setVisibility(View.VISIBLE);
		} else {
			holder.tv_origin.setVisibility(View.GONE);
		}
		final CycloBaseVo vo = list.get(position);
		switch (type) {
		case 1:// 药品
			final DrugVo drug = (DrugVo) vo;
			holder.tv_name.setText(drug.medicationName);
			holder.tv_origin.setText(drug.originName);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, CycloDrugDetailActivity.class);
					intent.putExtra("vo", drug);
					context.startActivity(intent);
				}
			});
			break;
		case 2:// 疾病
			final DiseaseVo disease = (DiseaseVo) vo;
			holder.tv_name.setText(disease.diseaseEntityName);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, CycloDiseaseDetailActivity.class);
					intent.putExtra("vo", disease);
					context.startActivity(intent);
				}
			});
			break;
		case 3:// 实验室项目
			// Laboratory items and check items share TestOrCheckItemVo and the same detail screen.
			// Here the name comes from examineName with type extra 0; in case 5 it comes from
			// inspectionName with type extra 1.
			final TestOrCheckItemVo testItem = (TestOrCheckItemVo) vo;
			holder.tv_name.setText(testItem.examineName);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, TestItemDetailActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("data", testItem);
					context.startActivity(intent);
				}
			});
			break;
		case 5:// 体检检查项目
			final TestOrCheckItemVo checkItem = (TestOrCheckItemVo) vo;
			holder.tv_name.setText(checkItem.inspectionName);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, TestItemDetailActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("data", checkItem);
					context.startActivity(intent);
				}
			});
			break;
		case 6:// 临床路径
			final ClinicalPathVo clinicalPath = (ClinicalPathVo) vo;
			holder.tv_name.setText(clinicalPath.clinicalPathName);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, ClinicalPathDetailActivity.class);
					intent.putExtra("data", clinicalPath);
					context.startActivity(intent);
				}
			});
			break;
		// Any other type, 4 included, sets no text and no listener, so the row keeps whatever it
		// had when inflated or last bound.
		default:
			break;
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_origin;// 药品产地
	}
}
