/*
 * The header or footer of a PullToRefreshBase, a frame holding a small spinner and a grey text.
 * The owner switches it between states: reset hides it, the pull, release and bottom-text calls
 * show only the text, and refreshing also shows the spinner. The footer flag picks the pull and
 * release texts; the refreshing text is the same for both.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of a PullToRefreshBase: hidden at rest, a text while pulled, a spinner and text
 * while refreshing, or a closing text at the bottom of a list.
 */
public class LoadingLayout extends FrameLayout {
    private final TextView mText;
    private final ProgressBar mProgress;
    private final boolean mFooter;

    public LoadingLayout(Context context, boolean footer) {
        super(context);
        mFooter = footer;
        // 12 dp padding on every side, in pixels.
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(p, p, p, p);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner sits at the left edge, centred vertically; the text is centred in the frame.
        LayoutParams plp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        addView(mProgress, plp);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden until the owner reports a pull or a refresh.
        reset();
    }

    public void pullToRefresh() {
        // Shown while the pull is still short of the threshold.
        show(mFooter ? "上拉加载更多" : "下拉刷新", false);
    }

    public void releaseToRefresh() {
        // Shown once the pull passes the threshold, so letting go starts a refresh.
        show(mFooter ? "松开加载更多" : "松开刷新", false);
    }

    public void refreshing() {
        // The only state that shows the spinner.
        show("加载中...", true);
    }

    public void showBottomText(String text) {
        show(text, false);
    }

    public void reset() {
        // The text is left as it was; it is replaced on the next show.
        setVisibility(GONE);
        mProgress.setVisibility(GONE);
    }

    private void show(String text, boolean progress) {
        mText.setText(text);
        mProgress.setVisibility(progress ? VISIBLE : GONE);
        // Every state but reset makes the whole layout visible, even after GONE.
        setVisibility(VISIBLE);
    }
}
