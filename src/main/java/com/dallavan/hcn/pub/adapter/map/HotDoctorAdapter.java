/*
 * Fills a doctor list from HotDoctorVo records, one item_hot_doctor row per record. A row's child
 * views are looked up once at inflation and kept in a ViewHolder tag. Each getView call then
 * rewrites every field from the record at that position, so a recycled row carries nothing over.
 * The title text comes from ModelCache using the record's dlevel. The photo is fetched by file id
 * or replaced by a default drawing, and refresh swaps in a new list and redraws.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;

import java.util.List;

/**
 * @类说明：专家列表的适配器
 */
public class HotDoctorAdapter extends BaseAdapter {

    public Context context;

    public List<HotDoctorVo> list;

    public HotDoctorAdapter(Context context, List<HotDoctorVo> hotDeptList) {

        this.context = context;
        list = hotDeptList;
    }

    /**
     * Keeps the passed list itself, so later changes to that same list appear on the next redraw.
     */
    public void refresh(List<HotDoctorVo> docList) {

        list = docList;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_doctor, null);
            holder.iv_header = (RoundImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.ratingBar = (CustomRatingBar) convertView.findViewById(R.id.ratingBar);
            holder.tv_expert = (TextView) convertView.findViewById(R.id.tv_expert);
            convertView.setTag(holder);
        }
        else {

            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).doctorName);
        // The level is translated to display text on every bind, so the cache lookup runs once per
        // visible row.
        holder.tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(list.get(position).dlevel));
        holder.tv_hospital_name.setText(list.get(position).fullName);
        holder.tv_dept.setText(list.get(position).deptName);
        // The null check runs before equals so a missing fileId cannot throw, and the else branch
        // keeps a recycled row from showing the previous doctor's photo.
        if (list.get(position).fileId != null && !list.get(position).fileId.equals("")) {
            String headerUrl = "https://app.hospital.example/hcn-web/upload/" + list.get(position).fileId;
            BitmapUtil.showNetWorkImage(context, holder.iv_header, headerUrl, R.drawable.doc_header_man);
        }
        else {
            holder.iv_header.setImageResource(R.drawable.doc_header_man);
        }
        holder.ratingBar.ratingBarSrc.setRating(5.0F);
        // A null or empty diseaseName clears the label; otherwise it is prefixed, so "diabetes"
        // shows as 擅长:diabetes.
        if (list.get(position).diseaseName != null && !list.get(position).diseaseName.equals("")) {
            holder.tv_expert.setText("擅长:" + list.get(position).diseaseName);
        }
        else {
            holder.tv_expert.setText("");
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated,
     * not on each scroll.
     */
    class ViewHolder {

        RoundImageView iv_header;

        TextView       tv_name;

        TextView       tv_hospital_name;

        TextView       tv_dept;

        TextView       tv_level;

        TextView       tv_expert;

        CustomRatingBar ratingBar;
    }

}
