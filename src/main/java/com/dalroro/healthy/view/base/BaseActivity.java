/*
 * A base screen class that forces portrait, tints the status bar, adds every created instance to a
 * static list shared by all screens, and offers helpers that subclasses call once their layout is
 * set. The back-stack helpers walk that list from newest to oldest and finish entries; each
 * instance removes itself in onDestroy. View lookups go through a per-instance cache built in
 * onCreate, so $ and the text and visibility helpers that use it only work after onCreate. Network
 * clients get a listener that closes the progress dialog and rewrites known error messages before
 * passing the result to the caller's OnResult.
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Shared by every screen in the process, in creation order; index 0 is the oldest and is
     * treated as the root by popToRootActivity.
     */
    private static List<Activity> viewManager = new ArrayList<Activity>();
    public static final String DATAKEY = "data";
    public static final String DATATYPEKEY = "dataType";

    /**
     * Set to this in onCreate and used by the toast, dialog, inflater and resource helpers, so
     * those helpers need onCreate to have run first.
     */
    public Context context;
    /**
     * Cache from view id to view, filled lazily by $ and never cleared, so after a second
     * setContentView a cached id still returns the old view.
     */
    private SparseArray<View> mViewForId;

    public Long pagetag;
    protected ProgressDialog pDialog;
    private Toast toast;
    /**
     * Paging state for list subclasses: page starts at 1 and pageCount fixes 20 items per request.
     */
    public boolean hasNext;
    private String text;
    public int page = 1;
    public final int pageCount = 20;
    public boolean isLoadMore = false;
    private ImageLoader asynLoaderImage;
    protected boolean needUmengLog = false;// 是否启动默认的统计
    /**
     * Shared click handler for the title bar views; it reacts only to the id title_back and routes
     * it to onBackClicked, ignoring every other id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_back) {
                onBackClicked();
            }


        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The orientation is fixed before anything else so the window is not laid out in landscape
        // first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏显示
        context = this;
        supportLolinpop();
        ApiUtils.setStatusBarDarkMode(true, this);
        mViewForId = new SparseArray<View>();
        // Each instance adds itself to the shared list here, and onDestroy removes it again.
        viewManager.add(this);
    }

    /**
     * 适配Lolinpop
     */
    public void supportLolinpop() {
        // The flags are changed only on versions where ApiUtils reports true, because
        // setStatusBarColor needs Lollipop.
        if (ApiUtils.isLolinpop()) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the status bar colour set below to
            // take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.themeColor));

        }
    }


    /**
     * Every finish plays the push_finish_in and push_out pair instead of the platform default
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_finish_in, R.anim.push_out);
    }

    /**
     * Both start variants play the same push_in and push_activity transition right after
     * launching.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_in, R.anim.push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_in, R.anim.push_activity);
    }

    @Override
    protected void onDestroy() {
        // The instance leaves the shared list before teardown so the back-stack helpers no longer
        // see it, and an open progress dialog is dismissed so it does not outlive the window.
        viewManager.remove(this);
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a broadcast whose extras use the literal keys "dataType" and "data", matching
     * DATATYPEKEY and DATAKEY; the data extra is left out when data is null.
     */
    public void sendBroadcast(String action, int type, Serializable data) {
        Intent i = new Intent(action);
        i.putExtra("dataType", type);
        if (data != null)
            i.putExtra("data", data);
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Adds an activity that is not a BaseActivity to the shared list; null is ignored. Entries
     * added here are removed only by popActivity or the pop and finish helpers.
     */
    public static void putActivity(Activity activity) {
        if (activity != null) {
            viewManager.add(activity);  //存放所有ACTIVITY
        }
    }

    public static void popActivity(Activity activity) {
        if (activity != null) {
            viewManager.remove(activity);
        }
    }

    public static List<Activity> getViewManager() {
        return viewManager;
    }

    /**
     * 查找队列中指定类(exceptClazz)的最后一个Activity
     *
     * @param exceptClazz 指定的Activity类
     */
    public static Activity findActivity(Class<? extends Activity> exceptClazz) {
        // Scans from the newest entry down and returns the first match, so with [Home, Detail,
        // Detail2] where Detail2 extends Detail, asking for Detail returns Detail2. Returns null
        // for a null class or when nothing matches.
        Activity fAcivity = null;
        if (exceptClazz != null) {
            int len = viewManager.size();
            for (int i = len - 1; i >= 0; i--) {
                Activity curAc = viewManager.get(i);
                if (activityIsKindOfClazz(curAc, exceptClazz)) {
                    fAcivity = curAc;
                    break;
                }
            }
        }
        return fAcivity;
    }

    public static boolean activityIsKindOfClazz(Activity ac, Class<? extends Activity> exceptClazz) {
        boolean isKind = false;
        Class<? extends Object> tempClazz = ac.getClass();
        // The walk stops once it reaches Activity, so passing Activity.class itself never matches.
        // A subclass does match its parent, so MyScreen extending BaseActivity is a kind of
        // BaseActivity. Interfaces are not checked.
        while (tempClazz != Activity.class) {  //最多只查找到Activity的子类为止
            if (tempClazz == exceptClazz) {
                isKind = true;
                break;
            }
            tempClazz = tempClazz.getSuperclass();
        }
        return isKind;
    }


    /**
     * @param fromClazz 要回到的Activity类，关闭其之上的所有Activity；如果队列中不含此class则打开它并关闭队列中所有Activity
     * @return fromClazz 不为空时返回true，否则返回false
     */
    public boolean popToActivity(Class<? extends Activity> fromClazz) {
        // Collects the entries above the newest match, then finishes them and removes them from
        // the list. With [A, B, C, D] and target B, it finishes D and C. If nothing matches,
        // fromClazz is opened first and then every listed entry is finished. Returns true for any
        // non-null class and false only for null.
        boolean find = false;
        if (fromClazz != null) {
            int len = viewManager.size();
            ArrayList<Activity> tempList = new ArrayList<Activity>();
            boolean hasFindView = false;
            for (int i = len - 1; i >= 0; i--) {
                Activity curAc = viewManager.get(i);
                if (activityIsKindOfClazz(curAc, fromClazz)) {
                    hasFindView = true;
                    break;
                } else {
                    tempList.add(curAc);
                }
            }
            if (!hasFindView) {
                // The new screen is launched before the old ones finish, so the task does not run
                // empty in between.
                IntentHelper.openClass(this, fromClazz);
            }
            for (Activity ac : tempList) {
                ac.finish();
                viewManager.remove(ac);
            }
            find = true;
        }
        return find;
    }

    /**
     * 回到根Activity
     */
    public static boolean popToRootActivity() {
        // The loop stops above index 0, so the oldest entry survives. With [A, B, C] it finishes C
        // then B and leaves [A]; with an empty or one-item list it does nothing and still returns
        // true.
        int len = viewManager.size();
        ArrayList<Activity> tempList = new ArrayList<Activity>();
        for (int i = len - 1; i > 0; i--) {
            Activity curAc = viewManager.get(i);
            tempList.add(curAc);
        }
        for (Activity ac : tempList) {
            ac.finish();
            viewManager.remove(ac);
        }
        return true;
    }


    /**
     * 关闭所有除了某类之外类的所有Activity，调用此方法则此类中也会调用所有的Activity的onDestory等方法
     *
     * @param exceptFromClazz 除外的类
     * @return 总是返回true
     */
    public boolean finishAllExcept(Class<? extends Activity> exceptFromClazz) {
        // Every entry that is not of the kept type is finished. Entries that match are all left
        // running, but because the loop runs from newest to oldest, only the oldest match is put
        // back into the list after it is cleared. A null class finishes everything and leaves the
        // list empty.
        int len = viewManager.size();
        Activity exceptAc = null;
        for (int i = len - 1; i >= 0; i--) {
            Activity curAc = viewManager.get(i);
            if (exceptFromClazz != null && activityIsKindOfClazz(curAc, exceptFromClazz)) {
                exceptAc = curAc;
                continue;
            } else {
                LogCat.i("finish activity=" + curAc);
                curAc.finish();
            }
        }
        // The list is rebuilt here rather than pruned in the loop. The later onDestroy calls of
        // the finished screens then find nothing left to remove.
        viewManager.clear();
        if (exceptAc != null) {
            viewManager.add(exceptAc);
        }
        return true;
    }

    /**
     * 查找队列中的指定的Activities
     *
     * @param exceptFromClazz 指定的Activity类
     */
    public List<Activity> findActivities(Class<? extends Activity> exceptFromClazz) {
        // Returns every match in newest-first order. The result is an empty list, not null, when
        // the class is null or nothing matches.
        int len = viewManager.size();
        List<Activity> aList = new ArrayList<Activity>();
        for (int i = len - 1; i >= 0; i--) {
            Activity curAc = viewManager.get(i);
            if (exceptFromClazz != null && activityIsKindOfClazz(curAc, exceptFromClazz)) {
                aList.add(curAc);
            }
        }
        return aList;
    }

    /**
     * 查找指定activity的父一级Activity
     */
    public Activity findPreActivity(Activity currActivity) {
        // Matching is by identity. It returns the entry just below currActivity, and null when
        // currActivity is the oldest entry, is not in the list, or is null.
        Activity exceptAc = null;
        if (currActivity != null) {
            int len = viewManager.size();
            for (int i = len - 1; i >= 0; i--) {
                Activity curAc = viewManager.get(i);
                if (curAc == currActivity) {
                    if ((i - 1) >= 0) {
                        exceptAc = viewManager.get(i - 1);
                    }
                    break;
                }
            }
        }
        return exceptAc;
    }

    /**
     * Both overloads write into the layout's title view and make it visible, and return null
     * without error when the layout has no view with that id.
     */
    public TextView setTitleStr(int strId) {
        return this.setTitleStr(context.getResources().getString(strId));
    }

    public TextView setTitleStr(String txt) {
        TextView tv = (TextView) findViewById(R.id.title);
        if (tv == null)
            return null;
        tv.setVisibility(View.VISIBLE);
        tv.setText(txt);
        return tv;
    }

    /**
     * Both setTitle overrides also copy the text into the custom title view; a null CharSequence
     * shows as an empty string there.
     */
    @Override
    public void setTitle(int titleId) {
        setTitleStr(titleId);
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        String titString = "";
        if (title != null) {
            titString = title.toString();
        }
        setTitleStr(titString);
        super.setTitle(title);
    }

    public ImageButton onCreateTitleLeftBtn(int id, int resID) {
        // The button is found by its fixed layout id and then given the caller's id. A second call
        // on the same layout can no longer find ImageButton1. The listener attached is whatever
        // onClick holds now, so setOnClickListener must be called before this to take effect.
        ImageButton ib = (ImageButton) findViewById(R.id.ImageButton1);
        ib.setImageResource(resID);
        ib.setId(id);
        ib.setOnClickListener(onClick);
        ib.setVisibility(View.VISIBLE);
        return ib;
    }

    public ImageButton onCreateTitleRightBtn(int id, int resID) {
        ImageButton ib = (ImageButton) findViewById(R.id.ImageButton2);
        ib.setImageResource(resID);
        ib.setId(id);
        ib.setOnClickListener(onClick);
        ib.setVisibility(View.VISIBLE);
        return ib;
    }

    /**
     * Gives the left text view the id title_back, which sends taps through the shared listener to
     * onBackClicked, and adds the press-fade effect.
     */
    public TextView onCreateBack() {
        return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.title_back, R.drawable.ajk_back, R.string.back));
    }

    public TextView onCreateTitleLeftTxt(int id, int resId, int strId) {
        return this.onCreateTitleLeftTxt(id, resId, getResources().getString(strId));
    }

    public TextView onCreateTitleLeftTxt(int id, int resId, String text) {
        // Like the title buttons, this re-ids textview1, so it can be set up only once per layout.
        // A resId of 0 or less leaves the text without an icon.
        TextView tv = (TextView) findViewById(R.id.textview1);
        tv.setId(id);
        tv.setText(text);
        tv.setClickable(true);
        tv.setOnClickListener(onClick);
        tv.setVisibility(View.VISIBLE);
        if (resId > 0) {
            Drawable d = context.getResources().getDrawable(resId);
            // Compound drawables need explicit bounds; the drawable's own minimum size is used
            // here.
            d.setBounds(0, 0, d.getMinimumWidth(),
                    d.getMinimumHeight());
            tv.setCompoundDrawables(d, null, null, null);
        }
        return tv;
    }

    public TextView onCreateTitleRightTxt(int id, int resId, int strId) {
        return this.onCreateTitleRightTxt(id, resId, getResources().getString(strId));
    }

    public TextView onCreateTitleRightTxt(int id, int resId, String text) {
        // The icon is placed on the left of the text, the same as in the left-hand variant.
        TextView tv = (TextView) findViewById(R.id.textview2);
        tv.setId(id);
        tv.setText(text);
        tv.setOnClickListener(onClick);
        tv.setVisibility(View.VISIBLE);
        if (resId > 0) {
            Drawable d = context.getResources().getDrawable(resId);
            d.setBounds(0, 0, d.getMinimumWidth(),
                    d.getMinimumHeight());
            tv.setCompoundDrawables(d, null, null, null);
        }
        return tv;
    }

    /**
     * Replaces the shared handler only for title views set up after this call; views already wired
     * keep the old listener.
     */
    public void setOnClickListener(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Default back action; subclasses override it to intercept the title back button.
     */
    protected void onBackClicked() {
        finish();
    }

    /**
     * findViewById 并且带有缓存功能
     *
     * @param id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // A null lookup is not cached, so a view that is added later can still be found. The
        // unchecked cast means a wrong T fails only at the caller's assignment.
        View view = mViewForId.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                mViewForId.put(id, view);
            }
        }
        return (T) view;
    }

    /**
     * 查找控件,并设置生效的事件监听
     *
     * @param id                控件id
     * @param onClickListener   控件的事件监听类
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id, View.OnClickListener onClickListener) {
        // Attaches the listener only when both the view and the listener are non-null, and returns
        // the view either way.
        View view = $(id);
        if (onClickListener != null && view != null) {
            view.setOnClickListener(onClickListener);
        }
        return (T) view;
    }

    /**
     * Applies one listener to several ids and skips ids that resolve to no view.
     */
    public void $(View.OnClickListener onClickListener, int... id) {
        for (int i : id) {
            View view = $(i);
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 为某个TextView 设置text
     *
     * @param id    TextView的id
     * @param RId   string的id
     * @return 返回该TextView
     */
    public TextView setText(int id, int RId) {
        // The id must resolve to a TextView; unlike the visibility helpers, there is no null check
        // here.
        TextView tV = $(id);
        tV.setText(context.getResources().getString(RId));
        return tV;
    }

    /**
     * 为某个TextView 设置text
     *
     * @param id       TextView的id
     * @param content  设置TextView的内容
     * @return 返回该TextView
     */
    public TextView setText(int id, String content) {
        TextView tV = $(id);
        tV.setText(content);
        return tV;
    }

    /**
     * 得到某一个控件的字符串
     *
     * @param id
     */
    public String getTextString(int id) {
        // Same precondition as setText: a missing view throws instead of returning null.
        TextView tV = $(id);
        return tV.getText().toString();

    }

    /**
     * All GONE and VISIBLE overloads skip null views. A single int argument binds to the int
     * overload, not the varargs one.
     */
    public void GONE(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }


    public void GONE(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void GONE(int id) {
        View view = $(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void GONE(int... id) {
        for (int i : id) {
            View view = $(i);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void VISIBLE(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void VISIBLE(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void VISIBLE(int id) {
        View view = $(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void VISIBLE(int... id) {
        for (int i : id) {
            View view = $(i);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The toast is kept in a field so repeated calls reuse it, and it is always centred on screen.
     */
    public void showToast(String msg) {
        if (toast != null) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            // A new Toast is built only when the message changes; repeating the same text re-shows
            // the existing toast. text is null here after a first call with a null message, so
            // msg, never null here, is the receiver.
            if (!msg.equals(text)) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // The last message is remembered so that the next call with the same text only re-shows
        // the current toast.
        text = msg;
        toast.show();
    }

    public void showToast(int msg) {
        showToast(getString(msg));
    }

    public void showToastNetErroe() {
        showToast(R.string.baseNetError);
    }

    public Dialog showProgressDialog(String message) {
        // Reuses a dialog that is showing and only replaces its message. Otherwise a new one is
        // created, and show is skipped while the activity is finishing. The custom layout is set
        // after show, and its textView1 receives the message.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                pDialog.show();
            }
            View view = LayoutInflater.from(context).inflate(R.layout.ajk_progres_dialog, null);
            pDialog.setContentView(view);
        }
        TextView v = (TextView) pDialog.findViewById(R.id.textView1);
        v.setText(message);
        return pDialog;
    }

    /**
     * pDialog is cleared even when it was not showing, so the next showProgressDialog always
     * builds a fresh dialog.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        pDialog = null;
    }

    public Dialog showProgressDialog(int message) {
        return showProgressDialog(context.getResources().getString(message));
    }

    public int getScreenWidth(Context context) {
        return ImageUtils.getScreenWidth(context);
    }

    public int getScreenHeight(Context context) {
        return ImageUtils.getScreenHeight(context);
    }

    /**
     * 弹出提示框，确认后关闭当前页面
     *
     * @param toast
     */
    public void dataErroe(String toast) {
        // Shows a one-button dialog whose confirm closes this screen; cancel does nothing.
        com.dalroro.android.common.widget.Dialog.showRadioDialog(context, toast,
                new com.dalroro.android.common.widget.Dialog.DialogClickListener() {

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
     * 加载更多完成
     *
     * @param toast
     */
    protected void LoadMoreDoneToast(final String toast,
                                     final PullToRefreshListView listview) {
        // The refresh is completed 500 ms later rather than at once, and the toast appears only
        // for non-empty text.
        listview.postDelayed(new Runnable() {

            @Override
            public void run() {
                listview.onRefreshComplete();
                if (!TextUtils.isEmpty(toast)) {
                    showToast(toast);
                }
            }
        }, 500);
    }

    /**
     * Default empty state: the ajk_tip icon, no progress and no reload button.
     */
    public View ShowEmptyView(String toast) {
        return ShowEmptyView(toast, R.drawable.ajk_tip, false, null);
    }

    public View ShowEmptyView(String toast, int showErrorIcon) {
        return ShowEmptyView(toast, showErrorIcon, false, null);
    }

    /**
     * Loading state: the load text, no icon, and the progress animation running.
     */
    public View ShowEmptyView() {
        return ShowEmptyView(getString(R.string.load), 0, true, null);
    }

    /**
     * Uses the layout's own loadingLayout when there is one. Otherwise it inflates a detached view
     * that the caller has to attach, as showListErroe does with setEmptyView. Empty text keeps
     * whatever the toast view already shows, and an icon id of 0 removes any icon.
     */
    public View ShowEmptyView(String toast, int showErrorIcon, boolean showProgress, final OnReload onReload) {
        TextView toastTv;
        View view = $(R.id.loadingLayout);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.ajk_layout_list_empty_view, null);
            toastTv = (TextView) view.findViewById(R.id.toast);
        } else {
            toastTv = (TextView) view.findViewById(R.id.toast);
        }
        VISIBLE(view);

        if (!TextUtils.isEmpty(toast)) {
            toastTv.setText(toast);
        }
        if (showErrorIcon > 0) {
            Resources res = context.getResources();
            Drawable dd = res.getDrawable(showErrorIcon);
            dd.setBounds(0, 0, dd.getMinimumWidth(), dd.getMinimumHeight());
            toastTv.setCompoundDrawables(null, dd, null, null);
        } else {
            toastTv.setCompoundDrawables(null, null, null, null);
        }
        ImageView progressBar = (ImageView) view.findViewById(R.id.loadProgressBar);
        // The progress image's drawable must be an AnimationDrawable, because the cast is
        // unchecked. It is stopped before being hidden so it does not keep animating.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        if (showProgress) {
            VISIBLE(progressBar);
            animationDrawable.start();
        } else {
            animationDrawable.stop();  // 停止动画
            GONE(progressBar);
        }
        TextView reLoad = (TextView) view.findViewById(R.id.reLoad);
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
        } else {
            // The reload view is hidden whenever no callback is given; GONE tolerates a layout
            // without it.
            GONE(reLoad);
        }
        return view;
    }

    public void HideEmptyView() {
        View view = $(R.id.loadingLayout);
        GONE(view);
    }

    /**
     * Error state with the tip icon and a reload action that calls onReload.
     */
    public void showErroeReloadView(String toast, final OnReload onReload) {
        ShowEmptyView(toast, R.drawable.ajk_tip, false, onReload);
    }

    public interface OnReload {
        void onReload();
    }

    public interface OnResult {
        void onResult(ALDBaseHttpClient client, HttpRequestPath requestPath, String code, ALDResult result,
                      String errorMessage);
    }

    /**
     * A defaultDrawable of 0 falls back to ajk_pic. The loader is fetched once per activity and
     * given the screen width and height as size limits. The view is tagged with the path before
     * loading starts.
     */
    public void loadImage(String path, ImageView imgAvatar, boolean isBackGround, int defaultDrawable, View vbar) {
        if (defaultDrawable == 0) {
            defaultDrawable = R.drawable.ajk_pic;
        }
        imgAvatar.setTag(path);

        if (asynLoaderImage == null) {
            asynLoaderImage = ImageLoader.getInstance(this);
        }

        asynLoaderImage.loadImage(path, imgAvatar, defaultDrawable, getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * 针对网络请求时提示重新登录给与对应的提示语
     *
     * @param code
     */
    public void showNeedLoginTips(String code) {
        // 508 and 509 get their own messages. 401 and any other code show the generic login
        // prompt.
        if (code.equals("401")) {
            showToast(getString(R.string.needLoginTips));
        } else if (code.equals("508")) {
            showToast(getString(R.string.loginTimeOut));
        } else if (code.equals("509")) {
            showToast(getString(R.string.loginAtOtherDevice));
        } else {
            showToast(getString(R.string.needLoginTips));
        }
    }


    /**
     * Wraps the callback in the shared listener, so the progress dialog closes and error messages
     * are rewritten before res sees the result.
     */
    public BasicsHttpClient getData(final OnResult res, int requestTag) {
        BaseDataLoadStateListener l = new BaseDataLoadStateListener(requestTag, res);
        return new BasicsHttpClient(context, l);
    }

    /**
     * The subclass must have a public (Context, DataLoadStateListener) constructor. Any reflection
     * failure is logged and null is returned, so callers must check for null.
     */
    public <T extends BasicsHttpClient> T getData(final OnResult res, int requestTag, Class<T> clazz) {
        T t;
        try {
            Class<?>[] cParams = {Context.class, ALDBaseHttpClient.DataLoadStateListener.class};
            ALDBaseHttpClient.DataLoadStateListener l = new BaseDataLoadStateListener(requestTag, res);
            Object[] oParams = {context, l};
            Constructor<T> con = clazz.getConstructor(cParams);
            t = con.newInstance(oParams);
        } catch (Exception e) {
            LogCat.e("BaeActivity", "getData error", e);
            t = null;
        }
        return t;
    }

    private class BaseDataLoadStateListener implements
            ALDBaseHttpClient.DataLoadStateListener {
        private OnResult mOnResult;

        public BaseDataLoadStateListener(int requestTag, final OnResult res) {
            mOnResult = res;
        }

        /**
         * Returns false, leaving the start-of-load handling to the client.
         */
        @Override
        public boolean dataStartLoad(
                ALDBaseHttpClient client,
                HttpRequestPath requestPath) {
            return false;
        }

        @Override
        public void dataLoadDone(
                ALDBaseHttpClient client,
                HttpRequestPath requestPath, String code,
                ALDResult result) {
            // The dialog is dismissed even when there is no callback. isLoadError is called only
            // for its side effect of rewriting the result's message, so the callback receives the
            // rewritten text.
            dismissProgressDialog();
            if (mOnResult != null) {
                isLoadError(code, result);
                mOnResult.onResult(client, requestPath, code, result, result.getErrorMsg());
            }
        }

        @Override
        public void requestNeedLogin(
                ALDBaseHttpClient client,
                HttpRequestPath requestPath, String code) {
            // A login-required response dismisses the dialog and shows a tip, and the OnResult
            // callback is not called.
            dismissProgressDialog();
            showNeedLoginTips(code);
        }
    }

    public boolean loginPopFinish() {
        return true;
    }

    /**
     * 判断是否需要统一进行处理
     *
     * @param code 状态码
     */
    public boolean isLoadError(String code, ALDResult result) {
        // Returns true for codes handled here and replaces the result's message in place. Network
        // error and timeout also change the code to "-400", while 401, "-3" and "-2" change only
        // the message. Any other code returns false and leaves the result unchanged.
        if (code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)) {
            result.setErrorMsg("网络链接错误,请检测后重试");
            result.setCode("-400");
            return true;
        } else if (code.equals("401")) {
            result.setErrorMsg("检测到帐号未登录,请登录后重试");
            return true;
        } else if (code.equals("-3")) {
            result.setErrorMsg("抱歉,服务器处理异常");
            return true;
        } else if (code.equals("-2")) {
            result.setErrorMsg("请求错误");
            return true;
        }
        return false;
    }

    public void hiddenKeybord() {
        // Hides the soft keyboard only when an input method is active and some view has focus,
        // using that view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen && imm != null) {
            View v = this.getCurrentFocus();
            if (v != null)
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showListErroe(PullToRefreshListView ptf, final ALDBaseAdapter<?> adapter,
                              String toast, String code) {
        // On network failure the list items are kept, and the user gets both an empty view and a
        // toast. Code "0" clears the list and shows the given text. Any other code clears it too
        // and falls back to a default failure text when toast is empty.
        if (code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)) {
            ptf.setEmptyView(ShowEmptyView("网络错误，\n确认网络无误后下拉刷新"));
            showToast("网络异常");
        } else if (code.equals("0")) {
            adapter.clearItems();
            ptf.setEmptyView(ShowEmptyView(toast));
        } else {
            adapter.clearItems();
            ptf.setEmptyView(ShowEmptyView(
                    StringUtils.isEmpty(toast) ? "加载失败" : toast));
        }
    }

    /**
     * 添加对应的点击时的透明度动画
     */
    public View addClickEffect(final View v) {
        // Fades the view to 0.3 alpha on press and back to 1.0 on release or cancel. A new
        // GestureDetector is built for each event, and all its callbacks return false, so the
        // touch is mostly left unconsumed and the view's click listener still fires.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator
                                .ofFloat(v, "alpha", new float[]{1.0f, 0.3f})
                                .start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator
                                .ofFloat(v, "alpha", new float[]{0.3f, 1.0f})
                                .start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                GestureDetector gestureScanner = new GestureDetector(context,
                        new GestureDetector.OnGestureListener() {

                            @Override
                            public boolean onSingleTapUp(MotionEvent arg0) {
                                return false;
                            }

                            @Override
                            public void onShowPress(MotionEvent arg0) {

                            }

                            @Override
                            public boolean onScroll(MotionEvent arg0,
                                                    MotionEvent arg1, float arg2, float arg3) {
                                return false;
                            }

                            @Override
                            public void onLongPress(MotionEvent arg0) {
                            }

                            @Override
                            public boolean onFling(MotionEvent arg0,
                                                   MotionEvent arg1, float arg2, float arg3) {
                                return false;
                            }

                            @Override
                            public boolean onDown(MotionEvent arg0) {
                                return false;
                            }
                        });
                return gestureScanner.onTouchEvent(event);
            }
        });
        return v;
    }

    /**
     * 添加对应的点击时的透明度动画
     */
    public View addClickEffect(int id, View.OnClickListener onClick) {
        // Sets the listener through $ and then adds the fade. The id must resolve to a view,
        // because addClickEffect dereferences it.
        return addClickEffect($(id, onClick));
    }


    /**
     * Gives anonymous inner classes a typed way to reach the enclosing screen.
     */
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * One flag per activity, so the one-second lock covers every view that checks isClick.
     */
    private boolean isClick = true;

    /**
     * 1秒内防止连续点击
     *
     * @param v 控件
     */
    public boolean isClick(final View v) {
        // Returns true for the first call and then false until one second has passed. For example,
        // taps at 0 s, 0.4 s and 1.1 s give true, false and true. The reset is posted on the view,
        // so it runs only while that view can run posted tasks.
        boolean click = false;
        if (isClick) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isClick = true;
                }
            }, 1000);
            isClick = false;
            click = true;
        }
        return click;
    }

    @Override
    public Resources getResources() {
        // Every resource lookup first resets the configuration to defaults, which pins values such
        // as font scale to 1. Text sizes then ignore the system font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
