/*
 * Base fragment that screen fragments extend to get shared view, title-bar, empty-state, dialog,
 * toast and network helpers. Views are looked up inside mainView, which must be assigned before
 * any of the lookup, title or empty-view helpers are called. context is set in onAttach and feeds
 * resources, toasts, dialogs and image loading. Requests made through getData report back through
 * a listener that filters by request tag, closes the progress dialog, rewrites error messages
 * through isLoadError and then hands the result to the caller's OnResult. The title helpers take
 * fixed placeholder views from the layout, rename their ids and route their clicks to one
 * replaceable listener.
 */
package com.dalroro.healthy.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity.OnResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Constructor;

public class BaseFragment extends Fragment {

	public Long pagetag;

	/**
	 * Holds the hosting activity from onAttach; it is null before attach, so helpers that read it
	 * work only on an attached fragment.
	 */
	public Context context;
	/**
	 * The single progress dialog. It is null when none exists: showProgressDialog creates it once
	 * and dismissProgressDialog clears it.
	 */
	protected ProgressDialog pDialog;
	/**
	 * Last toast built by showToast, reused while the shown text stays the same.
	 */
	private Toast toast;
	/**
	 * Fetched lazily on the first loadImage call.
	 */
	private ImageLoader asynLoaderImage;
	/** fragment内容view */
	public View mainView;

	/**
	 * 通用的页面管理，可直接为其赋值进行使用
	 */
	public int page = 1;
	/**
	 * Fixed page size for paging together with page, hasNext and isLoadMore. Subclasses update
	 * those fields themselves.
	 */
	public final int pageCount = 20;
	public boolean hasNext;
	protected boolean needUmengLog = false;// 默认不加umeng统计
	public boolean isLoadMore = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private String tagKey;

	/**
	 * Falls back to the concrete class name when no key is set or it is empty, so instances of one
	 * subclass share a key unless setTagKey gives them distinct ones.
	 */
	public String getTagKey() {
		return TextUtils.isEmpty(tagKey) ? this.getClass().getName() : tagKey;
	}

	public void setTagKey(String tagKey) {
		this.tagKey = tagKey;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Adds the push transition after every launch from this fragment; getActivity() must be
		// non-null here.
		getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}

	/**
	 * 初始化布局 子类建议重写
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		View view = ViewHolder.get(mainView, id);
		return (T) view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id, OnClickListener onClickListener) {
		View view = $(id);
		if (onClickListener != null && null != view) {
			view.setOnClickListener(onClickListener);
		}
		return (T) view;
	}

	/**
	 * Gives every id the same listener; ids with no view in mainView are skipped without error.
	 */
	public void $(OnClickListener onClickListener, int... ids) {
		for (int id : ids) {
			View view = $(id);
			if (null != view) {
				view.setOnClickListener(onClickListener);
			}
		}
	}

	public TextView setTitleName(int titleId) {
		String str = context.getResources().getString(titleId);
		return setTitleName(str);
	}

	/**
	 * Needs a view with id R.id.title in mainView and makes it visible after setting the text.
	 */
	protected TextView setTitleName(String titleStr) {
		TextView title = (TextView) mainView.findViewById(R.id.title);
		title.setText(titleStr);
		title.setVisibility(View.VISIBLE);
		return title;
	}

	/**
	 * Builds the back control on the left text placeholder with the back icon and label, gives it
	 * id title_back, then adds the press-fade effect.
	 */
	public TextView onCreateBack() {
		return (TextView) addClickEffect(onCreateTitleLeftTextView(R.id.title_back, R.drawable.ajk_back,
				R.string.back));
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		return (T) mainView.findViewById(id);
	}

	/**
	 * Replaces any existing touch listener on v. Down fades alpha to 0.3. Up fades it back to 1
	 * and calls performClick only when that fade ends, so the click arrives after the animation.
	 * Cancel restores alpha without a click. Returning true consumes every event, so the click
	 * comes only from performClick.
	 */
	public View addClickEffect(final View v) {
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:

					ObjectAnimator obj = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					obj.start();
					obj.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							v.performClick();
						}
					});

					break;
				case MotionEvent.ACTION_CANCEL:

					ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
					break;
				default:
					break;
				}

				return true;
			}
		});
		return v;
	}

	/**
	 * 初始化返回按钮
	 */
	public ImageButton onCreateTitleLeftBtn(int viewId, int resID) {
		// Reuses the ImageButton1 placeholder and renames its id to viewId, so a later lookup by
		// ImageButton1 no longer finds this button; call it once per layout.
		ImageButton btn = (ImageButton) mainView.findViewById(R.id.ImageButton1);
		btn.setImageResource(resID);
		btn.setId(viewId);
		btn.setOnClickListener(onClick);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	/**
	 * 返回按钮txt
	 */
	protected TextView onCreateTitleLeftTextView(String text, int id) {
		// A resId of -1 means no left icon, because only positive ids are loaded below.
		return onCreateTitleLeftTextView(id, -1, text);
	}

	public TextView onCreateTitleLeftTextView(int id, int resId, int textId) {
		return onCreateTitleLeftTextView(id, resId, this.getResources().getString(textId));
	}

	/**
	 * Like the button helper, this renames the textview1 placeholder to viewId, so it works once
	 * per layout.
	 */
	public TextView onCreateTitleLeftTextView(int viewId, int resId, String text) {
		TextView tv = (TextView) mainView.findViewById(R.id.textview1);
		tv.setId(viewId);
		tv.setText(text);
		tv.setClickable(true);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		if (resId > 0) {
			Drawable drawable = context.getResources().getDrawable(resId);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		}
		return tv;
	}

	/**
	 * 创建TextView
	 */
	protected TextView onCreateTitleRightTextView(String text, int viewId) {
		// Renames the textview2 placeholder to viewId; a second call no longer finds it under
		// textview2.
		TextView tv = (TextView) mainView.findViewById(R.id.textview2);
		tv.setText(text);
		tv.setId(viewId);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	protected ImageButton onCreateTitleRightImgButton(int viewId, int resId) {
		ImageButton tv = (ImageButton) mainView.findViewById(R.id.ImageButton2);
		tv.setId(viewId);
		tv.setImageResource(resId);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	/**
	 * Default click target for every title view built here. setOnClickListener swaps it, but only
	 * views built after the swap get the new listener, because each view keeps the reference it
	 * was given.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_back) {

			}
		}
	};

	public void setOnClickListener(OnClickListener onClick) {
		this.onClick = onClick;
	}

	public View ShowEmptyView(String toast) {
		return ShowEmptyView(toast, R.drawable.ajk_tip, false, null);
	}

	public View ShowEmptyView(String toast, int showErrorIcon) {
		return ShowEmptyView(toast, showErrorIcon, false, null);
	}

	/**
	 * Loading state: load text, no icon, spinner running and no reload button.
	 */
	public View ShowEmptyView() {

		return ShowEmptyView(getString(R.string.load), 0, true, null);
	}

	/**
	 * Reuses loadingLayout from mainView when present. Otherwise it inflates a fresh empty view
	 * with no parent, which the caller must attach, for example with setEmptyView. Text is
	 * replaced only when toast is non-empty, so an empty toast keeps the old text. An icon id
	 * above 0 is drawn above the text, and 0 or less removes all compound drawables. The spinner
	 * animation starts or stops with showProgress, and the reload link shows only when a callback
	 * is given.
	 */
	public View ShowEmptyView(String toast, int showErrorIcon, boolean showProgress, final OnReload onReload) {
		View view = $(R.id.loadingLayout);
		TextView toastTv = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.ajk_layout_list_empty_view, null);
			toastTv = (TextView) view.findViewById(R.id.toast);
		} else {
			toastTv = (TextView) view.findViewById(R.id.toast);
		}
		VISIBLE(view);

		if (!TextUtils.isEmpty(toast)) {
			toastTv.setText(toast);
		}

		if (showErrorIcon > 0) { // 显示错误视图图标
			Drawable drawable = context.getResources().getDrawable(showErrorIcon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			toastTv.setCompoundDrawables(null, drawable, null, null); // 设置上图标
		} else {
			toastTv.setCompoundDrawables(null, null, null, null);
		}

		ImageView progressBar = (ImageView) view.findViewById(R.id.loadProgressBar);
		AnimationDrawable animationDrawable = null;
		if (progressBar != null && progressBar.getDrawable() instanceof AnimationDrawable) {
			animationDrawable = (AnimationDrawable) progressBar.getDrawable();
		}

		if (showProgress) {
			VISIBLE(progressBar);
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		} else {
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			GONE(progressBar);
		}

		TextView reloadView = (TextView) view.findViewById(R.id.reLoad);
		if (onReload != null) {
			VISIBLE(reloadView);
			reloadView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onReload.onReload();
				}
			});
		} else {
			GONE(reloadView);
		}
		return view;
	}

	/**
	 * Hides only the layout found in mainView; a detached inflated copy is left as it is.
	 */
	public void HideEmptyView() {
		GONE($(R.id.loadingLayout));
	}

	public interface OnReload {
		void onReload();
	}

	public void showErroeReloadView(String toast, final OnReload onReload) {
		ShowEmptyView(toast, R.drawable.ajk_tip, false, onReload);
	}

	/**
	 * Unlike ShowEmptyView, this does not show the whole layout or start the animation. It only
	 * makes the progress view visible and updates the text when it is non-empty.
	 */
	public void showLoadProgressBar(String toast) {
		TextView toastTv = $(R.id.toast);
		VISIBLE($(R.id.loadProgressBar));
		if (!StringUtils.isEmpty(toast)) {
			toastTv.setText(toast);
		}
	}

	/**
	 * 当加载完毕后需要提供反馈结果给用户，可以通过这个方法进行提示
	 */
	protected void LoadMoreDoneToast(final String toast, final PullToRefreshListView listview) {

		// Posted to the list so the refresh completes on the UI thread after work already queued
		// there.
		listview.post(new Runnable() {

			@Override
			public void run() {
				listview.onRefreshComplete();
				if (!TextUtils.isEmpty(toast)) {
					showToast(toast);
				}
			}
		});

	}

	public void GONE(View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	public void GONE(int id) {
		View view = $(id);
		if (view != null)
			view.setVisibility(View.GONE);
	}

	public void VISIBLE(View view) {
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	public void VISIBLE(int id) {
		View view = $(id);
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call builds a new client with its own listener bound to requestTag.
	 */
	public BasicsHttpClient getData(BaseActivity.OnResult onResult, int requestTag) {
		BaseDataLoadStateListener listener = new BaseDataLoadStateListener(requestTag, onResult);
		return new BasicsHttpClient(context, listener);
	}

	/**
	 * clazz needs a public constructor taking (Context, DataLoadStateListener). On any reflection
	 * failure the error is logged and null is returned, so callers must handle null.
	 */
	public <T extends BasicsHttpClient> T getData(BaseActivity.OnResult onResult, int requestTag, Class<T> clazz) {
		T httpConfig = null;
		try {
			Class<?>[] paramTypes = { Context.class, ALDBaseHttpClient.DataLoadStateListener.class };
			BaseDataLoadStateListener listener = new BaseDataLoadStateListener(requestTag, onResult);
			Object[] params = { context, listener };
			Constructor<T> con = clazz.getConstructor(paramTypes);
			httpConfig = con.newInstance(params);
		} catch (Exception e) {
			LogCat.e("BaeActivity", "getData error", e);
		}
		return httpConfig;
	}

	private class BaseDataLoadStateListener implements DataLoadStateListener {

		private OnResult mOnResult;

		private int mRequestTag;

		public BaseDataLoadStateListener(int requestTag, OnResult onResult) {
			mRequestTag = requestTag;
			mOnResult = onResult;
		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code) {
		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient httpClient, HttpRequestPath requestPath) {
			return false;
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result) {
			// Results for other request tags are dropped, so only the request this listener was
			// built for reaches the callback.
			if (requestPath.getRequestTag() == mRequestTag) {
				dismissProgressDialog();
				if (mOnResult != null) {
					// isLoadError runs first so that onResult receives the rewritten message; its
					// boolean result is not used here.
					isLoadError(code, result);
					mOnResult.onResult(httpClient, requestPath, code, result, result.getErrorMsg());
				}
			}
		}
	}

	/**
	 * 默认系统错误拦截,修改请重写此方法
	 * 
	 * @return true则出错,否则正常;
	 */
	public boolean isLoadError(String code, ALDResult result) {
		// Example: code "-3" sets the server-error message and returns true; code "0" returns
		// false and leaves the message alone. code must be non-null.
		if (code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)) {
			result.setErrorMsg("网络链接错误,请检测后重试");
		} else if (code.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
		} else if (code.equals("-2")) {
			result.setErrorMsg("请求错误");
		} else if (code.equals("401")) {
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
		} else {
			return false;
		}
		return true;
	}

	public Dialog showProgressDialog(String msg) {
		// When a dialog already exists it is returned unchanged, keeping its original message.
		if (pDialog == null) {
			pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);

			// Shown before setContentView so that the custom layout replaces the content the
			// dialog sets up when it is first created.
			pDialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.ajk_progres_dialog, null);
			pDialog.setContentView(view);
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			tv.setText(msg);
		}
		return pDialog;
	}

	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog.dismiss();
		}
		// Always cleared, so the next showProgressDialog builds a new dialog.
		pDialog = null;
	}

	protected Dialog showProgressDialog(int msgId) {
		String msg = context.getResources().getString(msgId);
		return showProgressDialog(msg);

	}

	/**
	 * Text of the last toast, compared with the next call to decide whether to reuse it.
	 */
	private String text;

	/**
	 * Example: showToast("a") twice shows the same toast object again; a following showToast("b")
	 * builds a new one. A null or empty text becomes "" once a toast exists.
	 */
	public void showToast(String text) {
		if (toast != null) {
			text = TextUtils.isEmpty(text) ? "" : text;
			if (!text.equals(this.text)) { // 显示内容不一样则更新toast, 相同情况下不更新toast
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
		} else {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		this.text = text;
		toast.show();
	}

	/**
	 * A defaultDrawable of 0 falls back to ajk_pic. The url is stored as the view's tag, and the
	 * screen size is passed as the target size.
	 */
	public void loadImage(String url, final ImageView imgAvatar, boolean isBackGround, int defaultDrawable, View vbar) {
		if (defaultDrawable == 0)
			defaultDrawable = R.drawable.ajk_pic;

		imgAvatar.setTag(url);
		if (asynLoaderImage == null) {
			asynLoaderImage = ImageLoader.getInstance(context);
		}
		asynLoaderImage.loadImage(url, imgAvatar, defaultDrawable, ImageUtils.getScreenWidth(context),
				ImageUtils.getScreenHeight(context));

	}

	@SuppressWarnings("deprecation")
	public void showNeedLoginTips(int code) {
		// 508 and 509 get their own messages; 401 and any other code get the generic login tip.
		if (code == 401) {
			showToast(getString(R.string.needLoginTips));
		} else if (code == 508) {
			showToast(getString(R.string.loginTimeOut));
		} else if (code == 509) {
			showToast(getString(R.string.loginAtOtherDevice));
		} else {
			showToast(getString(R.string.needLoginTips));
		}
	}

	protected void showListErroe(PullToRefreshListView listView, ALDBaseAdapter<?> adapter, String noResultToast,
			String code) {
		showListErroe(listView, adapter, noResultToast, code, "数据获取失败");
	}

	@SuppressWarnings("deprecation")
	protected void showListErroe(PullToRefreshListView listView, ALDBaseAdapter<?> adapter, String noResultToast,
			String code, String errorMsg) {
		// Network error or timeout keeps the adapter's items. Code "0" is treated as an empty
		// result and shows noResultToast. Any other code clears the items and shows errorMsg.
		if (code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)) {
			listView.setEmptyView(ShowEmptyView("网络链接失败，\n请检查正常后尝试下拉刷新"));
			showToast("网络异常");
		} else if (code.equals("0")) {
			adapter.clearItems();
			listView.setEmptyView(ShowEmptyView(noResultToast));
		} else {
			adapter.clearItems();
			listView.setEmptyView(ShowEmptyView(errorMsg));
		}
	}

	/**
	 * Hides the keyboard from the view that has focus; does nothing when no view has focus.
	 */
	public void hiddenKeybord() {
		InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE));

		boolean isOpen = manager.isActive();

		if (isOpen && manager != null) {

			View view = getActivity().getCurrentFocus();
			if (view != null)
				manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 需要拦截Fragment的返回事件时覆盖该方法
	 * 
	 * @return 是否拦截
	 */
	public boolean onBackClicked() {
		// The default false means the fragment does not intercept back; subclasses return true to
		// consume it.
		return false;
	}
	/**
	 * 获取一个TextView并设置其文本
	 */
	public TextView setText(int id, String content) {
		TextView tV = $(id);
		tV.setText(content);
		return tV;
	}

	/**
	 * One throttle flag shared by every view passed to isClick: true means a click is allowed.
	 */
	private boolean isClick = true;

	/**
	 * 防止一秒内重复点击
	 */
	public boolean isClick(View v) {
		boolean isClickOk = false;
		if (isClick) {
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					isClick = true;
				}
			}, 1*1000);
			isClick = false;
			isClickOk = true;
		}
		return isClickOk;
	}
}
