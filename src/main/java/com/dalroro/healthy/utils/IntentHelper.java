package com.dalroro.healthy.utils;

import static com.dalroro.healthy.utils.AppConstant.KEY;
import static com.dalroro.healthy.utils.AppConstant.KEY2;
import static com.dalroro.healthy.utils.AppConstant.isForResult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import com.dalroro.healthy.view.base.WebviewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * API checks are done by hand with SDK_INT, so lint's NewApi warnings are suppressed for the whole
 * class.
 */
@SuppressLint("NewApi")
public class IntentHelper {

	/**
	 * 使用共享元素转场动画打开界面，失败时普通打开
	 * @param context Any Activity context.
	 * @param bundle extras, may be null.
	 * @param clazz Activity to show.
	 * @param sharedElements use Pair set a view.
	 */
	@SuppressWarnings("unchecked")
	public static void openClassTransition(Context context, Bundle bundle, Class<?> clazz, Pair<View, String>... sharedElements) {
		// The cast means context must be an Activity; any other Context throws ClassCastException
		// before anything starts.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedElements);
		Intent it = new Intent(context, clazz);
		if(bundle != null)
			it.putExtras(bundle);
		// Marks the Intent so the target screen can tell it was opened with a shared-element
		// transition.
		it.putExtra(TRANSITION_SCENE, true);
		try {
			// The options bundle overload of startActivity needs API 16; older devices open
			// without the animation.
			if(android.os.Build.VERSION.SDK_INT >= 16){
				context.startActivity(it, options.toBundle());
			}else{
				context.startActivity(it);
			}
		} catch (Exception e) {
			context.startActivity(it);
		}
	}
	
	/**
	 * 使用共享元素转场动画打开界面
	 * @param context Any Activity context.
	 * @param clazz Activity to show.
	 * @param sharedElements use Pair set a view.
	 */
	@SuppressWarnings("unchecked")
	public static void openClassTransition(Context context, Class<?> clazz, Pair<View, String>... sharedElements) {
		openClassTransition(context, null, clazz, sharedElements);
	}
	
	@SuppressWarnings("unchecked")
	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement, String name) {
		// Neither bundle nor requestCode is given, so this opens with startActivity and returns no
		// result.
		openClassTransition(context, clazz, sharedElement, name, null, null);
	}
	
	@SuppressWarnings("unchecked")
	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement, String name, Bundle bundle) {
		openClassTransition(context, clazz, sharedElement, name, bundle, null);
	}
	
	@SuppressWarnings("unchecked")
	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement, String name, Integer requestCode) {
		openClassTransition(context, clazz, sharedElement, name, null, requestCode);
	}
	
	/**
	 * use for only a sharedElement to run shared-element scene.
	 * @param context
	 * @param clazz
	 * @param sharedElement
	 * @param name
	 * @param bundle
	 * @param requestCode null to start without result
	 */
	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement, String name, Bundle bundle, Integer requestCode) {
		// Options are built before the Intent, so a non-Activity context fails here, outside the
		// try block.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedElement, name);
		if(android.os.Build.VERSION.SDK_INT >= 21){
		((Activity) context).setExitSharedElementCallback(new SharedElementCallback() {
			@Override
			public void onSharedElementStart(List<String> sharedElementNames,
					List<View> sharedElements,
					List<View> sharedElementSnapshots) {
				super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
			}
		});
		}
		Intent it = new Intent(context, clazz);
		if(bundle != null)
			it.putExtras(bundle);
		it.putExtra(TRANSITION_SCENE, true);
		try {
			// A null requestCode means a plain start, and any Integer means a start for result
			// with that code.
			if(requestCode == null){
				if(android.os.Build.VERSION.SDK_INT >= 16){
				    context.startActivity(it, options.toBundle());
				}else{
					context.startActivity(it);
				}
			}else{
				if(android.os.Build.VERSION.SDK_INT >= 16){
					((Activity)context).startActivityForResult(it, requestCode, options.toBundle());
				}else{
					((Activity)context).startActivityForResult(it, requestCode);
				}
			}
		} catch (Exception e) {
			// The fallback keeps the same choice between plain start and start for result, just
			// without the animation.
			if(requestCode == null){
				context.startActivity(it);
			}else{
				((Activity)context).startActivityForResult(it, requestCode);
			}
		}
	}
	
	/**
	 * 结束界面，支持转场动画时使用转场返回
	 * @param context
	 */
	public static void finishCompat(Activity context) {
		// finishAfterTransition needs API 21; it plays the shared-element return before closing.
		if(android.os.Build.VERSION.SDK_INT >= 21){
			context.finishAfterTransition();
		}else{
			context.finish();
		}
	}
	
	/**
	 * The key text is spelled "transiton"; readers must use this constant, not a retyped string.
	 */
	public static final String TRANSITION_SCENE = "transiton_scene";
	
	public static final String ACTION_MONITOR = "aijk://resident/healthy/monitor";
	
	/**
	 * 打开一个界面Intent
	 * @param c
	 * @param clazz
	 */
	public static void openClass(Context c, Class<?> clazz) {
		Intent itent = new Intent(c, clazz);
		c.startActivity(itent);
	}	
	
	/**
	 * 打开一个界面Intent
	 * @param c
	 * @param clazz
	 */
	public static void openClass(Context c, Class<?> clazz, String value) {
		// Every openClass overload stores its single value under KEY, so the target reads KEY with
		// the matching type.
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, value);
		c.startActivity(itent);
	}
	
	/**
	 * 打开一个界面Intent
	 * @param c
	 * @param clazz
	 */
	public static void openClass(Context c, Class<?> clazz, Serializable value) {
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, value);
		c.startActivity(itent);
	}
	
	/**
	 * 打开一个界面Intent
	 * @param c
	 * @param clazz
	 */
	public static void openClass(Context c, Class<?> clazz, Long value) {
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, value);
		c.startActivity(itent);
	}
	
	/**
	 * 打开一个界面Intent
	 * @param c
	 * @param clazz
	 */
	public static void openClass(Context c, Class<?> clazz, int key1) {

		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, key1);
		c.startActivity(itent);
	}	
	
	/**
	 * 打开一个界面Intent
	 * @param c
	 * @param clazz
	 */
	public static void openClass(Context c, Class<?> clazz, boolean loginSuccess) {
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, loginSuccess);
		c.startActivity(itent);
	}
	
	/**
	 * 打开一个界面Intent
	 * @param c
	 * @param clazz
	 * @param bundle
	 */
	public static void openClass(Context c, Class<?> clazz, Bundle bundle) {
		Intent itent = new Intent(c, clazz);
		// bundle is not null-checked here, unlike the transition helpers.
		itent.putExtras(bundle);
		c.startActivity(itent);
	}
	
	/**
	 * ForResult打开一个界面Intent
	 * @param c
	 * @param clazz
	 * @param requestCode 
	 */
	public static void openClassForResult(Context c, Class<?> clazz, int requestCode) {
		Intent itent = new Intent(c, clazz);
		// Here the requestCode itself is passed as the KEY extra, so the target receives the code
		// it will answer with.
		itent.putExtra(KEY, requestCode);
		itent.putExtra(KEY2, isForResult);
		((Activity)c).startActivityForResult(itent, requestCode);
	}
	
	/**
	 * ForResult打开一个界面Intent
	 * @param c
	 * @param clazz
	 * @param requestCode
	 */
	public static void openClassForResult(Context c, Class<?> clazz, int requestCode, String value) {
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, value);
		itent.putExtra(KEY2, isForResult);
		((Activity)c).startActivityForResult(itent, requestCode);
	}	
	
	/**
	 * ForResult打开一个界面Intent
	 * @param c
	 * @param clazz
	 * @param requestCode
	 */
	public static void openClassForResult(Context c, Class<?> clazz, int requestCode, int type) {
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, type);
		itent.putExtra(KEY2, isForResult);
		((Activity)c).startActivityForResult(itent, requestCode);
	}	
	
	/**
	 * ForResult打开一个界面Intent
	 * @param c
	 * @param clazz
	 * @param requestCode
	 */
	public static void openClassForResult(Context c, Class<?> clazz, int requestCode, Serializable bean) {
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, bean);
		itent.putExtra(KEY2, isForResult);
		((Activity)c).startActivityForResult(itent, requestCode);
	}	
	
	/**
	 * ForResult打开一个界面Intent
	 * @param c
	 * @param clazz
	 * @param requestCode
	 */
	public static void openClassForResult(Context c, Class<?> clazz, int requestCode, long childId) {
		Intent itent = new Intent(c, clazz);
		itent.putExtra(KEY, childId);
		itent.putExtra(KEY2, isForResult);
		((Activity)c).startActivityForResult(itent, requestCode);
	}	
	/**
	 * ForResult打开一个界面Intent
	 * @param c
	 * @param clazz
	 * @param requestCode
	 */
	public static void openClassForResult(Context c, Class<?> clazz, int requestCode, Bundle bundle) {
		Intent itent = new Intent(c, clazz);
		// As in the other overloads, KEY2 carries the for-result flag; a bundle entry named KEY2
		// overwrites it.
		itent.putExtra(KEY2, isForResult);
		itent.putExtras(bundle);
		((Activity)c).startActivityForResult(itent, requestCode);
	}	

	
	/**
	 * 
	 * 用戶協議
	 */
	public static void openProtocolActivity(Context context){
		final String protoclUrl = "https://monitor.healthapp.example/h5/sys/protocol/get?v=1";
		openWebView(true, context, "用户协议",protoclUrl);
	}
	
	/**
	 * 打开一个Webview 
	 * @param c
	 * @param needHeader
	 * @param values
	 */
	public static void openWebView(boolean needHeader, Context c, String...values){
		// More features is off here; only the header flag is chosen by the caller.
		openWebView(c, false, needHeader, values);
	}
	
	/**
	 * 打开一个Webview
	 * @param c
	 * @param isShowMoreFeatures
	 * @param needHeader
	 * @param values
	 */
	public static void openWebView(Context c,boolean isShowMoreFeatures, boolean needHeader, String...values){
		Intent itent = new Intent(c, WebviewActivity.class);
		// values must hold at least the title then the url; fewer than two throws
		// ArrayIndexOutOfBoundsException.
		itent.putExtra("title", values[0]);
		itent.putExtra("url", values[1]);
		itent.putExtra("show_features", isShowMoreFeatures);
		itent.putExtra("needHead", needHeader);
		c.startActivity(itent);
	}
}
