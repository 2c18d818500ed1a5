package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

/**
 * 已缴费的三类记录：今日支付记录、未执行记录、历史记录，位置与 PMAlreadyPayFragment 的点击对应
 */
public class PMListViewAlreadyPayAdapter extends BaseAdapter {
    private static final String[] TITLES = {"今日支付记录", "未执行记录", "历史记录"};
    private Context mContext;

    public PMListViewAlreadyPayAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(TITLES[position]);
        return convertView;
    }
}
