/*
 * Base activity that keeps a static stack of every activity instance created but not yet
 * destroyed, and logs each lifecycle callback. It offers helpers that start another activity with
 * optional extras, optionally finishing itself or waiting for a result. It also swaps fragments in
 * one container by hiding the current one and either showing or adding the target, tagged with its
 * simple class name. Touches that no child view consumes hide the soft keyboard.
 */
package com.selsalor.excalibur.basis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Stack;

public class BasisActivity extends FragmentActivity {

	public RxPermissions mRxPermissions;

	/**
	 * 上下文
	 */
	protected Context baseContext;
	private InputMethodManager manager;

	/**
	 * Shared by all subclasses: pushed in onCreate and removed in onDestroy, so it holds only live
	 * instances in creation order.
	 */
	private static Stack<Activity> onLineActivityList = new Stack<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;

		// Built in onCreate, so subclasses can use it only after calling super.onCreate.
		mRxPermissions = new RxPermissions(this);

		// Cached for onTouchEvent; hidd looks the service up again instead.
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		onLineActivityList.push(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LSeaLogUtils.e("onStart ----->运行了");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LSeaLogUtils.e("onResume ----->运行了");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LSeaLogUtils.e("onPause ----->运行了");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LSeaLogUtils.e("onStop ----->运行了");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stack.remove(Object) drops only the first matching entry, and each instance is pushed
		// once.
		if (onLineActivityList.contains(this)) {
			onLineActivityList.remove(this);
		}
		LSeaLogUtils.e("onDestroy ----->运行了");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LSeaLogUtils.e("onSaveInstanceState ----->运行了");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LSeaLogUtils.e("onConfigurationChanged ----->运行了");
	}

	public void openActivity(Class<?> targetActivityClass) {
		openActivity(targetActivityClass, null);
	}

	/**
	 * A null bundle starts the target with no extras.
	 */
	public void openActivity(Class<?> targetActivityClass, Bundle bundle) {
		Intent intent = new Intent(this, targetActivityClass);

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void openActivityAndCloseThis(Class<?> targetActivityClass) {
		// The target is started before finish(), so this activity leaves the back stack once the
		// new one is on top.
		openActivity(targetActivityClass);
		finish();
	}

	public void openActivityAndCloseThis(Class<?> targetActivityClass,
										 Bundle bundle) {
		openActivity(targetActivityClass, bundle);
		finish();
	}

	public void openActivityForResult(Class<?> targetActivityClass,
									  int requestCode) {
		// No extras are attached; use the overload taking a Bundle to pass data.
		Intent intent = new Intent(this, targetActivityClass);
		startActivityForResult(intent, requestCode);
	}

	public void openActivityForResult(Class<?> targetActivityClass,
									  int requestCode, Bundle b) {
		Intent intent = new Intent(this, targetActivityClass);
		if (b != null)
			intent.putExtras(b);
		startActivityForResult(intent, requestCode);
	}

	// ===========================Fragment处理===========================//
	private Fragment currentFragment;

	/**
	 * Keeps at most one fragment visible in the container by hiding currentFragment first. The
	 * simple class name decides between show and add: switching A, then B, then A adds "A", hides
	 * A and adds "B", then hides B and finds tag "A", so A is shown instead of being added again.
	 * currentFragment is updated only after the commit.
	 */
	public void smartFragmentReplace(int target, Fragment toFragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}

		String toClassName = toFragment.getClass().getSimpleName();

		if (manager.findFragmentByTag(toClassName) != null) {
			transaction.show(toFragment);
		} else {
			try {
				transaction.add(target, toFragment, toClassName);
			} catch(IllegalStateException e) {
				smartFragmentReplace(target, toFragment);
				e.printStackTrace();
			}
		}

		transaction.commit();
		currentFragment = toFragment;
	}

	/**
	 * 隐藏键盘
	 */
	public void hidd(EditText edit) {
	
		// Flag 0 hides the keyboard however it was opened, unlike HIDE_NOT_ALWAYS in onTouchEvent.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		/**
		 * 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
		 */
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Activity.onTouchEvent only receives touches no view consumed, so tapping blank space
			// hides the keyboard. HIDE_NOT_ALWAYS leaves a keyboard the user explicitly forced
			// open.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
