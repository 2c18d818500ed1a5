/*
 * Backs a two-level expandable list of sort categories. Each group is a SortListItemVo whose list
 * field holds its child SortListItemVo entries. Groups show their sortName with an up or down
 * arrow taken from the group's isGroupChecked flag, and children show their own sortName. Both
 * levels recycle rows through small holders, and ids are plain positions with hasStableIds false.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.SortListItemVo;

import java.util.ArrayList;
import java.util.List;

public class CycloSortAdapter extends BaseExpandableListAdapter {
	Context context;
	List<SortListItemVo> dataList = null;
	int type; // 0-检验项目，1-检查项目
	LayoutInflater mLayoutInflater;
	
	
    /**
     * A null list is replaced by an empty one, so the group getters never see null at the top
     * level. A non-null list is held by reference.
     */
    public CycloSortAdapter(Context context,  List<SortListItemVo> dataList, int type) {
    	this.context = context;
    	this.type = type;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		if (dataList != null) {
			this.dataList = dataList;
		} else {
			this.dataList = new ArrayList<SortListItemVo>();
		}
    }
	
	/**
	 * Clears the held list in place before copying msgs in, so a list supplied to the constructor
	 * is emptied for its owner as well. A null argument leaves a new empty list.
	 */
	public void addData(List<SortListItemVo> msgs) {
		dataList.clear();
		if (msgs != null) {
			dataList.addAll(msgs);
		} else {
			dataList = new ArrayList<SortListItemVo>();
		}
		notifyDataSetChanged();
	}

	@Override
	public SortListItemVo getChild(int groupPosition, int childPosition) {
		// Every group's list must be non-null, because getChild and getChildrenCount dereference
		// it directly.
		return dataList.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
        if (convertView == null) {
        	holder = new ChildViewHolder();
            // Inflating with parent and false applies the parent's layout params without attaching
            // the row; the expandable list attaches the row itself.
            convertView = mLayoutInflater.inflate(R.layout.layout_test_sort_subitem, parent, false);
            holder.tv_sortname = (TextView) convertView.findViewById(R.id.tv_sortname);

            convertView.setTag(holder);
        } else {
        	holder = (ChildViewHolder) convertView.getTag();
        }
        
        holder.tv_sortname.setText(getChild(groupPosition, childPosition).sortName);
	
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dataList.get(groupPosition).list.size();
	}

	@Override
	public SortListItemVo getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_test_sort_item, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_sortname);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        holder.tv_name.setText(getGroup(groupPosition).sortName);
        
        // The arrow follows isGroupChecked, not the isExpanded argument. Whoever expands or
        // collapses a group must update that flag and notify the adapter for the arrow to change.
        if (getGroup(groupPosition).isGroupChecked) {
        	holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_gray_up, 0);
        } else {
        	holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_gray_down, 0);
        }
        
        return convertView;
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    public class ViewHolder {
    	public TextView tv_name;
    }
    
    public class ChildViewHolder {
    	public TextView tv_sortname;
    }
}
