/*
 * A WebView that applies one setup from every constructor: a white background, focus, overlay
 * scrollbars, zoom, JavaScript, DOM storage, database and geolocation settings, and a user-agent
 * suffix. Its WebViewClient loads links in the same view. Its WebChromeClient sends geolocation
 * requests and JavaScript alert, confirm and prompt dialogs to Dialog.showSelectDialog, and the
 * user's choice settles each pending request. In the layout editor the settings are skipped, but
 * both clients are still installed.
 */
package com.selverio.android.common.widget;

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
public class WebKitView extends android.webkit.WebView {

	private WebSettings webSet;

	/**
	 * Suffix appended once to the default user agent by webSetting.
	 */
	public static final String ALIDAOWEBVIEWFLAG = "Dalroro/WebView(Version 2.0)";
	
	/**
	 * Kept so the dialogs and the database path can use it after construction.
	 */
	Context context;

	public WebKitView(Context context) {
		super(context);
		this.context = context;
		webSetting();
	}

	public WebKitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		webSetting();
	}

	public WebKitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		webSetting();
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

	@SuppressWarnings("deprecation")
	private void webSetting() {
		setBackgroundColor(Color.parseColor("#ffffff"));
		requestFocus();
		requestFocusFromTouch();
		setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
		// In the layout editor preview only the view-level setup above runs; getSettings and
		// everything that depends on the context are skipped.
		if (!isInEditMode()) {
			webSet = getSettings();
			webSet.setSupportZoom(true);
			webSet.setBuiltInZoomControls(true);
			// Network images are not loaded while this flag stays true.
			webSet.setBlockNetworkImage(true);
			// setDisplayZoomControls exists only from API 11; there pinch zoom works without
			// on-screen buttons.
			if (Build.VERSION.SDK_INT >= 11) {
				webSet.setDisplayZoomControls(false);
			}
			String ua = webSet.getUserAgentString();
			// The endsWith check stops the suffix from being appended a second time.
			if (!ua.endsWith(ALIDAOWEBVIEWFLAG)) {
				ua += " " + ALIDAOWEBVIEWFLAG;
				webSet.setUserAgentString(ua);
			}
			webSet.setJavaScriptEnabled(true);// 开启js和ajax引擎
			// Mode 0 is Context.MODE_PRIVATE; getDir creates the directory in the app's private
			// storage if it is missing.
			String dbPath = context.getApplicationContext().getDir("database", 0)
						.getPath();// 获得数据库存放路径
			webSet.setDatabaseEnabled(true);
			webSet.setDomStorageEnabled(true); // 设置适应Html5 的一些方法
			webSet.setGeolocationEnabled(true);
			webSet.setGeolocationDatabasePath(dbPath); // 设置定位的数据库路径
		}
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is loaded in this same view so links do not open an external browser,
				// and the default loading is skipped.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		// 设置打开JS弹窗会显示
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				final String requestOrigin = origin;
				final GeolocationPermissions.Callback permissionCallback = callback;
				Dialog.showSelectDialog(context, requestOrigin + " 请求获取您的位置信息，是否允许？",
						new Dialog.DialogClickListener() {
							public void confirm() {
								// The third argument, false, means the answer is not retained, so
								// the same origin is asked again next time.
								permissionCallback.invoke(requestOrigin, true, false);
							}
							public void cancel() {
								permissionCallback.invoke(requestOrigin, false, false);
							}
						});
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Returning true tells the WebView that the app shows the dialog itself, so the
				// JsResult must be confirmed or cancelled, which each button does; until then the
				// page's script waits.
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {
							public void confirm() {
								result.confirm();
							}
							public void cancel() {
								result.cancel();
							}
						});
				return true;
			}
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {
							public void confirm() {
								result.confirm();
							}
							public void cancel() {
								result.cancel();
							}
						});
				return true;
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,String defaultValue,final JsPromptResult result) {
				// Handled like alert and confirm: one select dialog whose two buttons settle
				// result.
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {
							public void confirm() {
								result.confirm();
							}
							public void cancel() {
								result.cancel();
							}
						});
				return true;
			}
		});

	}

}
