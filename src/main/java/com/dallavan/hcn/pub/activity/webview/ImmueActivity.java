/*
 * Shows a web page in a JS bridge WebView, using the "url", "title" and "des" extras. A progress
 * bar hides once loading reaches 100. Page script can call the "BackApp" handler to close the
 * activity. When the title is "健康档案", the des text is sent as a POST body; any other title loads
 * the URL with a GET. Nothing loads when the URL is empty. onDestroy detaches the clients, turns
 * off JavaScript and clears the cache.
 */
package com.dallavan.hcn.pub.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.umeng.socialize.utils.Log;

public class ImmueActivity extends BaseActivity {

	BridgeWebView webView;
	String weib_url;
	String title;
	String des;
	ProgressBar emptyProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immuewebview);
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		Intent intent = getIntent();
		weib_url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		des = intent.getStringExtra("des");
		webView = (BridgeWebView) findViewById(R.id.webview);
		// LOAD_NO_CACHE makes each load go to the network instead of a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebChromeClient(new WebChromeClient());
		
		// Replaces the plain chrome client set just above, so only this progress-watching one
		// stays attached.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides only at exactly 100; partial progress values leave it visible.
				if (newProgress == 100) {
					emptyProgress.setVisibility(View.GONE);
				}
			}
		});
		// Page script calling "BackApp" closes the activity; the data is ignored and the callback
		// is never invoked.
		webView.registerHandler("BackApp", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				finish();
			}

		});

		if (!StringUtil.isEmpty(weib_url)) {
			if (title.equals("健康档案")) {
				// getBytes() encodes des with the platform default charset to form the POST body.
				webView.postUrl(weib_url, des.getBytes());
			} else {
				webView.loadUrl(weib_url);
			}
			
		}
	}

	@Override
	public void findView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("", "///////cccc111");
		// Clients are detached and JavaScript disabled before the cache is cleared, so the
		// destroyed view stops running page code.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearCache(true);

	}
}
