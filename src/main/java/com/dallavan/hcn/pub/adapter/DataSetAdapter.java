/*
 * Wraps a list and turns each item into display text through the subclass's text(). getItemCount
 * treats a null list as empty, and getText looks up an item by index.
 */
package com.dallavan.hcn.pub.adapter;

import java.util.List;

/**
 * VerticalRollingTextView 的数据：每一项如何显示为文字
 */
public abstract class DataSetAdapter<T> {
    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract String text(T t);

    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public String getText(int position) {
        return text(data.get(position));
    }
}
