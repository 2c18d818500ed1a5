/*
 * Shows loading, empty and error states for a list in a FrameLayout placed next to the list in its
 * parent. The container is added on the first show. Each state view is inflated into the container
 * on first use and kept. show makes one state visible, hides the others and gives the container to
 * the list as its empty view.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * The state shown in place of a list while it has no rows: loading, empty or an error with a
 * retry button. It sits beside the list in the list's parent and is the list's empty view, so it
 * shows only while the list's adapter is empty.
 */
public class EmptyLayout {
	private final Context mContext;
	private final AbsListView mListView;
	private FrameLayout mContainer;
	private View mEmptyView;
	private View mLoadingView;
	private View mErrorView;

	private int mEmptyViewRes = R.layout.tanklib_view_empty;
	private int mEmptyMessageViewId = R.id.tanklib_empty_message;
	private String mEmptyMessage;
	private View.OnClickListener mErrorButtonClickListener;
	private Animation mLoadingAnimation;

	public EmptyLayout(Context context, AbsListView listView) {
		mContext = context;
		mListView = listView;
	}

	/**
	 * The layout of the empty state; its message view is named by setEmptyMessage.
	 */
	public void setEmptyViewRes(int layoutRes) {
		mEmptyViewRes = layoutRes;
		// The old empty view is dropped, and all states are cleared from an existing container, so
		// they are inflated again on their next show and the new layout takes effect.
		mEmptyView = null;
		if (mContainer != null) {
			mContainer.removeAllViews();
			mLoadingView = null;
			mErrorView = null;
		}
	}

	public void setEmptyMessage(String message) {
		mEmptyMessage = message;
	}

	/**
	 * The empty state's text and the id of the TextView in the empty layout that shows it.
	 */
	public void setEmptyMessage(String message, int messageViewId) {
		mEmptyMessage = message;
		mEmptyMessageViewId = messageViewId;
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorButtonClickListener = listener;
		if (mErrorView != null) {
			// An error view that already exists gets the listener now; otherwise getErrorView
			// applies it when it inflates the view.
			mErrorView.findViewById(R.id.tanklib_error_button).setOnClickListener(listener);
		}
	}

	public void setLoadingAnimation(Animation animation) {
		mLoadingAnimation = animation;
	}

	public void showEmpty() {
		show(getEmptyView());
	}

	public void showLoading() {
		show(getLoadingView());
	}

	public void showError() {
		show(getErrorView());
	}

	public void showError(String message) {
		View view = getErrorView();
		((TextView) view.findViewById(R.id.tanklib_error_message)).setText(message);
		show(view);
	}

	/**
	 * Shows none of the states (the list has its rows).
	 */
	public void showNoror() {
		show(null);
	}

	private void show(View which) {
		if (!attach()) {
			return;
		}
		View[] views = {mEmptyView, mLoadingView, mErrorView};
		for (View v : views) {
			if (v != null) {
				v.setVisibility(v == which ? View.VISIBLE : View.GONE);
				// The loading icon animates only while the loading state is shown; otherwise its
				// animation is cleared so a hidden view does not keep animating.
				if (v == mLoadingView) {
					View icon = v.findViewById(R.id.tanklib_loading_icon);
					if (v == which && mLoadingAnimation != null) {
						icon.startAnimation(mLoadingAnimation);
					} else {
						icon.clearAnimation();
					}
				}
			}
		}
		if (which == null) {
			mContainer.setVisibility(View.GONE);
			// With no state to show, the list drops its empty view and is shown directly.
			mListView.setEmptyView(null);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mContainer.setVisibility(View.VISIBLE);
			// setEmptyView makes the ListView itself show the container and hide the list only
			// while its adapter is null or empty; otherwise it hides the container.
			mListView.setEmptyView(mContainer);
		}
	}

	/**
	 * Puts the state container into the list's parent, after the list, the first time a state
	 * shows; false when the list has no parent to hold it.
	 */
	private boolean attach() {
		if (mContainer != null) {
			return true;
		}
		// A list that is not yet inside a ViewGroup gets no container, and show then does nothing.
		if (!(mListView.getParent() instanceof ViewGroup)) {
			return false;
		}
		ViewGroup parent = (ViewGroup) mListView.getParent();
		mContainer = new FrameLayout(mContext);
		int index = parent.indexOfChild(mListView) + 1;
		// The params are copied because they must not be shared with the list; the container takes
		// the list's size, margins and position rules, and is inserted right after the list.
		ViewGroup.LayoutParams lp = copy(mListView.getLayoutParams());
		if (lp != null) {
			parent.addView(mContainer, index, lp);
		} else {
			parent.addView(mContainer, index);
		}
		return true;
	}

	/**
	 * The list's layout params, copied, so that the states sit where the list sits.
	 */
	private static ViewGroup.LayoutParams copy(ViewGroup.LayoutParams lp) {
		// Subclasses are tested before MarginLayoutParams, which they extend, so the copy keeps
		// weight, gravity and RelativeLayout rules.
		if (lp instanceof LinearLayout.LayoutParams) {
			return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
		} else if (lp instanceof FrameLayout.LayoutParams) {
			return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
		} else if (lp instanceof ViewGroup.MarginLayoutParams) {
			return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
		}
		return lp == null ? null : new ViewGroup.LayoutParams(lp);
	}

	private View inflate(int layout) {
		attach();
		// Inflating with the container as root, but without attaching, gives the root element
		// FrameLayout params; new states start hidden so that only show decides which one is
		// visible.
		View view = LayoutInflater.from(mContext).inflate(layout, mContainer, false);
		view.setVisibility(View.GONE);
		if (mContainer != null) {
			mContainer.addView(view);
		}
		return view;
	}

	private View getEmptyView() {
		if (mEmptyView == null) {
			mEmptyView = inflate(mEmptyViewRes);
		}
		// The message is applied on every call, so text set after the first showEmpty appears on
		// the next one; a view id that is missing or not a TextView is skipped.
		if (mEmptyMessage != null) {
			View message = mEmptyView.findViewById(mEmptyMessageViewId);
			if (message instanceof TextView) {
				((TextView) message).setText(mEmptyMessage);
			}
		}
		return mEmptyView;
	}

	private View getLoadingView() {
		if (mLoadingView == null) {
			mLoadingView = inflate(R.layout.tanklib_view_loading);
		}
		return mLoadingView;
	}

	private View getErrorView() {
		if (mErrorView == null) {
			mErrorView = inflate(R.layout.tanklib_view_error);
			mErrorView.findViewById(R.id.tanklib_error_button).setOnClickListener(mErrorButtonClickListener);
		}
		return mErrorView;
	}
}
