/*
 * Lists streets by their text in item_text rows; addData replaces the contents instead of
 * appending.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.StreetVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 街道列表；addData 替换当前列表
 */
public class MyInfoAddressStreetAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter, with the incoming streets copied into it.
     */
    private final List<StreetVo> list = new ArrayList<>();

    public MyInfoAddressStreetAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<StreetVo> streets) {
        // Clearing first means a null argument empties the list.
        list.clear();
        if (streets != null) {
            list.addAll(streets);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StreetVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; a recycled row just gets its text replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).text);
        return convertView;
    }
}
