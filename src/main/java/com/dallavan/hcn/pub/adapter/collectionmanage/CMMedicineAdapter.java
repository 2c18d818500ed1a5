/*
 * Fills a list of drug entries from item_cm_medicine, showing each drug's name and origin name;
 * child views are cached in a ViewHolder in the row's tag for reuse.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.List;

/**
 * 收藏管理 药品
 */
public class CMMedicineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, not copied; a null list makes getCount throw, and position must stay
     * below its size for getItem and getView.
     */
    private List<DrugVo> mDrugVos;

    public CMMedicineAdapter(Context context, List<DrugVo> DrugVos) {

        mContext = context;
        mDrugVos = DrugVos;
    }

    @Override
    public int getCount() {
        return mDrugVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDrugVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrugVo drugVo = mDrugVos.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cm_medicine, null);

            viewHolder.tv_medicine_name = (TextView) convertView.findViewById(R.id.tv_medicine_name);
            viewHolder.tv_medicine_factory = (TextView) convertView.findViewById(R.id.tv_medicine_factory);
            viewHolder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The last row hides its divider with INVISIBLE so its height matches the others; the
        // VISIBLE branch resets recycled rows.
        if (position == mDrugVos.size() - 1) {

            viewHolder.v_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_medicine_name.setText(drugVo.medicationName);
        // originName goes into the factory text view, and each setText overwrites what a recycled
        // row showed.
        viewHolder.tv_medicine_factory.setText(drugVo.originName);


        return convertView;
    }


    /**
     * Holds child views looked up once at inflation, so binding a reused row needs no
     * findViewById.
     */
    class ViewHolder {

        public TextView tv_medicine_name;
        public TextView tv_medicine_factory;
        public TextView tv_unit;
        public TextView tv_count;
        public View v_line;


    }
}
