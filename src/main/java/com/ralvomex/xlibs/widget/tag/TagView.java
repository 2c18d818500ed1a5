/*
 * A text tag that flips between checked and unchecked on each click. The flag is mirrored in the
 * view's selected state so a state-list background can show it, and real changes are reported to a
 * single listener.
 */
package com.ralvomex.xlibs.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A checkable tag: a click toggles its checked state (shown as the selected state of its
 * background) and tells the listener.
 */
public class TagView extends TextView implements Checkable {
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TagView view, boolean isChecked);
    }

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding is 8dp top and bottom and 16dp at the sides, converted to pixels by screen
        // density; for example, density 2 gives 16 and 32 px.
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(p * 2, p, p * 2, p);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener hears only real changes.
        if (mChecked == checked) return;
        mChecked = checked;
        setSelected(checked);
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        // Toggles before the normal click handling, so any click listener already sees the new
        // state.
        return super.performClick();
    }
}
