/*
 * Lists a doctor's practice places from DoctorOrgVo records, one item_workplace row each, showing
 * the organisation name and department. Views are found once per inflated row and kept in a
 * ViewHolder tag. The divider under each row is hidden only at the last position.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.DoctorOrgVo;

import java.util.List;

/**
 * @类说明：医生执业地点（机构与科室）列表的适配器
 */
public class WorkPlaceAdapter extends BaseAdapter {

    public Context                context;

    public List<DoctorOrgVo> doctorOrg;

    public WorkPlaceAdapter(Context context, List<DoctorOrgVo> doctorOrg) {

        this.context = context;
        this.doctorOrg = doctorOrg;
    }

    @Override
    public int getCount() {

        return doctorOrg.size();
    }

    @Override
    public Object getItem(int position) {

        return doctorOrg.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workplace, null);
            holder.v_view = convertView.findViewById(R.id.v_view);
            holder.tv_textview = (TextView) convertView.findViewById(R.id.tv_textview);
            convertView.setTag(holder);
        }
        else {

            holder = (ViewHolder) convertView.getTag();
        }
        // 最后一项不显示分隔线
        if (position == doctorOrg.size() - 1) {

            holder.v_view.setVisibility(View.GONE);
        }
        else {

            // This branch is needed because a recycled view may have been the last row before,
            // with its divider still GONE.
            holder.v_view.setVisibility(View.VISIBLE);
        }
        // Name and department are joined by three spaces, so fullName "City Hospital" and deptName
        // "Cardiology" give "City Hospital   Cardiology".
        holder.tv_textview.setText(doctorOrg.get(position).fullName + "   " + doctorOrg.get(position).deptName);

        return convertView;
    }

    class ViewHolder {

        /**
         * Divider below the text; GONE removes its space entirely rather than leaving a blank gap.
         */
        View     v_view;

        TextView tv_textview;
    }

}
