/*
 * Provides the shared base for the app's screens. onCreate registers two broadcast receivers, one
 * for the close and logout actions and one for token expiry. It also adds the activity to the
 * application's list, copies the logged-in user, sets the window mode by screen type and builds a
 * Handler that drives an update-download progress dialog; onDestroy undoes the registrations and
 * dismisses open dialogs. The confirm/cancel dialog helpers share one `dialog` field. A login gate
 * remembers the touched view in isLogin, and onActivityResult replays that click once login or
 * profile completion returns its result code.
 */
package com.dallavan.hcn.pub.activity.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.LogCat;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.basics.widget.material.MaterialBackgroundDetector;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.accout.RegisterActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.share.ShareDialog;
import com.dallavan.hcn.pub.update.UpdateThread;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.dallavan.hcn.pub.util.WindowUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends com.ralvomex.ylibs.core.BaseActivity {
    // 进度条
    public CustomProgressDialog customProgressDialog;
    /**
     * Created on the first showSharePlatform call and reused by later calls.
     */
    public ShareDialog shareDialog;
    /**
     * Set to this activity in onCreate; the dialog helpers and intents below use it, so they need
     * onCreate to have run.
     */
    public Context baseContext;
    public LayoutInflater baseLayoutInflater;
    /**
     * Filled by findActionBar, which setTitle calls before touching it.
     */
    public BsoftActionBar actionBar;
    /**
     * Holds the logout prompt built by logout; each call replaces it, and onDestroy dismisses the
     * last one.
     */
    public Dialog loginBuilder;
    /**
     * Copied from the application's static user in onCreate and again on a login result in
     * onActivityResult; it stays null while nobody is logged in.
     */
    public LoginUserVo loginUserVo;
    public View loginDialog;
    /**
     * Built once by initLocation and reused on later calls.
     */
    public LocationClientOption option;
    /**
     * initLocation puts a new client here on each call; onDestroy stops only the client held here.
     */
    public LocationClient mLocClient;
    public BDLocation mBdLocation;
    public AppApplication application;
    /**
     * The show*View and hideView helpers do nothing while this is null, so a subclass must assign
     * it to get loading, empty and error states.
     */
    public EmptyLayout mEmptyLayout;

    public boolean isReceiver = false;
    /**
     * Shared by every showDialog and showDialogConsulation variant, and dismissed in onDestroy. A
     * new dialog is built only when this is null or not showing, so a call made while one is
     * visible shows nothing.
     */
    public Dialog dialog;

    /**
     * Set by showPermissionRequest; isVisitorOnclick dismisses the permission prompt through it.
     */
    public IsVisitor isVisitor;

    // 收到关闭广播时结束界面，收到登出广播时交给 loginDiglog 处理
    private BroadcastReceiver endbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver serves both actions, because onCreate adds each non-empty action string
            // to the same filter.
            if (getCloseAction().equals(intent.getAction())) {
                finish();
            } else if (getSSOLoginAction().equals(intent.getAction())) {
                // loginDiglog is empty here, so the logout broadcast has an effect only in
                // subclasses that override it.
                loginDiglog(intent);
            }
        }
    };
    /**
     * Created lazily by loadImage.
     */
    private ImageLoader asynLoaderImage;
    /**
     * 图片缓存Map
     */
    public IndexUrlCache urlMap;
    /**
     * Maps view ids to views found by getView; it is created in the constructor, so it is never
     * null, and entries stay for the life of the activity.
     */
    private SparseArray<View> mViewCache;
    // 弹框进度条
    public Dialog mDialog;
    /**
     * Assigned in showDownLoadDialog together with the two fields below.
     */
    public TextView mPromptTv;
    /**
     * Written by the handler and showDownLoadDialogValue; it is null until showDownLoadDialog has
     * run.
     */
    public TextView mProgressTV;
    public ProgressBar mProgressBar;

    /**
     * Created in onCreate with the no-argument Handler constructor, so it binds to the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    public Handler handler;

    /**
     * The view whose click isLogin blocked; onActivityResult replays its click after login or
     * profile completion.
     */
    private View mTouchLoginView;
    /**
     * When true, isCompleteInfo opens the profile screen directly instead of asking, and then
     * resets this to false, so it applies once.
     */
    public boolean mAutoOpenUserInfo;

    public BaseActivity() {
        mViewCache = new SparseArray<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // baseContext is set right after super so subclasses that call super.onCreate first can
        // use the dialog helpers.
        super.onCreate(savedInstanceState);
        baseContext = this;
        // The receiver is registered only if at least one action string is non-empty, and
        // onDestroy checks the same condition before unregistering. Overrides of getCloseAction
        // and getSSOLoginAction must therefore return the same values for the whole life of the
        // activity.
        if (!(StringUtil.isEmpty(getCloseAction())) || !(StringUtil.isEmpty(getSSOLoginAction()))) {
            IntentFilter filter = new IntentFilter();
            if (!(StringUtil.isEmpty(getCloseAction()))) {
                filter.addAction(getCloseAction());
            }
            if (!(StringUtil.isEmpty(getSSOLoginAction()))) {
                filter.addAction(getSSOLoginAction());
            }
            registerReceiver(endbroadcastReceiver, filter);
        }
        // addActivity here is paired with removeActivity in onDestroy.
        application = (AppApplication) getApplication();
        application.addActivity(this);
        loginUserVo = AppApplication.loginUserVo;

        // RegisterActivity gets immersive mode with argument 0, LoginActivity and MainTabActivity
        // get no call, and every other screen gets -1.
        if (this instanceof RegisterActivity) {
            WindowUtil.setImmerse(this, true, 0);
        } else if (!((this instanceof LoginActivity) || this instanceof MainTabActivity)) {
            WindowUtil.setImmerse(this, true, -1);
        }

        // The token-expiry receiver is registered for every screen, with no condition, and
        // onDestroy always unregisters it because the field is never cleared.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.token_invalid");
        this.registerReceiver(receiver, filter);

        // Message MSG_PROGRESS carries an Integer percent in obj and message MSG_START opens the
        // download dialog; MSG_START must arrive before any MSG_PROGRESS, because mProgressBar and
        // mDialog are set only by showDownLoadDialog.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages with other what values fall through the switch and are ignored.
                switch (msg.what) {
                    case UpdateThread.MSG_PROGRESS:// 设置进度值
                        // 获取xml布局里面进度条对象，并修改值
                        mProgressBar.setProgress((Integer) msg.obj);
                        mProgressTV.setText(msg.obj + "%");
                        // At 100 the dialog is cancelled automatically; the isFinishing check
                        // skips that while the activity is closing.
                        if ((Integer) msg.obj == 100 && !isFinishing()) {
                            mDialog.cancel();
                        }
                        break;
                    case UpdateThread.MSG_START:
                        // Builds and shows a fresh download dialog, which sets the fields the
                        // progress branch uses.
                        showDownLoadDialog();
                        break;
                }

            }
        };
    }

    /**
     * 登录成功后刷新用户数据，子类按需重写
     */
    public void handleUserData() {
    }

    /**
     * The action string for the logout broadcast; showTokenInvalidDialog sends the same literal,
     * so every screen registered for it calls loginDiglog.
     */
    public String getSSOLoginAction() {
        return "com.dallavan.hcn.pub.logout.action";
    }

    /**
     * Returns a color resource id, which findActionBar resolves through getResources().getColor.
     */
    public int getActionBarBg() {
        return R.color.white;
    }

    /**
     * Adds nothing to the superclass behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * logout's button sends this same literal, so every open screen that registered for it
     * finishes.
     */
    public String getCloseAction() {
        return "com.dallavan.mhealthp.close.action";
    }

    /**
     * Closes only this screen, with no result set.
     */
    public void back() {
        finish();
    }

    /**
     * Unregisters the receivers, leaves the application's activity list and dismisses or stops
     * whatever this screen opened.
     */
    @Override
    public void onDestroy() {

        if (!(StringUtil.isEmpty(getCloseAction())) || !(StringUtil.isEmpty(getSSOLoginAction()))) {
            // Setting the field to null afterwards keeps a second pass from unregistering again,
            // which would throw IllegalArgumentException.
            if (endbroadcastReceiver != null) {
                this.unregisterReceiver(endbroadcastReceiver);
                endbroadcastReceiver = null;
            }
        }
        // Removes this screen from the list that onCreate added it to.
        application.removeActivity(this);
        super.onDestroy();
        if (loginBuilder != null) {
            loginBuilder.dismiss();
        }
        // Clears the image cache map only if a subclass assigned one.
        if (urlMap != null) {
            urlMap.cleanAll();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        // Stops only the client held in mLocClient.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * 分享
     */
    public void showSharePlatform() {
        // Built once and reused, so repeated shares keep the same dialog instance.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        // Passes the share title and content string resources and a fixed page address; the last
        // argument is null.
        shareDialog
                .initShareDate(getResources().getString(R.string.share_title).toString(), getResources().getString(R.string.content).toString(),
                        "https://share.example/appShare.html", null);
    }

    /**
     * 获得屏幕百分之75的宽度，用于Dialog
     *
     * @return
     */
    public int getDialogWidth() {
        // Integer math, multiplied before dividing: 1080 px wide gives 1080 * 75 / 100 = 810.
        return AppApplication.getWidthPixels() * 75 / 100;
    }

    /**
     * 初始化控件
     */
    public abstract void findView();

    /**
     * Delegates to ImageUtils; loadImage uses this value as the width bound for decoded images.
     */
    @Override
    public int getScreenWidth(Context context) {
        return ImageUtils.getScreenWidth(context);
    }

    /**
     * Delegates to ImageUtils; loadImage uses this value as the height bound.
     */
    @Override
    public int getScreenHeight(Context context) {
        return ImageUtils.getScreenHeight(context);
    }

    /**
     * Uses a fixed message that tells the user loading failed and to tap to retry.
     */
    public void showErrorView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError("加载失败，点击重试");
        }
    }

    /**
     * Same as the version with no argument, but shows the caller's text.
     */
    public void showErrorView(String error) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(error);
        }
    }

    /**
     * Does nothing while mEmptyLayout is null.
     */
    public void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
    }

    /**
     * Does nothing while mEmptyLayout is null.
     */
    public void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    /**
     * Calls showNoror to take the layout out of its loading, empty or error state.
     */
    public void hideView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoror();
        }
    }

    // 提示已登出，确认后关闭界面并跳转登录
    public void logout(String description) {
        // Gets the inflater lazily, so logout works even if nothing set baseLayoutInflater
        // earlier.
        if (baseLayoutInflater == null) {
            baseLayoutInflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        // A new dialog replaces loginBuilder on every call.
        loginBuilder = new Dialog(baseContext,
                R.style.alertDialogTheme);
        // Not cancelable, so the back key cannot close it and only its button ends the prompt.
        loginBuilder.setCancelable(false);
        // The dialog is shown before its content view is set, and setContentView below fills the
        // open window.
        loginBuilder.show();
        // 得到加载view
        loginDialog = baseLayoutInflater
                .inflate(R.layout.dialog_logout_push_alert, null);
        // 设置布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The width is 85% of the screen: 1080 px gives 1080 * 85 / 100 = 918.
        loginBuilder.setContentView(loginDialog, layoutParams);
        TextView tv_txt = (TextView) loginDialog.findViewById(R.id.message);
        tv_txt.setText(description);
        // The button dismisses the prompt, broadcasts the close action so registered screens
        // finish, and opens LoginActivity. sendBroadcast is asynchronous, so startActivity is
        // called before any receiver runs.
        loginDialog.findViewById(R.id.delect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loginBuilder.dismiss();
                        // 跳转到登录界面
                        sendBroadcast(new Intent("com.dallavan.mhealthp.close.action"));
                        Intent intent = new Intent(baseContext,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Empty hook called by endbroadcastReceiver for the logout action, with the received broadcast
     * as the intent.
     */
    public void loginDiglog(Intent intent) {

    }

    /**
     * 弹窗详情
     *
     * @param title       标题
     * @param content     内容
     * @param confirmStr  确认
     * @param cancelstr   取消
     */
    public void showDialog(String title, String content, String confirmStr, String cancelstr,
                           View.OnClickListener confirmListener,
                           View.OnClickListener cancellistener) {

        // Uses this activity as the context and passes false for tapping outside.
        showDialog(baseContext, title, content, confirmStr, cancelstr,
                confirmListener, cancellistener, false);
    }

    /**
     * 弹窗详情
     *
     * @param mCtx        上下文
     * @param title       标题
     * @param content     内容
     * @param confirmStr  确认
     * @param cancelstr   取消
     */
    public void showDialog(Context mCtx, String title, String content, String confirmStr, String cancelstr,
                           View.OnClickListener confirmListener,
                           View.OnClickListener cancellistener) {

        // Same as the version above, but with a caller-supplied context.
        showDialog(mCtx, title, content, confirmStr, cancelstr,
                confirmListener, cancellistener, false);
    }

    /**
     * @param title        标题
     * @param color1       标题颜色
     * @param content      内容
     * @param color2       内容颜色
     * @param confirmStr   确定
     * @param confirmColor 确定颜色
     * @param cancelstr    取消
     * @param cancelColor  取消颜色
     */
    public void showDialog(String title, String color1, String content, String color2, String confirmStr, String confirmColor, String cancelstr, String cancelColor,
                           View.OnClickListener confirmListener,
                           View.OnClickListener cancellistener) {

        // Uses this activity as the context and disables tapping outside. The color strings are
        // parsed with Color.parseColor, so each must be a form it accepts, such as "#RRGGBB" or
        // "#AARRGGBB", or empty to keep the layout's color.
        showDialog(baseContext, title, color1, content, color2, confirmStr, confirmColor, cancelstr, cancelColor,
                confirmListener, cancellistener, false);
    }


    /**
     * @param title        标题
     * @param color1       标题颜色
     * @param content      内容
     * @param color2       内容颜色
     * @param confirmStr   确定
     * @param confirmColor 确定颜色
     * @param cancelstr    取消
     * @param cancelColor  取消颜色
     */
    public void showDialog(Context baseContext, String title, String color1
            , String content, String color2
            , String confirmStr, String confirmColor
            , String cancelstr, String cancelColor
            , View.OnClickListener confirmListener
            , View.OnClickListener cancellistener, boolean isCancelable) {
        // Builds a new dialog only when none is showing; otherwise the call is silently dropped
        // and its listeners are never attached.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(baseContext,
                    R.style.alertDialogTheme);
            View viewDialog = LayoutInflater.from(baseContext).inflate(
                    R.layout.layout_alert_dialog, null);
            // The width is 85% of the screen, as in logout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    AppApplication.getWidthPixels() * 85 / 100,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //点击空白是否消失
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.setContentView(viewDialog, layoutParams);
            TextView tv_confirm = (TextView) viewDialog
                    .findViewById(R.id.tv_confirm);
            TextView tv_cancel = (TextView) viewDialog
                    .findViewById(R.id.tv_cancel);
            // 设置确定按钮背景、分隔线显示
            if (!StringUtil.isEmpty(confirmStr)
                    && !StringUtil.isEmpty(cancelstr)) {
                viewDialog.findViewById(R.id.tv_divider).setVisibility(
                        View.VISIBLE);

                tv_confirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
                tv_cancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
            }

            // 设置确定按钮文字
            if (!StringUtil.isEmpty(confirmStr)) {
                tv_confirm.setText(confirmStr);
                if (!StringUtil.isEmpty(confirmColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    tv_confirm.setTextColor(Color.parseColor(confirmColor));
                }
            }
            // The confirm button runs the listener and then always dismisses the dialog.
            tv_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    dialog.dismiss();

                }
            });

            // 设置取消按钮文字
            if (!StringUtil.isEmpty(cancelstr)) {
                // The cancel button is made visible only when it has a label, so an empty
                // cancelstr gives a one-button dialog.
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText(cancelstr);
                if (!StringUtil.isEmpty(cancelColor)) {
                    tv_cancel.setTextColor(Color.parseColor(cancelColor));
                }
            }
            // With a listener, the cancel click does not dismiss, so that listener must close the
            // dialog itself; with none, the click just dismisses.
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cancellistener != null) {
                        cancellistener.onClick(v);

                    } else {
                        dialog.dismiss();
                    }

                }
            });
            // The lookup goes through the dialog, which finds the same views as viewDialog once
            // setContentView has run.
            TextView tv_content = (TextView) dialog
                    .findViewById(R.id.tv_content);
            // The title view is made visible only for a non-empty title.
            if (!StringUtil.isEmpty(title)) {
                TextView tv_title = (TextView) dialog
                        .findViewById(R.id.tv_title);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
                if (!StringUtil.isEmpty(color1)) {
                    tv_title.setTextColor(Color.parseColor(color1));
                }
            }
            // Empty content leaves whatever text the layout already holds.
            if (!StringUtil.isEmpty(content)) {
                tv_content.setText(content);
                if (!StringUtil.isEmpty(color2)) {
                    tv_content.setTextColor(Color.parseColor(color2));
                }
            }
            dialog.show();
        }
    }

    /**
     * 弹窗详情
     *
     * @param baseContext
     * @param title       标题
     * @param content     内容
     * @param confirmStr  确认
     * @param cancelstr   取消
     */
    public void showDialog(Context baseContext, String title, String content, String confirmStr, String cancelstr,
                           View.OnClickListener confirmListener, View.OnClickListener cancellistener, boolean isCancelable) {
        // Fills the colored variant with empty color strings, which skip every setTextColor call
        // and keep the layout's colors.
        showDialog(baseContext, title, "", content, "", confirmStr, "", cancelstr, "", confirmListener, cancellistener, false);
    }

    /**
     * @param title       标题
     * @param content     内容
     * @param confirmStr  确认
     * @param cancelstr   取消
     */
    public void showDialogConsulation(String title, String content, String confirmStr, String cancelstr,
                                      View.OnClickListener confirmListener,
                                      View.OnClickListener cancellistener) {

        // Uses this activity as the context.
        showDialogConsulation(baseContext, title, content, confirmStr, cancelstr,
                confirmListener, cancellistener, false);
    }

    /**
     * 弹窗详情
     *
     * @param baseContext
     * @param title       标题
     * @param content     内容
     * @param confirmStr  确认
     * @param cancelstr   取消
     */
    public void showDialogConsulation(Context baseContext, String title, String content, String confirmStr, String cancelstr,
                                      View.OnClickListener confirmListener,
                                      View.OnClickListener cancellistener, boolean isCancelable) {
        // Follows the same steps as the colored showDialog, but uses the consultation layout and
        // sets no text colors.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(baseContext,
                    R.style.alertDialogTheme);
            View viewDialog = LayoutInflater.from(baseContext).inflate(
                    R.layout.layout_alert_dialog_consulation, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    AppApplication.getWidthPixels() * 85 / 100,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //点击空白是否消失
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.setContentView(viewDialog, layoutParams);
            TextView tv_confirm = (TextView) viewDialog
                    .findViewById(R.id.tv_confirm);
            TextView tv_cancel = (TextView) viewDialog
                    .findViewById(R.id.tv_cancel);
            // 设置确定按钮背景、分隔线显示
            if (!StringUtil.isEmpty(confirmStr)
                    && !StringUtil.isEmpty(cancelstr)) {
                viewDialog.findViewById(R.id.tv_divider).setVisibility(
                        View.VISIBLE);

                tv_confirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
                tv_cancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
            }

            // 设置确定按钮文字
            if (!StringUtil.isEmpty(confirmStr)) {
                tv_confirm.setText(confirmStr);
            }
            // As in showDialog, the confirm button runs the listener and then always dismisses.
            tv_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    dialog.dismiss();

                }
            });

            // 设置取消按钮文字
            if (!StringUtil.isEmpty(cancelstr)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText(cancelstr);
            }
            // With a listener, the cancel click leaves dismissal to that listener.
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cancellistener != null) {
                        cancellistener.onClick(v);
                    } else {
                        dialog.dismiss();
                    }

                }
            });
            TextView tv_content = (TextView) dialog
                    .findViewById(R.id.tv_content);
            if (!StringUtil.isEmpty(title)) {
                TextView tv_title = (TextView) dialog
                        .findViewById(R.id.tv_title);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            }
            if (!StringUtil.isEmpty(content)) {
                tv_content.setText(content);
            }
            dialog.show();
        }
    }

    /**
     * 弹窗详情
     *
     * @param title       标题
     * @param content     内容
     * @param confirmStr  确认
     * @param cancelstr   取消
     */
    public void showDialog(Context baseContext, String title, String content, String confirmStr, String cancelstr,
                           View.OnClickListener confirmListener,
                           View.OnClickListener cancellistener, boolean isCancelable, int contentColor, int confirimColor) {
        // Also guarded by the shared dialog field, so it is dropped while another dialog from
        // these helpers is showing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(baseContext,
                    R.style.alertDialogTheme);
            View viewDialog = LayoutInflater.from(baseContext).inflate(
                    R.layout.layout_alert_dialog, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    AppApplication.getWidthPixels() * 85 / 100,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //点击空白是否消失
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.setContentView(viewDialog, layoutParams);
            TextView tv_confirm = (TextView) viewDialog
                    .findViewById(R.id.tv_confirm);
            TextView tv_cancel = (TextView) viewDialog
                    .findViewById(R.id.tv_cancel);
            // 设置确定按钮背景、分隔线显示
            if (!StringUtil.isEmpty(confirmStr)
                    && !StringUtil.isEmpty(cancelstr)) {
                viewDialog.findViewById(R.id.tv_divider).setVisibility(
                        View.VISIBLE);
                tv_confirm
                        .setBackgroundResource(R.drawable.dialog_right_item_selector);
                tv_cancel
                        .setBackgroundResource(R.drawable.dialog_left_item_selector);
            }

            // 设置确定按钮文字
            if (!StringUtil.isEmpty(confirmStr)) {
                tv_confirm.setText(confirmStr);
            }
            // Unlike the other variants, the confirm button dismisses only when no listener is
            // given, so a confirm listener here must close the dialog itself.
            tv_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    } else {
                        dialog.dismiss();
                    }

                }
            });

            // 设置取消按钮文字
            if (!StringUtil.isEmpty(cancelstr)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText(cancelstr);
            }
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cancellistener != null) {
                        cancellistener.onClick(v);
                    } else {
                        dialog.dismiss();
                    }

                }
            });
            TextView tv_content = (TextView) dialog
                    .findViewById(R.id.tv_content);
            // Both colors go straight to setTextColor, so they must be ARGB color ints, such as
            // the result of getResources().getColor, and not R.color ids. They are applied even
            // when the matching text is empty.
            tv_content.setTextColor(contentColor);
            tv_confirm.setTextColor(confirimColor);
            if (!StringUtil.isEmpty(title)) {
                TextView tv_title = (TextView) dialog
                        .findViewById(R.id.tv_title);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            }
            if (!StringUtil.isEmpty(content)) {
                tv_content.setText(content);
            }
            dialog.show();
        }
    }

    // 列表选择框
    public void showListDialog(String title, List<String> btn_strs,
                               View.OnClickListener listener) {
        // A local dialog, not the shared field, so this list can open on top of a dialog from
        // showDialog. It is shown before its content is set.
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(
                R.layout.layout_alert_list_dialog, null);
        // Uses the full screen width, unlike the 85% alert dialogs.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, lp);
        if (!StringUtil.isEmpty(title)) {
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
        LinearLayout parent = (LinearLayout) viewDialog
                .findViewById(R.id.dialogLayout);
        // Empties the container before adding one row per entry.
        parent.removeAllViews();
        // An empty list leaves only the title and the cancel button; a null list throws
        // NullPointerException here.
        int length = btn_strs.size();
        for (int i = 0; i < length; i++) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.rightMargin = 1;
            TextView tv = new TextView(baseContext);
            tv.setLayoutParams(params1);
            tv.setTextSize(18f);
            tv.setText(btn_strs.get(i));
            // The tag is the row's index as an Integer, so the listener reads the choice with
            // (Integer) v.getTag(); the second entry carries 1.
            tv.setTag(i);
            // The same padding resource is applied to all four sides of every row.
            int pad = baseContext.getResources()
                    .getDimensionPixelSize(R.dimen.padding10);
            tv.setPadding(pad, pad, pad, pad);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(baseContext.getResources().getColor(R.color.blue));
            // 设置确定按钮背景、分隔线显示
            if (i != length - 1) {
                tv.setBackgroundResource(R.drawable.dialog_select);
            } else {
                tv.setBackgroundResource(R.drawable.dialog_item_selector);
            }
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the caller's listener runs, so the listener
                    // can open another dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }

                }
            });
            // Rows are added in list order, so position i in btn_strs matches tag i.
            parent.addView(tv);

            // A 1 px divider follows each row except the last, so n entries give n - 1 dividers.
            if (i != length - 1) {
                // 添加分割线
                TextView divider = new TextView(baseContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(params);
                divider.setBackgroundResource(R.color.divider2bg);
                parent.addView(divider);
            }

        }

        // Tapping outside, the cancel button and the back key all close the sheet without calling
        // the listener.
        dialog.setCanceledOnTouchOutside(true);
        // dialog显示在底部
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The cancel button only dismisses the sheet.
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * 添加点击效果
     *
     * @param v
     */
    @Override
    public View addClickEffect(View v) {

        // setOnTouchListener replaces any touch listener the view already had.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On press the view fades from full alpha to 0.3.
                    case MotionEvent.ACTION_DOWN:
                        startAnim(v, 1.0f, 0.3f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Release and cancel both fade the view back to full alpha, so a drag off the
                    // view still restores it.
                    case MotionEvent.ACTION_UP:
                        startAnim(v, 0.3f, 1.0f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs.
                return false;
            }
        });
        return v;
    }

    /**
     * 按 id 找到控件，设置点击监听并加上按下效果
     */
    public View addClickEffect(int id, View.OnClickListener listener) {
        // Adds the press fade to the view returned by $ and returns that view.
        return addClickEffect($(id, listener));
    }

    /**
     * Animates the view's alpha property with the nineoldandroids ObjectAnimator; each fade lasts
     * 150 ms.
     */
    private void startAnim(View v, float fromAlpha, float toAlpha) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", fromAlpha, toAlpha);
        animator.setDuration(150);
        animator.start();
    }

    // 收起键盘
    public void hidekybroad() {
        // Nothing happens when no view has focus, because hideSoftInputFromWindow needs a window
        // token from a focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Registered in onCreate for the token-invalid action, so every live screen receives the
     * broadcast and each shows its own dialog.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check matches each delivered intent.
            if (intent.getAction().equals(
                    "com.dallavan.hcn.pub.token_invalid")) {
                // token失效
                if (AppApplication.userInfoVo != null) {
                    // The dialog appears only while AppApplication.userInfoVo is set, so a screen
                    // with no user data ignores token expiry.
                    showTokenInvalidDialog();
                }
            }
        }
    };

    /**
     * Shows a one-button prompt through showDialog, since the cancel label is empty.
     */
    public void showTokenInvalidDialog() {

        showDialog("提示", "登录已失效,请重新登录", "确定", "", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the same action string that getSSOLoginAction returns, so registered
                // screens run loginDiglog. It then opens LoginActivity and finishes this screen,
                // and the showDialog wrapper dismisses the prompt after this listener returns.
                Intent intent = new Intent();
                intent.setAction("com.dallavan.hcn.pub.logout.action");
                sendBroadcast(intent);
                Intent loginIntent = new Intent(baseContext, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
        }, null);

    }

    /**
     * Reuses one progress dialog per activity. Showing is skipped once the fragment manager
     * reports the activity destroyed, since the window is gone by then.
     */
    public void showLoadingDialog() {

        if (customProgressDialog != null) {
            if (!getSupportFragmentManager().isDestroyed()) {
                customProgressDialog.show();
            }
        } else {
            if (!getSupportFragmentManager().isDestroyed()) {
                customProgressDialog = new CustomProgressDialog(this,
                        R.style.loading_dialog, "加载中...",
                        R.drawable.loading_frame);
                customProgressDialog.show();
            }
        }
    }

    /**
     * Cancels the dialog without clearing the field, so the next showLoadingDialog reuses it.
     */
    public void closeLoadingDialog() {
        if (customProgressDialog != null) {
            if (!getSupportFragmentManager().isDestroyed()) {
                customProgressDialog.cancel();
            }
        }
    }

    /**
     * The option is built on the first call: GPS on, bd09ll coordinates, full address, cache
     * disabled and a 1000 ms scan interval.
     */
    public void initLocation() {
        if (option == null) {
            option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setAddrType("all");
            option.setProdName("通过GPS定位我当前的位置");
            option.disableCache(true);
            //设置扫描间隔，单位是毫秒
            option.setScanSpan(1000);
        }

        // The client is configured but not started, so the caller must start it; onDestroy stops
        // it.
        mLocClient = new LocationClient(baseContext);
        mLocClient.setLocOption(option);
    }


    /**
     * Keys combine a view id and a name as "id:name", and each value is that view's text;
     * IsVisitor builds the prompt from this map, the layout and isVisitorOnclick.
     */
    public void showPermissionRequest(String permission) {
        Map<String, String> mapP = new HashMap<>();
        mapP.put(R.id.tv_cancel + ":tv_cancel", "取消");
        mapP.put(R.id.tv_confirm + ":tv_confirm", "配置权限");
        mapP.put(R.id.tv_title + ":tv_title", "温馨提示");
        // The message embeds this app's label from getAppName and the caller's permission name.
        mapP.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用" + permission + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, mapP, isVisitorOnclick);
        isVisitor.showDialog();
    }

    /**
     * Reads the label of this app's own package through the PackageManager.
     */
    public String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * A defaultDrawable of 0 falls back to R.drawable.add_picture.
     */
    public void loadImage(String url, ImageView imgAvatar, boolean isBackGround, int defaultDrawable, View vbar) {
        if (defaultDrawable == 0) {
            defaultDrawable = R.drawable.add_picture;
        }
        // The url is stored as the view's tag before loading starts.
        imgAvatar.setTag(url);
        if (asynLoaderImage == null) {
            // The loader is fetched once and kept, and the screen size is passed as the bounds for
            // the decoded image.
            asynLoaderImage = ImageLoader.getInstance(this);
        }
        asynLoaderImage.loadImage(url, imgAvatar, defaultDrawable, getScreenWidth(this), getScreenHeight(this));
    }

    /**
     * The layout must contain a BsoftActionBar with id actionbar; a missing view gives a
     * NullPointerException on the next line.
     */
    public void findActionBar() {
        actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(getActionBarBg()));
    }

    /**
     * 按id查找view，并缓存查找结果
     *
     * @param id The id to search for.
     * @return The view that has the given id in the hierarchy or null
     */
    public <T extends View> T getView(int id) {
        // 缓存不是线程安全的，只应在主线程使用
        View cacheView = this.mViewCache.get(id);
        // Only found views are cached, so a failed lookup returns null and is retried next time.
        // For example, the first getView for a present id calls findViewById, and later calls
        // return the cached view.
        if (cacheView == null) {
            View view = findViewById(id);
            if (view != null) {
                this.mViewCache.put(id, view);
            }
            cacheView = view;
        }
        // The unchecked cast means a wrong T only fails with ClassCastException where the caller
        // uses the result.
        return (T) cacheView;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @param left  是否使用返回键
     */

    protected void setTitle(String title, boolean left) {
        // findActionBar runs on every call, so setTitle works before any other setup of the bar.
        this.findActionBar();
        actionBar.setTitle(title);
        if (left) {

            // The back button finishes this screen and uses R.drawable.btn_back as its icon.
            actionBar.setBackAction(new BsoftActionBar.Action() {

                @Override
                public void performAction(View view) {
                    BaseActivity.this.finish();
                }

                @Override
                public int getDrawable() {
                    return R.drawable.btn_back;
                }
            });
        }
    }

    /**
     * Defaults to opening the profile screen automatically if the profile is still incomplete
     * after login.
     */
    public boolean isLogin(View touchView) {
        return isLogin(touchView, true);
    }

    /**
     * Returns true when a static user is set. Otherwise it remembers the view and flag, opens
     * LoginActivity with request code 100 and returns false, and the caller should then skip its
     * action.
     */
    public boolean isLogin(View touchView, boolean autoOpenUserInfo) {
        if (AppApplication.loginUserVo != null) {
            return true;
        } else {
            mTouchLoginView = touchView;
            mAutoOpenUserInfo = autoOpenUserInfo;
            IntentHelper.openClassForResult(mContext, LoginActivity.class, 100);
            return false;
        }
    }

    /**
     * Returns true when the profile is complete; otherwise it sends the user toward the profile
     * screen and returns false.
     */
    public boolean isCompleteInfo() {
        if (AppApplication.hasCompleteInfo()) {
            return true;
        } else {
            if (mAutoOpenUserInfo) {
                Intent intent = new Intent(baseContext, MyInfoActivity.class);
                // Request code 100 is the same one isLogin uses; onActivityResult tells them apart
                // by result code, not request code.
                startActivityForResult(intent, 100);
                mAutoOpenUserInfo = false;
            } else {
                // The labels are given as confirm "取消" and cancel "完善信息", so the confirm slot just
                // closes the dialog and the cancel slot opens MyInfoActivity. Both listeners
                // dismiss the dialog themselves, since the cancel slot does not dismiss when it
                // has a listener.
                showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(baseContext, MyInfoActivity.class);
                        startActivity(intent);
                    }
                });
            }
            return false;
        }
    }

    /**
     * Dispatches on resultCode only and ignores requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode
            , Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_LOGIN marks a login finished from isLogin; the stored loginUserVo is refreshed
        // before handleUserData so subclasses read the new user.
        if (resultCode == LoginActivity.RESULT_LOGIN) {
            loginUserVo = AppApplication.loginUserVo;
            handleUserData();
            LogCat.i("游客登录成功，触发" + mTouchLoginView + "点击事件");
            if (mTouchLoginView != null) {
                // Views that implement either Callback type replay the click after their touch
                // animation; any other view gets a plain performClick.
                if (mTouchLoginView instanceof MaterialBackgroundDetector.Callback) {
                    ((MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else if (mTouchLoginView instanceof com.ralvomex.xlibs.widget.md.extra.Callback) {
                    ((com.ralvomex.xlibs.widget.md.extra.Callback) mTouchLoginView).performClickAfterAnimation();
                } else {
                    mTouchLoginView.performClick();
                }
                // The touched view is released only when the profile is complete; otherwise it is
                // kept so the RESULT_INFO_OK branch can replay the click after the info screen
                // returns.
                if (AppApplication.hasCompleteInfo()) {
                    // Cleared 1000 ms later, after the replayed click has had time to run.
                    mTouchLoginView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTouchLoginView = null;
                        }
                    }, 1000);
                }
            }

        } else if (resultCode == MyInfoActivity.RESULT_INFO_OK) {
            // The result from MyInfoActivity replays the click kept by the login branch or by an
            // earlier isLogin call.
            LogCat.i("游客完善信息，触发" + mTouchLoginView + "点击事件");
            if (mTouchLoginView != null) {
                if (mTouchLoginView instanceof MaterialBackgroundDetector.Callback) {
                    ((MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else if (mTouchLoginView instanceof com.ralvomex.xlibs.widget.md.extra.Callback) {
                    ((com.ralvomex.xlibs.widget.md.extra.Callback) mTouchLoginView).performClickAfterAnimation();
                } else {
                    mTouchLoginView.performClick();
                }
                // Cleared unconditionally here after 1000 ms, because no further step can replay
                // it.
                mTouchLoginView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTouchLoginView = null;
                    }
                }, 1000);
            }
        }
    }

    /**
     * The clicked view must carry its own id as an Integer tag, or the unboxing cast fails.
     */
    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = (Integer) v.getTag();
            switch (id) {
                //确定
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();

                    // Opens the system settings page for this package, where the user can grant
                    // the permission.
                    Uri packageURI = Uri.parse("package:" + baseContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);

                    break;
                //取消
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    break;

            }

        }
    };

    /**
     * Builds a new dialog each time, 100 px narrower than the screen, and makes it non-cancelable
     * so the download cannot be dismissed by the back key.
     */
    @SuppressLint("SetTextI18n")
    public void showDownLoadDialog() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View dialogView = View.inflate(mContext, R.layout.update_dialog_force_update, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(AppApplication.getWidthPixels() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(dialogView, layoutParams);
        // These fields are assigned even when the dialog is not shown, so the handler's progress
        // updates still find non-null views.
        mPromptTv = (TextView) dialogView.findViewById(R.id.prompt_tv);
        mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
        mProgressTV = (TextView) dialogView.findViewById(R.id.progress_tv);
        mDialog.setCancelable(false);
        // Showing is skipped while the activity is finishing.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 设置值
     * @param progress
     */
    @SuppressLint("SetTextI18n")
    public void showDownLoadDialogValue(int progress) {
        // Needs showDownLoadDialog to have run first, since the views are null until then;
        // progress is a percent, for example 40 shows "40%".
        mProgressTV.setText(progress + "%");
        mProgressBar.setProgress(progress);
    }
}
