/*
 * Vertical layout that holds a header indicator, the view a subclass creates and a footer
 * indicator. A refresh starts only when setRefreshing is called, which shows the matching
 * indicator and calls one listener. The owner ends it with onRefreshComplete, which hides both
 * indicators. getLoadingLayoutProxy lets callers change the indicator texts and icon on the
 * header, the footer or both.
 */
package com.selverio.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可刷新的容器：顶部和底部各一行刷新提示，中间是可刷新的View。
 * setRefreshing按当前模式回调下拉（PULL_FROM_END时为上拉）刷新，onRefreshComplete结束刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		/**
		 * True for PULL_FROM_START, PULL_FROM_END and BOTH.
		 */
		boolean permitsPullToRefresh() {
			return this != DISABLED && this != MANUAL_REFRESH_ONLY;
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
	 * Default mode; the footer and the pull-up callback are used only for PULL_FROM_END.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	/**
	 * Stops a second refresh from starting before onRefreshComplete.
	 */
	private boolean refreshing;
	private boolean showIndicator = true;
	private T refreshableView;
	private LoadingLayout header, footer;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		this(context, mode);
	}

	/**
	 * Runs from the constructors, so createRefreshableView is called before the subclass's own
	 * field initializers and constructor body have run.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 lets the content take all the space the indicators leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	public boolean getShowIndicator() {
		return showIndicator;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * 进入刷新状态并回调监听；已在刷新中时不重复回调
	 */
	public void setRefreshing(boolean doScroll) {
		// MANUAL_REFRESH_ONLY still passes here; only DISABLED and a refresh already under way are
		// refused.
		if (refreshing || mode == Mode.DISABLED) {
			return;
		}
		refreshing = true;
		boolean fromEnd = mode == Mode.PULL_FROM_END;
		(fromEnd ? footer : header).showRefreshing();
		// Only one listener fires, and OnRefreshListener wins when both are set. BOTH and
		// PULL_FROM_START lead to onPullDownToRefresh.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromEnd) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/**
	 * Resets both indicators, whichever one was shown.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.reset();
		footer.reset();
	}

	/**
	 * includeStart/includeEnd 选择头部、底部的提示
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// The layouts are captured now, so the proxy always targets these two; with both flags
		// false every call does nothing.
		final LoadingLayout start = includeStart ? header : null;
		final LoadingLayout end = includeEnd ? footer : null;
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (start != null) start.setPullLabel(label);
				if (end != null) end.setPullLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (start != null) start.setReleaseLabel(label);
				if (end != null) end.setReleaseLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (start != null) start.setRefreshingLabel(label);
				if (end != null) end.setRefreshingLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				if (start != null) start.setLoadingDrawable(drawable);
				if (end != null) end.setLoadingDrawable(drawable);
			}
		};
	}

	/**
	 * 刷新时显示的一行文字，平时隐藏
	 */
	static class LoadingLayout extends TextView implements ILoadingLayout {
		/**
		 * Defaults until replaced; a new label appears at the next showRefreshing or reset.
		 */
		private CharSequence pullLabel = "下拉刷新", releaseLabel = "松开刷新", refreshingLabel = "正在加载...";

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			// Hidden until a refresh starts.
			setVisibility(GONE);
		}

		void showRefreshing() {
			setText(refreshingLabel);
			setVisibility(VISIBLE);
		}

		void reset() {
			setText(pullLabel);
			setVisibility(GONE);
		}

		@Override
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			if (drawable != null) {
				// setCompoundDrawables needs bounds already set, so they are taken from the
				// drawable's minimum size; null removes the icon.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			setCompoundDrawables(drawable, null, null, null);
		}
	}
}
