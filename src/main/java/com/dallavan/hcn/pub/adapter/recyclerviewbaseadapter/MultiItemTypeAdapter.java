package com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的列表适配器：行的点击、长按交给 OnItemClickListener
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        /**
         * 行内某个控件被点击（由子类在 convert 中调用）
         */
        void onItemViewClick(View view, ViewHolder holder, T item, int position, int tPos);
    }

    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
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
                    mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, holder, mDatas, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(
                        (ViewGroup) v.getParent(), v, holder, mDatas, holder.getAdapterPosition());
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

    /**
     * 替换全部数据
     */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }
}
