/*
 * A RecyclerView holder that keeps its item view and, once attached, the data binding that
 * produced that view, so the adapter can fetch it again when binding.
 */
package com.ralvomex.xlibs.core.recycler;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseHolder extends RecyclerView.ViewHolder {
    private View mView;
    private ViewDataBinding mViewDataBinding;

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    /**
     * Returns this holder, so construction and attaching the binding fit in one expression.
     */
    public BaseHolder setViewDataBinding(ViewDataBinding mViewDataBinding) {
        this.mViewDataBinding = mViewDataBinding;
        return this;
    }

    public BaseHolder(View itemView) {
        super(itemView);
        this.mView = itemView;
    }

    public View getView() {
        return mView;
    }
}
