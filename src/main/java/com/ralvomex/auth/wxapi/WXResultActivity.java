/*
 * Handles the intents the WeChat SDK sends back to the app and routes each response by its
 * transaction tag. Share responses go to shareResult. Successful login responses carry a one-time
 * code, which an AsyncTask exchanges for an access token over HTTP before reporting the parsed
 * WXBean or an error through the WXBind singleton. Subclasses supply the app id and secret and may
 * override the AuthStart/AuthEnd, shareResult and otherResult hooks. wxkey must be set before
 * handleIntent runs, because both the SDK setup and the token URL read it.
 */
package com.ralvomex.auth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.ralvomex.auth.core.WXBind;
import com.ralvomex.auth.model.WXBean;
import com.ralvomex.xlibs.core.net.OkHttpCore;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Abstract so that each subclass supplies its own WeChat credentials through initWxKey and
 * initWxSecret; every callback path ends by finishing the activity.
 */
public abstract class WXResultActivity extends Activity {

	/**
	 * Tags compared with resp.transaction in onResp; a response whose tag matches none of them is
	 * passed only to otherResult.
	 */
	public static final String LOGIN = "login";
    public static final String SHARE_WEBPAGE = "webPage";
    public static final String SHARE_PICTURE = "PICTURE";

    /**
     * Cached once in onCreate from initWxKey, then passed to WXBind.init and used as the appid in
     * the token request.
     */
    private String wxkey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is read before handleIntent so that the SDK is initialised with the right app id
        // for the very first callback.
        wxkey = initWxKey();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives later callbacks here and treats them the same way as the
        // launch intent.
        handleIntent(intent);
    }

    /**
     * UI-thread hooks around the token exchange: AuthStart runs in onPreExecute, and AuthEnd runs
     * in onPostExecute just before finish.
     */
    protected void AuthStart(){};
    protected void AuthEnd(){};

    /**
     * 微信登录/start
     */
    public abstract String initWxKey();

    public abstract String initWxSecret();

    public void shareResult(int errCode){
    }

    /**
     * Also called for login responses, right after login handling has started, so it can run
     * before the token request completes.
     */
    public void otherResult(BaseResp resp){

    }


    /**
     * 入口
     */
    private void handleIntent(Intent intent) {
        // WXBind is initialised with this activity and the key on every intent; the SDK then
        // parses the intent and calls the handler below.
        WXBind.getInstance().init(this,wxkey).getIwxapi().handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }
            @Override
            public void onResp(BaseResp resp) {
                if(SHARE_WEBPAGE.equals(resp.transaction)  || SHARE_PICTURE.equals(resp.transaction))
                {
                    // Every share errCode, whether success, failure or cancel, is passed unchanged
                    // to shareResult, and the activity then closes.
                    switch (resp.errCode){
                        case 0:
                        case -1:
                            shareResult(resp.errCode);
                            finish();
                            break;
                        default:
                            shareResult(resp.errCode);
                            finish();
                            break;
                    }

                } else {
                    if (LOGIN.equals(resp.transaction)) {
                        switch (resp.errCode){
                            case 0:
                                // The cast depends on login-tagged responses being SendAuth.Resp;
                                // the activity stays open until the token task finishes.
                                String code = ((SendAuth.Resp) resp).code;
                                getAccessToken(code);
                                break;
                            case -2:
                                // A user cancel (-2) reports onCancel and then onError before
                                // closing.
                                WXBind.getInstance().onCancel();
                                WXBind.getInstance().onError();
                                finish();
                                break;
                            default:
                                WXBind.getInstance().onError();
                                finish();
                                break;
                        }
                    }
                    otherResult(resp);
                }
            }
        });
    }


    /**
     * 获得access_token
     */
    private void getAccessToken(final String code) {
        AsyncTask<Object,Integer,Object> task = new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... strings) {
                // Stays empty when the HTTP status is not successful or the call throws.
                String res = "";
                // The host comes from the "hcn.server" system property and defaults to the WeChat
                // API host; the query sends appid, secret, the code and
                // grant_type=authorization_code.
                String url = System.getProperty("hcn.server", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + wxkey + "&secret=" + initWxSecret() + "&code=" + code + "&grant_type=authorization_code";
                try {

                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = OkHttpCore.getInstance().newCall(request).execute();
                    if (response.isSuccessful()) {
                        res = response.body().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AuthStart();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                String resString = (String) o;
                WXBean bean = null;
                if(resString != null){
                    try {
                        // If parsing throws, bean stays null and onError is reported below.
                        bean = JSONOpUtils.jsonToBean(new JSONObject(resString),WXBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(bean != null){
                    WXBind.getInstance().onComplete(bean);
                }else{
                    WXBind.getInstance().onError();
                }
                // AuthEnd and finish run on both the success path and the error path.
                AuthEnd();
                finish();
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute uses a serial executor, so a fresh cached thread
            // pool is given to avoid waiting behind other AsyncTasks.
            task.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            task.execute();
        }
    }
}
