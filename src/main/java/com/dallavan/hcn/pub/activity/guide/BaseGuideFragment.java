/*
 * Abstract base for the guide pages. After onCreate it turns each user-visibility change into
 * startHint or endHint. Each page also reports a root view id and the child view ids that
 * GuideActivity's parallax transformer shifts while paging.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 引导页面基类
 */
public abstract class BaseGuideFragment extends Fragment {

    /**
     * Set only in onCreate and never reset. A visibility change that arrives before onCreate is
     * dropped and is not replayed later.
     */
    protected boolean isCreated = false;
    protected boolean isLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 如果Fragment还没创建，直接返回
        if (!isCreated) {
            return;
        }

        if (isVisibleToUser) {
            // 被看见的时候开始提示
            startHint();
        } else {
            // 被看不见的时候结束提示
            endHint();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * 开始提示
     */
    public abstract void startHint();

    /**
     * 结束提示
     */
    public abstract void endHint();

    /**
     * 参与视差滑动的子view id
     */
    public abstract int[] getChildViewIds();

    /**
     * 根view id
     */
    public abstract int getRootViewId();


}
