/*
 * Base FragmentActivity that locks the screen to portrait and colours the status bar. It adds
 * itself to BaseActivity's shared activity list in onCreate and removes itself in onDestroy.
 * Subclasses get helpers to swap fragments in a container, fill the title bar's fixed slots, cache
 * view lookups by id, and keep one reusable toast and one progress dialog. Other helpers show an
 * empty or loading view and build HTTP clients whose listener closes the progress dialog and fills
 * an error message before calling back. finishAllExcept and popToActivity edit the shared list
 * directly, walking it from its last entry back.
 */
package com.dalroro.healthy.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Cache behind $(id). A view is stored on its first successful lookup, and later calls return
	 * it without calling findViewById again.
	 */
	private SparseArray<View> mViewForId;
	public Context context;
	/**
	 * The fragment most recently shown by addFragmentContainer. Its tag key is compared there so
	 * the same fragment is not shown twice.
	 */
	public BaseFragment contentFragment;
	private ImageLoader asynLoaderImage;

	/**
	 * The one progress dialog owned by this activity. It is null when none exists and is dismissed
	 * in onDestroy.
	 */
	protected ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//禁止转屏幕
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Window.setStatusBarColor exists only from API 21, so the call sits behind the ApiUtils
		// version check.
		if (ApiUtils.isLolinpop()){

			getWindow().setStatusBarColor(ContextCompat.getColor(BaseFragmentActivity.this, R.color.themeColor));
		}

		ApiUtils.setStatusBarDarkMode(true,this);

		context=this;
		// Registers in the shared list used by finishAllExcept and popToActivity. popActivity in
		// onDestroy undoes this.
		BaseActivity.putActivity(this);
		// The cache is created here, so $() must not be called before onCreate.
		mViewForId = new SparseArray<View>();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this exit animation replaces the default one.
		overridePendingTransition(R.anim.push_finish_in, R.anim.push_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// startActivity and startActivityForResult both apply the same enter animation after
		// launching.
		overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before the window is destroyed stops the dialog from outliving its activity.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		BaseActivity.popActivity(this);
		super.onDestroy();
	}

	/**
	 * Returns false without any transaction when startFragment has the same tag key as
	 * contentFragment. For example, the first call with A adds A (true), and a second call with A
	 * returns false. startFragment must not be null.
	 */
	public boolean addFragmentContainer(BaseFragment hideFragment,
			BaseFragment startFragment, int container) {
		boolean bOk = true;
		if (contentFragment == null
				|| !(contentFragment.getTagKey()
						.equals(startFragment.getTagKey()))) {
			contentFragment = startFragment;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			String tagKey = startFragment.getTagKey();
			if (hideFragment != null) {
				transaction.hide(hideFragment);
			}
			// A fragment already attached is only shown again. Adding it a second time would fail,
			// so it is added under its tag key only once.
			if (startFragment.isAdded()) {
				transaction.show(startFragment);
			} else {
				transaction.add(container, startFragment, tagKey);
			}
			// commitAllowingStateLoss does not throw after onSaveInstanceState, but a change made
			// then can be lost when the state is restored.
			transaction.commitAllowingStateLoss();
		} else {
			bOk = false;
		}
		return bOk;
	}

	/**
	 * Only attached fragments are removed. Any exception is printed and swallowed, so callers get
	 * no failure signal.
	 */
	public void removeFragment(BaseFragment fragment) {
		try {
			if (fragment != null && fragment.isAdded()) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.remove(fragment);
				transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receivers read the extras "dataType" and "data". "data" is absent when null is passed.
	 */
	public void sendBroadcast(String action, int dataType, Serializable data) {
		Intent intent = new Intent(action);
		intent.putExtra("dataType", dataType);
		if (data != null)
			intent.putExtra("data", data);
		this.sendBroadcast(intent);
	}

	public TextView setTitleStr(int strId) {
		return setTitleStr(context.getResources().getString(strId));
	}

	/**
	 * Returns null when the layout has no R.id.title view; otherwise that view is made visible
	 * before its text is set.
	 */
	public TextView setTitleStr(String str) {
		TextView titleView = (TextView) findViewById(R.id.title);
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(str);
		}
		return titleView;
	}

	@Override
	public void setTitle(int titleId) {
		// Both setTitle forms write into the layout's title view as well as the framework title.
		setTitleStr(titleId);
		super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title is shown as an empty string.
		setTitleStr(title == null ? "" : title.toString());
		super.setTitle(title);
	}

	/**
	 * color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise that call
	 * throws IllegalArgumentException.
	 */
	public TextView setViewTextColor(int viewId, String color) {
		TextView titleView = (TextView) findViewById(viewId);
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setTextColor(Color.parseColor(color));
		}
		return titleView;
	}

	public TextView setViewTextColor(int viewId, int colorId) {
		TextView titleView = (TextView) findViewById(viewId);
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setTextColor(getResources().getColor(colorId));
		}
		return titleView;
	}

	/**
	 * The ImageButton1 slot's id is replaced by iBtnId, so afterwards R.id.ImageButton1 no longer
	 * finds it. Clicks go to whatever onClick holds at the moment of this call.
	 */
	public ImageButton onCreateTitleLeftBtn(int iBtnId, int iResId) {
		ImageButton leftBtn = (ImageButton) findViewById(R.id.ImageButton1);
		leftBtn.setImageResource(iResId);
		leftBtn.setId(iBtnId);
		leftBtn.setOnClickListener(onClick);
		leftBtn.setVisibility(View.VISIBLE);
		return leftBtn;
	}

	public ImageButton onCreateTitleRightBtn(int iBtnId, int iResId) {
		ImageButton rightBtn = (ImageButton) findViewById(R.id.ImageButton2);
		rightBtn.setImageResource(iResId);
		rightBtn.setId(iBtnId);
		rightBtn.setOnClickListener(onClick);
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}

	public TextView onCreateBack() {
		// Uses the title_back id so the default onClick routes taps to onBackClicked. It also adds
		// the fading touch effect.
		return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.title_back,R.drawable.ajk_back, R.string.back));
	}

	public TextView onCreateTitleLeftTxt(int iBtnId, int iResId, int iStr) {
		return onCreateTitleLeftTxt(iBtnId, iResId,
				getResources().getString(iStr));
	}

	public TextView onCreateTitleLeftTxt(int iBtnId, int iResId, String str) {
		TextView lefttxt = (TextView) findViewById(R.id.textview1);
		lefttxt.setId(iBtnId);
		lefttxt.setText(str);
		lefttxt.setClickable(true);
		lefttxt.setOnClickListener(onClick);
		lefttxt.setVisibility(View.VISIBLE);
		// An iResId of zero or less means no icon. Bounds are set to the drawable's minimum size
		// because setCompoundDrawables draws nothing without bounds.
		if (iResId > 0) {
			Drawable leftimg = context.getResources().getDrawable(iResId);
			leftimg.setBounds(0, 0, leftimg.getMinimumWidth(),
					leftimg.getMinimumHeight());
			lefttxt.setCompoundDrawables(leftimg, null, null, null);
		}
		return lefttxt;
	}

	public TextView onCreateTitleRightTxt(int iBtnId, int iResId, int iStr) {
		return onCreateTitleRightTxt(iBtnId, iResId,
				getResources().getString(iStr));
	}

	public TextView onCreateTitleRightTxt(int iBtnId, int iResId, String str) {
		TextView righttxt = (TextView) findViewById(R.id.textview2);
		righttxt.setId(iBtnId);
		righttxt.setText(str);
		righttxt.setOnClickListener(onClick);
		righttxt.setVisibility(View.VISIBLE);
		if (iResId > 0) {
			Drawable righimg = context.getResources().getDrawable(iResId);
			righimg.setBounds(0, 0, righimg.getMinimumWidth(),
					righimg.getMinimumHeight());
			righttxt.setCompoundDrawables(righimg, null, null, null);
		}
		return righttxt;
	}

	/**
	 * Each title setter reads this field when it runs, so a replacement affects only views wired
	 * afterwards. It also takes over title_back, which then no longer calls onBackClicked.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClick = onClickListener;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id,
			View.OnClickListener listener) {
		// The listener is attached only when both the view and the listener are non-null.
		T t = $(id);
		if (t != null && listener != null) {
			t.setOnClickListener(listener);
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		View view = mViewForId.get(id);
		if (view == null) {
			view = findViewById(id);
			if (view != null) {
				mViewForId.put(id, view);
			}
		}
		return (T) view;
	}

	public void GONE(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public void VISIBLE(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The default handler reacts only to the title_back id; every other id is ignored.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_back) {
				onBackClicked();
			}
		}
	};
	/**
	 * Debounce flag for isClick(View). It is shared by every view of this activity.
	 */
	private boolean isClick=true;

	/**
	 * Overridable hook for the back title item; by default it finishes the activity.
	 */
	protected void onBackClicked() {
		finish();
	}

	/**
	 * State reused by showToast: the last toast shown and the text it was built with.
	 */
	private Toast toast;
	private String text;

	public void showToast(String text) {

		if (this.toast != null) {
			// Empty or null text is normalized to "" before comparing, so the equals call on the
			// argument never runs on null.
			if (TextUtils.isEmpty(text))
				text = "";
			// The toast is only rebuilt when the text changes. Repeated identical messages reuse
			// and re-show the existing toast instead of stacking new ones. this.text may be null
			// here after a first call with null text, so it is only passed as the argument.
			if (!text.equals(this.text)) {
				this.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				this.toast.setGravity(Gravity.CENTER, 0, 0);
			}
		}
		else {
			this.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			this.toast.setGravity(Gravity.CENTER, 0, 0);

		}
		this.text = text;
		this.toast.show();
	}

	public void showToast(int id) {
		showToast(getString(id));
	}

	public void showToastNetErroe() {

		showToast(R.string.baseNetError);
	}

	/**
	 * A dialog that is already showing is returned unchanged and the new text is ignored. show()
	 * runs before setContentView so the custom layout replaces what ProgressDialog builds when
	 * first shown.
	 */
	public Dialog showProgressDialog(String text) {
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			View view = LayoutInflater.from(context).inflate(
					R.layout.ajk_progres_dialog, null);
			pDialog.setContentView(view);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			textView.setText(text);
		}
		return pDialog;
	}

	/**
	 * The reference is cleared whether or not a dialog was showing, so the next showProgressDialog
	 * builds a fresh one.
	 */
	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog.dismiss();
		}
		pDialog = null;
	}

	protected Dialog showProgressDialog(int id) {
		return showProgressDialog(context.getResources().getString(id));
	}


	/**
	 * context must be an Activity, or the cast throws ClassCastException. getScreenHeight has the
	 * same rule.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}
	/**
	 * Confirming the dialog finishes this activity; cancelling leaves it open.
	 */
	public void dataErroe(String toast){
		com.dalroro.android.common.widget.Dialog.showRadioDialog(context, toast, new com.dalroro.android.common.widget.Dialog.DialogClickListener() {

            @Override
            public void confirm() {
            	finish();
            }

            @Override
            public void cancel() {
            	
            }
        });
	}
	
	/**
	 * A defaultId of 0 falls back to ajk_pic. The loader is fetched on the first call and kept for
	 * later ones.
	 */
	public void loadImage(String urlPath, ImageView imgAvatar,
			boolean isBackGround, int defaultId, View vbar) {
		if (defaultId == 0)
			defaultId = R.drawable.ajk_pic;
		imgAvatar.setTag(urlPath);
		if (asynLoaderImage == null)
			asynLoaderImage = ImageLoader.getInstance(this);
		asynLoaderImage.loadImage(urlPath, imgAvatar, defaultId);
	}
	
	/**
	 * 508 and 509 get their own string resources. 401 and every other code fall back to
	 * needLoginTips.
	 */
	public void showNeedLoginTips(int code) {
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
	
	/**
	 * The client's listener closes the progress dialog and forwards each result to onResult.
	 */
	public BasicsHttpClient getData(BaseActivity.OnResult onResult, int requestTag) {
		ALDBaseHttpClient.DataLoadStateListener listener = new BaseDataLoadStateListener(requestTag,
				onResult);
		return new BasicsHttpClient(context, listener);
	}
	
	/**
	 * clazz needs a public (Context, DataLoadStateListener) constructor. Any reflection failure is
	 * logged and null is returned, so callers must check for null.
	 */
	public <T extends BasicsHttpClient> T getData(BaseActivity.OnResult onResult, int requestTag,
			Class<T> clazz) {
		T httpClient = null;
		try {
			Class<?>[] pareTyples = new Class<?>[] { Context.class,
					ALDBaseHttpClient.DataLoadStateListener.class };
			ALDBaseHttpClient.DataLoadStateListener reservListener = new BaseDataLoadStateListener(requestTag,
					onResult);
			Object[] argObjects = new Object[] { context, reservListener };
			Constructor<T> constructor = clazz.getConstructor(pareTyples);
			httpClient = constructor.newInstance(argObjects);
		} catch (Exception e) {
			LogCat.e("BaeActivity", "getData error", e);
		}
		return httpClient;
	}
	
	/**
	 * code must not be null. For NET_ERROR, NET_TIMEOUT, "-3", "-2" and "401" it sets a message on
	 * aldResult and returns true. Any other code leaves the message untouched and returns false.
	 */
	public boolean isLoadError(String code, ALDResult aldResult) {
		if (code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)) {
			aldResult.setErrorMsg("网络链接错误,请检测后重试");
			return true;
		} else if (code.equals("-3")) {
			aldResult.setErrorMsg("抱歉,服务器处理异常");
			return true;
		} else if (code.equals("-2")) {
			aldResult.setErrorMsg("请求错误");
			return true;
		} else if (code.equals("401")) {
			aldResult.setErrorMsg("检测到帐号未登录,请登录后重试");
			return true;
		}
		return false;
	}
	
	public void hiddenKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean open = imm.isActive();
		View focus = getCurrentFocus();
		// Hides only when an input method is active and some view holds focus, since the focused
		// view supplies the window token.
		if (open && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Finishes every activity whose class name differs from clazz; subclasses do not match. A null
	 * clazz finishes all of them. The list is then cleared and one match re-added. With [A, B, A]
	 * and clazz A, B is finished and the first A is the one kept. Always returns true.
	 */
	public boolean finishAllExcept(Class<? extends Activity> clazz) {
		Activity instance = null;
		List<Activity> list = BaseActivity.getViewManager();
		int len = list.size();
		for (int i = len - 1; i >= 0; i--) {
			Activity activity = list.get(i);
			if (clazz == null
					|| !activity.getClass().toString()
							.equals(clazz.toString())) {
				activity.finish();
			} else {
				instance = activity;
			}
		}
		list.clear();
		if (instance != null) {
			list.add(instance);
		}
		return true;
	}
	
	/**
	 * Walks the superclass chain and stops at Activity, so passing Activity.class itself never
	 * matches.
	 */
	public static boolean activityIsKindOfClazz(Activity activity,
			Class<? extends Activity> clazz) {
		boolean isKindOfClass = false;
		Class<? extends Object> tempClazz = activity.getClass();
		while (tempClazz != Activity.class) {
			if (tempClazz == clazz) {
				isKindOfClass = true;
				break;
			}
			tempClazz = tempClazz.getSuperclass();
		}
		return isKindOfClass;
	}
	
	/**
	 * From the last entry back, collects activities until the first one that is of kind clazz.
	 * Example: [X, Y, Z] with Y of kind clazz finishes only Z. If nothing matches, clazz is opened
	 * and every listed activity is finished. Returns false only for a null clazz.
	 */
	public boolean popToActivity(Class<? extends Activity> clazz) {
		List<Activity> list = BaseActivity.getViewManager();
		if (clazz != null) {
			int len = list.size();
			ArrayList<Activity> tempList = new ArrayList<Activity>();
			boolean hasFindView = false;
			Activity activity;
			for (int i = len - 1; i >= 0; i--) {
				activity = list.get(i);
				if (BaseFragmentActivity.activityIsKindOfClazz(activity, clazz)) {
					hasFindView = true;
					break;
				} else {
					tempList.add(activity);
				}
			}
			if (!hasFindView) {
				IntentHelper.openClass(this, clazz);
			}
			for (Activity tempActivity : tempList) {
				tempActivity.finish();
				list.remove(tempActivity);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Fades the view to 0.3 alpha on press and back to 1.0 on release or cancel. The listener
	 * returns whatever a new GestureDetector returns, and every callback there returns false. So
	 * the view's own touch handling still runs and clicks still fire.
	 */
	public View addClickEffect(View v){
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ObjectAnimator.ofFloat(v, "alpha", 1.0f,0.3f).start();
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f).start();
					break;
				}
			return	new GestureDetector(context, new GestureDetector.OnGestureListener() {
				
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					
					return false;
				}
				
				@Override
				public void onShowPress(MotionEvent e) {
					
					
				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
						float distanceY) {
					
					return false;
				}
				
				@Override
				public void onLongPress(MotionEvent e) {
					
					
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						float velocityY) {
				
					return false;
				}
				
				@Override
				public boolean onDown(MotionEvent e) {
					
					return false;
				}
			}).onTouchEvent(event);
			}
		});
		
		return v;
		
	}
	/**
	 * Returns true at most once per second. The flag is reset by a task posted to v 1000 ms later,
	 * so a tap on any other view in that window also gets false.
	 */
	public boolean isClick(View v){
		if (isClick) {
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					isClick=true;
					
				}
			}, 1000);
			isClick=false;
			return true;
		}
		
		return false;
	}
	
	public View ShowEmptyView(String str) {

		return ShowEmptyView(str, R.drawable.ajk_tip,false,null);
	}
	
	public View ShowEmptyView(String str,int iconId) {

		return ShowEmptyView(str, iconId,false,null);
	}
	
	public View ShowEmptyView() {

		// Loading variant: the load string, no icon and the animated progress image.
		return ShowEmptyView(getString(R.string.load), 0, true, null);
	}
	
	/**
	 * Uses the layout's loadingLayout when present. Otherwise it inflates a detached view, which
	 * only appears if the caller adds the returned view. The loadProgressBar image must hold an
	 * AnimationDrawable, or the cast throws.
	 */
	public View ShowEmptyView(String str, int iconId, boolean isLoad,
			final BaseActivity.OnReload onReload) {
		View view = $(R.id.loadingLayout);
		TextView textView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.ajk_layout_list_empty_view, null);
			textView = (TextView) view.findViewById(R.id.toast);
		} else {
			textView = (TextView) view.findViewById(R.id.toast);
		}

		VISIBLE(view);
		// An empty str keeps the text already shown.
		if (!TextUtils.isEmpty(str)) {
			textView.setText(str);
		}
		if (iconId > 0) {
			Drawable drawable = context.getResources().getDrawable(iconId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, drawable, null, null);
		}else {
			// Clears any icon left by an earlier call.
			textView.setCompoundDrawables(null, null, null, null);
		}
		ImageView loadProgressBar = (ImageView) view
				.findViewById(R.id.loadProgressBar);
		AnimationDrawable anim = (AnimationDrawable) loadProgressBar
				.getDrawable();
		if (isLoad) {
			VISIBLE(loadProgressBar);
			anim.start();
		} else {
			anim.stop();
			GONE(loadProgressBar);
		}
		
		TextView reLoad = (TextView) view.findViewById(R.id.reLoad);
		// The reload button is looked up in view, so a freshly inflated detached view gets its
		// reload wired too.
		if (onReload != null) {
			if (reLoad != null) {
				VISIBLE(reLoad);
				reLoad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onReload.onReload();
					}
				});
			}
		} else
			GONE(reLoad);
		return view;
	}

	/**
	 * Hides only a loadingLayout found in the layout. A detached view from ShowEmptyView must be
	 * hidden by the caller.
	 */
	public void HideEmptyView() {
		View view = $(R.id.loadingLayout);
		GONE(view);
	}



	public void showErroeReloadView(String str, final BaseActivity.OnReload onReload) {

		ShowEmptyView(str, R.drawable.ajk_tip, false, onReload);
	}



	/**
	 * Keeps only onResult. dataStartLoad returns false and requestNeedLogin does nothing.
	 */
	private class BaseDataLoadStateListener implements
	ALDBaseHttpClient.DataLoadStateListener {
		private BaseActivity.OnResult mOnResult;

		public BaseDataLoadStateListener(int requestTag,
				BaseActivity.OnResult onResult) {

			this.mOnResult = onResult;
		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath, String code) {
		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath) {
			return false;
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient httpClient,
				HttpRequestPath requestPath, String Code, ALDResult result) {
			// The dialog closes before the callback runs, even when no callback is set.
			BaseFragmentActivity.this.dismissProgressDialog();
			if (mOnResult != null) {
				// The boolean is not used here. The call matters because it writes the message
				// that getErrorMsg reads on the next line.
				BaseFragmentActivity.this.isLoadError(Code, result);
				mOnResult.onResult(httpClient, requestPath, Code, result,
						result.getErrorMsg());
			}
		}
	}

	/**
	 * textview.setText.
	 * @param textviewid
	 * @param content
	 * @return TextView
	 */
	public TextView setText(int textviewid, String content) {
		// Uses the cached $ lookup. An id that is not in the layout gives a NullPointerException.
		TextView tV = $(textviewid);
		tV.setText(content);
		return tV;
	}



	public String getTextString(int textviewid) {
		TextView tV = $(textviewid);
		return tV.getText().toString();
	}

	@Override
	public Resources getResources() {
		// Every lookup first resets the configuration to defaults, so values such as font scale
		// stay at 1.0 whatever the system setting is.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}



}
