package com.dallavan.hcn.pub.adapter.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.BedDeptVo;
import com.dallavan.hcn.pub.model.app.map.BedDetailVo;

import java.util.List;

/**
 * 床位查询：科室为组，床位为子项
 */
public class BedAdapter extends BaseExpandableListAdapter {
    private List<BedDeptVo> list;

    public BedAdapter(List<BedDeptVo> list) {
        this.list = list;
    }

    public void refresh(List<BedDeptVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<BedDetailVo> details = list.get(groupPosition).details;
        return details == null ? 0 : details.size();
    }

    @Override
    public BedDeptVo getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public BedDetailVo getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).details.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bed_dept, parent, false);
        }
        BedDeptVo vo = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_dept_name)).setText(vo.localDeptName);
        ((TextView) convertView.findViewById(R.id.tv_dept_beds)).setText("共" + vo.deptTotalBeds + "床");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bed_detail, parent, false);
        }
        BedDetailVo vo = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_room)).setText(vo.roomNo + "  " + vo.bedNo + "床");
        ((TextView) convertView.findViewById(R.id.tv_room_type)).setText(ModelCache.getInstance().getRoomtTypeStr(vo.roomType));
        ((TextView) convertView.findViewById(R.id.tv_bed_status)).setText("0".equals(vo.bedStatus) ? "空床" : "已占用");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
