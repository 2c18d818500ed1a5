/*
 * Extension base that holds either an activity or a fragment and forwards view lookups and
 * visibility changes to whichever one it holds. Subclasses do their work in Execute, with the task
 * selected by an integer type code.
 */
package com.selverio.healthy.view.base;

import android.content.Context;
import android.view.View;

/**
 * Activity 和 Fragment 的扩展类
 */
public abstract class IWork {
    /**
     * Predefined type codes passed as mworkType to Execute.
     */
    public static final int INIT_DATA = -100;
    public static final int SET_DATA = -101;
    public static final int INIT_UI = -102;
    public Context mContext;
    private BaseActivity mBaseActivity;// Activity
    private BaseFragment mBaseFragment;// fragment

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
        // The context comes from the fragment's activity, so the fragment must be attached when
        // this runs or mContext will be null.
        this.mContext = mBaseFragment.getActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The fragment takes precedence. With the activity constructor, mBaseFragment stays null,
        // so calls go to the activity.
        return mBaseFragment != null ? (T) mBaseFragment.$(id) : (T) mBaseActivity.$(id);
    }

    public void VISIBLE(int id) {
        if (mBaseFragment != null) {
            mBaseFragment.VISIBLE(id);
        } else {
            mBaseActivity.VISIBLE(id);
        }
    }

    public void GONE(int id) {
        if (mBaseFragment != null) {
            mBaseFragment.GONE(id);
        } else {
            mBaseActivity.GONE(id);
        }
    }

    /**
     * @param mworkType 处理数据
     */
    public abstract <T> T Execute(int mworkType, IWorkResult mWorkResult, Object...objects);
}
