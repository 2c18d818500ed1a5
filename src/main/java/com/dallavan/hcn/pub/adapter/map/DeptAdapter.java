package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.DeptModelVo;

import java.util.List;

/**
 * 医院科室宫格
 */
public class DeptAdapter extends BaseAdapter {
    private Context context;
    private List<DeptModelVo> list;

    public DeptAdapter(Context context, List<DeptModelVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeptModelVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hospital_dept, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_dept_name)).setText(getItem(position).name);
        return convertView;
    }
}
