package com.dallavan.hcn.pub.adapter.recharge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.recharge.ReceiptActivity;
import com.dallavan.hcn.pub.model.app.recharge.RechargePayVo;

import java.util.List;

/**
 * 历史缴费：点一行看收据
 */
public class RechargeHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<RechargePayVo> list;

    public RechargeHistoryAdapter(Context context, List<RechargePayVo> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<RechargePayVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RechargePayVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, null);
        }
        final RechargePayVo item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_hospital)).setText(item.orgName);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.patientName);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.totalFee);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.tradeDt);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReceiptActivity.class);
                intent.putExtra("vo", item);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
