/*
 * Binds MessageVo items to item_affair rows, one per business group, each showing the group's name
 * and the content of its latest notification. The list is held by reference and never copied, so
 * changes the caller makes appear after notifyDataSetChanged.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.message.MessageVo;

import java.util.List;

/**
 * 首页播报：每组事务的名称和最新一条内容
 */
public class AffairAdapter extends BaseAdapter {
    private final Context context;
    private final List<MessageVo> list;

    public AffairAdapter(Context context, List<MessageVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is allowed and shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public MessageVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a recycled row has both texts set again below, so it never
        // keeps old text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_affair, parent, false);
        }
        // A group with no latest notification shows empty content instead of the text left from a
        // previous row.
        MessageVo vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.businessName);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(
                vo.lastNotification == null ? "" : vo.lastNotification.content);
        return convertView;
    }
}
