/*
 * Hosts the Cordova web app. onCreate loads launchUrl, lays a full-screen loading view over the
 * web content and registers one receiver for three broadcast actions. The receiver finishes the
 * page, recolours the status bar from the "color" extra, or hides the loading view. Registration
 * in onCreate is matched by unregistration in onDestroy.
 */
package com.selsalor.excalibur.view.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import org.apache.cordova.CordovaActivity;

/**
 * 健康档案主界面：h5页面，经 LSeaH5PlugIn、MYHOpenPagePlugin 调用原生功能（见 res/xml/config.xml）。
 * h5 发出的广播：关闭程序、更换主题色、首页加载完毕（隐藏加载页）
 */
public class LSeaMainActivity extends CordovaActivity {

	private View loadingView;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.selsalor.saber.close.app".equals(action)) {
				finish();
			} else if ("com.selsalor.saber.chagecolor".equals(action)) {
				try {
					// Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or colour names;
					// other text throws IllegalArgumentException, which is only logged.
					getWindow().setStatusBarColor(Color.parseColor(intent.getStringExtra("color")));
				} catch (IllegalArgumentException e) {
					LSeaLogUtils.e("颜色格式错误" + intent.getStringExtra("color"));
				}
			} else if ("com.selsalor.saber.hiddenloading".equals(action)) {
				loadingView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
		// Inflated without a parent and added with addContentView, so it covers the web view until
		// the hiddenloading broadcast arrives.
		loadingView = View.inflate(this, R.layout.activity_lsea_main_loading, null);
		addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selsalor.saber.close.app");
		filter.addAction("com.selsalor.saber.chagecolor");
		filter.addAction("com.selsalor.saber.hiddenloading");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
