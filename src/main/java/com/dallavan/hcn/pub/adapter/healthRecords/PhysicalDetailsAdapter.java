/*
 * Lists the departments of one physical exam as collapsible rows, each showing the department name
 * and its conclusion. Each item's is_show flag decides whether the detail section is expanded.
 * Tapping a row's header reports the requested state to the hosting PhysicalDetailsActivity
 * through setDetailsShow. On every bind the detail section is rebuilt from the item's project
 * list, using either a name/result row or a value/range/unit row for each project.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptProjectDetailsVo;

import java.util.List;

public class PhysicalDetailsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as passed in, not copied. Each row reads its expansion state from this list on every
	 * bind.
	 */
	private List<PhyDeptDetailsVo> list;

	public PhysicalDetailsAdapter(Context context, List<PhyDeptDetailsVo> list) {
		this.context = context;
		this.list = list;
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

	class ViewHolder {
		TextView tv_dept;
		TextView tv_unit;
		TextView tv_result;
		LinearLayout ll_show,ll_details;
		RelativeLayout rl_choose;
		ImageView iv_down;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phy_details, null);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.phy_dept);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.phy_unit);
			holder.tv_result = (TextView) convertView.findViewById(R.id.phy_result);
			holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_phy_is_show);
			holder.ll_details = (LinearLayout) convertView.findViewById(R.id.ll_phy_unit);
			holder.rl_choose = (RelativeLayout) convertView.findViewById(R.id.rl_phy_show);
			holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_phy_down);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Expansion follows only the item's flag, so a recycled row is reset on every bind.
		final PhyDeptDetailsVo item = (PhyDeptDetailsVo) getItem(position);
		if (item.is_show) {
			holder.ll_show.setVisibility(View.VISIBLE);
			holder.iv_down.setImageResource(R.drawable.arrow_gray_up);
		}
		else {
			holder.iv_down.setImageResource(R.drawable.arrow_gray_down);
			holder.ll_show.setVisibility(View.GONE);
		}
		// The tap asks the activity for the opposite of the current is_show; the adapter never
		// changes the flag itself. The cast throws unless the context is a
		// PhysicalDetailsActivity.
		holder.rl_choose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (item.is_show) {
					((PhysicalDetailsActivity) context).setDetailsShow(position, false);
				}
				else {
					((PhysicalDetailsActivity) context).setDetailsShow(position, true);
				}
			}
		});
		// Existing detail children are cleared first, because a recycled row still holds the
		// previous item's rows.
		holder.ll_details.removeAllViews();
		// Only the first project decides the layout for all of them. If its unit, reference and
		// memo are all empty, every project becomes a name/result row and the units header is
		// hidden; otherwise every project uses the value/range/unit row.
		if (item.project != null && item.project.size() > 0) {
			//判断是否是单位 参考值 提示
			if (StringUtil.isEmpty(item.project.get(0).unit) && StringUtil.isEmpty(item.project.get(0).reference) && StringUtil.isEmpty(item.project.get(0).memo)) {
				holder.tv_unit.setVisibility(View.GONE);
				for(int j=0;j<item.project.size();j++){
					holder.ll_details.addView(createResultView(item.project.get(j)));
				}
			}
			else {
				holder.tv_unit.setVisibility(View.VISIBLE);
				for(int i=0;i<item.project.size();i++){					
					holder.ll_details.addView(createDataView(item.project.get(i)));
				}
			}
		}
		// Header texts are set on every bind, whether the row is expanded or not.
		holder.tv_dept.setText(item.medicaldeptname);
		holder.tv_result.setText(item.deptconclusion);
		return convertView;
	}

	/**
	 * Builds one measurement row holding the name, the result, the reference range in parentheses
	 * and the unit.
	 */
	private View createDataView(PhyDeptProjectDetailsVo vo) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.report_lis_item, null);
		// Inflating with a null parent leaves no layout params, so the row is set here to fill the
		// container's width.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView value = (TextView) convertView.findViewById(R.id.value);
		TextView range = (TextView) convertView.findViewById(R.id.range);
		TextView units = (TextView) convertView.findViewById(R.id.units);
		
		title.setText(vo.name);
		range.setText("(" + vo.reference + ")");
		units.setText(vo.unit);
		// A non-empty memo is appended to the result after a space and shown in red; otherwise the
		// plain result is shown in black.
		if (!StringUtil.isEmpty(vo.memo)) {
			value.setText(vo.result+" "+vo.memo);
			value.setTextColor(Color.RED);
		}else {
			value.setText(vo.result);
			value.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * Builds a plain row that pairs the project name with its result text. It is used when the
	 * first project has no unit, reference or memo.
	 */
	private View createResultView(PhyDeptProjectDetailsVo resultVo) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_phy_dept_result, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_dept = (TextView) convertView.findViewById(R.id.details_phy_dept);
		TextView tv_content = (TextView) convertView.findViewById(R.id.details_phy_content);
		tv_dept.setText(resultVo.name);
		tv_content.setText(resultVo.result);
		return convertView;
	}
}
