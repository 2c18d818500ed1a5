/*
 * Reports a tap on a row's content or on its delete button, by adapter position.
 */
package com.ralvomex.xlibs.core.recycler.removeitem;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
