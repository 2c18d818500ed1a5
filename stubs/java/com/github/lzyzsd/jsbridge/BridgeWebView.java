// Stand-in for the JsBridge library's web view (com.github.lzyzsd.jsbridge), which no registry serves.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages reach Java handlers through {@code window.WebViewJavascriptBridge}:
 * {@code callHandler(name, data, callback)} runs the handler registered under that name,
 * {@code send(data, callback)} the default handler, and the handler's answer goes back to the
 * page's callback.
 */
public class BridgeWebView extends WebView {
    /**
     * The page's registerHandler is an empty function here, so handlers that a page registers are
     * never reached. Nothing in this stub lets Java call into the page either, unlike the
     * library's Java-side callHandler and send.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},id=0;"
            + "function call(name,data,cb){var k='';if(cb){k='cb_'+(++id);cbs[k]=cb;}"
            + "JsBridgeNative.send(name,typeof data==='string'?data:JSON.stringify(data),k);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},registerHandler:function(){},"
            + "send:function(data,cb){call('',data,cb);},"
            + "callHandler:function(name,data,cb){call(name,data,cb);},"
            + "_answer:function(k,data){var cb=cbs[k];if(cb){delete cbs[k];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), "JsBridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadUrl("javascript:" + BRIDGE_JS);
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Runs the handler for a message from the page, on the main thread. */
    void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlerName == null || handlerName.length() == 0
                ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                loadUrl("javascript:WebViewJavascriptBridge._answer("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ");");
            }
        });
    }

    private class NativeSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
