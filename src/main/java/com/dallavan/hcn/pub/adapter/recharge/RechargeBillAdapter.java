package com.dallavan.hcn.pub.adapter.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;

import java.util.List;

/**
 * 住院预缴清单：日期、金额、方式
 */
public class RechargeBillAdapter extends BaseAdapter {
    private Context context;
    private List<InPatientVo.Records> list;

    public RechargeBillAdapter(Context context, List<InPatientVo.Records> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<InPatientVo.Records> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InPatientVo.Records getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_bill, null);
        }
        InPatientVo.Records item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.payDate);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.payAmount);
        ((TextView) convertView.findViewById(R.id.tv_pay_type)).setText(item.payType);
        return convertView;
    }
}
