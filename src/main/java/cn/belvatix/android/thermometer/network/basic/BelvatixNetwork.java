/*
 * Process-wide network settings. initialize stores the app flag and installs the network
 * interceptor into InterceptorManager, and NetworkInterceptor reads the log switch on each
 * request. Until initialize runs, getAppFlag is null and QueryParamsInterceptor sends no app_flag.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.belvatix.android.thermometer.network.retrofit2.InterceptorManager;
import cn.belvatix.android.thermometer.network.retrofit2.NetworkInterceptor;
import cn.belvatix.be.model.AppFlag;

/**
 * 网络设置：应用标志、网络拦截器和日志开关
 */
public class BelvatixNetwork {

    private static final BelvatixNetwork instance = new BelvatixNetwork();

    private AppFlag appFlag;
    private boolean showLogs;

    private BelvatixNetwork() {
    }

    public static BelvatixNetwork getInstance() {
        return instance;
    }

    public void initialize(Context context, NetworkInterceptor networkInterceptor, AppFlag appFlag) {
        this.appFlag = appFlag;
        InterceptorManager.getInstance().setNetworkInterceptor(networkInterceptor);
    }

    public AppFlag getAppFlag() {
        return appFlag;
    }

    public void setShowLogs(boolean showLogs) {
        this.showLogs = showLogs;
    }

    public boolean isShowLogs() {
        return showLogs;
    }

    /**
     * A debuggable build talks to the debug channels of the server (debug firmware).
     */
    public boolean isDebugType(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the running app's flags, so the answer follows the
        // build's debuggable setting, not showLogs.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
