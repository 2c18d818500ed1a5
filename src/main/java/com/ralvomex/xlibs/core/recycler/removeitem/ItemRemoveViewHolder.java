/*
 * Finds the row's scrolled layout and its delete button by id. The casts require item_layout to be
 * a LinearLayout and item_delete a TextView; a missing layout leaves the row unswipeable, and a
 * missing button leaves zero width to reveal.
 */
package com.ralvomex.xlibs.core.recycler.removeitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.recycler.BaseHolder;

/**
 * Row of an ItemRemoveRecyclerView: item_layout is the horizontally scrolled row, item_delete the
 * button that a swipe to the left reveals.
 */
public class ItemRemoveViewHolder extends BaseHolder {
    public LinearLayout layout;
    public TextView delete;

    public ItemRemoveViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        delete = (TextView) itemView.findViewById(R.id.item_delete);
    }
}
