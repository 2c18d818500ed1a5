/*
 * ItemRemoveRecyclerView calls exactly one of these per single tap, with the row's adapter
 * position.
 */
package com.ralvomex.ylibs.core.recycler.removeitem;

import android.view.View;

/**
 * Taps on the rows of an ItemRemoveRecyclerView: the row itself, or its delete button.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
