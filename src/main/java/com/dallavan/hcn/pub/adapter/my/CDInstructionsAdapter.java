package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.card.CDHospitalInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可开通健康卡的医院：名称和地址
 */
public class CDInstructionsAdapter extends BaseAdapter {
    private List<CDHospitalInfoVo> list;
    LayoutInflater mLayoutInflater;

    public CDInstructionsAdapter(Activity baseActivity, ArrayList<CDHospitalInfoVo> list) {
        this.list = list;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = mLayoutInflater.inflate(R.layout.item_cdinstructions, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        CDHospitalInfoVo item = list.get(position);
        hold.tvName.setText(item.hospitalName);
        hold.tvAddress.setText(item.address);
        return convertView;
    }

    private class ViewHold {
        public TextView tvName;
        public TextView tvAddress;
    }
}
