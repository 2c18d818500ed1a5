/*
 * List adapter for choosing an organization. Each row shows the organization name and a "团队数" team
 * count, and the last row hides its divider. The constructor turns a null list into an empty one.
 * setData swaps in the caller's list directly, not a copy, and then refreshes.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择签约医院适配
 */
public class ChooseSignHosAdapter extends BaseAdapter {

	private Context context;
	private List<OrganizationVo> listData;

	public ChooseSignHosAdapter(Context context, List<OrganizationVo> listData) {
		this.context = context;
		if (listData != null) {
			this.listData = listData;
		} else {
			this.listData = new ArrayList<OrganizationVo>();
		}
	}

	/**
	 * A null argument is ignored: the old rows stay and no refresh is triggered.
	 */
	public void setData(List<OrganizationVo> listData) {
		if (listData != null) {
			this.listData = listData;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order, not organization identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_choose_hos, null);
			viewHold.tvName = (TextView) convertView.findViewById(R.id.name);
			viewHold.tvCount = (TextView) convertView.findViewById(R.id.team_num);
			viewHold.line = convertView.findViewById(R.id.line1);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		OrganizationVo bean = listData.get(position);

		viewHold.tvName.setText(bean.getOrgName());
		viewHold.tvCount.setText("团队数  " + bean.getTeamCounts());

		// With 3 items, position 2 equals getCount() - 1 and hides line1, while positions 0 and 1
		// show it.
		if (position == getCount() - 1) {
			viewHold.line.setVisibility(View.GONE);
		} else {
			viewHold.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the name, team count and divider views of one row.
	 */
	class ViewHold {
		TextView tvName;
		TextView tvCount;
		View line;
	}

}
