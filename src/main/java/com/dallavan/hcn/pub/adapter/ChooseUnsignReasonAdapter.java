/*
 * Single-choice list of cancellation reasons. Each row shows a reason's text and a checkbox that
 * is ticked only at the selected index. Tapping a row stores its position and redraws every row,
 * which unticks the row chosen before. getSelectedStr turns the stored index back into the reason
 * text.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.UnSignReasonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 解约原因（单选），点击一行选中它
 */
public class ChooseUnsignReasonAdapter extends BaseAdapter {
    private final Context context;
    private List<UnSignReasonBean> listData = new ArrayList<>();
    /**
     * -1 means nothing is chosen. The value is an index into listData, so it has to be reset
     * whenever the list is replaced.
     */
    private int selected = -1;

    public ChooseUnsignReasonAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UnSignReasonBean> listData) {
        if (listData != null) {
            this.listData = listData;
            // Resetting here stops an old index from pointing at a different reason in the new
            // list.
            selected = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * 选中的原因文字，未选时为 ""
     */
    public String getSelectedStr() {
        // A value of -1 and any index outside the list both give "".
        return selected < 0 || selected >= listData.size() ? "" : listData.get(selected).text;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public UnSignReasonBean getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unsign_reason, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(listData.get(position).text);
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(position == selected);
        // The listener is set on every bind because the position it captures must be the row's
        // current one; a recycled row would otherwise select the position it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
