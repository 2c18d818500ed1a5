/*
 * Shows hospitals by name and address, reusing the item_search_hospital row with its level field
 * hidden. A ViewHolder stored as the row's tag keeps the two TextViews, so a recycled row skips
 * findViewById. addData builds a new list each time instead of appending.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队叫号的医院列表：名称与地址
 */
public class QueueHosAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public, and replaced by a new list on every addData, so a reference taken before an update
     * no longer reflects the rows.
     */
    public List<HosVo> datas = new ArrayList<HosVo>();

    public QueueHosAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the rows.
     */
    public void addData(List<HosVo> list) {
        // A new list is built and filled by copying, so later changes to the caller's list do not
        // reach the rows.
        datas = new ArrayList<HosVo>();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public HosVo getItem(int position) {
        return datas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hospital, null);
            holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            // The level view is hidden once, when the row is inflated. Rows are only built here,
            // so every row keeps it hidden.
            convertView.findViewById(R.id.tv_level).setVisibility(View.GONE);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HosVo item = getItem(position);
        holder.tv_hospital.setText(item.fullName);
        holder.tv_address.setText(item.address);
        return convertView;
    }

    class ViewHolder {
        TextView tv_hospital, tv_address;
    }
}
