/*
 * Holds only the inflated row view; BaseAdapter binds rows through itemView.
 */
package com.ralvomex.ylibs.core.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }
}
