/*
 * Shows indicator records grouped under header strings as one flat list built from LSeaCategory
 * groups; index 0 of each group is the header and later indexes hold records as JSON strings.
 * getCount, getItem, getItemViewType and remove all walk the groups to turn a flat position into
 * an index within a group. Tapping a record's icon opens a confirmation dialog, and confirming
 * sends a delete request. When the server reports success, the record and any group left with only
 * its header are removed, the list refreshes, and an empty list triggers nullData on the listener.
 */
package com.selsalor.excalibur.view.ui.adapter.indicators;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.LSeaCategory;
import com.selsalor.excalibur.model.indicators.more.LSeaMoreRecordVo;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LSeaMoreRecordIAdapter extends BaseAdapter {
    private Context context;
    /**
     * When true, a record's scope name is shown in parentheses after its index name.
     */
    private boolean haveOrNot = true;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_CATEGORY_ITEM = 0;
    /**
     * Latest delete request task; each delData call replaces it.
     */
    private LSeaLocalDataTask task = null;
    private nullOnClickListener listener;

    private ArrayList<LSeaCategory> mListData;

    private LayoutInflater mInflater;
    public LSeaMoreRecordIAdapter(Context context, boolean haveOrNot,nullOnClickListener listener) {
        this.context = context;
        this.haveOrNot = haveOrNot;
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, so clear() and deletions also change that list;
     * the adapter is not refreshed here.
     */
    public void addListData(ArrayList<LSeaCategory> pData) {
        mListData = pData;
    }
    public void clear() {
        if(mListData != null) {
            mListData.clear();
        }
    }
    @Override
    public int getCount() {
        // Each group's item count includes its header, so groups of 3 and 2 give a count of 5
        // rows.
        int count = 0;
        if(mListData != null) {
            for(LSeaCategory category : mListData) {
                count += category.getItemCount();
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Maps a flat list position to the entry within its category; index 0 of each category is its header.
        String result = null;
        // A missing list or an out-of-range position gives null; otherwise the result is a header
        // string or a record's JSON string.
        if(mListData == null || position < 0 || position > getCount()) {
            return result;
        }
        int categroyFirstIndex = 0;

        // Example with groups of sizes 3 and 2: position 4 gives index 4 in the first group, which
        // is not below 3, so the start moves to 3 and the second group's entry at index 1 is
        // returned.
        for(LSeaCategory category : mListData) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if(categoryIndex < size) {
                return category.getItem(categoryIndex);
            }
            categroyFirstIndex += size;
        }
        return result;
    }
    /**
     * Deletes the entry at a flat position using the same group walk as getItem; a negative
     * position, such as -1 from indexOfRecord, returns without change.
     */
    private void remove(int position){
        LSeaLogUtils.e("第几个==="+position);
        if(mListData == null || position < 0 || position > getCount()) {
            return;
        }
        int categroyFirstIndex = 0;
        for(LSeaCategory category : mListData) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if(categoryIndex < size) {
                category.delItem(categoryIndex);
                break;
            }
            categroyFirstIndex += size;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(mListData == null || position < 0 || position > getCount()) {
            return TYPE_ITEM;
        }

        int categroyFirstIndex = 0;

        // A position is a header when it is the first index of some group; with groups of 3 and 2,
        // positions 0 and 3 are headers and the rest are items.
        for(LSeaCategory category : mListData) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if(categoryIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            categroyFirstIndex += size;
        }

        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types match TYPE_CATEGORY_ITEM 0 and TYPE_ITEM 1, so the list recycles header rows
        // only into header rows.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CATEGORY_ITEM:
                // Header rows keep no ViewHolder and look up their label on every bind.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_more_record_header_i, null);
                }
                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_date);

                String itemValue = (String) getItem(position);
                tvTitle.setText(itemValue);
                break;
            case TYPE_ITEM:


                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_lsea_more_record_i, null);
                    holder = new ViewHolder();
                    holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                    holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
                    holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }

                String str = (String) getItem(position);

                // The record is parsed from its JSON string with fastjson on each bind.
                final LSeaMoreRecordVo vo = JSON.parseObject(str, LSeaMoreRecordVo.class);
                if (haveOrNot) {
                    holder.tv_info.setText(vo.getNmIndex()+"("+vo.getNmScopeIndex()+")");
                }else {
                    holder.tv_info.setText(vo.getNmIndex());
                }
                if ("1".equals(vo.getCdResult())) {
                    holder.tv_number.setText(vo.getQuanIndex() + vo.getUnitIndex() + "↑");
                    holder.tv_number.setTextColor(ContextCompat.getColor(context,R.color.red));
                } else if ("0".equals(vo.getCdResult())) {
                    holder.tv_number.setText(vo.getQuanIndex() + vo.getUnitIndex() );
                    holder.tv_number.setTextColor(ContextCompat.getColor(context,R.color.ff333333));
                } else if ("-1".equals(vo.getCdResult())) {
                    holder.tv_number.setText(vo.getQuanIndex() + vo.getUnitIndex() + "↓");
                    holder.tv_number.setTextColor(ContextCompat.getColor(context,R.color.red));
                } else {
                    holder.tv_number.setText(vo.getQuanIndex() + vo.getUnitIndex() );
                    holder.tv_number.setTextColor(ContextCompat.getColor(context,R.color.ff333333));
                }
                // Storing the position as a tag lets the shared click handler read the row this
                // view is currently bound to after recycling.
                holder.iv_1.setTag(position);
                holder.iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        // The record is read again at click time from the tagged position, not
                        // taken from the bind.
                        String s = (String) getItem(pos);
                        final LSeaMoreRecordVo vo = JSON.parseObject(s, LSeaMoreRecordVo.class);

                        showDialog(pos,vo);
                    }
                });

                break;
        }

        return convertView;
    }

    private void showDialog(final int pos, final LSeaMoreRecordVo vo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the confirm button triggers the deletion; the cancel button just closes the dialog.
        builder.setMessage("确定删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delData(pos,vo);
                    }
                }).setNegativeButton("取消", null).setNeutralButton("", null);
        builder.show();
    }

    private void delData(final int pos, final LSeaMoreRecordVo vo) {
        // The request URL is built from the record's idMyent.
        String url = LSeaNetUrl.getInstance().getIndexRecord(vo.getIdMyent());
        task =new LSeaLocalDataTask("delete", new LSeaNetListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String code,String data) {
                try {
                    JSONObject oj = new JSONObject(data);
                    // The response body must hold an integer "data" field; only a value of 1
                    // removes the record locally, and a missing or non-integer field ends in the
                    // caught JSONException.
                    int s= oj.getInt("data");
                    if (s==1) {
                        // Removal looks up the record's current position, since the list may have
                        // changed while the request ran.
                        remove(indexOfRecord(vo));
                        // A category left with only its header is dropped
                        for (int i = 0; i <mListData.size(); i++) {
                            if (mListData.get(i).getItemCount()==1) {
                                mListData.remove(i);
                            }
                        }

                        // Refreshes the list only after both the record and any emptied groups are
                        // removed, so rows and counts match.
                        notifyDataSetChanged();
                        // With no groups left, the listener is told that the list is empty.
                        if (mListData.size()==0) {
                            listener.nullData();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code,String data) {

            }
        });
        task.execute(url,null);



    }

    /**
     * Finds the flat position of the item row whose idMyent matches in string form, parsing each
     * item's JSON along the way; returns -1 when none matches.
     */
    private int indexOfRecord(LSeaMoreRecordVo vo) {
        for (int i = 0; i < getCount(); i++) {
            if (getItemViewType(i) == TYPE_ITEM) {
                LSeaMoreRecordVo item = JSON.parseObject((String) getItem(i), LSeaMoreRecordVo.class);
                if (item != null && String.valueOf(vo.getIdMyent()).equals(String.valueOf(item.getIdMyent()))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private class ViewHolder {
        TextView tv_info, tv_number;
        ImageView iv_1;
        LinearLayout ll_1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this makes headers not selectable while record rows stay
        // selectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int itemViewType = getItemViewType(position);
        return itemViewType != TYPE_CATEGORY_ITEM;
    }

    /**
     * Called once a deletion leaves the list with no groups.
     */
    public interface nullOnClickListener {
        void nullData();
    }


}
