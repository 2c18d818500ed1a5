/*
 * Abstract unit of work bound to either a BaseActivity or a BaseFragment, holding its context and
 * forwarding view lookup and visibility calls to whichever host it was built with. Subclasses
 * implement Execute, dispatching on a what code such as INIT_DATA, SET_DATA or INIT_UI.
 */
package com.dalroro.healthy.view.base;

import android.content.Context;
import android.view.View;

public abstract class IWork {
	public Context mContext;
	private BaseFragment mBaseFragment;
	private BaseActivity mBaseActivity;
	public static final int INIT_DATA = -100, SET_DATA = -101, INIT_UI = -102;

	public abstract <T> T Execute(int what, IWorkResult result, Object... objects);

	public BaseActivity getActivity() {
		return mBaseActivity;
	}

	public BaseFragment getFragment() {
		return mBaseFragment;
	}

	public IWork(BaseActivity mBaseActivity) {
		super();
		this.mBaseActivity = mBaseActivity;
		this.mContext = mBaseActivity;
	}

	public IWork(BaseFragment mBaseFragment) {
		super();
		this.mBaseFragment = mBaseFragment;
		// Fragment.getActivity() returns null when the fragment is not attached, so this should be
		// built only after attachment.
		this.mContext = mBaseFragment.getActivity();
	}

	public <T extends View> T $(int id) {
		// The activity constructor leaves mBaseFragment null, so a non-null fragment decides the
		// host.
		return mBaseFragment != null ? mBaseFragment.$(id) : mBaseActivity.$(id);
	}

	public void VISIBLE(int resId) {
		if (mBaseFragment != null) {
			mBaseFragment.VISIBLE(resId);
		} else {
			mBaseActivity.VISIBLE(resId);
		}
	}

	public void GONE(int resId) {
		if (mBaseFragment != null) {
			mBaseFragment.GONE(resId);
		} else {
			mBaseActivity.GONE(resId);
		}
	}

}
