/*
 * Supplies onCreateViewHolder for MultiItemTypeAdapter by inflating mLayoutId with the parent's
 * context for every view type, so subclasses only implement convert to fill each row.
 */
package com.ralvomex.ylibs.recyleviewadapter;

import android.view.ViewGroup;

import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

import java.util.List;

/**
 * A MultiItemTypeAdapter whose rows all come from one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final int mLayoutId;

    public CommonAdapter(int layoutId, List<T> datas) {
        super(datas);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(parent.getContext(), parent, mLayoutId);
    }
}
