/*
 * Single-method callback that BaseAdapter.setOnClick calls with the clicked view, the row's item
 * and its position.
 */
package com.ralvomex.xlibs.core.recycler;

import android.view.View;

/**
 * Click on a row or on a part of it; the bean is the row's item.
 */
public interface OnListItemPartClickListener<T> {
    void onListItemPartClick(View view, T bean, int position);
}
