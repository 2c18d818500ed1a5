/*
 * An EditText that shows a clear icon at its right end only while it has focus and holds text, and
 * empties itself when that icon is tapped. The text watcher and the focus override both call
 * updateClear, which adds or removes the icon; onTouchEvent treats a finger lift over the icon's
 * area as a clear.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralvomex.mall.R;

/**
 * EditText with a clear button at its right end while it has focus and text.
 */
public class DeleteEditText extends EditText {
    /**
     * Loaded once in the constructor and reused; it is the right-hand drawable whenever the icon
     * is shown.
     */
    private Drawable mClear;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bounds are set here because setCompoundDrawables uses the drawable's existing bounds.
        mClear = ContextCompat.getDrawable(context, R.drawable.mall_edit_delete);
        if (mClear != null) {
            mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the icon appears with the first character and goes when
                // the field becomes empty.
                updateClear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        // The superclass runs first so that hasFocus() inside updateClear already reflects the new
        // focus state.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The array is in left, top, right, bottom order; only the right slot changes, so a right
        // drawable set elsewhere is replaced on the next text or focus change.
        setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whatever sits in the right slot is treated as the clear icon.
        Drawable right = getCompoundDrawables()[2];
        // Only the lift of the finger counts, and only to the right of the icon's left edge: width
        // 600, right padding 20 and an icon 48 wide need x above 532.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            setText("");
            // The event is consumed, so the superclass doesn't also handle it, for example by
            // moving the cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
