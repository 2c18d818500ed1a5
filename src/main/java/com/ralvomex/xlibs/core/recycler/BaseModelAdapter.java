/*
 * Connects the base RecyclerView adapter to data binding. A subclass inflates one binding per view
 * type in createBindView, and the holder stores it. On bind, the list item at that position is
 * passed with that binding to the typed bindView. The inherited layout-id and View-based bind
 * hooks return 0 and do nothing here, because rows come only from createBindView.
 */
package com.ralvomex.xlibs.core.recycler;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配databinding的Adapter
 */
public abstract class BaseModelAdapter<T, Q extends ViewDataBinding> extends BaseAdapter {
    public BaseModelAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Q mModel = createBindView(LayoutInflater.from(this.mContext), parent, viewType);
        // The binding's root becomes the item view, and the binding is kept on the holder for
        // onBindViewHolder.
        return new BaseHolder(mModel.getRoot()).setViewDataBinding(mModel);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Both casts are unchecked, so the list must hold T items and every holder must come from
        // onCreateViewHolder to carry a Q binding.
        T bean = (T) getList().get(position);
        bindView((Q) holder.getViewDataBinding(), position, bean);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * 创建view
     *
     * @param mInflater
     * @param parent
     * @param viewType
     */
    public abstract Q createBindView(LayoutInflater mInflater, ViewGroup parent, int viewType);

    /**
     * 绑定view
     *
     * @param vDB
     * @param position
     * @param bean
     */
    public abstract void bindView(Q vDB, int position, T bean);

    /**
     * 绑定view
     *
     * @param mView
     * @param position
     * @param bean
     */
    @Override
    public void bindView(View mView, int position, Object bean) {

    }

}
