/*
 * Lists card region entries by name, inflating the card dictionary item layout and reusing
 * convertView through a tagged holder. The adapter shares the list given to its constructor, so
 * addMoreData appends straight into the caller's list and then redraws.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.card.CardRegionReturnVo;

import java.util.ArrayList;
import java.util.List;

public class CDRegionAdapter extends BaseAdapter {
    private List<CardRegionReturnVo> list;
    LayoutInflater mLayoutInflater;
    /**
     * Overwritten on each getView call; it only carries the holder of the row being bound.
     */
    private ViewHold hold;

    public CDRegionAdapter(Activity baseActivity, ArrayList<CardRegionReturnVo> list) {
        this.list = list;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null batch adds nothing but still triggers a redraw.
     */
    public void addMoreData(List<CardRegionReturnVo> msgs) {
        if (msgs != null) {
            list.addAll(msgs);
        }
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the list offers none to reuse; otherwise its holder comes
        // back from the tag.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = mLayoutInflater.inflate(R.layout.card_dictionary_item, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        CardRegionReturnVo item = list.get(position);
        hold.tvName.setText(item.name);
        return convertView;
    }

    private class ViewHold {
        public TextView tvName;
        public ImageView ibCheck;
    }
}
