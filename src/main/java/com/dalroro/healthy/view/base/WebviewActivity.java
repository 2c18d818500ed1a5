/*
 * Shows one web page in a WebView under a title bar, taking the title and URL from the launch
 * intent. Web links stay in the view, while other schemes go to whatever app handles them. A
 * progress bar is visible between page start and page finish. The back key and the title back
 * arrow step back through page history before closing. The WebView is destroyed with the activity.
 * Subclasses can override loadUrl or onReceivedTitle, or set backCanFinish.
 */
package com.dalroro.healthy.view.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralvomex.healthylib.R;

import java.util.HashMap;

/**
 * 网页界面：extras "title"、"url"，"needHead" 为 false 时隐藏标题栏
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {
	protected WebView mWebView;
	protected ProgressBar mProgressBar;
	/** 为 true 时返回键直接关闭界面，不再回退网页历史 */
	protected boolean backCanFinish;
	protected String mTitle;
	protected String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_webview);
		mTitle = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
		if (!getIntent().getBooleanExtra("needHead", true)) {
			// needHead defaults to true, so only an explicit false takes this branch.
			GONE(R.id.include);
		}
		onCreateBack().setOnClickListener(this);
		setTitle(mTitle);
		mProgressBar = $(R.id.progressBar1);
		mWebView = $(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the URL itself; true means the link was
				// handled here.
				return loadUrl(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				VISIBLE(mProgressBar);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				GONE(mProgressBar);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				WebviewActivity.this.onReceivedTitle(view, title);
			}
		});
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
	}

	/** 网页标题到达，未指定标题时显示网页标题 */
	public void onReceivedTitle(WebView view, String title) {
		// A title from the intent always wins over the page's own title.
		if (TextUtils.isEmpty(mTitle)) {
			setTitle(title);
		} else {
			setTitle(mTitle);
		}
	}

	/**
	 * 网页内跳转：http(s) 在本页打开（返回 false），电话、短信等交给系统处理（返回 true）
	 */
	public boolean loadUrl(WebView view, String url) {
		// file: links also stay in the view, along with http: and https:.
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
			return false;
		}
		try {
			// Other schemes, such as tel:, become an ACTION_VIEW intent; if no app can take it,
			// the failure becomes a toast. True is returned either way, so the WebView never tries
			// to load the URL.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			showToast("无法打开该链接");
		}
		return true;
	}

	/** 把 a=1&b=2 形式的参数串解析成表 */
	public HashMap<String, String> parseUrlParams(String params) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(params)) {
			return map;
		}
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// Only values are URL-decoded, and pairs with no key before '=' are dropped.
				// Unlike StringUtils.parseUrlParams, a '?' prefix is not stripped and a bare key
				// is not kept.
				map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// backCanFinish skips the history check, so back closes the screen even when the page
		// could go back.
		if (!backCanFinish && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
