/*
 * Shows ChoiceItem entries by itemName in the same item layout the card region list uses,
 * recycling convertView through a tagged holder. The list passed in is kept by reference, so
 * changes the caller makes appear once notifyDataSetChanged is called.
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

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends BaseAdapter {
    private List<ChoiceItem> list;
    LayoutInflater mLayoutInflater;
    /**
     * Overwritten on each getView call; it only refers to the row being bound.
     */
    private ViewHold hold;

    public DictionaryAdapter(Activity baseActivity, ArrayList<ChoiceItem> list) {
        this.list = list;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is offered for reuse, otherwise reads the holder back from
        // the tag.
        if (convertView == null) {
            hold = new DictionaryAdapter.ViewHold();
            convertView = mLayoutInflater.inflate(R.layout.card_dictionary_item, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(hold);
        } else {
            hold = (DictionaryAdapter.ViewHold) convertView.getTag();
        }
        ChoiceItem item = list.get(position);
        hold.tvName.setText(item.itemName);
        return convertView;
    }

    private class ViewHold {
        public TextView tvName;
        public ImageView ibCheck;
    }
}
