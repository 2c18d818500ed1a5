/*
 * A base FragmentActivity that locks itself to portrait and registers with the shared
 * ActivityManager singleton in onCreate. It removes itself again in onDestroy, and every
 * stack-navigation method forwards to that singleton. Views looked up by id go through a
 * SparseArray cache that $ fills and that TitleBar also receives. On top of that it offers helpers
 * for a reused Toast, a single progress dialog, an empty/loading placeholder, a one-second click
 * throttle, fragment switching and status bar styling. Page counters and the current fragment are
 * public fields for subclasses.
 */
package com.ralvomex.xlibs.core;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.core.cache.ActivityManagerImpl;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.TitleBar;

import java.util.List;

@SuppressLint("NewApi")
public class MallBaseFragmentActivity extends FragmentActivity implements ActivityManagerImpl {
	/**
	 * The one progress dialog this activity shows; showProgressDialog recreates it whenever it is
	 * null or hidden, and both dismissProgressDialog and onDestroy set it back to null.
	 */
	protected ProgressDialog pDialog;
	public Context mContext;
	private ActivityManager viewManager;
	/**
	 * Keyed by resource id; only non-null lookups are stored, so an id missing from the layout is
	 * searched again on every $ call.
	 */
	private SparseArray<View> mViewCache;
	public MallBaseFragment contentFragment;
	/**
	 * Paging counters left for subclasses to read and update; mPage starts at 1.
	 */
	public int  mPage = 1;
    public   int  mPageCount = 20;
    

	/**
	 * Resolved lazily by the first showEmptyView call and reused after that, whether it came from
	 * the layout or was inflated.
	 */
	private View mEmptyView;
	/**
	 * Id of the view last passed to isClick, used to let a different view through while the
	 * throttle is closed.
	 */
	private long lastClickId;
	public boolean mHasNext;

	/**
	 * The manager and cache are set up here, before onCreate, so add() and $ work from the first
	 * lifecycle call.
	 */
	public MallBaseFragmentActivity() {
		super();
		viewManager = ActivityManager.getInstance();
		mViewCache = new SparseArray<>();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		// Registering lets the shared manager's navigation helpers reach this activity; onDestroy
		// undoes it.
		this.add(this);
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
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to an
		// activity being torn down.
		this.remove(this);
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}


	/**
	 * 获取所有activity
	 * 
	 * @return
	 */
	@Override
	public List<Activity> getAllActivity() {
		// This and the manager methods below all delegate to the ActivityManager singleton, so
		// their results reflect activities registered by any screen using it.
		return this.viewManager.getAllActivity();
	}

	@Override
	public boolean activityIsKindOfClazz(Activity act, Class<? extends Activity> clazz) {
		return this.viewManager.activityIsKindOfClazz(act, clazz);
	}

	@Override
	public void remove(Activity act) {
		this.viewManager.remove(act);
	}

	@Override
	public void add(Activity act) {
		this.viewManager.add(act);
	}

	/**
	 * pop此activity以上类型的的Activity
	 * 
	 * @param mCtx
	 *            Context
	 * @param clazz
	 *            Class<? extends Activity>
	 * @return boolean
	 */
	@Override
	public boolean popToActivity(Context mCtx, Class<? extends Activity> clazz) {
		return this.viewManager.popToActivity(mCtx, clazz);
	}

	@Override
	public boolean popToRootActivity() {
		return this.viewManager.popToRootActivity();
	}

	/**
	 * 销毁除指定类型以外的所有Activity
	 * 
	 * @param clazz
	 *            Class<? extends Activity>
	 * @return boolean
	 */
	@Override
	public boolean finishAllExcept(Class<? extends Activity> clazz) {
		return this.viewManager.finishAllExcept(clazz);
	}

	/**
	 * 查找Activity队列中所有类型的Activity
	 * 
	 * @param clazz
	 *            Class<? extends Activity>
	 * @return List<Activity>
	 */
	@Override
	public List<Activity> findActivities(Class<? extends Activity> clazz) {
		return this.viewManager.findActivities(clazz);
	}

	/**
	 * 获取当前Activity（即最后一个Activity）页面的前一个Activity
	 * 
	 * @return Activity
	 */
	@Override
	public Activity findPreActivity(Activity currActivity) {
		return this.viewManager.findPreActivity(currActivity);
	}

	/**
	 * 添加标题栏
	 * 
	 * @param title
	 * @return
	 */
	public TitleBar addActionBar(String title) {
		// The TitleBar gets the same view cache, so lookups it makes are shared with $; the layout
		// must contain title_bar_layout.
		TitleBar mTitleBar = new TitleBar($(R.id.title_bar_layout), mViewCache).show(title);
		return mTitleBar;
	}


	/**
	 * 在全局中查找View，如果有缓存，则直接返回，如果缓存没有更新缓存
	 * 
	 * @param resId
	 * @return
	 */
	public <T extends View> T $(int resId) {
		@SuppressWarnings("unchecked")
		T view = (T) mViewCache.get(resId);
		// Cache miss: falls back to findViewById. For example, the first $(id) searches the
		// hierarchy and stores the view, and the second returns the stored one without searching.
		if (view == null) {
			view = (T) findViewById(resId);
			if (view != null) {
				mViewCache.put(resId, view);
			}
		}

		return view;
	}

	/**
	 * 查找View并设置点击监听
	 * 
	 * @param resId
	 * @param onClickListener
	 * @return
	 */
	public <T extends View> T $(int resId, View.OnClickListener onClickListener) {
		// When a listener is passed, resId must resolve to a view, because the listener is set on
		// the looked-up result directly.
		T view = $(resId);

		if (onClickListener != null) {
			view.setOnClickListener(onClickListener);
		}

		return view;
	}

	/**
	 * 隐藏View
	 * 
	 * @param v
	 */
	public void GONE(View v) {
		// Null-tolerant, so callers can pass an unresolved lookup from $ without checking it.
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示View
	 * 
	 * @param v
	 */
	public void VISIBLE(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reuses the existing Toast when the text is unchanged. For example, showToast("a") twice
	 * shows the same Toast again, while a later showToast("b") builds a new centred one. Null or
	 * empty text becomes "" only when a Toast already exists.
	 */
	public void showToast(String res) {
		if (mToast != null) {
			if (TextUtils.isEmpty(res)) {
				res = "";
			}
			if (!TextUtils.equals(mToastText, res)) {
				mToast = Toast.makeText(mContext, res, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			}
		} else {
			mToast = Toast.makeText(mContext, res, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		mToastText = res;
		mToast.show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * The last text and Toast, compared on the next call to decide whether to rebuild.
	 */
	private String mToastText;
	private Toast mToast;

	public Dialog showProgressDialog(String message) {

		// A dialog is built only when none is showing; otherwise the visible one is kept and only
		// its message changes.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(mContext, R.style.ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			View mainV = LayoutInflater.from(mContext).inflate(R.layout.mall_progres_dialog, null);
			pDialog.setContentView(mainV);
		}
		// Requires mall_progres_dialog to contain textView1; an empty message hides that text so
		// only the indicator remains.
		TextView mTx = (TextView) pDialog.findViewById(R.id.textView1);
		mTx.setText(message);
		mTx.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

		return pDialog;
	}

	public void dismissProgressDialog() {
		if (pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.cancel();
				pDialog.dismiss();
			}
		}
		// Cleared unconditionally so the next showProgressDialog builds a fresh dialog.
		pDialog = null;
	}

	public Dialog showProgressDialog(int res) {
		return showProgressDialog(mContext.getResources().getString(res));
	}

	public int getScreenWidth(Context context) {
		return ViewUtil.getScreenWidth(context);
	}

	public int getScreenHeight(Context context) {
		return ViewUtil.getScreenHeight(context);
	}

	public void hiddenKeybord() {
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive()) {
			// 如果开启
			View mV = getCurrentFocus();
			// Keyboard is hidden only when some view holds focus, because its window token is
			// needed.
			if (mV != null) {
				imm.hideSoftInputFromWindow(mV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// 关闭软键盘
			}
		}

	}

	public View addClickEffect(int resid, View.OnClickListener onClickListener) {
		return addClickEffect($(resid, onClickListener));
	}

	/**
	 * Pressing fades the view to 30% alpha, and release or cancel fades it back to full. Every
	 * gesture callback returns false, so the touch is not consumed here and the view's own click
	 * handling still runs.
	 */
	public View addClickEffect(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	ObjectAnimator.ofFloat(v, "alpha", 1f,0.3f).start();
		           break;
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_CANCEL: 
		        	ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f).start();
                    break;
                default:
                    break;
                }
				
				return new GestureDetector(mContext,new GestureDetector.OnGestureListener() {
					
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
	 * Reopens the click throttle; isClick posts it with a 1000 ms delay.
	 */
	Runnable clickDelay = new Runnable() {
		
		@Override
		public void run() {
			isClick = true;
		}
	};
	private boolean isClick = true;
	
	/**
	 * Throttle trace: while open, a view returns true, closes the throttle and schedules reopening
	 * in 1 s. A repeat tap on the same view inside that second returns false. A tap on a different
	 * view id returns true at once and reopens the throttle, so its next tap closes it again.
	 */
	public boolean isClick(View v) {
		
		if (isClick) {
			if (lastClickId != v.getId()) {
				lastClickId = v.getId();
			}
			v.postDelayed(clickDelay, 1000L);
			isClick = false;
			return true;
		} else {
			if (lastClickId != v.getId()) {
				lastClickId = v.getId();
				v.removeCallbacks(clickDelay);
				isClick = true;
				return true;
			}
		}
		
		return false;
		
	}

	/**
	 * Both text helpers assume resid resolves to a TextView in the current layout.
	 */
	public String getTextString(int resid) {
		return ((TextView) $(resid)).getText().toString();
	}

	public TextView setText(int resid, String msg) {
		TextView mView = (TextView) $(resid);
		mView.setText(msg);
		return mView;
	}

	public void supportLolinpop(){
		// On Lollipop and above, the status bar is made transparent and content is laid out behind
		// it.
		if (ApiUtils.isLolinpop()) {
			Window window = getWindow();
			 window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		        window.getDecorView().setSystemUiVisibility(  
		        		View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
		                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);  
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
		        window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
	
	public void setStateBarLight(boolean isLight) {
		if (ApiUtils.isMarshmallow()) {
			Window mWindow = getWindow();
			// isLight selects dark status bar icons, otherwise LAYOUT_STABLE; fullscreen layout is
			// always added, and the whole flag set replaces any earlier one.
			int flag = isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	        flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	        mWindow.getDecorView().setSystemUiVisibility(flag);
		}
	}
	
	/**
	 * Returns false without doing anything when show's tag key equals the current fragment's.
	 * Otherwise it records show as current, hides hide, and adds show under its tag key the first
	 * time or simply shows it later. commitAllowingStateLoss permits the switch even after state
	 * has been saved.
	 */
	public boolean addFragmentContainer(MallBaseFragment hide,MallBaseFragment show,int resid){
		
		if (contentFragment!=null) {
			if (contentFragment.getTagKey().equals(show.getTagKey())) {
				return false;
			}
		}
		contentFragment = show;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		String key = show.getTagKey();
			if (hide!=null) {
				fragmentTransaction.hide(hide);
			}
			if (show.isAdded()) {
				fragmentTransaction.show(show);
			} else {
				fragmentTransaction.add(resid,show,key);
			}
		fragmentTransaction.commitAllowingStateLoss();
		
		return true;
	}
	
	/**点击跳转*/
	public void to(Class<?> cls) {
		// Opens the given class from this activity's context through IntentHelper.
		IntentHelper.openClass(mContext, cls);
	}
	
	
	/**空布局*/
	public View showEmptyView(String mErrorToast) {
		return showEmptyView(mErrorToast, R.drawable.bad);
	}


	/**空布局*/
	public View showEmptyView(String mErrorToast, int  errorIcon) {
		return showEmptyView(mErrorToast, errorIcon, false, null);
	}
	
	/**空布局*/
	public View showEmptyView(String mErrorToast, int  mErrorRedId, boolean  showProgress, Handler.Callback reload) {
    	// The layout's empty_layout is used first; if it is absent, a detached view is inflated
    	// that the caller must attach itself, as MallBaseRecyclerActivity does with setEmptyView.
    	if (mEmptyView == null) {
			mEmptyView = $(R.id.empty_layout);
			if (mEmptyView!=null) {
    			VISIBLE(mEmptyView);
			}else {
				mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view,null);
			}
		}
    	VISIBLE(mEmptyView);
    	TextView mErrorTx = (TextView) ViewHolder.get(mEmptyView, R.id.empty_toast);
    	mErrorTx.setText(mErrorToast);
    	
    	// A positive drawable id is drawn above the message; 0 or less clears all compound
    	// drawables.
    	if (mErrorRedId > 0) {
    		ViewUtil.setDrawableToTextTop(mContext, mErrorRedId, mErrorTx);
		}else {
			mErrorTx.setCompoundDrawables(null, null, null, null);
		}
    	
    	// The app config picks either the animated image or the ProgressBar as the loading
    	// indicator; the other one is always hidden, and the image's drawable must be an
    	// AnimationDrawable.
    	if (AppConfig.getInstance().isLoadWithAnim()) {
    		
    		GONE(ViewHolder.get(mEmptyView, R.id.empty_load));
    		ImageView mErrorImage = ViewHolder.get(mEmptyView, R.id.empty_load_anim);
    		AnimationDrawable animationDrawable = (AnimationDrawable) mErrorImage.getDrawable();
    		if (showProgress) {
    			VISIBLE(mErrorImage);
    			animationDrawable.start();
			}else {
				GONE(mErrorImage);
				animationDrawable.stop();
			}
		}else {
			GONE(ViewHolder.get(mEmptyView, R.id.empty_load_anim));
			ProgressBar mProgressBar = ViewHolder.get(mEmptyView, R.id.empty_load);
			if (showProgress) {
				VISIBLE(mProgressBar);
			}else {
				GONE(mProgressBar);
			}
		}

    	// The reload button is shown only when a callback is given, and each click passes it a
    	// freshly obtained Message.
    	final View mReload = ViewHolder.get(mEmptyView, R.id.empty_reload);
    	if (reload != null) {
			VISIBLE(mReload);
			mReload.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				reload.handleMessage(Message.obtain());
    			}
    		});
		}else {
			GONE(mReload);
		}
		return mEmptyView;
	}
	
	/**获取加载布局*/
	public View showLoadView() {
		// An icon id of 0 clears the drawable, and progress is turned on, so the placeholder acts
		// as a loading screen.
		return showEmptyView("加载中...", 0, true, null);
	}
	public void hideLoadView() {
		// Only hides the placeholder; mEmptyView stays cached for the next showEmptyView.
		GONE(mEmptyView);
	}
	
	/**支付成功*/
	public void paySuccess(){};
	/**支付取消*/
	public void payCancel(){};
	/**支付失败*/
	public void payFailed(){};
	
}
