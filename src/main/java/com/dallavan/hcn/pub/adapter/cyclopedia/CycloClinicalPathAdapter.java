package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 某专科的临床路径列表
 */
public class CycloClinicalPathAdapter extends BaseAdapter {
    private Context context;
    private List<ClinicalPathVo> data;

    public CycloClinicalPathAdapter(Context context, List<ClinicalPathVo> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<ClinicalPathVo>() : data;
    }

    public void addData(List<ClinicalPathVo> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ClinicalPathVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_name;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_search, null);
            convertView.findViewById(R.id.tv_origin).setVisibility(View.GONE);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(tv_name);
        } else {
            tv_name = (TextView) convertView.getTag();
        }
        tv_name.setText(getItem(position).clinicalPathName);
        return convertView;
    }
}
