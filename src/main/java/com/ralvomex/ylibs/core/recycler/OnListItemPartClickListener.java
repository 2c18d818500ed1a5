/*
 * BaseAdapter.setOnClick calls this from the click handler it attaches to a row's view.
 */
package com.ralvomex.ylibs.core.recycler;

import android.view.View;

/**
 * A tap on a row (or a part of it): the view tapped, the row's item and its position.
 */
public interface OnListItemPartClickListener {
    void onListItemPartClick(View v, Object data, int pos);
}
