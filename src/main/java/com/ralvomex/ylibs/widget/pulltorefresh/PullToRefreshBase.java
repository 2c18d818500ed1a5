/*
 * A vertical LinearLayout stacks a hidden header row, the subclass's view filling the remaining
 * height, and a hidden footer row. onInterceptTouchEvent watches touches, and once a drag past the
 * touch slop starts at a ready end, the layout takes the gesture. onTouchEvent then updates the
 * row text and decides on release whether to refresh. While mRefreshing is true, every touch
 * passes to the child until onRefreshComplete clears it.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view (the refreshable view) between a header and a footer row. Pulling down
 * at its top (or up at its end) past a distance and letting go starts a refresh, and so does
 * setRefreshing; the listener is told which end it came from. onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Release threshold in dp, measured from the down point: at density 2 it is 120 pixels.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private T mRefreshableView;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mPulling;
    private boolean mFromStart;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mAnimationStyle = animStyle;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mHeader = newRow(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        // Height 0 with weight 1 lets the refreshable view take whatever height the two rows
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = newRow(context);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        int pad = dp(12);
        row.setPadding(0, pad, 0, pad);
        row.setVisibility(View.GONE);
        return row;
    }

    private int dp(int value) {
        // Rounds half up: 60dp at density 2.75 is 165 pixels, and 12dp at density 1.5 is 18.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Subclasses answer whether their view is scrolled to its start, so that a downward drag there
     * begins a pull instead of reaching the child as a scroll; isReadyForPullEnd does the same for
     * the end.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh as if pulled: from the end when the mode allows only that, otherwise from
     * the start.
     */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            // Calls made while a refresh is running are ignored, so the listener is told only once
            // per refresh.
            startRefresh(mMode != Mode.PULL_FROM_END);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        TextView row = fromStart ? mHeader : mFooter;
        row.setText("正在加载...");
        row.setVisibility(View.VISIBLE);
        // Only one listener is called: OnRefreshListener wins when both are set, and only
        // OnRefreshListener2 is told which end started the refresh.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves every touch to the child while disabled or refreshing, so no
        // new pull can start during a refresh.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Each gesture starts unclaimed; the down point is kept for measuring the drag,
                // both here and in onTouchEvent.
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // dy is positive when the finger moves down. A downward drag beyond the slop
                // claims the gesture for the header only if the mode allows it and the view is at
                // its start; an upward drag does the same for the footer.
                if (dy > slop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPulling = true;
                    mFromStart = true;
                } else if (dy < -slop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPulling = true;
                    mFromStart = false;
                }
                break;
            default:
                break;
        }
        // Once this is true, the layout intercepts, and the rest of the gesture goes to
        // onTouchEvent instead of the child.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        // Distance is measured from the down point, so the slop already dragged counts toward the
        // threshold.
        float dy = Math.abs(ev.getY() - mDownY);
        TextView row = mFromStart ? mHeader : mFooter;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                row.setVisibility(View.VISIBLE);
                // Past the threshold the row shows one prompt; below it, each end shows its own
                // pull prompt, updated on every move.
                row.setText(dy > dp(PULL_DISTANCE_DP) ? "松开刷新" : (mFromStart ? "下拉刷新" : "上拉加载"));
                return true;
            case MotionEvent.ACTION_UP:
                mPulling = false;
                if (dy > dp(PULL_DISTANCE_DP)) {
                    // A release past the threshold starts the refresh from the end that was
                    // pulled. A shorter release just hides the row again, so dragging back under
                    // the threshold cancels the pull.
                    startRefresh(mFromStart);
                } else {
                    row.setVisibility(View.GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                row.setVisibility(View.GONE);
                return true;
            default:
                return true;
        }
    }
}
