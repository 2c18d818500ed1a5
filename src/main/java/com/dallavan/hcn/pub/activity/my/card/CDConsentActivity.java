/*
 * Shows the health card opening agreement in a WebView. The page URL is the "hcn.server" system
 * property, or a default base when that property is absent, followed by a fixed path. The nested
 * WebViewClient keeps link navigation inside the view. It also shows the loading dialog while each
 * page loads. On a load error it swaps in an empty view whose retry callback hides that view and
 * reloads the page.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Description：健康卡开通协议
 *
 */
public class CDConsentActivity extends BaseActivity {
    private WebView wv_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdconsent);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getResources().getString(R.string.health_card_consent));
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        wv_1 = (WebView) findViewById(R.id.wv_1);
        wv_1.setWebViewClient(new MyWebViewClient());
        // For example, with no "hcn.server" property the default base is used and
        // "/card-interface/about.html" is appended to it.
        wv_1.loadUrl(System.getProperty("hcn.server", "https://pay.example") + "/card-interface/about.html");
        wv_1.getSettings().setJavaScriptEnabled(true);
    }
    class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Paired with closeLoadingDialog in onPageFinished, so the dialog covers every page
            // load, including links followed inside the view.
            showLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Loading the URL in this same WebView and returning true keeps navigation in the app
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // The callback runs when the user retries. It removes the error view before reloading,
            // so a second failure can show it again.
            showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    hideLoadView();
                    view.reload();
                    return false;
                }
            });
        }
    }
}
