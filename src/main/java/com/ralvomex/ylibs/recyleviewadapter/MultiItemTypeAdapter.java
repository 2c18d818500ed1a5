/*
 * Holds the row data and leaves view creation to subclasses. On each bind it calls convert and
 * then attaches tap and long-press handlers to the row, which forward to the current listener. The
 * constructor keeps the given list as it is, so setDatas, addDatas and clear change the caller's
 * list too.
 */
package com.ralvomex.ylibs.recyleviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T whose rows report taps to an OnItemClickListener.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Taps on a row (onItemClick, onItemLongClick) and on a view inside a row (onItemViewClick,
     * called by the adapter's rows with the item and its position).
     */
    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        void onItemViewClick(View view, ViewHolder holder, T item, int position, int tPos);
    }

    protected List<T> mDatas;
    /** Raw, so that a row may report an item of another type than T (a row's sub-item). */
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
        // A null list becomes an empty one, so the other methods never need a null check on
        // mDatas.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind, because rows
                    // can move after binding; it is RecyclerView.NO_POSITION while the row is
                    // being removed.
                    int pos = holder.getAdapterPosition();
                    mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, holder, mDatas, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    return mOnItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, holder, mDatas, pos);
                }
                // Returning false when no listener is set leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Replaces the rows. */
    public void setDatas(List<T> datas) {
        // Passing the adapter's own list skips the clear, which would otherwise empty the list
        // before addAll copied from it; the rows then stay as they are and are only redrawn.
        if (datas != mDatas) {
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /** Adds rows after the ones shown. */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
