package com.dallavan.hcn.pub.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.report.LisDetailVo;

import java.util.List;

/**
 * 微生物报告的培养结果：菌名与计数
 */
public class PlantAdapter extends BaseAdapter {
    private Context context;
    private List<LisDetailVo> list;

    public PlantAdapter(Context context, List<LisDetailVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LisDetailVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_plant, null);
        }
        LisDetailVo vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.labName);
        ((TextView) convertView.findViewById(R.id.tv_result)).setText(vo.result);
        return convertView;
    }
}
