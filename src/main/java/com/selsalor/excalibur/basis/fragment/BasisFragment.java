/*
 * Abstract fragment that inflates its view once and reuses it each time the view is recreated,
 * running loadData only on first inflation and resetData each time the view is requested or the
 * fragment is shown again. Because hide and show do not trigger lifecycle callbacks, it calls
 * onResume and onPause itself. Item clicks go to the host activity only when that activity
 * implements FragmentItemOnClickListener.
 */
package com.selsalor.excalibur.basis.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasisFragment extends Fragment {

	public interface FragmentItemOnClickListener {
		public void onFragmentItemClick(String tag, View view, Object object);
	}

	private FragmentItemOnClickListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the host does not implement the interface, listener stays null and both click
		// callbacks do nothing.
		if (activity instanceof FragmentItemOnClickListener) {
			listener = (FragmentItemOnClickListener) activity;
		}
	}

	protected View currentView;
	private String tag;

	public BasisFragment() {
		tag = "BaseFragment";
	}

	public BasisFragment(String tag) {
		setTag(tag == null ? "BaseFragment" : tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// currentView survives onDestroyView, so loadData runs once per fragment instance while
		// resetData runs on every view creation.
		if (currentView == null) {
			currentView = getAndInitView(inflater, container, savedInstanceState);
			loadData();
		}
		resetData();
		return currentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is detached from its old parent, because adding a view that already has
		// a parent throws IllegalStateException on the next onCreateView.
		ViewGroup viewGroup = (ViewGroup) currentView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(currentView);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Pairs with hide/show transactions such as smartFragmentReplace: showing refreshes data
		// and calls onResume, hiding calls onPause.
		if (!hidden) {
			resetData();
			onResume();
		} else {
			onPause();
		}
	}

	public abstract View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void loadData();

	public abstract void resetData();

	public void setTag(String tag) {
		this.tag = tag;
	}

	protected void callbackActivityWhenFragmentItemClick(View view, Object object) {
		if (listener != null) {
			// The tag passed on is the subclass's simple class name, not the tag field.
			listener.onFragmentItemClick(getClass().getSimpleName(), view, object);
		}
	}

	protected void callbackActivityWhenFragmentItemClick(View view, String tag, Object object) {
		if (listener != null) {
			listener.onFragmentItemClick(tag, view, object);
		}
	}
}
