/*
 * Lists past constitution test records by title and creation time. Tapping a row opens
 * BodyTestResultActivity with the FROM_HISTORY type and that record's id. refresh swaps in a new
 * list by reference and redraws.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.body.BodyTestResultActivity;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestHistoryVo;

import java.util.List;

/**
 * 历史体质辨识记录：点击查看该次结果
 */
public class BodyTestHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<BodyTestHistoryVo> list;

    public BodyTestHistoryAdapter(Context context, List<BodyTestHistoryVo> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<BodyTestHistoryVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called with no null check.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_body_test_history, null);
        }
        // Final so that the click listener below captures this row's record.
        final BodyTestHistoryVo vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.createDt);
        // The listener is replaced on each bind, so a recycled row opens the record it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BodyTestResultActivity.class);
                intent.putExtra("type", BodyTestResultActivity.FROM_HISTORY);
                intent.putExtra("recordId", vo.recordId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
