/*
 * Drives a list of filter categories held in a Set of strings, with one row marked as selected.
 * Items are read by index from the set's array form, so row order is the set's iteration order.
 * selectPosition picks the row drawn with orange text and underline, and setSelectPosition moves
 * it and redraws the list.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.Set;

/**
 * @类说明：筛选分类列表的适配器，选中项高亮并显示下划线
 */
public class GradeAdapter extends BaseAdapter {

    public Context context;

    public Set<String> set;

    /**
     * Index of the highlighted row; the default of zero highlights the first entry until another
     * index is set.
     */
    public int selectPosition = 0;

    public GradeAdapter(Context context, Set<String> hotDeptList) {

        this.context = context;
        set = hotDeptList;
    }

    public GradeAdapter(Context context, Set<String> hotDeptList, int selectPosition) {

        this.context = context;
        set = hotDeptList;
        this.selectPosition = selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return set.size();
    }

    @Override
    public Object getItem(int location) {

        // Copies the set to an array on each call, and an index at or beyond the set size throws
        // ArrayIndexOutOfBoundsException.
        return set.toArray()[location];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_doctor_grade, null);
        TextView tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
        View view = (View) convertView.findViewById(R.id.view_line);
        if (selectPosition == position) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(context.getResources().getColor(R.color.orange));
            tv_dept.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            // INVISIBLE keeps the underline's space, so selected and unselected rows stay the same
            // height.
            view.setVisibility(View.INVISIBLE);
            tv_dept.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Concatenating with an empty string turns the element into text, and a null element shows
        // as the word null.
        tv_dept.setText(set.toArray()[position] + "");
        return convertView;
    }

}
