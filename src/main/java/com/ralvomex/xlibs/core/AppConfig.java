/*
 * Eagerly created process-wide singleton holding two flags: the service-platform flag, and whether
 * loading placeholders use a frame animation instead of a ProgressBar, which
 * MallBaseFragment.showEmptyView reads.
 */
package com.ralvomex.xlibs.core;

public class AppConfig {
    private static AppConfig ourInstance = new AppConfig();
    private boolean mIsServicePlat;
    private boolean mLoadWithAnim = false;

    public static AppConfig getInstance() {
        return ourInstance;
    }

    private AppConfig() {
    }

    public boolean isServicePlat() {
        return mIsServicePlat;
    }

    public void setServicePlat(boolean servicePlat) {
        mIsServicePlat = servicePlat;
    }

    public boolean isLoadWithAnim() {
        return mLoadWithAnim;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public AppConfig setLoadWithAnim(boolean loadWithAnim) {
        mLoadWithAnim = loadWithAnim;
        return this;
    }
}
