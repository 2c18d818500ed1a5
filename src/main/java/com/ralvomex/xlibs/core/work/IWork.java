/*
 * Base for a unit of work bound to one screen. Each constructor records the owning activity or
 * fragment and takes the context from it. When the owner is a model-based screen, it also captures
 * that screen's binding as the typed model. Subclasses implement Execute, which receives an int
 * code (for example INIT_DATA, SET_DATA or INIT_UI), an IWorkResult and varargs.
 */
package com.ralvomex.xlibs.core.work;

import android.content.Context;
import android.databinding.ViewDataBinding;

import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.MallBaseFragment;
import com.ralvomex.xlibs.core.MallBaseFragmentActivity;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.MallBaseModelFragment;

public abstract class IWork<U extends ViewDataBinding> {
    public static final int INIT_DATA = -100;
    public static final int SET_DATA = -101;
    public static final int INIT_UI = -102;

    public Context mContext;
    private MallBaseActivity mBaseActivity;
    private U mModel;

    public MallBaseFragmentActivity getActivity() {
        // When built from a fragment this returns the fragment's activity, and otherwise the
        // activity passed in.
        return mMallBaseFragment != null ? mMallBaseFragment.mActivity : mBaseActivity;
    }

    private MallBaseFragment mMallBaseFragment;

    public MallBaseFragment getFragment() {
        return mMallBaseFragment;
    }

    public IWork(MallBaseActivity activity) {
        this.mBaseActivity = activity;
        mContext = activity;
        if (activity instanceof MallBaseModelAct) {
            mModel = (U) ((MallBaseModelAct) activity).getModel();
        }
    }

    public IWork(MallBaseFragment mBaseFragment) {
        this.mMallBaseFragment = mBaseFragment;
        mContext = mBaseFragment.getActivity();
        if (mBaseFragment instanceof MallBaseModelFragment) {
            // For fragments that are not model-based, mModel stays null and getModel returns null.
            mModel = (U) ((MallBaseModelFragment) mBaseFragment).getModel();
        }
    }

    public U getModel() {
        return mModel;
    }

    public abstract <T> T Execute(int code, IWorkResult workResult, Object... args);
}
