/*
 * A centered text row whose text follows its state. A tap does something only in the error state,
 * where it switches to loading and calls the error listener so the owner can retry.
 */
package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The last row of a paged list. States: 1 more pages can be loaded, 2 loading, 3 no more pages,
 * 4 the last load failed (a tap retries through the error listener).
 */
public class LoadMoreView extends TextView {
    public static final int STATE_MORE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_END = 3;
    public static final int STATE_ERROR = 4;

    public interface OnErrorListener {
        void onErrorListener();
    }

    private int mState = STATE_MORE;
    private OnErrorListener mErrorListener;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, truncated: at density 2.5 it gives 30.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_ERROR && mErrorListener != null) {
                    // Switching to loading before calling out means a second tap during the retry
                    // does nothing, and canLoad stays false until the owner sets another state.
                    setState(STATE_LOADING);
                    mErrorListener.onErrorListener();
                }
            }
        });
        setState(STATE_MORE);
    }

    public void setState(int state) {
        mState = state;
        switch (state) {
            case STATE_END:
                setText("没有更多了");
                break;
            case STATE_ERROR:
                setText("加载失败，点击重试");
                break;
            // STATE_MORE, STATE_LOADING and any unknown number all show this default text.
            default:
                setText("加载中...");
                break;
        }
    }

    /** Whether another page may be asked for. */
    public boolean canLoad() {
        return mState == STATE_MORE;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }
}
