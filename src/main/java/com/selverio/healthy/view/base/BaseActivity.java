/*
 * Base activity for the screens. It fills a shared title bar from views each layout is expected to
 * have, and offers short view helpers, a reused Toast, one progress dialog at a time and list
 * empty-state views. It also builds BasicsHttpClient requests whose listener closes the progress
 * dialog, turns known error codes into messages on the ALDResult, and then calls the screen's
 * OnResult. context is set in onCreate, so helpers that use it work only after super.onCreate.
 */
package com.selverio.healthy.view.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Constructor;

/**
 * 健康监测所有Activity的基类：标题栏、控件查找、提示、进度框和网络请求
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate and null before that.
	 */
	public Context context;
	public boolean hasNext;
	public int page = 1;
	public final int pageCount = 20;
	/**
	 * At most one progress dialog exists: showProgressDialog creates it and dismissProgressDialog
	 * clears it.
	 */
	protected ProgressDialog pDialog;
	private Toast toast;
	/**
	 * Text of the last Toast, used to decide whether that Toast can be reused.
	 */
	private String text;

	/**
	 * 请求结果回调
	 */
	public interface OnResult {
		void onResult(ALDBaseHttpClient client, HttpRequestPath requestPath, String code, ALDResult result, String msg);
	}

	/**
	 * Default handler for title views: a click on the back id finishes the activity.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.jkjc_title_back) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog before the window goes away, so it does not outlive the
		// activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every startActivity call made through this class plays the push-in animation pair.
		overridePendingTransition(R.anim.jkjc_push_in, R.anim.jkjc_push_activity);
	}

	/**
	 * Lollipop以上状态栏使用标题栏颜色
	 */
	public void supportLolinpop() {
		if (ApiUtils.isLolinpop()) {
			Window window = getWindow();
			// The status bar color only takes effect when the translucent flag is cleared and the
			// window draws system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.jkjc_TitleBgColor));
		}
	}

	public BaseActivity getActivity() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		// The target type is not checked here; a wrong type fails with ClassCastException where
		// the result is assigned.
		return (T) findViewById(id);
	}

	public <T extends View> T $(int id, OnClickListener onClickListener) {
		T view = $(id);
		// A missing view is returned as null without error.
		if (onClickListener != null && view != null) {
			view.setOnClickListener(onClickListener);
		}
		return view;
	}

	// /********************** 顶部导航栏 ********************/
	public TextView setTitleStr(int strId) {
		return setTitleStr(getString(strId));
	}

	public TextView setTitleStr(String txt) {
		// Returns null when the layout has no title view, so callers must allow for that.
		TextView tv = (TextView) findViewById(R.id.title);
		if (tv == null) {
			return null;
		}
		tv.setVisibility(View.VISIBLE);
		tv.setText(txt);
		return tv;
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title bar text and the activity title in step; a null title shows as empty
		// text.
		setTitleStr(title == null ? "" : title.toString());
		super.setTitle(title);
	}

	public TextView onCreateBack() {
		// The arrow drawable depends on a boolean resource. Because of the touch effect, the back
		// click fires only after the fade-back animation ends.
		return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.jkjc_title_back,
				getResources().getBoolean(R.bool.jkjc_is_doctor) ? R.drawable.jkjc_back_blue : R.drawable.jkjc_back_white,
				getString(R.string.jkjc_back)));
	}

	public TextView onCreateTitleLeftTxt(int id, int resId, String text) {
		TextView tv = (TextView) findViewById(R.id.textview1);
		// The layout's textview1 gets the new id, so a second call in the same layout finds no
		// view and fails; the other title helpers behave the same way.
		tv.setId(id);
		tv.setText(text);
		tv.setClickable(true);
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		// 0 means no icon. The drawable is given bounds at its minimum size because
		// setCompoundDrawables only draws drawables that have bounds set.
		if (resId > 0) {
			Drawable d = getResources().getDrawable(resId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tv.setCompoundDrawables(d, null, null, null);
		}
		return tv;
	}

	public ImageButton onCreateTitleRightBtn(int id, int resID) {
		// Reuses the layout's ImageButton2 and shows it with the given image.
		ImageButton ib = (ImageButton) findViewById(R.id.ImageButton2);
		ib.setImageResource(resID);
		ib.setId(id);
		ib.setOnClickListener(onClick);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}

	public TextView onCreateTitleRightTxt(int id, int resId, int strId) {
		TextView tv = (TextView) findViewById(R.id.textview2);
		tv.setId(id);
		tv.setText(getString(strId));
		tv.setOnClickListener(onClick);
		tv.setVisibility(View.VISIBLE);
		if (resId > 0) {
			Drawable d = getResources().getDrawable(resId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tv.setCompoundDrawables(null, null, d, null);
		}
		return tv;
	}

	public void setOnClickListener(OnClickListener onClick) {
		// Only title views set up after this call use the new listener, since they read the field
		// when they are created.
		this.onClick = onClick;
	}

	/**
	 * 按下变淡、抬起恢复后触发点击
	 */
	public View addClickEffect(View v) {
		v.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				// The listener returns true for every event, so the view's own touch handling
				// never runs and the click only comes from performClick.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing fades the view to 30% opacity.
					ObjectAnimator.ofFloat(v, "alpha", new float[] { 1f, 0.3f }).start();
					break;
				case MotionEvent.ACTION_UP:
					ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1f });
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The click waits until the 0.3-to-1 animation ends, so handlers run a
							// short moment after the finger lifts.
							v.performClick();
						}
					});
					animator.start();
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture restores full opacity without clicking.
					ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1f }).start();
					break;
				default:
					break;
				}
				return true;
			}
		});
		return v;
	}

	public View addClickEffect(int id, OnClickListener onClickListener) {
		// The view must exist, because addClickEffect does not accept null.
		return addClickEffect($(id, onClickListener));
	}

	public void GONE(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void GONE(int id) {
		GONE($(id));
	}

	public void VISIBLE(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void VISIBLE(int id) {
		VISIBLE($(id));
	}

	public TextView setText(int id, String content) {
		// The view must exist and be a TextView.
		TextView tv = $(id);
		tv.setText(content);
		return tv;
	}

	public TextView setText(int id, int strId) {
		return setText(id, getString(strId));
	}

	public String getTextString(int id) {
		TextView tv = $(id);
		return tv.getText().toString();
	}

	public int getScreenWidth(Context context) {
		return ImageUtils.getScreenWidth(context);
	}

	public int getScreenHeight(Context context) {
		return ImageUtils.getScreenHeight(context);
	}

	/**
	 * 与上次相同的文字复用同一个Toast
	 */
	public void showToast(String text) {
		if (TextUtils.isEmpty(text)) {
			// Null or empty text becomes "", so the comparison below always has a value.
			text = "";
		}
		// A new Toast is made only when the text changes; repeated calls with the same text show
		// the same Toast again instead of queuing copies.
		if (toast == null || !text.equals(this.text)) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		this.text = text;
		toast.show();
	}

	public void showToast(int strId) {
		showToast(getString(strId));
	}

	public Dialog showProgressDialog(String message) {
		// While a dialog exists, further calls return it unchanged and ignore the new message.
		if (pDialog == null) {
			pDialog = new ProgressDialog(context, R.style.jkjc_ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			// Shown before setContentView because the dialog builds its default content the first
			// time it is shown; setting the layout afterwards replaces that content.
			pDialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.jkjc_progres_dialog, null);
			pDialog.setContentView(view);
			((TextView) view.findViewById(R.id.textView1)).setText(message);
		}
		return pDialog;
	}

	public Dialog showProgressDialog(int message) {
		return showProgressDialog(getString(message));
	}

	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showProgressDialog builds a
		// new one.
		pDialog = null;
	}

	/********************** list空白showEmptyViews* *********************/
	public View ShowEmptyView(String toast) {
		// Uses the layout's loadingLayout when present; otherwise inflates a detached view, which
		// showListErroe hands to setEmptyView.
		View view = $(R.id.loadingLayout);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_list_empty_view, null);
		}
		VISIBLE(view);
		TextView toastTv = (TextView) view.findViewById(R.id.toast);
		// An empty message keeps whatever text the view already has.
		if (!TextUtils.isEmpty(toast)) {
			toastTv.setText(toast);
		}
		Drawable dd = getResources().getDrawable(R.drawable.jkjc_tip);
		dd.setBounds(0, 0, dd.getMinimumWidth(), dd.getMinimumHeight());
		toastTv.setCompoundDrawables(null, dd, null, null);
		// Hides the loading spinner so only the tip icon and the message remain.
		GONE(view.findViewById(R.id.loadProgressBar));
		return view;
	}

	public void showListErroe(PullToRefreshListView listView, ALDBaseAdapter<?> adapter, String toast, String code) {
		// code must not be null. A network failure keeps the adapter's items and only shows a
		// retry hint and a Toast.
		if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) {
			listView.setEmptyView(ShowEmptyView("网络错误，\n确认网络无误后下拉刷新"));
			showToast("网络异常");
		} else if (code.equals("0")) {
			adapter.clearItems();
			listView.setEmptyView(ShowEmptyView(toast));
		} else {
			adapter.clearItems();
			// Any other code clears the list and falls back to a generic failure text when none is
			// given.
			listView.setEmptyView(ShowEmptyView(TextUtils.isEmpty(toast) ? "加载失败" : toast));
		}
	}

	/**
	 * 结束刷新状态后显示提示
	 */
	protected void LoadMoreDoneToast(final String toast, final PullToRefreshListView listview) {
		// Posting runs the work on the UI thread, after the work already queued for the list view.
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

	public void loadImage(String url, ImageView imageView, boolean isBackGround, int defaultDrawable, View vbar) {
		// 0 selects the default placeholder image.
		if (defaultDrawable == 0) {
			defaultDrawable = R.drawable.jkjc_pic;
		}
		imageView.setTag(url);
		// The screen width and height are passed to the loader as the target size.
		ImageLoader.getInstance(context).loadImage(url, imageView, defaultDrawable, getScreenWidth(context),
				getScreenHeight(context));
	}

	//防止重复点击
	private boolean isClick = true;

	/**
	 * Debounce shared by every view of the activity: the first call returns true and blocks
	 * further true results for 1000 ms, so taps at 0, 400 and 1100 ms give true, false and true.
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

	public void showNeedLoginTips(String code) {
		// Codes 508 and 509 have their own messages; any other code shows the general login hint.
		if (code.equals("508")) {
			showToast(getString(R.string.jkjc_loginTimeOut));
		} else if (code.equals("509")) {
			showToast(getString(R.string.jkjc_loginAtOtherDevice));
		} else {
			showToast(getString(R.string.jkjc_needLoginTips));
		}
	}

	public boolean isLoadError(String code, ALDResult result) {
		// Turns known codes into messages on result and returns true, and network errors also get
		// code "-400". Any other code leaves result untouched and returns false.
		if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) {
			result.setErrorMsg("网络链接错误,请检测后重试");
			result.setCode("-400");
		} else if (code.equals("401")) {
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
		} else if (code.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
		} else if (code.equals("-2")) {
			result.setErrorMsg("请求错误");
		} else {
			return false;
		}
		return true;
	}

	// //get data network
	public BasicsHttpClient getData(OnResult onResult, int requestTag) {
		// The client reports back through a BaseDataLoadStateListener that wraps onResult.
		return new BasicsHttpClient(context, new BaseDataLoadStateListener(requestTag, onResult));
	}

	/**
	 * 用clazz的(Context, DataLoadStateListener)构造方法创建请求，失败时返回null
	 */
	public <T extends BasicsHttpClient> T getData(OnResult onResult, int requestTag, Class<T> clazz) {
		try {
			// getConstructor only finds a public (Context, DataLoadStateListener) constructor. A
			// missing constructor, or an exception from it, is logged and gives null.
			Constructor<T> con = clazz.getConstructor(Context.class, ALDBaseHttpClient.DataLoadStateListener.class);
			return con.newInstance(context, new BaseDataLoadStateListener(requestTag, onResult));
		} catch (Exception e) {
			LogCat.e("BaseActivity", "getData error", e);
			return null;
		}
	}

	/**
	 * Routes a client's callbacks to the activity: it closes the progress dialog, shows login
	 * hints and calls OnResult.
	 */
	private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {
		private OnResult mOnResult;

		public BaseDataLoadStateListener(int requestTag, OnResult onResult) {
			mOnResult = onResult;
		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath path) {
			return false;
		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath path, String code) {
			// A login-required response only closes the dialog and shows a hint; OnResult is not
			// called in this case.
			dismissProgressDialog();
			showNeedLoginTips(code);
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result) {
			dismissProgressDialog();
			if (mOnResult != null) {
				// Called for its effect on result: a known error code fills in the error message,
				// and for network errors the code, which is read right after as msg. Without an
				// OnResult, result is left as received.
				isLoadError(code, result);
				mOnResult.onResult(client, path, code, result, result.getErrorMsg());
			}
		}
	}
}
