/*
 * Sends signed form requests to the configured server and turns each JSON reply into a NetResult
 * for an OnRequestCallback. A request starts from body(), which adds the shared fields. post()
 * prefixes the server URL and attaches an int tag, and doRequst() signs the form and enqueues it
 * on the shared OkHttpCore client with this object as the callback. onResponse parses the reply,
 * lets parserData post-process the data part by tag, sets the paging flag and asks OkHttpCore's
 * hook whether to swallow the result. It then delivers the result, on the UI thread when the
 * context is an Activity. OkHttpCore.init must run before any request, because the client comes
 * from a static field.
 */
package com.ralvomex.xlibs.core.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.DateFormatUtils;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Md5Utils;
import com.ralvomex.xlibs.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseOkHttp implements Callback {

    /**
     * Tags travel in Request.tag and are cast back to int in both callbacks. Each endpoint uses
     * its own value so parserData and callers can tell replies apart.
     */
    public static final int OK = 0;
    public static final int HttpTest = -1;
    public static final int HttpUploadSingleFile = -2;
    public static final int HttpUpClientId = -3;


    protected static final String TAG = "BaseOkHttp";
    /**
     * Only gates the logging of outgoing form fields in doRequst.
     */
    public static Boolean DEBUG = true;
    protected OnRequestCallback mOnRequestCallback;

    protected Context mContext;
    protected String mServerUrl;
    protected String mOpenId;
    protected String mOpenSecret;
    protected String mApiVersion;
    protected String mNetErrorMsg;// 网络异常提示文本
    protected String mParserJsonErrorMsg;// 解析JSON异常提示文本

    public BaseOkHttp(Context context) {
        this(context, null);
    }

    /**
     * The server URL, open id, secret and API version are copied from AIJKMallconfig once here, so
     * later config changes do not reach this instance.
     */
    public BaseOkHttp(Context context, OnRequestCallback mOnRequestCallback) {
        this.mContext = context;
        setOnRequestCallback(mOnRequestCallback);
        AIJKMallconfig mallconfig = AIJKMallconfig.getInstance();
        this.mServerUrl = mallconfig.getServerUrl();
        this.mOpenId = mallconfig.getOepnId();
        this.mOpenSecret = mallconfig.getOpenSecret();
        this.mApiVersion = mallconfig.getOpenVersion();
        // The error texts are resolved now, so the context must be usable at construction time.
        this.mNetErrorMsg = context.getString(R.string.mall_x_okhttp_net_error);
        this.mParserJsonErrorMsg = context.getString(R.string.mall_x_okhttp_parser_json_error);
    }

    public void setOnRequestCallback(OnRequestCallback onRequestCallback) {
        this.mOnRequestCallback = onRequestCallback;
    }


    public void buildRequestBody(RequestBody mBody) {

    }

    /**
     * parserData has no case for this tag, so the delivered NetResult always has null resultData.
     */
    public void HttpUpClientId(String id) {
        RequestBody mBody = body()
                .add("deviceToken", id)
                .build();
        Request mReq = post("app/device/token", mBody, HttpUpClientId);
        doRequst(mReq);
    }

    /**
     * @功能描述 获取二维码URL地址
     */
    public void HttpGetQRcode() {
        RequestBody mBody = body()
                .add("identify", "123")
                .build();
        Request mReq = post("health/qrcode/get", mBody, HttpTest);
        doRequst(mReq);
    }

    /**
     * @param file
     * @功能描述 上传单个文件
     */
    public void HttpUploadSingleFile(File file) {
        // The same file is sent in two parts, both named "files". The first has a filename and no
        // media type; the second has an explicit disposition without a filename and an
        // octet-stream type.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("files", file.getName(), RequestBody.create(null, file))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"files\""),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();

        // The request is built by hand instead of through post()/doRequst, so it carries no common
        // fields and no signature. It still sets the tag that the callbacks cast.
        Request mReq = new Request.Builder()
                .url(mServerUrl + "file/upload")
                .post(requestBody)
                .tag(HttpUploadSingleFile)
                .build();
        OkHttpCore.getInstance().newCall(mReq).enqueue(this);
    }


    /***
     *
     * Description : 解析请求返回的数据体 data部分数据,开发者需要根据接口返回字段进行相应属性的映射
     * Param :
     * int tag : 不同的接口对应不同的tag
     * String dataJSON : 解析后的数据体部分的数据
     */
    protected void parserData(int tag, String dataJSON,NetResult mNetResult ) throws Exception {
        // Only the upload tag produces a value; every other tag overwrites resultData with null.
        // Example: the data ["\"a/b.png\""] loses its backslashes, then the leading [", then the
        // trailing "], then every remaining quote, leaving a/b.png.
        String result = null;
        switch (tag) {
            case HttpUploadSingleFile:
                if (!TextUtils.isEmpty(dataJSON)) {
                    //{"code":0,"msg":"请求成功","data":["\"2/3087138419642124165f76bb.png\""]}
                    result = dataJSON;
                    // When none of these markers appear, the raw data string is kept unchanged.
                    if (dataJSON.contains("[\"") || dataJSON.contains("\"]") || dataJSON.contains("\\")) {
                        result = dataJSON.replace("\\", "").replace("[\"", "").replace("\"]", "").replace("\"", "");
                    }

                }
                break;
        }
        mNetResult.setResultData(result);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Every request sent with this callback must carry an Integer tag, or this unboxing fails.
        final int tag = (int) call.request().tag();
        Logger.e("onFailure=" + "{tag:" + tag + "}");
        // e is null when onResponse reports an empty body.
        if (e != null)
            e.printStackTrace();
        if (mOnRequestCallback != null) {
            // OkHttp runs this callback off the main thread, so Activity contexts get a hop to the
            // UI thread. The callback is skipped once the Activity is finishing.
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) mContext).isFinishing()) {
                            mOnRequestCallback.onFailure(call, tag, mNetErrorMsg);
                        }
                    }
                });
            } else
                mOnRequestCallback.onFailure(call, tag, mNetErrorMsg);

        }

    }

    @Override
    public void onResponse(Call call, Response response) {
        final int tag = (int) call.request().tag();
        String body = "";
        try {
            // If reading fails, body stays empty and the reply is reported as a network failure
            // below.
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(body)) {
            onFailure(call, null);
        } else {
            Logger.i("onResponse=" + "{tag:" + tag + "}" + ",\n" + body);
            Logger.json(body);
            // Without a callback the reply is only logged.
            if (mOnRequestCallback != null) {
                NetResult mResult = new NetResult();
                // If jsonToBean or parserData throws, mResult keeps whatever state it had and gets
                // code -1; a JSONException from the outer object leaves a blank NetResult with
                // code -1 and the parse error message.
                try {
                    JSONObject mObj = new JSONObject(body);
                    mResult = JSONOpUtils.jsonToBean(mObj, NetResult.class);
                    parserData(tag, mResult.getData(),mResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mResult.setCode(-1);
                    if (TextUtils.isEmpty(mResult.getMsg()))
                        mResult.setMsg(mParserJsonErrorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogCat.i(TAG, "onResponse=" + "{tag:" + tag + "}" + "," + "JSON解析失败,请检查JSON是否有误");
                    Logger.i("onResponse=" + "{tag:" + tag + "}" + "," + "JSON解析失败,请检查JSON是否有误");
                    mResult.setCode(-1);
                    if (TextUtils.isEmpty(mResult.getMsg()))
                        mResult.setMsg(mParserJsonErrorMsg);
                }

                // data 不是JSON对象时保留原有的分页标记
                boolean hasmore;
                try {
                    // Both flags are read from data parsed as an object, and hasNext becomes their
                    // OR. Example: hasmore false and hasnext true gives true.
                    hasmore = JSONOpUtils.getBoleanData(new JSONObject(mResult.getData()), "hasmore");
                    boolean hasnext = JSONOpUtils.getBoleanData(new JSONObject(mResult.getData()), "hasnext");
                    hasmore  = hasmore | hasnext;
                    mResult.setHasNext(hasmore);
                } catch (Exception e) {
                }

                // A hook that returns true consumes the result, and the caller's callback never
                // runs.
                if (!OkHttpCore.needInterception(call, mResult, mContext)) {
                    if (mContext instanceof Activity) {
                        // A final copy is needed because mResult is reassigned above and the
                        // anonymous Runnable can only capture effectively final values.
                        final NetResult finalMResult = mResult;
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!((Activity) mContext).isFinishing()) {
                                    mOnRequestCallback.onSucsess(call, tag, finalMResult.getCode(), finalMResult.getMsg(), finalMResult);
                                }
                            }

                        });
                    } else
                        mOnRequestCallback.onSucsess(call, tag, mResult.getCode(), mResult.getMsg(), mResult);

                }
            }
        }
    }

    /**
     * @param data
     * @param arrayName
     * @param clazz
     * @功能描述 将data数据体的返回值转化为List
     */
    public Object decodeDataToList(String data, String arrayName, Class<?> clazz) throws Exception {
        // Expects data to be an object that holds the array under arrayName.
        JSONObject mObj = new JSONObject(data);
        JSONArray mArray = JSONOpUtils.getJSONArray(mObj, arrayName);
        return JSONOpUtils.jsonToList(mArray, clazz);
    }

    /**
     * @param data
     * @param clazz
     * @功能描述 将data数据体的返回值直接转为List
     */
    public Object decodeDataToList(String data, Class<?> clazz) throws Exception {
        // Expects data itself to be a JSON array.
        JSONArray mArray = JSONOpUtils.getJSONArray(data);
        return JSONOpUtils.jsonToList(mArray, clazz);
    }

    protected void doRequst(Request mReq) {
        // Signing happens first, so the log below shows the sign field. signParams casts the body
        // to FormBody, so only form requests may pass through here.
        mReq = signParams(mReq);
        if (DEBUG && mReq.body() != null && mReq.body() instanceof FormBody) {
            FormBody formBody = (FormBody) mReq.body();
            HashMap<String, String> mMap = new HashMap<>();
            for (int i = 0; i < formBody.size(); i++) {
                String key = formBody.name(i);
                String value = formBody.value(i);
                // The session token is masked so it never reaches the log.
                mMap.put(key, "token".equals(key) ? "***" : value);
            }
            Logger.i("OnRequest=" + "{tag:" + mReq.tag() + ",url:" + mReq.url() + "}" + mMap.toString());

        }
        OkHttpCore.getInstance().newCall(mReq).enqueue(this);
    }

    /**
     * Unlike post(), the URL is used as given and no tag is set.
     */
    protected Request get(String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }

    protected Request post(String url, RequestBody mBody) {
        return post(url, mBody, OK);
    }

    protected Request post(String url, RequestBody mBody, int tag) {
        return new Request.Builder()
                .url(mServerUrl + url)
                .post(mBody)
                .tag(tag)
                .build();
    }

    /**
     * The timestamp comes from the device clock when the builder is created, formatted as
     * yyyyMMddHHmmss. The token is added only when the session holds a non-empty one.
     */
    protected FormBody.Builder body() {
        FormBody.Builder builder = new FormBody.Builder()
                .add("openid", mOpenId)
                .add("timestamp", DateFormatUtils.formatDate(System.currentTimeMillis(),"yyyyMMddHHmmss"))
                .add("v", mApiVersion)
                .add("appCode", "resident")
                .add("version", Utils.getVersionName(mContext));
        String token = SessionData.getObject(mContext, "key_token", "").toString();
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }
        return builder;
    }

    /**
     * @param mReq
     * @功能描述 生成签名
     */
    private Request signParams(Request mReq) {

        // Rebuilds the form in key order and appends a sign field. The HashMap keeps only the last
        // value of a duplicated key.
        FormBody.Builder newFormBody = new FormBody.Builder();
        FormBody formBody = (FormBody) mReq.body();

        StringBuilder waitSignString = new StringBuilder();
        HashMap<String, String> mMap = new HashMap<>();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.name(i);
            String value = formBody.value(i);
            mMap.put(key, value);
        }

        //对map中的参数进行排序
        ArrayList<String> allKeys = new ArrayList<>();
        Iterator<String> tempKeys = mMap.keySet().iterator();
        while (tempKeys.hasNext()) {
            allKeys.add(tempKeys.next());
        }
        // Natural String order is case-sensitive, so appCode sorts before openid, and any
        // uppercase-initial key sorts before lowercase ones.
        Collections.sort(allKeys);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = allKeys.get(i);
            String value = mMap.get(key);
            // Pairs are joined with no separator. Example: appCode=resident and openid=x give
            // "appCode=residentopenid=x", and the secret is then appended before hashing.
            waitSignString.append(key + "=" + value.toString());
            newFormBody.add(key, value);

        }
        waitSignString.append(mOpenSecret);
        String sign = Md5Utils.md5ToHex(waitSignString.toString());
        newFormBody.add("sign", sign);

        // Only the body is replaced; the URL, method, headers and tag carry over.
        mReq = mReq.newBuilder()
                .method(mReq.method(), newFormBody.build())
                .build();
        return mReq;
    }
}
