/*
 * Eager singleton holding the interceptor given at initialization. A default NetworkInterceptor is
 * in place before BelvatixNetwork.initialize replaces it, so the getter never returns null unless
 * null is set.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

/**
 * 保存BelvatixNetwork初始化时给出的网络拦截器
 */
public class InterceptorManager {

    private static final InterceptorManager instance = new InterceptorManager();

    private NetworkInterceptor networkInterceptor = new NetworkInterceptor();

    private InterceptorManager() {
    }

    public static InterceptorManager getInstance() {
        return instance;
    }

    public NetworkInterceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    public void setNetworkInterceptor(NetworkInterceptor networkInterceptor) {
        this.networkInterceptor = networkInterceptor;
    }
}
