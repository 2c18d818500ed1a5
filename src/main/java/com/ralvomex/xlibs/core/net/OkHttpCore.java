/*
 * Holds the single OkHttpClient used by every BaseOkHttp request, plus one optional app-wide hook
 * that can consume parsed results before callers see them. init builds the client with 10-second
 * connect and read timeouts, a 10 MB cache in the external cache directory, and a network
 * interceptor that rewrites caching headers. getInstance returns null until init has run.
 */
package com.ralvomex.xlibs.core.net;

import android.content.Context;

import com.ralvomex.xlibs.model.NetResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpCore {

    /**
     * 超时时长, 单位秒
     */
    public static final long mTimeout = 10;

    private static OkHttpClient mOkHttpClient;

    public interface OnResponseIntercept {
        boolean OnIntercept(Call call, NetResult mResult, Context mContext);
    }


    /**
     * Static, so one hook serves every BaseOkHttp instance, and each call to
     * setOnResponseIntercept replaces the previous one.
     */
    private static OnResponseIntercept mOnResponseIntercept;
    public static void init(Context cxt) {
        init(cxt, false);
    }

    public static void init(Context cxt, boolean mNeedGzipSupport) {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder()
                .connectTimeout(mTimeout, TimeUnit.SECONDS)
                .readTimeout(mTimeout, TimeUnit.SECONDS)
                .addNetworkInterceptor(new CacheInterceptor())
                .cache(new Cache(cxt.getExternalCacheDir(), 10 * 1024 * 1024));

        mOkHttpClient = mBuilder.build();

    }

    public static OkHttpClient getInstance() {
        return mOkHttpClient;
    }

    /**
     * Returns false when no hook is set, so results go straight to the callers.
     */
    public static boolean needInterception(Call call, NetResult mResult, Context mContext) {
        boolean needintercep = false;
        if(mOnResponseIntercept != null){
            needintercep = mOnResponseIntercept.OnIntercept(call, mResult, mContext);
        }
        return needintercep;
    }

    public static void setOnResponseIntercept(OnResponseIntercept value) {
        mOnResponseIntercept = value;
    }

    /**
     * 重写响应头, 统一缓存30天
     */
    public static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + 60 * 60 * 24 * 30)
                    .build();
        }
    }
}
