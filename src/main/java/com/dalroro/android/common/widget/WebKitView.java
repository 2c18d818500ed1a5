/*
 * A WebView subclass that configures itself from every constructor: white background, focus,
 * overlay scrollbars, zoom, JavaScript, DOM and database storage, geolocation, and a user-agent
 * suffix. It installs a WebViewClient that loads each navigated URL in this same view. It also
 * installs a WebChromeClient that routes geolocation prompts and JavaScript alert, confirm and
 * prompt dialogs to Dialog.showSelectDialog, then reports the user's choice back through the
 * callback or JsResult. The stored context is shared by these handlers for showing dialogs.
 */
package com.dalroro.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebKitView extends WebView {

	private WebSettings webSet;

	public static final String ALIDAOWEBVIEWFLAG = "Dalroro/WebView(Version 2.0)";

	Context context;

	public WebKitView(Context context) {
		super(context);
		// The context is assigned before webSetting because the settings block reads it at once
		// for the database directory, and the dialog handlers read it later.
		this.context = context;
		webSetting();
	}

	public WebKitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		webSetting();
	}

	public WebKitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		webSetting();
	}

	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

	private void webSetting() {
		setBackgroundColor(Color.parseColor("#ffffff"));
		requestFocus();
		requestFocusFromTouch();
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// In a layout editor preview isInEditMode is true, so settings are skipped, but both
		// clients below are still installed.
		if (!isInEditMode()) {
			webSet = getSettings();
			webSet.setSupportZoom(true);
			webSet.setBuiltInZoomControls(true);
			webSet.setBlockNetworkImage(true);

			if (Build.VERSION.SDK_INT >= 11) {
				webSet.setDisplayZoomControls(false);
			}
			String userAgent = webSet.getUserAgentString();

			// The endsWith check keeps the flag from being appended a second time when the agent
			// string already ends with it.
			if (!userAgent.endsWith(ALIDAOWEBVIEWFLAG)) {
				userAgent = userAgent + " " + ALIDAOWEBVIEWFLAG;
				webSet.setUserAgentString(userAgent);
			}

			// 启用javascript
			webSet.setJavaScriptEnabled(true);
			// 启用数据库
			String dir = context.getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			webSet.setDatabaseEnabled(true);

			// 启用DOM存储
			webSet.setDomStorageEnabled(true);

			// 启用地理定位
			webSet.setGeolocationEnabled(true);

			// 设置地理定位缓存数据的存储路径
			webSet.setGeolocationDatabasePath(dir);
		}

		setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is loaded here and the default loading is skipped.
				view.loadUrl(url);
				// After loading the URL into this view, returning true tells the WebView the
				// navigation is handled, so its default handling is skipped.
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The user's answer goes through the dialog: confirm allows and cancel denies, and
				// the final false passed to invoke means the choice is not retained.
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				Dialog.showSelectDialog(context, origin + " 请求获取您的位置信息",
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								callback.invoke(origin, true, false);
							}

							@Override
							public void cancel() {
								callback.invoke(origin, false, false);
							}
						});
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								result.confirm();
							}

							@Override
							public void cancel() {
								result.cancel();
							}
						});
				// In the alert, confirm and prompt handlers, cancel answers the JsResult
				// with cancel().
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								result.confirm();
							}

							@Override
							public void cancel() {
								result.cancel();
							}
						});
				// Returning true tells the WebView the dialog is handled here, so the page waits
				// for result.confirm or result.cancel instead of a built-in dialog.
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								// confirm() is called without a string argument, so defaultValue
								// is not passed back to the page.
								result.confirm();
							}

							@Override
							public void cancel() {
								result.cancel();
							}
						});
				return true;
			}
		});
	}
}
