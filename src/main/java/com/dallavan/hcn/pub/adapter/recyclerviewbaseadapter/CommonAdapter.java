package com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter;

import android.view.ViewGroup;

import java.util.List;

/**
 * 所有行用同一个布局的适配器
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
