/*
 * Shows filter strings one per row, styled by the type chosen at construction. DEFAULT rows are
 * left-aligned. APPOINT_HOS_FILTER rows are also indented and tint the current filter's text.
 * REPORT_FILTER rows swap the text colour and background for the current filter. The caller sets
 * the current filter and must refresh the list itself for the highlight to move.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 筛选
 */
public class FilterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int type;
	private List<String> datas;
	private Context context;
	/**
	 * Pixel size of the padding10 dimension, read once in the constructor and used for the
	 * hospital-filter insets.
	 */
	private int padding10;
	/**
	 * Starts as "", so no row is highlighted until setCurrentFilter is called.
	 */
	private String currentFilter = "";

	/**
	 * 默认
	 */
	public static final int DEFAULT = 0;

	/** 预约挂号 */
	public static final int APPOINT_HOS_FILTER = 1;

	/** 报告 */
	public static final int REPORT_FILTER = 2;

	public FilterAdapter() {

	}

	public FilterAdapter(Context context, List<String> datas, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.type = type;

		padding10 = context.getResources().getDimensionPixelSize(
				R.dimen.padding10);

		// A null list becomes a new empty one; otherwise the caller's list is kept, and addData
		// and clear then change it in place.
		this.datas = datas == null ? new ArrayList<String>() : datas;
	}

	/**
	 * Clears first, then copies, so null or empty input leaves the list empty after the refresh.
	 */
	public void addData(List<String> data) {
		datas.clear();
		if (data != null && data.size() > 0) {
			datas.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh: the new highlight appears only after the caller triggers
	 * notifyDataSetChanged or the rows rebind.
	 */
	public void setCurrentFilter(String currentFilter) {
		this.currentFilter = currentFilter;
	}

	public String getCurrentFilter() {
		return currentFilter;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and each row is inflated fresh, so no styling carries over from
		// another row.
		convertView = inflater.inflate(R.layout.item_filter, null);
		TextView tv = (TextView) convertView.findViewById(R.id.filter);

		String filter = datas.get(position);
		tv.setText(filter);

		switch (type) {
		case DEFAULT:
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			convertView.setBackgroundResource(R.drawable.dialog_select);
			break;
		case APPOINT_HOS_FILTER:
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// The left inset is three times padding10; for example, a padding10 of 20px gives 60px
			// on the left and 20px elsewhere.
			tv.setPadding(padding10 * 3, padding10, padding10, padding10);
			convertView.setBackgroundResource(R.drawable.dialog_select);

			// The current filter is matched by exact string equality against the row text.
			if (currentFilter.equals(filter))
				tv.setTextColor(context.getResources().getColor(
						R.color.colorPrimaryDark));
			else
				tv.setTextColor(context.getResources().getColor(
						R.color.black_text));
			break;
		case REPORT_FILTER:
			if (currentFilter.equals(filter)) {
				tv.setTextColor(context.getResources().getColor(R.color.white));
				convertView.setBackgroundResource(R.drawable.text_selector);
			} else {
				tv.setTextColor(context.getResources().getColor(
						R.color.black_text));
				convertView.setBackgroundResource(R.drawable.item_selector);
			}
			break;
		// An unknown type keeps the layout's own styling.
		default:
			break;
		}

		return convertView;
	}

}
