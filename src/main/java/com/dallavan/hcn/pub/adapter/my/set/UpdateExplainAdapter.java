/*
 * Lists update records, one row per entry, titled with "V", the entry's version and a fixed
 * caption. A separator line sits under every row except the last.
 */
package com.dallavan.hcn.pub.adapter.my.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.update.UpdateVo;

import java.util.List;

/**
 * 更新记录列表
 */

public class UpdateExplainAdapter extends BaseAdapter {
    private List<UpdateVo> updateVoList;
    private Context mContext;

    /**
     * Both the context and the list are kept by reference; the list is read live on each call.
     */
    public UpdateExplainAdapter(Context context, List<UpdateVo> updateVoList) {
        mContext = context;
        this.updateVoList = updateVoList;
    }

    @Override
    public int getCount() {
        return updateVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return updateVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is replaced, so the line visibility
        // set below never carries over and needs no reset.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_update_explain, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
        View v_line = convertView.findViewById(R.id.v_line);

        // For example, a version of 2.1 gives a title starting with "V2.1" followed by the
        // caption.
        textView.setText("V" + updateVoList.get(position).version + "主要更新说明");

        if (position == updateVoList.size() - 1){
            v_line.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
