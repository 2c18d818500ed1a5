/*
 * Backs a single-select list of specialties in which each row shows one SpecialistVo's
 * specialistName. The row at currIndex gets a white background and a visible left marker, and
 * every other row gets the bg_select background with the marker gone. addData replaces the whole
 * list and moves the selection back to the first row, changeState moves the selection, and
 * getCurrentVo reads the selected item back. filter is empty, so typing in the search box does not
 * narrow the rows.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.SpecialistVo;

import java.util.ArrayList;
import java.util.List;

public class CycloSpecalityAdapter extends SearchAdapter {
    public List<SpecialistVo> data;
    public Context context;
    /**
     * Position of the selected row. It starts at 0, so the first row is highlighted until
     * changeState picks another one.
     */
    private int currIndex;

    public CycloSpecalityAdapter(Context context, List<SpecialistVo> data) {
        this.context = context;
        this.data = data;
        // A null list is swapped for an empty one, so the adapter's own methods can call
        // data.clear, size and get without a null check.
        if (this.data == null)
            this.data = new ArrayList<SpecialistVo>();
    }

    public void addData(List<SpecialistVo> data) {
        // The list is emptied even for a null argument, so addData(null) clears the rows.
        // currIndex is reset only when a list is given, so after addData(null) it keeps its old
        // value.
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
    public void filter(String arg0) {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SpecialistVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_item, null);
            viewHolder.menuText = (TextView) convertView.findViewById(R.id.menuText);
            viewHolder.v_divider = (TextView) convertView.findViewById(R.id.v_divider);
            viewHolder.v_left = convertView.findViewById(R.id.v_left);
            viewHolder.menuText.setGravity(Gravity.CENTER);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background and the marker because a recycled row may still carry
        // the state of the row it showed before.
        if (currIndex == position) {
            convertView.setBackgroundResource(R.color.white);
            viewHolder.v_left.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_select);
            viewHolder.v_left.setVisibility(View.GONE);
        }
        SpecialistVo item = getItem(position);
        viewHolder.menuText.setText(item.specialistName);
        return convertView;
    }

    public void changeState(int pos) {
        // Passing the position that is already selected does nothing and skips the redraw.
        if (currIndex != pos) {
            currIndex = pos;
            notifyDataSetChanged();
        }
    }

    public int getCurrIndex() {
        return currIndex;
    }

    /**
     * 当前选中项
     */
    public SpecialistVo getCurrentVo() {
        // The list must be non-empty here: after clear, data.get(0) throws
        // IndexOutOfBoundsException.
        return getItem(getCurrIndex());
    }

    public class ViewHolder {
        public TextView menuText;
        public TextView v_divider;
        public View v_left;
    }
}
