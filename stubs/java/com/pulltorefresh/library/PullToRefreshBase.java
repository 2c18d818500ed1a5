/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (com.pulltorefresh.library), which
 * no registry serves. A vertical layout holding a header label, the refreshable view and a footer
 * label; setRefreshing() and a pull past the edge call the listener as the library does, and
 * onRefreshComplete() hides the label again.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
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

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	protected T mRefreshableView;
	private final Label mHeader;
	private final Label mFooter;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new Label(context);
		mFooter = new Label(context);
		// The pull-to-refresh attributes in attrs, such as the mode and animation style, are never
		// read in this stub, unlike the library, which applies them, so the mode stays
		// PULL_FROM_START until setMode is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, (AttributeSet) null);
		setMode(mode);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		// The style is ignored in this stub, whereas the library uses it to choose a rotating or
		// flipping loading layout.
		this(context, mode);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh in the current mode's direction and calls the listener. */
	public final void setRefreshing(boolean doScroll) {
		// doScroll is ignored here, whereas in the library it decides whether the header is
		// scrolled into view before the listener is called.
		if (mRefreshing || mMode == Mode.DISABLED) {
			return;
		}
		startRefresh(mCurrentMode == Mode.PULL_FROM_END || mCurrentMode == Mode.MANUAL_REFRESH_ONLY
				? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
	}

	/** A pull past the start or end of the content, as a finger drag would give it. */
	protected final void onPulled(boolean fromStart) {
		Mode want = fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		if (!mRefreshing && (mMode == want || mMode == Mode.BOTH)) {
			startRefresh(want);
		}
	}

	private void startRefresh(Mode direction) {
		mRefreshing = true;
		mCurrentMode = direction;
		Label label = direction == Mode.PULL_FROM_END ? mFooter : mHeader;
		label.setText(label.refreshing);
		label.setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (direction == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
		if (mMode == Mode.BOTH) {
			mCurrentMode = Mode.PULL_FROM_START;
		}
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			private void each(int what, CharSequence text, Drawable d, Typeface tf) {
				if (includeStart) {
					mHeader.set(what, text, d, tf);
				}
				if (includeEnd) {
					mFooter.set(what, text, d, tf);
				}
			}

			public void setLastUpdatedLabel(CharSequence label) {
				each(0, label, null, null);
			}

			public void setLoadingDrawable(Drawable drawable) {
				each(1, null, drawable, null);
			}

			public void setPullLabel(CharSequence pullLabel) {
				each(2, pullLabel, null, null);
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				each(3, refreshingLabel, null, null);
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
				each(4, releaseLabel, null, null);
			}

			public void setTextTypeface(Typeface tf) {
				each(5, null, null, tf);
			}
		};
	}

	/** The header or footer: shows the refreshing label while a refresh runs. */
	private static class Label extends TextView {
		CharSequence pull = "下拉刷新", refreshing = "正在加载...", release = "松开刷新";

		Label(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setPadding(0, 16, 0, 16);
			setVisibility(GONE);
		}

		void set(int what, CharSequence text, Drawable d, Typeface tf) {
			switch (what) {
			case 1:
				setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				break;
			case 2:
				pull = text;
				break;
			case 3:
				refreshing = text;
				break;
			case 4:
				release = text;
				break;
			case 5:
				setTypeface(tf);
				break;
			// A last-updated label (0) lands here and is dropped, unlike the library, which shows
			// it under the main label.
			default:
				break;
			}
		}
	}
}
