/*
 * Lists TeamModel items by committee name in item_text rows. setData swaps in the caller's list
 * and redraws. The list starts empty, so the adapter can be attached before any data arrives.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约机构下属的居委会
 */
public class ChooseSignCommonAdapter extends BaseAdapter {
    private final Context context;
    private List<TeamModel> listData = new ArrayList<>();

    public ChooseSignCommonAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TeamModel> listData) {
        // A null list is ignored, which keeps the rows already shown instead of clearing them.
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
    public TeamModel getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a recycled row just gets its name text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(listData.get(position).getCommitteename());
        return convertView;
    }
}
