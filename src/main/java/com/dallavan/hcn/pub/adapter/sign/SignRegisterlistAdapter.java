package com.dallavan.hcn.pub.adapter.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.List;

/**
 * 签到点列表
 */
public class SignRegisterlistAdapter extends BaseAdapter {
    private Context context;
    private List<String> points;

    public SignRegisterlistAdapter(Context context, List<String> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public String getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_point, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_point)).setText(getItem(position));
        return convertView;
    }
}
