/*
 * Shows mixed search results in one list. getItemViewType maps each item's bizType to a doctor,
 * department or hospital row, so the ListView only recycles rows of the matching layout. Items are
 * copied into the adapter's own list; addData appends a page and clear empties it.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.appoint.AppointSearchVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 医疗资源搜索结果：医生（01）、科室（02）、医院（04）各用一种行
 */
public class AppointSearchAdapter extends BaseAdapter {
    private Context context;
    private List<AppointSearchVo> datas = new ArrayList<AppointSearchVo>();

    public AppointSearchAdapter(Context context, List<AppointSearchVo> list) {
        this.context = context;
        if (list != null) {
            datas.addAll(list);
        }
    }

    /**
     * Appends, so a load-more page follows the rows already shown.
     */
    public void addData(List<AppointSearchVo> list) {
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AppointSearchVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 to 2, which the
        // ListView uses to keep a separate recycled pool for each layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "01" and "02" get their own layouts. Every other bizType, including "04" and null,
        // uses the hospital row.
        String bizType = getItem(position).bizType;
        if ("01".equals(bizType)) {
            return 0;
        } else if ("02".equals(bizType)) {
            return 1;
        }
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppointSearchVo item = getItem(position);
        // The ListView passes back only views of the same type, so a recycled convertView already
        // has the right layout and is not checked.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            int layout = viewType == 0 ? R.layout.item_search_doctor
                    : viewType == 1 ? R.layout.item_search_dept : R.layout.item_search_hospital;
            convertView = LayoutInflater.from(context).inflate(layout, null);
        }
        // Doctor rows fill the name and department, department rows only the department, and the
        // hospital name is set on every row type.
        if (viewType == 0) {
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.doctorName);
            ((TextView) convertView.findViewById(R.id.tv_dept)).setText(item.departmentName);
        } else if (viewType == 1) {
            ((TextView) convertView.findViewById(R.id.tv_dept)).setText(item.departmentName);
        }
        ((TextView) convertView.findViewById(R.id.tv_hospital)).setText(item.hospitalName);
        return convertView;
    }
}
