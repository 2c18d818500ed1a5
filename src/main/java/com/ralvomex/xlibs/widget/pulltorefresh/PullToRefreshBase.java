/*
 * Stacks a header, the scrolling view made by the subclass (inside a frame that can also hold an
 * empty view) and a footer in a vertical layout. onInterceptTouchEvent claims a vertical drag once
 * it passes the touch slop in a direction the mode allows and the subclass says the content sits
 * at that edge; onTouchEvent then updates the header or footer and, on release past the threshold,
 * starts a refresh. setRefreshing marks the refreshing state, shows the spinner on the side named
 * by mCurrentMode and calls the one listener set; while refreshing, new pulls are ignored until
 * onRefreshComplete hides both layouts and resets the direction. The subclass supplies the view
 * and the two edge checks.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view (T) with a pull-down header and a pull-up footer. A pull past the
 * threshold, or setRefreshing, puts it into the refreshing state and calls the listener for the
 * current direction; onRefreshComplete ends it. An empty view can be shown over the list.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which pulls are allowed; DISABLED and MANUAL_REFRESH_ONLY allow no pull, and only DISABLED
     * also blocks setRefreshing.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * True for PULL_FROM_START and BOTH.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * True for PULL_FROM_END and BOTH.
         */
        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    /**
     * Gets one call whatever the direction.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Gets a separate call for each direction, chosen by mCurrentMode when the refresh starts.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Created once in init by createRefreshableView and kept for the life of this view.
     */
    private T mRefreshableView;
    /**
     * Holds the refreshable view and, after setEmptyView, the empty view laid over it.
     */
    private FrameLayout mWrapper;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private View mEmptyView;
    /**
     * The allowed pulls; the constructors that take a mode set it before init applies it through
     * setMode.
     */
    private Mode mMode = Mode.BOTH;
    /**
     * The side a refresh belongs to: it picks the layout that shows the spinner and the listener
     * method, set from a finished pull and reset by setMode and onRefreshComplete.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private AnimationStyle mStyle = AnimationStyle.ROTATE;
    private boolean mRefreshing;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    /**
     * Distance in pixels the finger must move before a drag counts as a pull.
     */
    private int mTouchSlop;
    /**
     * Y of the last ACTION_DOWN; both the slop check and the pull distance are measured from it.
     */
    private float mDownY;
    /**
     * True from the moment a pull is claimed until the finger lifts or the gesture is cancelled.
     */
    private boolean mPulling;
    /**
     * Direction of the pull under way, copied into mCurrentMode only if the pull ends past the
     * threshold.
     */
    private Mode mPullMode;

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

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        super(context);
        mMode = mode;
        mStyle = style;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The scaled slop depends on the display, so it is read from the context.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, false);
        // super.addView puts the header at the top; the order of the three calls is the
        // top-to-bottom order.
        super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWrapper = new FrameLayout(context);
        // Called from the constructor, before the subclass's own constructor body has run, so it
        // can't rely on the subclass's fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(NO_ID);
        // The view fills the frame, which lets an empty view added later cover it exactly.
        mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the frame all the height left between the header and the
        // footer.
        super.addView(mWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = new LoadingLayout(context, true);
        super.addView(mFooter, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sets mCurrentMode to match the chosen mode.
        setMode(mMode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content is at its top, so a downward drag may start a refresh.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the content is at its bottom, so an upward drag may start a load.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeader;
    }

    public LoadingLayout getFooterLayout() {
        return mFooter;
    }

    public Mode getMode() {
        return mMode;
    }

    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public AnimationStyle getAnimationStyle() {
        return mStyle;
    }

    /**
     * BOTH refreshes from the start unless a pull from the end is under way.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        // A single-direction mode is its own current mode; BOTH starts from the start side.
        mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        // The two listener kinds exclude each other; setting one clears the other.
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Enters the refreshing state (when not in it already) and calls the listener for the
     * current direction.
     */
    public void setRefreshing(boolean doScroll) {
        // A second call while refreshing does nothing, so the listener runs once per refresh;
        // DISABLED never refreshes, while MANUAL_REFRESH_ONLY can.
        if (mRefreshing || mMode == Mode.DISABLED) return;
        mRefreshing = true;
        // Only PULL_FROM_END uses the footer; every other current mode shows the header.
        if (mCurrentMode == Mode.PULL_FROM_END) {
            mFooter.refreshing();
        } else {
            mHeader.refreshing();
        }
        callRefreshListener();
    }

    private void callRefreshListener() {
        // The single-method listener wins when set, regardless of direction.
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mListener2.onPullUpToRefresh(this);
            } else {
                mListener2.onPullDownToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        // Both layouts are hidden since only one was showing, and which one isn't tracked.
        mRefreshing = false;
        mHeader.reset();
        mFooter.reset();
        // Sets the direction back as setMode does, so a later setRefreshing without a pull
        // refreshes from the start.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    /**
     * Shows the view over the list, taking it from any parent it had.
     */
    public void setEmptyView(View emptyView) {
        // Null is ignored; use hideEmptyView to hide the current one.
        if (emptyView == null) return;
        if (mEmptyView != null && mEmptyView != emptyView) {
            // Only a different earlier empty view is removed; passing the same one again keeps it
            // in place.
            mWrapper.removeView(mEmptyView);
        }
        ViewParent parent = emptyView.getParent();
        if (parent != mWrapper) {
            // A view can have only one parent, so it is taken from its old one before being added
            // to the frame.
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(emptyView);
            // Added after the refreshable view, so it is drawn on top and covers it.
            mWrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyView = emptyView;
        // Always made visible, even if it was hidden before.
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        if (mEmptyView != null) mEmptyView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or when pulls aren't allowed, every touch goes to the children.
        if (mRefreshing || mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                // ACTION_DOWN is never intercepted, so the child still gets the start of the
                // gesture.
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Positive dy means the finger moved down: with a slop of 16, a move of 20 px down
                // from the top of the content claims a pull from the start.
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPullMode = Mode.PULL_FROM_START;
                    mPulling = true;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPullMode = Mode.PULL_FROM_END;
                    mPulling = true;
                }
                // Returning true takes the gesture from the child, so the rest of it arrives in
                // onTouchEvent.
                return mPulling;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed pull the events get the normal LinearLayout handling.
        if (!mPulling) return super.onTouchEvent(ev);
        // The finger's travel is halved, so the threshold needs twice as much movement.
        float distance = Math.abs(ev.getY() - mDownY) / 2;
        // The threshold is 60 dp of halved travel: at density 2 that is 120 px, reached after more
        // than 240 px of finger movement.
        boolean past = distance > 60 * getResources().getDisplayMetrics().density;
        // The layout to update follows the direction claimed in onInterceptTouchEvent.
        LoadingLayout layout = mPullMode == Mode.PULL_FROM_END ? mFooter : mHeader;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Every move updates the text, so moving back under the threshold shows the pull
                // text again.
                if (past) layout.releaseToRefresh();
                else layout.pullToRefresh();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // Only a lift past the threshold refreshes; a cancel or a short lift hides the
                // layout instead.
                if (past && ev.getAction() == MotionEvent.ACTION_UP) {
                    // Set before setRefreshing so the refresh shows on the side that was pulled
                    // and calls the matching listener method.
                    mCurrentMode = mPullMode;
                    setRefreshing(true);
                } else {
                    layout.reset();
                }
                return true;
        }
        // While a pull is claimed, every other action is consumed too.
        return true;
    }
}
