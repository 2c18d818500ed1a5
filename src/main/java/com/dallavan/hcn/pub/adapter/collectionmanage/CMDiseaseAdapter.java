/*
 * Fills a list of disease entries, one row from item_cm_disease per item, showing the disease
 * name; rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.List;

/**
 * 收藏管理 疾病
 */
@Deprecated
public class CMDiseaseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied: changes to the caller's list show up after
     * notifyDataSetChanged, and a null list makes getCount throw.
     */
    private List<DiseaseVo> mDiseaseVos;

    public CMDiseaseAdapter(Context context, List<DiseaseVo> diseaseVos) {
        mContext = context;
        mDiseaseVos = diseaseVos;
    }

    @Override
    public int getCount() {
        return mDiseaseVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiseaseVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DiseaseVo diseaseVo = mDiseaseVos.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cm_disease, null);

            viewHolder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            viewHolder.tv_disease_name = (TextView) convertView.findViewById(R.id.tv_disease_name);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the last row hides its divider, and INVISIBLE keeps the row height the same as the
        // others. Both branches set visibility so a recycled row that was last doesn't carry a
        // hidden divider to a middle position.
        if (position == mDiseaseVos.size() - 1) {

            viewHolder.v_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_disease_name.setText(diseaseVo.diseaseEntityName);
        // The background is set on every bind, so a reused row always gets the dialog_select
        // drawable.
        viewHolder.rl_top.setBackgroundResource(R.drawable.dialog_select);

        return convertView;
    }


    class ViewHolder {

        public RelativeLayout rl_top;
        public TextView tv_disease_name;
        public View v_line;
    }
}
