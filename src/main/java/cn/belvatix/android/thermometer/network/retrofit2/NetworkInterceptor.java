/*
 * Times each request around chain.proceed and, when BelvatixNetwork's showLogs is on, logs the
 * method, URL, status code and time.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络层拦截器：打开日志时记录每次实际发出的请求、响应码和耗时
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (BelvatixNetwork.getInstance().isShowLogs()) {
            Logger.d(request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
        }
        return response;
    }
}
