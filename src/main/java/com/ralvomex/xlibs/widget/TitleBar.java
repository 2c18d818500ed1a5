/*
 * Drives the title bar inside a screen's layout: show makes it visible, sets the title and makes
 * the back view call onBackPressed on the hosting activity, and getRight reveals the right-hand
 * text view. Views are found through find, which looks in the shared SparseArray before the layout
 * and stores what it finds, so repeated lookups skip findViewById.
 */
package com.ralvomex.xlibs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;

/**
 * The title bar of a screen layout (title_bar_layout): title text, a back button that finishes the
 * activity, and an optional right-hand text button.
 */
public class TitleBar {
    private final View mLayout;
    /**
     * May be shared with other users of the same layout; a null cache just means every lookup
     * searches the layout.
     */
    private final SparseArray<View> mViewCache;

    public TitleBar(View layout, SparseArray<View> viewCache) {
        this.mLayout = layout;
        this.mViewCache = viewCache;
    }

    /**
     * Looks in the cache first, then in the layout, and caches a hit; the cast is unchecked, so a
     * wrong type only fails where the caller assigns the result.
     */
    private <T extends View> T find(int id) {
        View v = mViewCache != null ? mViewCache.get(id) : null;
        if (v == null && mLayout != null) {
            v = mLayout.findViewById(id);
            if (v != null && mViewCache != null) mViewCache.put(id, v);
        }
        return (T) v;
    }

    public TitleBar show(String title) {
        // Without a layout, show does nothing and still returns this for chaining.
        if (mLayout == null) return this;
        mLayout.setVisibility(View.VISIBLE);
        TextView titleView = find(R.id.title_bar_title);
        if (titleView != null) titleView.setText(title);
        View back = find(R.id.title_bar_back);
        if (back != null) {
            // Each show call installs a new listener, replacing the previous one.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's context may be a wrapper around the activity, so it is unwrapped
                    // first; with no activity found the tap does nothing.
                    Activity activity = activity(v.getContext());
                    if (activity != null) activity.onBackPressed();
                }
            });
        }
        return this;
    }

    /**
     * Shows the right-hand text button with the text and returns it.
     */
    public TextView getRight(String text) {
        TextView right = find(R.id.title_bar_right_txt);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        return right;
    }

    private static Activity activity(Context context) {
        // Follows getBaseContext until it reaches an Activity; null when the chain ends at a
        // context that isn't a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
