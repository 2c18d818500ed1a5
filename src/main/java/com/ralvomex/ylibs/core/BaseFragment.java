/*
 * Base fragment that gathers view helpers and a lazy-load hook: it caches views found in mainView,
 * reuses one toast and one progress dialog, builds an empty or loading placeholder styled by
 * AppConfig, and debounces clicks. Lazy loading calls startFirstLoad on the first onResume if the
 * fragment is visible, or later when setUserVisibleHint turns true after onCreate, and calls
 * endLoad whenever it is hidden. Subclasses must assign mainView before any view lookup, because
 * getView and the empty view read it.
 */
package com.ralvomex.ylibs.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.R;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.utils.ViewUtil;

public class BaseFragment extends Fragment {
    /**
     * 是否完成第一次加载
     */
    public boolean hasFirstLoad;
    /**
     * 是否创建
     */
    protected boolean isCreated;

    public BaseFragmentActivity mActivity;

    public Context mContext;

    public View mainView;

    @Deprecated
    public Context context;


    private String tagKey;

    public String getTagKey() {
        // Falls back to the class name when no key is set or it is empty, so each subclass has its
        // own default key.
        return TextUtils.isEmpty(tagKey) ? getClass().getName() : tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity stays null when the host is not a BaseFragmentActivity, while mContext and the
        // deprecated context are set for any host.
        if (activity instanceof BaseFragmentActivity) {
            mActivity = (BaseFragmentActivity) activity;
        }
        mContext = activity;
        context = mContext;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The slide transition is applied right after the launch; both launch methods do the same.
        getActivity().overridePendingTransition(R.anim.x_push_in, R.anim.x_push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.x_push_in, R.anim.x_push_activity);
    }

    /**
     * 根据resid查找view
     *
     * @param viewId
     * @return
     */
    public <T extends View> T $(int viewId) {
        return getView(viewId);

    }

    /**
     * 根据resid查找view,并设置OnClickListener
     *
     * @param viewId
     * @param clickListener
     * @return
     */
    public <T extends View> T $(int viewId, View.OnClickListener clickListener) {
        View view = $(viewId);
        if (clickListener != null)
            view.setOnClickListener(clickListener);
        return (T) view;
    }

    /**
     * 缓存view
     */
    private SparseArray<View> mViewCache = new SparseArray<View>();

    /**
     * 根据resid查找view
     *
     * @param resId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int resId) {
        // Only successful lookups are cached, so a missing id is searched again on the next call;
        // a cached view is returned even if mainView is replaced later.
        View view = mViewCache.get(resId);
        if (view == null) {
            view = mainView.findViewById(resId);

            if (view != null)
                mViewCache.put(resId, view);
        }
        return (T) view;
    }


    public void GONE(View view) {
        if (null != view) view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (null != view) view.setVisibility(View.VISIBLE);
    }


    private Toast toast;

    private String text;


    /**
     * 提示
     *
     * @param text
     */
    public void showToast(String text) {
        // The Toast object is reused while the text stays the same, so repeating a message
        // re-shows that toast, and a changed text builds a new centred one. Example:
        // showToast("a"), showToast("a"), showToast("b") creates two Toasts. Null text is turned
        // into empty text only when a toast already exists.
        if (toast != null) {
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            if (!text.equals(this.text)) {
                toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        this.text = text;
        toast.show();
    }

    /**
     * 提示
     *
     * @param msg
     */
    public void showToast(int msg) {
        showToast(getString(msg));
    }

    protected ProgressDialog pDialog;

    public Dialog showProgressDialog(String message) {
        // Only one dialog exists at a time: if it is already built, the call returns it unchanged
        // and the new message is not applied. It is shown first and then given the inflated
        // layout, whose textView1 holds the message.
        if (pDialog == null) {
            pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            View view = LayoutInflater.from(context).inflate(R.layout.progres_dialog_ylibs, null);
            pDialog.setContentView(view);
            TextView tv = (TextView) view.findViewById(R.id.textView1);
            tv.setText(message);
        }

        return pDialog;
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        // Cleared in every case, so the next showProgressDialog builds a fresh dialog that shows
        // its new message.
        pDialog = null;
    }

    public Dialog showProgressDialog(int message) {
        return showProgressDialog(context.getResources().getString(message));
    }


    /**
     * hidden keybord
     */
    public void hiddenKeybord() {
        InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the input method is active and a view in the host activity
        // holds focus, using that view's window token.
        boolean isOpen = manager.isActive();
        if (isOpen) {
            // 隐藏软键盘
            if (manager != null) {
                View currentView = getActivity().getCurrentFocus();
                if (currentView != null)
                    manager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public View addClickEffect(View v) {
        // The listener returns true for every event and so consumes the touch: a press fades alpha
        // to 0.3, a release fades back and calls performClick only after the fade ends, and a
        // cancel restores alpha without a click. Click handling on this view must therefore go
        // through its OnClickListener.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator ani = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1);
                        ani.start();
                        ani.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.performClick();
                            }
                        });
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1).start();
                        break;
                }
                return true;
            }
        });
        return v;
    }

    protected View mEmptyView;

    /**
     * 显示空布局
     *
     * @return 空布局
     */
    public View showEmptyView(String mErrorToast) {
        return showEmptyView(mErrorToast, R.drawable.nodata);
    }

    /**
     * 显示空布局
     *
     * @return 空布局
     */
    public View showEmptyView(String mErrorToast, int errorIcon) {

        return showEmptyView(mErrorToast, errorIcon, false, null);
    }


    /**
     * 显示空布局
     *
     * @param mErrorToast  错误提示文字
     * @param mErrorRedId  icon id
     * @param showProgress 是否含有进度条
     * @param mReload      重新加载回调
     * @return 空布局
     */
    public View showEmptyView(String mErrorToast, int mErrorRedId, boolean showProgress, final Handler.Callback mReload) {
        // The empty view is found once and reused: first R.id.empty_layout inside mainView,
        // otherwise a fresh layout inflated with no parent, which the caller must attach itself.
        // Later calls only restyle it.
        if (mEmptyView == null) {
            mEmptyView = $(R.id.empty_layout);
            if (mEmptyView != null) VISIBLE(mEmptyView);
            else
                mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view_ylibs, null);
        }
        VISIBLE(mEmptyView);
        TextView error = ViewHolder.get(mEmptyView, R.id.empty_toast);
        // Empty text keeps the previous message; an icon id of 0 or less removes any drawable from
        // the message.
        if (!TextUtils.isEmpty(mErrorToast)) error.setText(mErrorToast);
        if (mErrorRedId > 0) ViewUtil.setDrawableToTextTop(mContext, mErrorRedId, error);
        else error.setCompoundDrawables(null, null, null, null);

        // AppConfig decides whether the frame animation or the ProgressBar serves as the spinner;
        // the other one is always hidden, and showProgress toggles the chosen one.
        if (AppConfig.getInstance().isLoadWithAnim()) {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load));
            ImageView progressAnim = ViewHolder.get(mEmptyView, R.id.empty_load_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) progressAnim.getDrawable();
            if (showProgress) {
                VISIBLE(progressAnim);
                animationDrawable.start();
            } else {
                GONE(progressAnim);
                animationDrawable.stop();
            }
        } else {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load_anim));
            ProgressBar progressBar = ViewHolder.get(mEmptyView, R.id.empty_load);
            if (showProgress) VISIBLE(progressBar);
            else GONE(progressBar);
        }

        View reload = ViewHolder.get(mEmptyView, R.id.empty_reload);
        // A reload callback shows the reload button, which calls it with an empty Message on each
        // tap; without a callback the button is hidden.
        if (mReload != null) {
            VISIBLE(reload);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReload.handleMessage(Message.obtain());
                }
            });
        } else GONE(reload);
        return mEmptyView;
    }

    public View showLoadView() {
        // Loading state: default text, icon cleared by passing 0, progress shown, no reload
        // button.
        return showEmptyView("加载中...", 0, true, null);
    }

    public void hideLoadView() {
        GONE(mEmptyView);
    }


    private boolean isClick = true;//实现快速单击转换

    /**
     * Debounce: the first call returns true and blocks further calls for 1000 ms, until a runnable
     * posted on v resets the flag. Example: calls at 0 ms, 400 ms and 1200 ms return true, false,
     * true.
     */
    public boolean isClick(View v) {
        if (isClick) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isClick = true;
                }
            }, 1000);
            isClick = false;

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * 用来判断是否第一次启动
     */
    protected boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume can trigger the load, and only when visible; the flag is cleared
        // either way, so a hidden page waits for setUserVisibleHint.
        if (isFirstResume) {
            if (getUserVisibleHint()) {
                startFirstLoad();
            }
            isFirstResume = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints delivered before onCreate are ignored; after it, a visible hint loads once and
        // every hidden hint calls endLoad.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (!hasFirstLoad) {
                startFirstLoad();
            }
        } else {
            endLoad();
        }
    }

    protected void endLoad() {
    }


    protected void startFirstLoad() {
        // Overrides must call super, otherwise hasFirstLoad stays false and each visible hint
        // repeats the first load.
        hasFirstLoad = true;
    }
}
