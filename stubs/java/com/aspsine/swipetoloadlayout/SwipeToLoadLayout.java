package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which no registry
 * serves. Its children are a refresh header (a SwipeRefreshTrigger), the scrolling target and a
 * load-more footer (a SwipeLoadMoreTrigger). Pulling the target down from its top past the header's
 * height refreshes; pulling it up from its bottom past the footer's height loads more.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private View header, target, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true, loadMoreEnabled = true;
    private boolean refreshing, loadingMore;
    private float downY;
    private int offset;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are told apart by interface here; the library finds them by the ids
        // swipe_refresh_header, swipe_target and swipe_load_more_footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshTrigger) {
                header = child;
            } else if (child instanceof SwipeLoadMoreTrigger) {
                footer = child;
            } else {
                target = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refresh) {
        if (refresh == refreshing || (refresh && (!refreshEnabled || header == null))) {
            return;
        }
        refreshing = refresh;
        if (refresh) {
            // Jumps the content down by the header's height at once, where the library scrolls it
            // there with an animation.
            offset = header.getMeasuredHeight();
            ((SwipeRefreshTrigger) header).onRefresh();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            finish(header);
        }
        requestLayout();
    }

    public void setLoadingMore(boolean loadMore) {
        if (loadMore == loadingMore || (loadMore && (!loadMoreEnabled || footer == null))) {
            return;
        }
        loadingMore = loadMore;
        if (loadMore) {
            offset = -footer.getMeasuredHeight();
            ((SwipeLoadMoreTrigger) footer).onLoadMore();
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            finish(footer);
        }
        requestLayout();
    }

    /**
     * Snaps back and resets at once with no animation, whereas the library scrolls the views back
     * first and only then calls onReset.
     */
    private void finish(View trigger) {
        offset = 0;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).complete();
            ((SwipeTrigger) trigger).onReset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int heightSpec = child == target ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (target != null) {
            target.layout(0, offset, width, offset + height);
        }
        if (header != null) {
            header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        }
        if (footer != null) {
            footer.layout(0, offset + height, width, offset + height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && target != null && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            return (dy > 0 && refreshEnabled && header != null && !target.canScrollVertically(-1))
                    || (dy < 0 && loadMoreEnabled && footer != null && !target.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View trigger = offset >= 0 ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset = (int) ((ev.getY() - downY) / 2);
                trigger = offset >= 0 ? header : footer;
                // isTouching is always false here, even mid-drag, and onPrepare is never called,
                // unlike the library, which calls onPrepare as a swipe begins.
                if (trigger instanceof SwipeTrigger) {
                    ((SwipeTrigger) trigger).onSwipe(offset, false);
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (trigger instanceof SwipeTrigger) {
                    ((SwipeTrigger) trigger).onRelease();
                }
                if (header != null && offset >= header.getMeasuredHeight()) {
                    setRefreshing(true);
                } else if (footer != null && -offset >= footer.getMeasuredHeight()) {
                    setLoadingMore(true);
                } else {
                    offset = 0;
                    requestLayout();
                }
                return true;
        }
        return true;
    }
}
