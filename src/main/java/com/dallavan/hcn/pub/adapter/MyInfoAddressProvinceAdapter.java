/*
 * Shows one level of the region hierarchy at a time. Each addData clears the list and loads the
 * new regions. Each row picks the name field that matches its region's level.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择：省、市、区县列表（按级别显示对应名称）；addData 替换当前列表
 */
public class MyInfoAddressProvinceAdapter extends BaseAdapter {
    private final Context context;
    private final List<BaseRegionVo> list = new ArrayList<>();

    public MyInfoAddressProvinceAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<BaseRegionVo> regions) {
        // Clearing first means a null argument leaves an empty list.
        list.clear();
        if (regions != null) {
            list.addAll(regions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BaseRegionVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        BaseRegionVo region = list.get(position);
        // Level "1" shows the province and "2" the city. Any other value, including null, shows
        // the district; for example a region at level "3" shows its district name.
        String name = "1".equals(region.level) ? region.province : "2".equals(region.level) ? region.city : region.district;
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
        return convertView;
    }
}
