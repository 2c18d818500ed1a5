/*
 * Binds IndexListVo entries (icon resource, title, description) to either grid cells or list rows.
 * The type given at construction fixes the layout for the whole adapter, and the two-argument
 * constructor chooses the grid.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.IndexListVo;

import java.util.List;

/**
 * 功能入口列表：图标、标题和说明
 */
public class FragmentGridAdapter extends BaseAdapter {
    /** 图标在上、文字在下的宫格 */
    public static final int TYPE_GRID = 0;
    /** 图标在左、文字在右的一行 */
    public static final int TYPE_LIST = 1;
    private final Context context;
    private final List<? extends IndexListVo> list;
    /**
     * Fixed once, so all rows share one layout and a recycled view always fits.
     */
    private final int type;

    public FragmentGridAdapter(Context context, List<? extends IndexListVo> list) {
        this(context, list, TYPE_GRID);
    }

    public FragmentGridAdapter(Context context, List<? extends IndexListVo> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list shows no entries.
        return list == null ? 0 : list.size();
    }

    @Override
    public IndexListVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    type == TYPE_LIST ? R.layout.item_fragment_list : R.layout.item_fragment_grid, parent, false);
        }
        IndexListVo vo = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(vo.imgId);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.title);
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        content.setText(vo.content);
        // A null or empty description hides the content view. Visibility is set on every bind, so
        // a recycled row shows it again when the next item has text.
        content.setVisibility(vo.content == null || vo.content.length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
