/*
 * Sends JSON requests for a caller and reports their start and result to a DataLoadStateListener.
 * A request is built, the listener is told it started, and the request is added to one queue
 * shared by every instance. The response or error is then wrapped in an ALDResult and passed back
 * to the listener. GET requests go through AijkJsonObjectReuqest, which calls back into this
 * client's dataLoadDone, while POST uses an anonymous JsonObjectRequest whose callbacks call
 * dataLoadDone directly. Only the most recently sent request is remembered, so stopRequest cancels
 * that one alone.
 */
package com.selverio.android.common.netv2;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基类HTTPClient，网络操作业务相关返回结果处理抽出来
 * 
 */
@SuppressWarnings("unused")
public class ALDBaseHttpClient implements AijkJsonObjectReuqest.RequestListener{
	protected static final String TAG = "ALDBaseHttpClient";
	protected static final String paramsError = "传入参数错误";

	/**
	 * Static, so setDebug turns logging on or off for every client at once.
	 */
	protected static boolean mIsDebug = false;

	protected Context mContext;
	/**
	 * Static and created on first use, so every client shares the queue built from the first
	 * caller's context.
	 */
	private static RequestQueue mRequestQueue;
    protected DataLoadStateListener listener;
    /**
     * Replaced by each executeRequest, so earlier requests that are still running are no longer
     * tracked.
     */
    private Request<?> currRequest;

	public ALDBaseHttpClient(Context context,DataLoadStateListener listener) {
        mContext = context;
        this.listener = listener;
	}

    public void setDataLoadStateListener(DataLoadStateListener dataLoadStateListener){
        listener = dataLoadStateListener;
    }

    public DataLoadStateListener getDataLoadStateListener(){
        return listener;
    }


	public static void setDebug(boolean isDebug) {
		mIsDebug = isDebug;
	}

	protected static void print(String msg, Throwable e) {
		if (mIsDebug) {
			if (e == null) {
				Log.i(TAG, msg);
			} else {
				Log.e(TAG, msg, e);
			}
		}
	}
	
	/**
	 * 所有业务请求使用同一个请求队列
	 * @param context
	 * @return
	 */
	public  RequestQueue getRequestQueue(Context context){
        if(mRequestQueue ==null){
        	mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.start();
        }
		return mRequestQueue;
	}

	public void addDefaultHeader(Request<?> request){
		try {
			// The put calls only stick if getHeaders returns a mutable map that the request keeps;
			// AuthFailureError is caught and ignored.
			Map<String, String> headers = request.getHeaders();
			headers.put("x-provider-name","DALRORO");
            headers.put("x_platform","android");
		} catch (AuthFailureError e) {

		}
	}

    public void executeRequest(Request<?> request, boolean isNeedCache) {
        // Must be set before the request is queued, since the queue decides whether to use the
        // cache when the request is added.
        request.setShouldCache(isNeedCache);
        currRequest = request;
        getRequestQueue(mContext).add(request);
    }

	public void httpGetWithParams(HashMap<String, String> params,
			String urlString, HttpRequestPath requestPath){
		// GET requests use the cache by default, while POST requests do not.
		httpGetWithParams(params,urlString,requestPath,true);
	}

	public void httpGetWithParams(HashMap<String, String> params,
			String urlString, HttpRequestPath requestPath,boolean needCache) {

		// Passes this client as the listener, so responses come back through the dataLoadDone
		// override below.
		AijkJsonObjectReuqest request = new AijkJsonObjectReuqest(Request.Method.GET, urlString, params, requestPath, this);
        // The listener hears of the start before the request is queued, so it cannot see a result
        // first; dataStartLoad's boolean return is not used.
        requestStarted(requestPath);
        executeRequest(request, needCache);

	}

	public void httpPostWithParams(JSONObject jsonObject, String urlString,final HttpRequestPath requestPath){
		httpPostWithParams(jsonObject,urlString,requestPath,false);
	}

	public void httpPostWithParams(JSONObject jsonObject, String urlString,final HttpRequestPath requestPath,boolean isNeedCache){
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,urlString,jsonObject,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
                // Every successful response is reported with code "200", whatever the real HTTP
                // status was.
                dataLoadDone(requestPath, "200", jsonObject);
				LogCat.w(jsonObject.toString());
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
                LogCat.w(volleyError.getMessage());
                // Every failure, including timeouts, is reported as "-400" with a null JSON
                // object.
                String statusCode = "-400";
                dataLoadDone(requestPath, statusCode,null);
			}
		}) {
			// The request's own header map, as AijkJsonObjectReuqest has, so addDefaultHeader can write to it.
			private final Map<String, String> headers = new HashMap<String, String>();

			@Override
			public Map<String, String> getHeaders() {
				return headers;
			}
		};
//		设置超时
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 1000,
				0, 1.0f);
		req.setRetryPolicy(retryPolicy);
        requestStarted(requestPath);
		executeRequest(req, isNeedCache);
	}

	public static boolean hasCachedData(String urlString) {
		return false;
	}

	public void stopRequest() {
        if(currRequest !=null && !currRequest.isCanceled()){
            // Cancels only the most recent request and clears the reference, so a second call does
            // nothing.
            currRequest.cancel();
        }
        currRequest = null;
	}

	public static String MD5(String s) {
		return Md5Utils.md5ToHex(s);
	}

	public interface DataLoadStateListener {
		boolean dataStartLoad(ALDBaseHttpClient client,HttpRequestPath path);

        void requestNeedLogin(ALDBaseHttpClient client,HttpRequestPath path, String code);

        void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath path, String code,
                                 ALDResult realResult);
	}

    public void requestStarted(HttpRequestPath path){
        if (listener != null) {
            listener.dataStartLoad(this, path);
        }
    }

    @Override
    public void dataLoadDone(HttpRequestPath path,String statusCode,JSONObject jsonObject){
        if (listener != null) {
            // Each result carries only the code and the JSON object; success and the paging fields
            // keep their defaults, so listeners must judge the outcome from the code.
            ALDResult result = new ALDResult();
            result.setCode(statusCode);
            result.setObj(jsonObject);
            listener.dataLoadDone(this, path, statusCode, result);
        }
    }

}
