/*
 * Subclasses supply a row layout and fill each inflated row in bindView. The adapter owns the item
 * list, and every change made through addItems or clear ends with notifyDataSetChanged so the list
 * redraws. Inside bindView, rows can wire their views with setOnClick and setText.
 */
package com.ralvomex.ylibs.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: each row is inflated from getLayoutId and filled by
 * bindView; setOnClick reports taps to the listener set with setItemClick.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    protected Context mContext;
    private final List<T> mList = new ArrayList<>();
    private OnListItemPartClickListener mItemClick;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void bindView(View v, int pos, T bean);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindView(holder.itemView, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<T> getList() {
        // Returns the live list, not a copy; after changing it directly, call a notify method on
        // this adapter or the view will not show the change.
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void addItems(List<T> items) {
        if (items != null) {
            mList.addAll(items);
        }
        // Notifies even when items is null, so a null page still triggers a redraw.
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setItemClick(OnListItemPartClickListener itemClick) {
        mItemClick = itemClick;
    }

    /**
     * Makes a tap on v report data and pos to the item listener.
     */
    public void setOnClick(View v, final Object data, final int pos) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after rows were bound still
                // receives their taps; data and pos are the values captured when the row was
                // bound.
                if (mItemClick != null) {
                    mItemClick.onListItemPartClick(view, data, pos);
                }
            }
        });
    }

    /**
     * Sets the text of the TextView with id inside the row v.
     */
    public TextView setText(View v, int id, String text) {
        TextView textView = ViewHolder.get(v, id);
        textView.setText(text);
        return textView;
    }
}
