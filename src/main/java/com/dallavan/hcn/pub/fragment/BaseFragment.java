/*
 * Base for the app's fragments. onCreate stores the host activity as context, the application and
 * the static login user, then applies an immersive status bar. handleUserData is called from
 * onActivityCreated when user info exists and again after a login result. Visibility changes go to
 * the subclass's startHint and endHint once onCreate has run. Also provides null-tolerant helpers
 * for an EmptyLayout the subclass assigns, a press-fade touch effect, and login checks handled by
 * the hosting BaseActivity.
 */
package com.dallavan.hcn.pub.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.util.WindowUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseFragment extends com.ralvomex.ylibs.core.BaseFragment {

    AppApplication application;

    public LoginUserVo loginUserVo;
    public Context baseContext;

    //为了处理延时加载
    protected boolean isCreated = false;
    protected boolean isLoaded = false;
    protected boolean isReceiver = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreate; isCreated keeps startHint and endHint
        // from running before the fields are set.
        if (isCreated) {
            if (isVisibleToUser) {
                // isReceiver stays true once the fragment has been shown; hiding it does not reset
                // the flag.
                isReceiver = true;
                startHint();
            } else {
                endHint();
            }
        }
    }

    public abstract void startHint();

    public abstract void endHint();

    BsoftActionBar actionBar;

    public void findActionBar() {
        // Needs mainView to be inflated already and to contain R.id.actionbar; otherwise actionBar
        // is null and the next line throws.
        actionBar = (BsoftActionBar) mainView.findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
    }

    /**
     * 设置登陆信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = getActivity();
        isCreated = true;
        application = (AppApplication) getActivity().getApplication();
        // A copy of the static field taken at creation; a later login reaches it only through
        // onActivityResult.
        loginUserVo = AppApplication.loginUserVo;
        setImmerse();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // handleUserData runs here only if user info already exists; otherwise MainTabActivity
        // calls it when the info arrives.
        if (AppApplication.userInfoVo != null)
            handleUserData();
    }


    /**
     * 用户信息可用或登录成功后回调此方法，子类重载
     */
    public void handleUserData() {
    }

    /**
     * 设置沉浸式状态栏
     */
    protected void setImmerse() {
        WindowUtil.setImmerse(getActivity(), true, -1);
    }

    /**
     * Left null here; a subclass assigns it, and until then the show and hide helpers below do
     * nothing.
     */
    public EmptyLayout mEmptyLayout;

    public void showErrorView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError("加载失败，点击重试");
        }
    }

    public void showErrorView(String error) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(error);
        }
    }

    public void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
    }

    public void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    public void hideView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoror();
        }
    }

    @Override
    public View addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent mEvent) {

                switch (mEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:// 按下
                        // Fades to 30% alpha while pressed; up or cancel restores full opacity, so
                        // a press that slides off the view still recovers.
                        startAnim(v, 1.0f, 0.3f);
                        break;

                    case MotionEvent.ACTION_UP:// 松开
                    case MotionEvent.ACTION_CANCEL:
                        startAnim(v, 0.3f, 1.0f);// 复原
                        break;

                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs alongside the fade.
                return false;
            }
        });
        return view;
    }

    private void startAnim(View v, float startValue, float endValue) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", startValue, endValue);
        anim.setDuration(150);
        anim.start();
    }

    public boolean isLogin(View touchView) {
        return isLogin(touchView, true);
    }

    public boolean isLogin(View touchView, boolean autoOpenUserInfo) {
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException.
        BaseActivity activity = (BaseActivity) mActivity;
        return activity.isLogin(touchView, autoOpenUserInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_LOGIN is taken as a successful login: reload the user and notify the subclass.
        if (resultCode == LoginActivity.RESULT_LOGIN) {
            loginUserVo = AppApplication.loginUserVo;
            handleUserData();
        }
    }

    public void logout() {
        // Clears only this fragment's copy; the static AppApplication.loginUserVo is left as it
        // is.
        loginUserVo = null;
    }
}
