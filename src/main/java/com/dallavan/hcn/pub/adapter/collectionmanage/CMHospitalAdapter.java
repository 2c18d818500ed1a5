/*
 * Fills a list of hospital entries from item_cm_hospital with each hospital's full name and level
 * text, recycling rows through a ViewHolder kept in the tag.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;

import java.util.List;

/**
 * 收藏管理 医院
 */
public class CMHospitalAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so edits to the caller's list appear after notifyDataSetChanged; a null
     * list makes getCount throw.
     */
    private List<CMHospitalVo> mCMHospitalVos;

    public CMHospitalAdapter(Context context, List<CMHospitalVo> CMHospitalVos) {

        mContext = context;
        mCMHospitalVos = CMHospitalVos;
    }

    @Override
    public int getCount() {
        return mCMHospitalVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCMHospitalVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        CMHospitalVo cMHospitalVo = mCMHospitalVos.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cm_hospital, null);

            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            viewHolder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            viewHolder.tv_hospital_level = (TextView) convertView.findViewById(R.id.tv_hospital_level);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the last row, and INVISIBLE keeps its space so row heights
        // match. Both branches run so a recycled row's divider state is always reset.
        if (position == mCMHospitalVos.size() - 1) {

            viewHolder.v_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_hospital_name.setText(cMHospitalVo.fullName);

        // The stored level is a code, and ModelCache.getHosLevelStr turns it into the text shown,
        // the same lookup the appointment hospital list uses.
        viewHolder.tv_hospital_level.setText(ModelCache.getInstance().getHosLevelStr(cMHospitalVo.level));


        return convertView;
    }

    class ViewHolder {

        public View v_line;
        public TextView tv_hospital_name;
        public TextView tv_hospital_level;
    }
}
