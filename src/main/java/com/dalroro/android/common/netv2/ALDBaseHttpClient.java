/*
 * Sends GET or POST requests as AijkJsonObjectReuqest through one Volley queue shared by every
 * instance, and reports progress to a DataLoadStateListener. Each send calls requestStarted first,
 * so the listener hears dataStartLoad, and then queues the request. The client passes itself as
 * the request's listener, and its dataLoadDone wraps the code and JSON into an ALDResult. Each
 * instance remembers only its last queued request, which stopRequest cancels.
 */
package com.dalroro.android.common.netv2;

import android.content.Context;
import android.util.Log;

import com.dalroro.android.common.utils.Md5Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求基类，使用volley实现
 */
public class ALDBaseHttpClient implements AijkJsonObjectReuqest.RequestListener {

    protected static final String TAG = "ALDBaseHttpClient";
    /**
     * Created lazily by getRequestQueue from the first caller's context and then used by all
     * instances.
     */
    private static RequestQueue mRequestQueue;

    protected static final String paramsError = "传入参数错误";

    /**
     * Static, so setDebug switches logging in print for every instance at once.
     */
    protected static boolean mIsDebug = false;
    protected Context mContext;
    protected DataLoadStateListener listener;
    private Request<?> currRequest;

    public interface DataLoadStateListener {
        /**
         * 数据开始加载回调
         */
        boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath path);

        /**
         * 数据加载完成回调
         *
         * @param path   请求的path
         * @param code   错误码
         */
        void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result);

        /**
         * 需要登录回调
         */
        void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath path, String code);
    }

    public ALDBaseHttpClient(Context aContext, DataLoadStateListener listener) {
        this.mContext = aContext;
        this.listener = listener;
    }

    public void setDataLoadStateListener(DataLoadStateListener listener) {
        this.listener = listener;
    }

    public DataLoadStateListener getDataLoadStateListener() {
        return this.listener;
    }

    public static void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    protected static void print(String log, Throwable throwable) {
        if (mIsDebug) {
            if (throwable == null) {
                Log.i(TAG, log);
            } else {
                Log.e(TAG, log, throwable);
            }
        }
    }

    /**
     * Only the first call's context builds the queue; contexts passed later are ignored.
     */
    public RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * Adds two fixed entries to the map returned by getHeaders; an AuthFailureError from
     * getHeaders is swallowed and leaves the request unchanged.
     */
    public void addDefaultHeader(Request<?> request) {
        try {
            Map<String, String> map = request.getHeaders();
            map.put("x-provider-name", "DALRORO");
            map.put("x_platform", "android");
        } catch (AuthFailureError e) {
        }
    }

    /**
     * The cache flag is set before add because Volley's queue reads it when the request is added
     * to choose the cache or the network path. currRequest is overwritten on each call.
     */
    public void executeRequest(Request<?> request, boolean isUseCache) {
        request.setShouldCache(isUseCache);
        currRequest = request;
        getRequestQueue(mContext).add(request);
    }

    public void httpGetWithParams(HashMap<String, String> params, String url, HttpRequestPath path) {
        // GET defaults to using the cache, while POST below defaults to not using it.
        httpGetWithParams(params, url, path, true);
    }

    public void httpGetWithParams(HashMap<String, String> params, String url, HttpRequestPath path, boolean isUseCache) {
        AijkJsonObjectReuqest jsonRequest = new AijkJsonObjectReuqest(Request.Method.GET, url, params, path, this);
        this.requestStarted(path);
        this.executeRequest(jsonRequest, isUseCache);
    }

    public void httpPostWithParams(HashMap<String, String> params, String url, HttpRequestPath path) {
        httpPostWithParams(params, url, path, false);
    }

    public void httpPostWithParams(HashMap<String, String> params, String url, HttpRequestPath path,
                                   boolean isUseCache) {
        AijkJsonObjectReuqest jsonRequest = new AijkJsonObjectReuqest(Request.Method.POST, url, params, path, this);
        this.requestStarted(path);
        this.executeRequest(jsonRequest, isUseCache);
    }

    public static boolean hasCachedData(String url) {
        return false;
    }

    /**
     * The reference is cleared even when the request was already cancelled, so a second call does
     * nothing.
     */
    public void stopRequest() {
        if (currRequest != null && currRequest.isCanceled() == false) {
            currRequest.cancel();
        }
        currRequest = null;
    }

    public static String MD5(String str) {
        return Md5Utils.md5ToHex(str);
    }

    // 请求开始
    public void requestStarted(HttpRequestPath path) {
        if (this.listener != null) {
            this.listener.dataStartLoad(this, path);
        }
    }

    // 请求完成
    @Override
    public void dataLoadDone(HttpRequestPath path, String code, JSONObject object) {
        // Without a listener the response is dropped; with one, the code is passed both directly
        // and inside the ALDResult.
        if (this.listener != null) {
            ALDResult result = new ALDResult();
            result.setCode(code);
            result.setObj(object);
            this.listener.dataLoadDone(this, path, code, result);
        }
    }
}
