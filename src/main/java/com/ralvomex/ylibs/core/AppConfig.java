/*
 * Process-wide singleton built eagerly, holding one flag that BaseFragment.showEmptyView reads to
 * pick an animated loading image over a ProgressBar.
 */
package com.ralvomex.ylibs.core;

public class AppConfig {
    private static AppConfig ourInstance = new AppConfig();

    public static AppConfig getInstance() {
        return ourInstance;
    }

    private AppConfig() {
    }

    private boolean mLoadWithAnim = false;

    public boolean isLoadWithAnim() {
        return mLoadWithAnim;
    }

    /**
     * Returns this so settings can be chained.
     */
    public AppConfig setLoadWithAnim(boolean loadWithAnim) {
        mLoadWithAnim = loadWithAnim;
        return this;
    }

}
