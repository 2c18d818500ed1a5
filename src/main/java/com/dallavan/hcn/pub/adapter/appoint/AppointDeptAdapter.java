/*
 * Shows department rows whose layout, label field and tap action depend on the integer type passed
 * to the constructor. Even types draw a centred menu where currIndex marks one highlighted row,
 * and changeState moves that highlight. Odd types draw a left-indented list with a divider. The
 * label comes from stardardDeptName for types 0 and 1, name for 2, regDeptName for 3, and
 * departmentName for 5 and 7; other types set no label. Type 1 in search mode and type 7 send row
 * taps to the hosting activity's searchClick, which fixes the activity class each of them needs as
 * its Context.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByDeptActivity;
import com.dallavan.hcn.pub.activity.app.queue.DeptSearchActivity;
import com.dallavan.hcn.pub.model.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

public class AppointDeptAdapter extends SearchAdapter {

    public Context context;
    public List<DeptModelVo> data;

    /**
     * Pixel size of the padding10 dimension, read once. Odd types indent the label by twice this
     * amount.
     */
    private int padding10;
    private int type;
    /**
     * Highlighted position for even types. It starts at 0 and is reset to 0 whenever addData gets
     * a non-null list.
     */
    private int currIndex;
    /**
     * When true, odd-type rows do not force the divider visible, and type 1 rows become clickable;
     * it is read at bind time, so set it before the rows are drawn.
     */
    private boolean isSearch;

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public AppointDeptAdapter(Context context, List<DeptModelVo> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;

        // A null list is replaced by an empty one, so getCount, clear and addData never work on
        // null.
        if (this.data == null) {
            this.data = new ArrayList<DeptModelVo>();
        }
        padding10 = context.getResources().getDimensionPixelOffset(R.dimen.padding10);

    }

    /**
     * Clears and refills the list in place, so a list passed to the constructor is emptied and
     * refilled as well. A null argument leaves the list empty and keeps currIndex as it was.
     */
    public void addData(List<DeptModelVo> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
            currIndex = 0;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeptModelVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_item, null);
            viewHolder.menuText = (TextView) convertView.findViewById(R.id.menuText);
            viewHolder.v_divider = (TextView) convertView.findViewById(R.id.v_divider);
            viewHolder.v_left = convertView.findViewById(R.id.v_left);
            viewHolder.lay = (RelativeLayout) convertView.findViewById(R.id.lay);
            // Gravity or padding is applied only when a row is first inflated, because it depends
            // on type alone. For a negative type, % 2 can give -1, so neither branch runs.
            if (type % 2 == 0) {
                viewHolder.menuText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else if (type % 2 == 1) {
                viewHolder.menuText.setPadding(padding10 * 2, 0, 0, 0);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DeptModelVo item = getItem(position);
        // Both background and marker are set in each branch, so a recycled row loses the highlight
        // of its former position.
        if (type % 2 == 0) {
            if (currIndex == position) {
                convertView.setBackgroundResource(R.color.white);
                viewHolder.v_left.setVisibility(View.VISIBLE);
            } else {
                viewHolder.v_left.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.bg_select);
            }
        } else {
            // The divider is only ever turned on here. In search mode a fresh row keeps the
            // layout's own visibility.
            if (!isSearch) {
                viewHolder.v_divider.setVisibility(View.VISIBLE);
            }
            viewHolder.v_left.setVisibility(View.GONE);
        }
        if (type < 2) {// 科室和路由的两种科室
            viewHolder.menuText.setText(item.stardardDeptName);
            // Only type 1 in search mode attaches a listener in this branch, and its host must be
            // an AppointByDeptActivity.
            if (type == 1 && isSearch) {// 科室搜索 点击跳入医院列表
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AppointByDeptActivity) context).searchClick(item);
                    }
                });
            }
        } else if (type == 2) {// 医院科室
            viewHolder.menuText.setText(item.name);
        } else if (type == 3) {// 挂号科室
            // queueFlag is carried on the label's tag for code that reads it back from the view.
            viewHolder.menuText.setTag(item.queueFlag);
            viewHolder.menuText.setText(item.regDeptName);
        } else if (type == 5) {
            viewHolder.menuText.setText(item.departmentName);
        } else if (type == 7) {
            viewHolder.menuText.setText(item.departmentName);
            // Before handing the item to DeptSearchActivity, departmentName and departmentId are
            // copied into the reg fields of the shared item, so anyone who later reads regDeptName
            // sees the department values.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.regDeptName = item.departmentName;
                    item.regDeptId = item.departmentId;
                    ((DeptSearchActivity) context).searchClick(item);
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView menuText;
        public TextView v_divider;
        public View v_left;
        public RelativeLayout lay;
    }

    @Override
    public void filter(String filterText) {

    }

    /**
     * Redraws only when the index actually changes. Positions are not range-checked; one outside
     * the list highlights no row.
     */
    public void changeState(int position) {
        if (currIndex != position) {
            currIndex = position;
            notifyDataSetChanged();
        }
    }

    public int getCurrIndex() {
        return currIndex;
    }

}
