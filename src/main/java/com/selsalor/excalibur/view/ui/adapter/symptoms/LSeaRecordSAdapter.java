/*
 * Shows symptom records grouped into categories as one flat list. A position is mapped to a
 * category and an offset by walking the categories and adding up their item counts. The item at
 * offset 0 is drawn as a date header; the other items are JSON strings, parsed into LSeaRecordSVo
 * and drawn as tappable entries that open the details screen.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.model.LSeaCategory;
import com.selsalor.excalibur.model.symptoms.LSeaRecordSVo;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaDetailsSActivity;

import java.util.ArrayList;

public class LSeaRecordSAdapter extends BaseAdapter {
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    private LayoutInflater mInflater;
    private ArrayList<LSeaCategory> mListData;
    private Context context;

    /**
     * Keeps a reference to the given list rather than a copy; neither this method nor clear calls
     * notifyDataSetChanged.
     */
    public void addListData(ArrayList<LSeaCategory> pData) {
        mListData = pData;
    }

    /**
     * Empties the caller's own list, since addListData holds it by reference.
     */
    public void clear() {
        if (mListData != null)
            mListData.clear();
    }

    public LSeaRecordSAdapter(Context pContext) {
        context = pContext;
        mInflater = LayoutInflater.from(pContext);
    }

    @Override
    public int getCount() {
        // Adds up every category's item count; for example, counts 3 and 2 give 5 rows, and with
        // no data the total is 0.
        int count = 0;
        if (mListData != null) {
            for (LSeaCategory category : mListData) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mListData != null && position >= 0 && position <= getCount()) {
            // Example: with counts 3 and 2, position 3 has offset 3 in the first category (not
            // below 3) and offset 0 in the second, so item 0 of the second category is returned.
            int categroyFirstIndex = 0;
            for (LSeaCategory category : mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return category.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (mListData != null && position >= 0 && position <= getCount()) {
            int categroyFirstIndex = 0;
            for (LSeaCategory category : mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                // Only an offset of exactly 0 marks a header. Once the category holding the
                // position is passed, later offsets are negative, so every other position falls
                // through to TYPE_ITEM.
                if (categoryIndex == 0) {
                    return TYPE_CATEGORY_ITEM;
                }
                categroyFirstIndex += size;
            }
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the ListView keep header rows and entry rows in separate recycle
        // pools, so each case only receives a convertView inflated from its own layout.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_record_header_s, null);
                }
                TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                // The header item is cast to a String and shown as the date.
                String itemValue = (String) this.getItem(position);
                tv_date.setText(itemValue);
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_record_list_s, null);
                    holder = new ViewHolder();
                    holder.content = (TextView) convertView.findViewById(R.id.tv_info);
                    holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Entry items are JSON text and are parsed again on every bind.
                final LSeaRecordSVo vo = JSON.parseObject((String) this.getItem(position), LSeaRecordSVo.class);

                holder.content.setText(vo.getDescHep());

                holder.ll_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the record's idMyhred and starts the details screen for a result
                        // with request code 3; the cast requires the context to be a
                        // BasisActivity.
                        Bundle b = new Bundle();
                        b.putString("idMyhred", vo.getIdMyhred());
                        ((BasisActivity) context).openActivityForResult(LSeaDetailsSActivity.class, 3, b);
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be tapped or selected.
        if (getItemViewType(position) == TYPE_CATEGORY_ITEM) {
            return false;
        }
        return true;
    }

    private class ViewHolder {
        TextView content;
        LinearLayout ll_1;
    }
}
