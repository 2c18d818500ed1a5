/*
 * Builds a horizontal search bar in code: a single-line edit field with a search IME action, then
 * a cancel text. Tapping cancel empties the field, removes its focus and then calls the registered
 * OnCancelSearchLayout; callers reach both views through the getters to attach their own
 * listeners.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;

/**
 * Search box: an edit field (id search_edit) and a cancel text (id search_cancel) that clears the
 * field, drops its focus and tells the OnCancelSearchLayout.
 */
public class SearchBarLayout extends LinearLayout {
    private EditText mEditText;
    private TextView mCancel;
    private OnCancelSearchLayout mOnCancel;

    public interface OnCancelSearchLayout {
        void OnCancel();
    }

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The children are created here instead of inflated, and get fixed ids so findViewById can
        // find them.
        mEditText = new EditText(context);
        mEditText.setId(R.id.search_edit);
        mEditText.setSingleLine(true);
        mEditText.setHint(R.string.mall_search_hint);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 makes the field take all the width the cancel text leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mCancel = new TextView(context);
        mCancel.setId(R.id.search_cancel);
        mCancel.setText(R.string.mall_cancel);
        // 10 dp in pixels, truncated: density 2.5 gives 25.
        int p = (int) (10 * getResources().getDisplayMetrics().density);
        mCancel.setPadding(p, p, p, p);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first means any text watcher sees the empty field before the
                // focus drops and the callback runs.
                mEditText.setText("");
                mEditText.clearFocus();
                // The callback is optional; with none set, the tap only clears the field.
                if (mOnCancel != null) mOnCancel.OnCancel();
            }
        });
        addView(mCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getCancelTextView() {
        return mCancel;
    }

    /**
     * Takes a View visibility constant, such as View.GONE to hide the cancel text.
     */
    public void setCancelVisible(int visibility) {
        mCancel.setVisibility(visibility);
    }

    /**
     * The last listener set wins; null removes it.
     */
    public void setCancelSearchLayout(OnCancelSearchLayout onCancel) {
        this.mOnCancel = onCancel;
    }
}
