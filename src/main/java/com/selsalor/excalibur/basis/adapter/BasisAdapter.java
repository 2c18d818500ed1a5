/*
 * Base for BaseAdapter list adapters that keep their items in one ArrayList, which getCount,
 * getItem and getItemId all read; the item id is the position. Adding and removing by position
 * change the list without notifying, so callers must call notifyDataSetChanged afterwards.
 * Removing by item and clearAdapter notify at once.
 */
package com.selsalor.excalibur.basis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BasisAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater layoutInflater;
	protected List<T> list = new ArrayList<>();

	public BasisAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addDataToAdapter(T t) {
		list.add(t);
	}

	public void addDataToAdapter(List<T> data) {
		if (data != null) {
			list.addAll(data);
		}
	}

	public void addDataToAdapterFrist(T t) {
		list.add(0, t);
	}

	public void removeDataFromAdapter(int position) {
		list.remove(position);
	}

	public void removeDataFromAdapter(T t) {
		list.remove(t);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		list.clear();
		notifyDataSetChanged();
	}
}
