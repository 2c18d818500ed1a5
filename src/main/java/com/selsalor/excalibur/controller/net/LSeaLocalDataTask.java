/*
 * Runs one connNet request on a background thread and turns its string result into a listener
 * callback on the main thread. onStart fires before the request, and afterwards exactly one of
 * onSuccess or onFailure fires. execute must receive the URL and the JSON body as its first two
 * arguments, even for get.
 */
package com.selsalor.excalibur.controller.net;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求（AsyncTask）
 *
 */

public class LSeaLocalDataTask extends AsyncTask<String, Void, String> {
    private LSeaNetListener listener;
    /**
     * The constructor always overwrites this default with the caller's value, which goes unchanged
     * to connNet as the method name.
     */
    private String request="get";
    /**
     * 构造方法
     *
     * @param listener 请求网络监听器
     */
    public LSeaLocalDataTask(String request,LSeaNetListener listener) {
        this.listener = listener;
        this.request=request;
    }

    /**
     * 处理网络连接之前用主线程做动态的修改，然后交给后台完成数据处理
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    /**
     * 在后台做网络（URL），需要在清单文件加权限
     *
     * @param strings 网络连接的URl和参数
     * @return 处理完后的结构
     */
    @Override
    protected String doInBackground(String... strings) {
        // Both elements are read, so calling execute with fewer than two strings throws here.
        String params = strings[0];
        String postJson = strings[1];
        return LSeaBasisClient.connNet(params, postJson,request);
    }

    /**
     * 执行网络请求完以后用主线程做动态的修改
     *
     * @param s 网络连接得到到数据
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Maps connNet's code strings to failures, and an empty body to 200001. Only a body that
        // parses and has head.errcode "0" reaches onSuccess, with 100000 and the full raw JSON. A
        // nonzero errcode passes the server's errmsg on as 200002, and an unparseable body or a
        // missing head gives 200004.
        if (s.equals("200000")) {
            listener.onFailure("200000", "请检查网络连接");
        } else if (s.equals("200003")) {
            listener.onFailure("200003", "请检查网络连接");
        } else if ("".equals(s)) {
            listener.onFailure("200001", "请检查网络连接");
        } else {
            try {
                JSONObject json = new JSONObject(s);
                JSONObject jsonHead = json.getJSONObject("head");
                if ("0".equals(jsonHead.getString("errcode"))) {
                    listener.onSuccess("100000",s);
                } else {
                    listener.onFailure("200002", jsonHead.getString("errmsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFailure("200004", "服务器返回数据异常");
            }
        }
    }
}
