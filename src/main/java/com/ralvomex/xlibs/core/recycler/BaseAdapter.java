/*
 * Generic RecyclerView adapter. Subclasses name a row layout and fill each row in bindView, while
 * the adapter owns the item list and sends the matching change notices. The row helpers look up
 * child views by id through ViewHolder.get, and setOnClick wires a view to the one item click
 * listener held here.
 */
package com.ralvomex.xlibs.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: rows are inflated from getLayoutId() and filled by
 * bindView; setOnClick routes clicks on a row or a part of it to the item click listener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    protected Context mContext;
    /**
     * Owned by the adapter and never null; getList hands out this same list, so changes made
     * through it need a notify call from the caller.
     */
    private List<T> mList = new ArrayList<>();
    private OnListItemPartClickListener mItemClick;

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void bindView(View view, int position, T bean);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take its layout params from
        // the RecyclerView, which then attaches the row itself.
        return new BaseHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindView(holder.getView(), position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<T> getList() {
        return mList;
    }

    public void addItems(List<T> list) {
        // A null list is ignored; an empty one reports an insert of length zero.
        if (list == null) return;
        // Example: with 10 items, adding 5 reports positions 10 to 14 as inserted, so the existing
        // rows are not rebound.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        mList.clear();
        // Every item is gone, so a full refresh is reported rather than a range.
        notifyDataSetChanged();
    }

    public void setItemClick(OnListItemPartClickListener itemClick) {
        this.mItemClick = itemClick;
    }

    public OnListItemPartClickListener getItemClick() {
        return mItemClick;
    }

    public TextView setText(View view, int id, String text) {
        TextView t = ViewHolder.get(view, id);
        t.setText(text);
        return t;
    }

    public void loadImage(View view, int id, String url, int defRes) {
        NetImageView img = ViewHolder.get(view, id);
        img.load(url, defRes);
    }

    @SuppressWarnings("unchecked")
    public void setOnClick(View view, final T bean, final int position) {
        // bean and position are fixed when the row is bound, but the listener field is read at
        // click time, so a listener set later still receives clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.onListItemPartClick(v, bean, position);
                }
            }
        });
    }
}
