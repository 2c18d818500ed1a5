package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室（或人群）下的常见病列表
 */
public class CyclodiseaseAdapter extends BaseAdapter {
    private Context context;
    private List<DiseaseVo> data;

    public CyclodiseaseAdapter(Context context, List<DiseaseVo> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<DiseaseVo>() : data;
    }

    public void addData(List<DiseaseVo> list) {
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
    public DiseaseVo getItem(int position) {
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
        tv_name.setText(getItem(position).hotDisName);
        return convertView;
    }
}
