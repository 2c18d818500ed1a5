package com.dallavan.hcn.pub.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.card.RealCardVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体卡列表：卡号、卡类型（0 居民健康卡，1 社保卡）、状态（1 正常，2 已挂失，0 已注销）
 */
public class RealCardAdapter extends BaseAdapter {
    private List<RealCardVo> list;
    private LayoutInflater mLayoutInflater;

    public RealCardAdapter(Context context, List<RealCardVo> list) {
        this.list = list != null ? list : new ArrayList<RealCardVo>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void refresh(List<RealCardVo> list) {
        this.list = list != null ? list : new ArrayList<RealCardVo>();
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_real_card, null);
            holder.tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
            holder.tv_card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
            holder.tv_card_state = (TextView) convertView.findViewById(R.id.tv_card_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RealCardVo item = list.get(position);
        holder.tv_card_num.setText(item.icCardId);
        holder.tv_card_type.setText("1".equals(item.type) ? "社保卡" : "居民健康卡");
        if ("1".equals(item.status)) {
            holder.tv_card_state.setText("正常");
            holder.tv_card_state.setBackgroundResource(R.drawable.card_state_normal);
        } else if ("2".equals(item.status)) {
            holder.tv_card_state.setText("已挂失");
            holder.tv_card_state.setBackgroundResource(R.drawable.card_state_lost);
        } else {
            holder.tv_card_state.setText("已注销");
            holder.tv_card_state.setBackgroundResource(R.drawable.card_state_cancel);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_card_num;
        TextView tv_card_type;
        TextView tv_card_state;
    }
}
