/*
 * Lists question type items by their text, recycling convertView through a tagged holder. A
 * divider is drawn under every row except the last. The list given to the constructor is kept by
 * reference and read on every call.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;

import java.util.List;

public class QuestionTypeAdapter extends BaseAdapter {
    private List<QuestionTypeItemsVo> items;
    LayoutInflater mLayoutInflater;
    public QuestionTypeAdapter(Activity baseActivity,List<QuestionTypeItemsVo> items){
        this.items = items;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // Inflates only when no view is offered for reuse, otherwise reads the holder back from
        // the tag.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = mLayoutInflater.inflate(
                    R.layout.item_questiontype, null);
            hold.tv_textview = (TextView) convertView.findViewById(R.id.tv_textview);
            hold.v_divider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.tv_textview.setText(items.get(position).text);
        // With four items only position 3 hides its divider. Both branches set visibility because
        // a recycled view may previously have been the last row.
        if(position==items.size()-1){
            hold.v_divider.setVisibility(View.GONE);
        }else{
            hold.v_divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHold {
        public TextView tv_textview;
        public View v_divider;
    }
}
