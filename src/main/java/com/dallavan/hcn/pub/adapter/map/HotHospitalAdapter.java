/*
 * Lists hospitals from HotHospitalVo records in one of two row styles chosen by type at
 * construction. Type 1 uses item_hot_hospital and shows grade and name. Type 2 uses
 * item_hot_hospital2 and adds the address. Because type has no setter, every recycled row comes
 * from the same layout, which is what lets its tag be cast to the matching holder class. Grade
 * text comes from ModelCache's hospital level lookup, and refresh replaces the list and redraws.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import java.util.List;

/**
 * @类说明：热门医院的适配器
 */
public class HotHospitalAdapter extends BaseAdapter {

    private Context context;

    private List<HotHospitalVo> list;

    /**
     * Set to 1 or 2 to select the row layout and holder class, and it stays fixed for the
     * adapter's life.
     */
    private int type;

    public HotHospitalAdapter(Context context, List<HotHospitalVo> hotDeptList, int type) {

        this.context = context;
        list = hotDeptList;
        this.type = type;
    }

    public void refresh(List<HotHospitalVo> hotHospitalVos) {

        list = hotHospitalVos;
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

        if (type == 1) {

            // Holder setup runs only on first inflation, since a reused row already carries its
            // ViewHolder1 in the tag.
            ViewHolder1 holder;
            if (convertView == null) {

                holder = new ViewHolder1();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_hospital, null);
                holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
                holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            }
            else {

                holder = (ViewHolder1) convertView.getTag();
            }
            // A null level clears the grade, so a recycled row does not keep the previous hospital's
            // grade text.
            if (list.get(position).level != null) {

                holder.tv_grade.setText(ModelCache.getInstance().getHosLevelStr(list.get(position).level));
            }
            else {

                holder.tv_grade.setText("");
            }
            holder.tv_hospital_name.setText(list.get(position).fullName);
        }
        else if (type == 2) {

            ViewHolder2 holder;
            if (convertView == null) {

                holder = new ViewHolder2();
                // Type 2 inflates its own layout, so its rows never share a holder class with type
                // 1 rows.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_hospital2, null);
                holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
                holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            }
            else {

                holder = (ViewHolder2) convertView.getTag();
            }
            holder.tv_grade.setText(ModelCache.getInstance().getHosLevelStr(list.get(position).level));
            holder.tv_hospital_name.setText(list.get(position).fullName);
            // Name and address are written on every call, so a recycled row shows only the current
            // hospital's details.
            holder.tv_address.setText(list.get(position).address);
        }
        return convertView;
    }

    /**
     * Holds a type-1 row's text views, found once when that row is inflated.
     */
    class ViewHolder1 {

        TextView tv_grade;

        TextView tv_hospital_name;

        TextView tv_address;
    }

    /**
     * Holds a type-2 row's text views, and getView writes all three on every call.
     */
    class ViewHolder2 {

        TextView tv_grade;

        TextView tv_hospital_name;

        TextView tv_address;
    }

}
