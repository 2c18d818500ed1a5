/*
 * Caches a view's child lookups in a SparseArray stored under the view_holder tag, so repeated get
 * calls for one id skip findViewById.
 */
package com.ralvomex.ylibs.utils;

import android.util.SparseArray;
import android.view.View;

import com.ralvomex.ylibs.R;

public class ViewHolder {
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(R.id.view_holder);
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(R.id.view_holder, viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null lookup result is looked up again on each call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
