/*
 * Hosts the symptom self-check web page in a WebView with JavaScript and DOM storage enabled and
 * no cache. The back action and the hardware back key both pop web history before closing the
 * activity. A load error swaps in an empty view that can reload the page. When the activity is
 * destroyed, every WebView cookie in the app is removed.
 */
package com.dallavan.hcn.pub.activity.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 症状自查
 */
public class SymptomActivity extends BaseActivity {
    private WebView web_symptom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom);
        findView();
        // Loads only after findView, which creates and configures web_symptom; loading before it
        // would hit a null field.
        web_symptom.loadUrl("https://health-portal.example/intelligenceserver/view/index");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("症状自查");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // This reads web_symptom at tap time, after findView has assigned it further down.
                if (web_symptom.canGoBack()) {
                    web_symptom.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    back();
                }

            }
        });

        web_symptom = (WebView) findViewById(R.id.web_symptom);
        web_symptom.getSettings().setJavaScriptEnabled(true);
        web_symptom.getSettings().setDomStorageEnabled(true);
        web_symptom.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        addJavascriptInterface(web_symptom);
        web_symptom.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_symptom.requestFocus();
        web_symptom.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });
        web_symptom.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Every URL is handled here, since true is always returned. Links with this prefix
                // are dropped, and all others load in place so the user stays inside this screen.
                if (url.startsWith("bsmedical://getDeptInfo?dept_name=")) {

                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                // Tapping the empty view hides the loading view and calls reload on the failing
                // WebView.
                showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        hideLoadView();
                        view.reload();
                        return false;
                    }
                });
            }
        });
    }

//    子类需要使用自己的WebInterface则重写此方法
    protected void addJavascriptInterface(WebView webView) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // With three pages visited, two back presses return to the first page, and the next press
        // goes to super.onKeyDown and leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_symptom.canGoBack()) {
            handled = true;
            web_symptom.goBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Creating the sync manager before getInstance avoids an exception on older systems. The
        // cookie store is app-wide, so other WebViews lose their cookies too, and sync writes the
        // change out.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
