/*
 * Adapter for the health news list. Each row shows the title, a "阅读量" read count, the creation
 * date cut to day precision, the source as author, and an image from the upload path with a
 * default drawable. The last row hides its divider. The constructor needs an Activity to get the
 * inflater service. addItems replaces the rows only when given a non-empty list, and clear empties
 * them.
 */
package com.dallavan.hcn.pub.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthyNewsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mLayoutInflater;

    /**
     * The caller's list from the constructor, or a new one when null; addItems and clear change it
     * in place.
     */
    List<HealthyNewsVo> dataList;

    /**
     * Null or empty input is ignored and the current rows stay; clear is the way to empty the
     * list.
     */
    public void addItems(List<HealthyNewsVo> list) {
        if (list != null && list.size() > 0) {
            // Clearing and refilling the same list keeps the reference the constructor stored, so
            // the caller's list changes with it.
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public HealthyNewsAdapter(Activity baseActivity, List<HealthyNewsVo> list) {
        if (list == null)
            dataList = new ArrayList<HealthyNewsVo>();
        else
            this.dataList = list;
        this.context = baseActivity;
        // The inflater comes from the activity's LAYOUT_INFLATER_SERVICE and is reused for every
        // row.
        mLayoutInflater = (LayoutInflater) baseActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches one row's views so a recycled row skips its findViewById calls.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView views;
        public TextView created;
        public TextView author;
        public ImageView img;
        public View divider;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HealthyNewsVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewholder;
        // Rows are inflated only when no recycled view is offered; otherwise the holder stored in
        // the tag is reused.
        if (view == null) {
            viewholder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_healthy_news_home,
                    null);
            viewholder.title = (TextView) view.findViewById(R.id.title);
            viewholder.views = (TextView) view.findViewById(R.id.views);
            viewholder.created = (TextView) view.findViewById(R.id.date);
            viewholder.img = (ImageView) view.findViewById(R.id.img);
            viewholder.author = (TextView) view.findViewById(R.id.author);
            viewholder.divider = view.findViewById(R.id.divider);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        HealthyNewsVo items = dataList.get(position);
        viewholder.title.setText(items.title);
        viewholder.views.setText("阅读量 " + items.readCount);
        // The stored "yyyy-MM-dd HH:mm:ss" value is shortened to its "yyyy-MM-dd" date part.
        viewholder.created.setText(DateFormatUtils.formatDateStr(items.created, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        viewholder.author.setText(items.source);

        // The image URL is the fixed upload prefix followed by listpic, and pic_default is the
        // fallback drawable.
        BitmapUtil.showNetWorkImage(context, viewholder.img,
                "https://app.healthportal.example/hcn-web/upload/" + items.listpic,
                R.drawable.pic_default);
        // With 4 items, only position 3 hides the divider; recycled rows have it set explicitly
        // either way.
        if (position == getCount() - 1) {
            viewholder.divider.setVisibility(View.GONE);
        } else {
            viewholder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
