/*
 * A ListView that adds a text header for pull-to-refresh and a FooterView for load-more, and
 * reports both to one listener. Touch events drive the header, and a scroll that stops at the end
 * or a tap on the footer starts loading. The host must call stopRefresh or stopLoadMore when its
 * work ends; those calls clear the busy flags and are this class's only setters of mIsFooterReady,
 * without which load-more never starts.
 */
package com.app.tanklib.waterdroplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.FooterView;

/**
 * A ListView with pull-down refresh (a header row that appears while pulling at the top) and
 * load-more (a footer row, tapped or reached by a scroll that ends at it).
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_TO_REFRESH_DP = 60;

	/** Whether reaching the footer may ask for the next page. */
	public boolean mIsFooterReady = false;

	private IWaterDropListViewListener mListener;
	private TextView mHeaderView;
	private FooterView mFooterView;
	private boolean mPullLoadEnable = true;
	/**
	 * mRefreshing is cleared only by stopRefresh; mLoading is cleared by stopLoadMore or
	 * setPullLoadEnable.
	 */
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * -1 means no gesture is being tracked; otherwise this holds the raw screen Y of the press.
	 */
	private float mDownY = -1;
	private OnScrollListener mScrollListener;

	public WaterDropListView(Context context) {
		super(context);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, dp(12), 0, dp(12));
		mHeaderView.setVisibility(View.GONE);
		// The header is added in the constructor and cannot be selected, so it sits at position 0
		// before any adapter is set.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new FooterView(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// The list registers itself with the superclass, and the override below only stores the
		// caller's listener, so this class keeps getting scroll events and passes them on.
		super.setOnScrollListener(this);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Resets a footer that was left in the loading state.
		mFooterView.setState(FooterView.STATE_NORMAL);
		mLoading = false;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mIsFooterReady = true;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mIsFooterReady = true;
		mFooterView.setState(FooterView.STATE_NORMAL);
	}

	private void startRefresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderView.setText("正在刷新...");
		mHeaderView.setVisibility(View.VISIBLE);
		// The refreshing state starts even without a listener, so stopRefresh is still needed to
		// leave it.
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// No load while disabled, already loading, refreshing, or before the first stop call.
		if (!mPullLoadEnable || mLoading || mRefreshing || !mIsFooterReady) {
			return;
		}
		mLoading = true;
		mFooterView.setState(FooterView.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0 && !mRefreshing && getFirstVisiblePosition() == 0) {
					float delta = ev.getRawY() - mDownY;
					if (delta > 0) {
						mHeaderView.setVisibility(View.VISIBLE);
						// At density 2 the threshold is 120 px, so a pull of 121 px shows "松开刷新".
						mHeaderView.setText(delta > dp(PULL_TO_REFRESH_DP) ? "松开刷新" : "下拉刷新");
					}
				}
				break;
			// Any other action, including UP and CANCEL, ends the gesture: it refreshes if the
			// pull passed the threshold with the top row in view, and hides the header otherwise.
			default:
				if (mDownY >= 0 && !mRefreshing) {
					if (getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > dp(PULL_TO_REFRESH_DP)) {
						startRefresh();
					} else {
						mHeaderView.setVisibility(View.GONE);
					}
				}
				mDownY = -1;
				break;
		}
		// The list still handles every event, so scrolling works during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// A scroll by the user that stops with the footer in view asks for the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// The count check needs at least one data row; with 1 header, 20 rows and 1 footer the
			// count is 22, and loading starts once the last visible position reaches 21.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
