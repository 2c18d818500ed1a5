/*
 * Shows route steps as a vertical list. Each string becomes one row: the first step gets a large
 * green 起 marker, the last gets a large 终 marker with no trailing line, and each middle step gets
 * a small unlabeled dot. addData replaces the list, addMoreData appends to it and remove deletes
 * one entry, and each then redraws. getView reads the current list through a per-row view holder.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航内容适配器
 */
public class RouteDetailAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;

	/**
	 * Caches the three row views on the row through setTag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView text;
		public TextView tv_point;
		public TextView tv_line;
	}

	private List<String> dataList = new ArrayList<String>();

	public RouteDetailAdapter(Context baseActivity) {
		context = baseActivity;
		mLayoutInflater = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addData(List<String> msgs) {
        if (msgs !=null) {
            // Keeps the caller's list itself rather than a copy, so later addMoreData and remove
            // calls change that list too. A null argument resets to an empty list.
            dataList = msgs;
        } else {
            dataList = new ArrayList<>();
        }

		this.notifyDataSetChanged();
	}

	public void addMoreData(List<String> msgs) {
		if (msgs != null) {
			dataList.addAll(msgs);
		}
		this.notifyDataSetChanged();
	}

	public void remove(int index) {
		// The index must be in range, or List.remove throws IndexOutOfBoundsException.
		dataList.remove(index);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public String getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.seek_routeitem,
					null);

			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(dataList.get(position));
		// The first position is tested before the last, so a one-item list shows the 起 marker with
		// its line visible. For example, with three items, row 0 is the start, row 1 a small dot
		// and row 2 the end.
		if (position == 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
			// Every branch sets the size, text, background and line visibility, because a recycled
			// row may carry another branch's settings.
			lp.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			lp.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			holder.tv_point.setLayoutParams(lp);

			holder.tv_point.setText("起");
			holder.tv_point.setBackgroundResource(R.drawable.green_oval);

			holder.tv_line.setVisibility(View.VISIBLE);

		} else if (position == dataList.size() - 1) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
			lp.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			lp.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			holder.tv_point.setLayoutParams(lp);
			
			holder.tv_point.setText("终");
			holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
			// INVISIBLE keeps the line's space, so the last row keeps the same layout as the other
			// rows.
			holder.tv_line.setVisibility(View.INVISIBLE);

		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
			lp.width = context.getResources().getDimensionPixelSize(R.dimen.small_point);
			lp.height = context.getResources().getDimensionPixelSize(R.dimen.small_point);
			holder.tv_point.setLayoutParams(lp);
			
			holder.tv_point.setText("");
			holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
			holder.tv_line.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

	/**
	 * Null becomes an empty string. Strings longer than 19 characters are cut to their first 20,
	 * so 25 characters give 20, while a 20-character string passes unchanged.
	 */
	public static String text(String str) {
		if (str == null) {
			str = "";
		} else if (str.length() > 19) {
			str = str.substring(0, 20);
		}

		return str;
	}

}
