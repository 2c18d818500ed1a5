/*
 * Shows a web page of vaccination sites in a WebView with JavaScript, DOM storage and geolocation
 * turned on, the cache turned off, and location requests granted without asking. MyWebViewClient
 * decides where each link goes. http and https pages load in place. A geo link is turned into a
 * route page that carries its latitude and longitude. Any other scheme is handed to an outside
 * app. While a page loads, a loading dialog is shown, and a load error shows an empty view whose
 * retry reloads the page. Both the hardware back key and the action bar back arrow step back
 * through the WebView history before leaving the screen.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class VaccineAddressActivity extends BaseActivity{

	private WebView web_vaccine_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine_address);
		findView();
	}
	@Override
	public void findView() {
		findActionBar();
		web_vaccine_address=(WebView) findViewById(R.id.web_vaccine_address);
		//获得WebSettings
		WebSettings wSet = web_vaccine_address.getSettings();
		//设置是否支持javascript脚本
		wSet.setJavaScriptEnabled(true);
		wSet.setAllowFileAccess(true);// 设置允许访问文件数据
		//把数据库打开
		wSet.setDatabaseEnabled(true);
		//不使用缓存
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//获得数据库存储路径
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		//开启定位功能
		wSet.setGeolocationEnabled(true);
		//设置数据库存储路径
		wSet.setGeolocationDatabasePath(dir);
		//把Dom存储功能打开
		wSet.setDomStorageEnabled(true);
		// Every origin that asks for location is granted at once, and the third argument asks the
		// WebView to remember that grant, so the page never shows a prompt.
		web_vaccine_address.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				//这里允许访问地理位置
				callback.invoke(origin, true, true);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		web_vaccine_address.setWebViewClient(new MyWebViewClient());
		web_vaccine_address.loadUrl("https://app.vaccine-map.example/hcn-web/vaccination/map.html");
		actionBar.setTitle("接种点查询");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				if (web_vaccine_address.canGoBack()){
					web_vaccine_address.goBack();
				} else {
					back();
				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		actionBar.setRefreshTextView("关闭", new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
	}

	
	class MyWebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoadingDialog();
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load ordinary web links itself.
			if(url.startsWith("http:") || url.startsWith("https:") ) {
				return false;
			}
			if (url.startsWith("geo")){
				// geo链接中取出纬度和经度，跳转到路线页面
				String[] parts=url.split(",");
				if (parts.length < 2) {
					return true;
				}
				// substring(4) drops the four-character scheme prefix. For example,
				// "geo:22.51,113.39" splits into "geo:22.51" and "113.39", which gives lat "22.51"
				// and lng "113.39".
				String lat=parts[0].substring(4);
				// The longitude keeps at most its first 9 characters; a URL with no comma is ignored.
				String lng=parts[1].substring(0,Math.min(9, parts[1].length()));
				Log.i("","//////aasaa"+lat+"***"+lng);
				view.loadUrl("https://app.vaccine-map.example/hcn-web/vaccination/line_way.html?lng="+lng+"&lat="+lat);
				return true;
			}else{
				// Non-web schemes such as tel: go to whatever app handles them; if no app matches,
				// the link is ignored.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					VaccineAddressActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w("VaccineAddressActivity", "No app for " + url);
				}
			}
			// True tells the WebView not to load the URL, because every non-web link has already
			// been handled above.
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			closeLoadingDialog();
			
		}
		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl) {
			// The retry callback hides the load view and reloads the same WebView that failed.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If there is page history, the hardware back key pages back inside the WebView and
		// consumes the event. Only when there is no history does it fall through to the default,
		// which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_vaccine_address.canGoBack())  
	    {  
			web_vaccine_address.goBack();
	        return true;  
	    }  
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
		// These page-start and resume analytics calls pair with the page-end and pause calls in
		// onPause.
		MobclickAgent.onPageStart("VaccineAddressActivity");
		MobclickAgent.onResume(baseContext);
	}
	@Override
	protected void onPause() {
	    super.onPause();
		MobclickAgent.onPageEnd("VaccineAddressActivity");
		MobclickAgent.onPause(baseContext);
	}
}
