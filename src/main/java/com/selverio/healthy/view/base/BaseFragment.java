/*
 * Base fragment for screens whose root view is assigned to mainView by the subclass. Its helpers
 * look up views in that root, build a title bar by taking over fixed template views, and show a
 * loading or empty placeholder, a progress dialog and toasts. getData builds HTTP clients whose
 * listener ignores other request tags, closes the progress dialog, rewrites known error codes into
 * messages and passes the result to an OnResult. context is set in onAttach and mainView must be
 * set before any view helper runs. pDialog, toast, onClick and the click lock are shared by all
 * helpers.
 */
package com.selverio.healthy.view.base;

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

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.healthy.view.base.BaseActivity.OnResult;
import com.selverio.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Constructor;

public class BaseFragment extends Fragment{
	/**
	 * Root view for every lookup in this class. The title and text helpers call methods on it
	 * directly, so it must be assigned before they are called.
	 */
	public View mainView;
	public final int pageCount = 20;
	public Context context;
	public boolean hasNext;
	public int page=1;
	/**
	 * Listener given to each title view when it is created. The helper reads this field at that
	 * moment, so a later replacement does not reach views that already exist.
	 */
	private OnClickListener onClick;
	protected ProgressDialog pDialog;
	private ImageLoader asynLoaderImage;
	protected boolean needUmengLog = false;
	public Long pagetag;
	public boolean isLoadMore=false;
	/**
	 * Last Toast shown and the text it was made with; showToast compares new text against text to
	 * decide whether to reuse the Toast.
	 */
	private Toast toast;
	private String text;
	private String tagKey;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching Activity is the only source of context. Helpers called before attach, such
		// as showProgressDialog or loadImage, receive a null context.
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

	public BaseFragment() {
		// Default title-bar listener. Subclasses pass their own through setOnClickListener before
		// creating title views so that those views receive it.
		onClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.jkjc_title_back) {
				}
			}
		};
	}

	public String getTagKey() {
		// A null or empty key falls back to the class name, so two instances of the same class
		// share a key unless one is set explicitly.
		return TextUtils.isEmpty(tagKey) ? getClass().getName() : tagKey;
	}

	public void setTagKey(String tagKey) {
		this.tagKey = tagKey;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition is applied after the start call, and getActivity() must be non-null, so
		// the fragment has to be attached.
		getActivity().overridePendingTransition(R.anim.jkjc_push_in,
				R.anim.jkjc_push_activity);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.jkjc_push_in,
				R.anim.jkjc_push_activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The cast is unchecked. If T does not match the found view, the ClassCastException is raised
	 * at the caller's assignment, not here.
	 */
	public <T extends View> T $(int id) {
		View view = ViewHolder.get(mainView, id);
		return (T) view;
	}

	/**
	 * 获取ID所引用的View对象,并设置监听事件
	 * 
	 * @param id
	 * @param onClickListener
	 * @return
	 */
	public <T extends View> T $(int id, OnClickListener onClickListener) {
		// A missing view or a null listener is skipped without error, and the view, or null, is
		// still returned.
		View view = $(id);
		if (onClickListener != null && view != null)
			view.setOnClickListener(onClickListener);
		return (T) view;
	}

	/**
	 * 给多个View对象设置监听事件
	 * 
	 * @param onClickListener
	 * @param ids
	 */
	public void $(OnClickListener onClickListener, int... ids) {
		// Ids with no view are skipped. Unlike the single-id form, a null listener is still passed
		// to every view that is found.
		for (int id : ids) {
			View view = $(id);
			if (view != null) {
				view.setOnClickListener(onClickListener);
			}
		}
	}

	// /********************** 顶部导航栏 ********************/
	public TextView setTitleName(int str) {
		return setTitleName(context.getResources().getString(str));
	}

	protected TextView setTitleName(String titleStr) {
		// Needs a view with id R.id.title in mainView; without one, the setText call fails with a
		// null reference.
		TextView title = (TextView) mainView.findViewById(R.id.title);
		title.setText(titleStr);
		title.setVisibility(View.VISIBLE);
		return title;
	}

	public <T extends View> T findViewById(int id) {
		// Direct lookup on mainView, without the ViewHolder path that $ uses.
		return mainView.findViewById(id);
	}

	/**
	 * 点击效果
	 * 
	 */
	public View addClickEffect(View v) {

		// The listener consumes every touch. A press fades the view to 0.3 alpha, and a cancel
		// fades it back with no click.
		v.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ObjectAnimator.ofFloat(v, "alpha", new float[] { 1f, 0.3f }).start();
					break;
				case MotionEvent.ACTION_UP:
					ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1f });
					animator.start();
					// The click is delivered only through performClick when the fade back to full
					// opacity ends, about one animation later than the release.
					animator.addListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {

							v.performClick();

						}
					});
					break;
				case MotionEvent.ACTION_CANCEL:
					ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1f }).start();
					break;
				default:
					break;
				}
				// Returning true keeps the view's own click handling from running, so performClick
				// above is the only path to the click listener.
				return true;
			}
		});
		return v;
	}

	/**
	 * 顶部导航栏ImageButton 点击按钮
	 * 
	 * @param id
	 * @param resID
	 */
	public ImageButton onCreateTitleLeftBtn(int id, int resID) {
		// The template button's id is replaced by the caller's id, so a second call cannot find
		// R.id.ImageButton1 again and fails. The other template views follow the same one-use
		// rule.
		ImageButton btn = (ImageButton) mainView.findViewById(R.id.ImageButton1);
		btn.setImageResource(resID);
		btn.setId(id);
		btn.setOnClickListener(onClick);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	/**
	 * 顶部导航栏textview-左侧（默认无drawable）
	 * 
	 * @param str
	 * @param id
	 */
	protected TextView onCreateTitleLeftTextView(String str, int id) {
		// Passing -1 as the resource means no drawable, because only resId > 0 attaches one.
		return onCreateTitleLeftTextView(id, -1, str);
	}

	/**
	 * 
	 * @param id
	 * @param resId
	 * @param texId
	 * @return
	 */
	public TextView onCreateTitleLeftTextView(int id, int resId, int texId) {
		return onCreateTitleLeftTextView(id, resId, getResources().getString(texId));
	}

	/**
	 * 
	 * @param id
	 * @param resId
	 * @param text
	 * @return
	 */
	public TextView onCreateTitleLeftTextView(int id, int resId, String text) {
		TextView tv = (TextView) mainView.findViewById(R.id.textview1);
		tv.setId(id);
		tv.setText(text);
		tv.setClickable(true);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to the
		// minimum size first; otherwise the icon would not appear.
		if (resId > 0) {
			Drawable drawable = context.getResources()
					.getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(drawable, null, null, null);
		}
		return tv;
	}

	/**
	 * @param str
	 * @param id
	 */
	protected TextView onCreateTitleRightTextView(String str, int id) {
		TextView tv = (TextView) mainView.findViewById(R.id.textview2);
		tv.setText(str);
		tv.setId(id);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	protected ImageButton onCreateTitleRightImgButton(int id, int resId) {
		ImageButton tv = (ImageButton) mainView.findViewById(R.id.ImageButton2);
		tv.setId(id);
		tv.setImageResource(resId);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	public TextView onCreateBack() {
		// Chooses a blue or white back icon from a boolean resource. Either way the view takes the
		// id R.id.jkjc_title_back and the fade click effect.
		return (getResources().getBoolean(R.bool.jkjc_is_doctor) ? (TextView) addClickEffect(onCreateTitleLeftTextView(R.id.jkjc_title_back, R.drawable.jkjc_back_blue, R.string.jkjc_back))
				: (TextView) addClickEffect(onCreateTitleLeftTextView(R.id.jkjc_title_back, R.drawable.jkjc_back_white, R.string.jkjc_back)));
	}

	public void setOnClickListener(OnClickListener onClick) {
		this.onClick = onClick;
	}

	/********************** list空白showEmptyViews* *********************/
	/**
	 * 默认为搜索不到数据的界面
	 * 
	 * @param toast
	 */
	public View ShowEmptyView(String toast) {
		// Defaults are the tip icon, no progress animation and no reload link.
		return ShowEmptyView(toast, R.drawable.jkjc_tip, false, null);

	}

	/**
	 * 有错误Toast的提示界面
	 * 
	 * @param toast
	 * @param showErrorIcon
	 */

	public View ShowEmptyView(String toast, int showErrorIcon) {
		return ShowEmptyView(toast, showErrorIcon, false, null);
	}

	/**
	 * 默认为加载中，有progressBar
	 * 
	 * @return
	 */
	public View ShowEmptyView() {
		// Loading state: the load text, no icon (0 fails the > 0 test) and a running progress
		// animation.
		return ShowEmptyView(getString(R.string.jkjc_load), 0, true, null);
	}

	/**
	 * @doc<br>
	 *      展示页面中心提示信息
	 * 
	 * @param toast
	 * @param showErrorIcon
	 * @param showProgress
	 * @param onReload
	 */
	public View ShowEmptyView(String toast, int showErrorIcon, boolean showProgress, OnReload onReload) {
		// Reuses R.id.loadingLayout when mainView has one. Otherwise each call inflates a new
		// unattached view, which the caller must place, for example with listView.setEmptyView.
		View view = $(R.id.loadingLayout);
		TextView toastTv;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_list_empty_view, null);
			toastTv = (TextView) view.findViewById(R.id.toast);
		} else {
			toastTv = (TextView) view.findViewById(R.id.toast);
		}
		VISIBLE(view);
		// Empty text keeps whatever the toast view already shows.
		if (!TextUtils.isEmpty(toast)) {
			toastTv.setText(toast);

		}
		// The icon goes above the text. Otherwise all drawables are cleared so that an icon from
		// an earlier call does not stay.
		if (showErrorIcon > 0) {
			Drawable drawable = context.getResources().getDrawable(
					showErrorIcon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			toastTv.setCompoundDrawables(null, drawable, null, null);
		} else {
			toastTv.setCompoundDrawables(null, null, null, null);
		}
		ImageView progressBar = (ImageView) view.findViewById(R.id.loadProgressBar);
		// 设置进度条动画
		AnimationDrawable animationDrawable = null;
		// The spinner is animated only when its drawable is an AnimationDrawable; any other
		// drawable is just shown or hidden.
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
		// The reload link shows only when a callback is given, and each click runs that callback.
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
	 * doc<br>
	 * 隐藏EmptyView
	 */
	public void HideEmptyView() {
		// Affects only a placeholder inside mainView. Unattached views inflated by ShowEmptyView
		// are not reached.
		GONE($(R.id.loadingLayout));
	}

	public void showErroeReloadView(String toast, OnReload onReload) {
		ShowEmptyView(toast, R.drawable.jkjc_tip, false, onReload);
	}

	/**
	 * doc<br>
	 * 显示加载进度条及提示文字
	 * 
	 * @param toast
	 */
	public void showLoadProgressBar(String toast) {
		// Works on views inside mainView. When a non-empty toast is given, R.id.toast must exist
		// there.
		TextView toastTv = $(R.id.toast);
		VISIBLE($(R.id.loadProgressBar));
		if (!StringUtils.isEmpty(toast)) {
			toastTv.setText(toast);
		}

	}

	/**
	 * doc<br>
	 * 加载数据结束,下拉刷新状态消失
	 * 
	 * @param toast
	 * @param listview
	 */
	protected void LoadMoreDoneToast(final String toast, final PullToRefreshListView listview) {
		// Posted to the list's queue, so the refresh state ends on the UI thread and the toast
		// appears afterward, and only for non-empty text.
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
		// Null views are ignored, so the result of a failed lookup can be passed straight in; the
		// same holds for the three methods below.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void GONE(int id) {
		View view = $(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void VISIBLE(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void VISIBLE(int id) {
		View view = $(id);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	// //get data network
	/**
	 * 网络请求
	 * 
	 * @param onResult
	 *            结果返回
	 * @param requestTag
	 *            请求标识
	 * @return
	 */
	public BasicsHttpClient getData(BaseActivity.OnResult onResult, int requestTag) {
		// Each call creates a new client with its own listener bound to requestTag, so responses
		// are matched per request tag.
		ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(requestTag, onResult);
		return new BasicsHttpClient(context, listener);
	}

	/**
	 * 网络请求
	 * 
	 * @param onResult
	 *            结果返回
	 * @param requestTag
	 *            请求标识
	 * @param cls
	 *            请求CLient类型，用这个方法能够根据传递的 cls参数实例化衍生类
	 * @return
	 */
	public <T extends BasicsHttpClient> T getData(BaseActivity.OnResult onResult, int requestTag, final Class<T> cls) {
		BasicsHttpClient client = null;
		try {
			// cls needs a public constructor taking exactly (Context, DataLoadStateListener). Any
			// failure is logged and null is returned, so callers must check for null.
			Class<?>[] paramTypes = new Class[] { Context.class, DataLoadStateListener.class };
			ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(requestTag, onResult);
			Object[] params = new Object[] { context, listener };
			Constructor<T> con = cls.getConstructor(paramTypes);
			client = con.newInstance(params);
		} catch (Exception e) {
			LogCat.e("BaeActivity", "getData error", e);
		}
		return (T) client;
	}

	private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {

		private int mRequestTag;
		private OnResult mOnResult;

		public BaseDataLoadStateListener(int requestTag, OnResult onResult) {
			mRequestTag = requestTag;
			mOnResult = onResult;
		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient httpClient, HttpRequestPath requestPath) {
			return false;
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result) {
			// Responses with another tag are ignored and leave the progress dialog open. On a
			// match the dialog closes before the callback runs.
			if (requestPath.getRequestTag() == mRequestTag) {
				dismissProgressDialog();
				if (mOnResult != null) {
					// Rewrites the message in place before onResult reads it. For example, code
					// "401" delivers the not-logged-in message as the last argument. Without an
					// OnResult, nothing is rewritten.
					isLoadError(code, result);
					mOnResult.onResult(httpClient, requestPath, code, result, result.getErrorMsg());
				}
			}
		}

		/**
		 * 请求需要登录
		 * 
		 * @param httpClient
		 * @param requestPath
		 * @param code
		 */
		@Override
		public void requestNeedLogin(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath, String code) {
		
		}
		
	}

	/**
	 * code must be non-null. Returns true and replaces the message for network-error, timeout,
	 * "-3", "-2" and "401" codes; any other code leaves the result untouched and returns false.
	 */
	public boolean isLoadError(String code, ALDResult result) {
		boolean tag = false;
		if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) {
			result.setErrorMsg("网络链接错误,请检测后重试");
			tag = true;
		} else if (code.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
			tag = true;
		} else if (code.equals("-2")) {
			result.setErrorMsg("请求错误");
			tag = true;
		} else if (code.equals("401")) {
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
			tag = true;
		}
		return tag;
	}

	public Dialog showProgressDialog(String message) {
		// Only one dialog exists at a time; while it is open, further calls return it without
		// changing its message.
		if (pDialog == null) {
			pDialog = new ProgressDialog(context, R.style.jkjc_ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			// The dialog is shown before its content is replaced, because showing builds the
			// default progress layout, which would otherwise overwrite a view set earlier.
			pDialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.jkjc_progres_dialog, null);
			pDialog.setContentView(view);
			((TextView) view.findViewById(R.id.textView1)).setText(message);
		}
		return pDialog;
	}

	public void dismissProgressDialog() {
		if (pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.cancel();
				pDialog.dismiss();
			}
			
		}
		// The field is cleared even when the dialog was not showing, so the next
		// showProgressDialog builds a new one.
		pDialog = null;
	}

	protected Dialog showProgressDialog(int message) {
		return showProgressDialog(context.getResources().getString(message));
	}

	/**
	 * doc<br>
	 * 显示toast
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		if (toast != null) {
			// Null or empty text becomes "" only when a toast already exists; the very first call
			// passes the text as given.
			if (TextUtils.isEmpty(text)) {
				text = "";
			}
			// The new text is never null here, so it is the receiver of the comparison even when
			// this.text is null. An identical message reuses and re-shows the existing
			// Toast, and only a different message builds a new one.
			if (!text.equals(this.text)) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
		} else {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		// Stored after the toast is chosen so that the next call compares against this message.
		this.text = text;
		toast.show();
	}

	public void loadImage(String url, ImageView imgAvatar, boolean isBackGround, int defaultDrawable, View vbar) {
		// 0 means no default was given and selects the generic picture.
		if (defaultDrawable == 0) {
			defaultDrawable = R.drawable.jkjc_pic;
		}
		// The url is stored as the view's tag before loading. The loader is created once per
		// fragment and given the screen size as the decode bound.
		imgAvatar.setTag(url);
		if (asynLoaderImage == null) {
			asynLoaderImage = ImageLoader.getInstance(context);
		}
		asynLoaderImage.loadImage(url, imgAvatar, defaultDrawable,
				ImageUtils.getScreenWidth(context), ImageUtils.getScreenHeight(context));
	}

	/**
	 * 默认false 如需处理返回事件，返回需回调上层的不需传递的事件时，自己复写并返回true， 代码结束后 返回false,BaseFragment 此回调即可
	 * 
	 * @return 默认 返回 false
	 */
	public boolean onBackClicked() {
		// Subclasses that handle the back event return true.
		return false;
	}

	public interface OnReload {
		public void onReload();
	}

	protected void showListErroe(PullToRefreshListView listView, ALDBaseAdapter<?> adapter,
								 String noResultToast, String code) {
		showListErroe(listView, adapter, noResultToast, code, "数据获取失败");

	}
	protected void showListErroe(PullToRefreshListView listView, ALDBaseAdapter<?> adapter,
								 String noResultToast, String code, String msg) {
		// Network errors keep the list items and only set a placeholder and a toast. Code "0"
		// clears the items and shows noResultToast, and any other code clears them and shows msg.
		// code must be non-null.
		if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) {
			listView.setEmptyView(ShowEmptyView("网络链接失败，\n请检查正常后尝试下拉刷新"));
			showToast("网络异常");
		} else if (code.equals("0")) {
			adapter.clearItems();
			listView.setEmptyView(ShowEmptyView(noResultToast));
		} else {
			adapter.clearItems();
			listView.setEmptyView(ShowEmptyView(msg));
		}

	}

	public void showNeedLoginTips(int code) {
		// 401 and any unlisted code share the generic login tip; only 508 and 509 get their own
		// messages.
		if (code == 401) {
			showToast(getString(R.string.jkjc_needLoginTips));
		} else if (code == 508) {
			showToast(getString(R.string.jkjc_loginTimeOut));
		} else if (code == 509) {
			showToast(getString(R.string.jkjc_loginAtOtherDevice));
		} else {
			showToast(getString(R.string.jkjc_needLoginTips));
		}
	}

	public void hiddenKeybord() {
		InputMethodManager manager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the currently focused view's window token; when nothing has
		// focus, nothing happens.
		boolean isOpen = manager.isActive();
		if (isOpen && manager != null) {
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}


		}
	}


	/**
	 * doc<br>
	 * 设置TextView相关文字属性
	 *
	 * @param content
	 * @return
	 */
	public TextView setText(int id, String content) {
		// Requires id to be a TextView inside mainView; a missing view fails on the setText call.
		TextView tV = (TextView) $(id);
		tV.setText(content);
		return tV;
	}


	//防止重复点击
	private boolean isClick = true;

	/**
	 * Debounce shared by every view in the fragment: the first call returns true and blocks
	 * further calls for 1000 ms. Taps at 0, 400 and 1100 ms give true, false, true. The reset runs
	 * on v's message queue.
	 */
	public boolean isClick(View v) {
		boolean clickable = false;
		if (isClick) {
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					isClick = true;
				}
			}, 1000);
			isClick = false;
			clickable = true;
		}
		return clickable;
	}

}
