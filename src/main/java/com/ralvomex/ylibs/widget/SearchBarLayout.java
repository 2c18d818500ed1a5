/*
 * Inflates its own layout as children of this horizontal LinearLayout and wires the cancel button;
 * callers read and watch the input through getEditText.
 */
package com.ralvomex.ylibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvomex.ylibs.R;

/**
 * A search input with a cancel button; cancel empties the input and tells the listener.
 */
public class SearchBarLayout extends LinearLayout {

    public interface OnCancelSearchLayout {
        void OnCancel();
    }

    private final EditText mEditText;
    private OnCancelSearchLayout mCancelListener;

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the layout's views are added under this view and the ids below
        // are found among its children.
        LayoutInflater.from(context).inflate(R.layout.search_bar_ylibs, this, true);
        mEditText = (EditText) findViewById(R.id.search_bar_edit);
        findViewById(R.id.search_bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                // The text is cleared first, then the keyboard is hidden using the input's window
                // token, and only then is the listener told, so the listener sees an empty query.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                if (mCancelListener != null) {
                    mCancelListener.OnCancel();
                }
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setCancelSearchLayout(OnCancelSearchLayout listener) {
        mCancelListener = listener;
    }
}
