/*
 * Base fragment that bundles UI helpers: view lookup with a cache under mainView, null-tolerant
 * visibility toggles, a reused centered toast, a single progress dialog, keyboard hiding, a
 * press-fade touch effect, an empty/loading placeholder, and a one-second click guard. onAttach
 * stores the context that the toast, dialog and placeholder helpers use, so those helpers need the
 * fragment to be attached first. getView searches mainView, which a subclass must assign before
 * the first lookup.
 */
package com.ralvomex.xlibs.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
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

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;

public class MallBaseFragment extends Fragment {
    @Deprecated
    public Context context;
    public Context mContext;
    /**
     * Stays null when the host is not a MallBaseFragmentActivity.
     */
    public MallBaseFragmentActivity mActivity;
    public View mainView;
    protected ProgressDialog pDialog;
    /**
     * Maps view ids to views found under mainView; only found views are stored, so an id that is
     * missing is searched again on each call.
     */
    private SparseArray<View> mViewCache = new SparseArray<>();
    private String tagKey;
    /**
     * Last text shown by showToast, used to decide whether the current Toast can be shown again.
     */
    private String text;
    /**
     * True while clicks are accepted; isClick(View) clears it for one second.
     */
    private boolean isClick = true;

    public String getTagKey() {
        // Falls back to the class name when no tag has been set or the tag is empty.
        return TextUtils.isEmpty(tagKey) ? getClass().getName() : tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof MallBaseFragmentActivity) {
            mActivity = (MallBaseFragmentActivity) activity;
        }
        mContext = activity;
        context = mContext;
    }

    public <T extends View> T $(final int id) {
        return getView(id);
    }

    public <T extends View> T getView(int id) {
        View view = mViewCache.get(id);
        if (view == null) {
            view = mainView.findViewById(id);
            if (view != null) {
                mViewCache.put(id, view);
            }
        }
        // Nothing in this class clears the cache, so a view stays cached for as long as the
        // fragment exists.
        return (T) view;
    }

    public void GONE(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void VISIBLE(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private Toast toast;

    /**
     * Showing the same text again reuses the existing Toast; a new text creates a new centered
     * one. For example, "a", "a", "b" creates two toasts.
     */
    public void showToast(String text) {
        if (toast != null) {
            if (TextUtils.isEmpty(text))
                text = "";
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

    public void showToast(int msg) {
        showToast(getString(msg));
    }

    /**
     * Only one dialog is held: while one exists, later calls return it without changing its
     * message. The content view is set after show(), and the message goes into that inflated
     * layout.
     */
    public Dialog showProgressDialog(String message) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            View view = LayoutInflater.from(context).inflate(R.layout.mall_progres_dialog, null);
            pDialog.setContentView(view);
            TextView tMessage = (TextView) view.findViewById(R.id.textView1);
            tMessage.setText(message);
        }
        return pDialog;
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        // The field is cleared even when no dialog was showing, so the next showProgressDialog
        // builds a fresh one.
        pDialog = null;
    }


    public Dialog showProgressDialog(int message) {
        return showProgressDialog(context.getResources().getString(message));
    }

    /**
     * Hides the keyboard only when the input manager is active and some view in the activity has
     * focus.
     */
    public void hiddenKeybord() {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = manager.isActive();
        if (isOpen) {
            if (manager != null) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * The listener consumes every touch. Down fades the view to 0.3 alpha, up fades it back and
     * calls performClick once the fade ends, and cancel only restores the alpha, so a click fires
     * only after a completed press.
     */
    public View addClickEffect(final View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", new float[]{1f, 0.3f}).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator temp = ObjectAnimator.ofFloat(v, "alpha", new float[]{0.3f, 1f});
                        temp.start();
                        temp.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.performClick();
                            }
                        });
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", new float[]{0.3f, 1f}).start();
                        break;
                }
                return true;
            }
        });
        return v;
    }

    public View showEmptyView(String mErrorToast) {
        // Uses the default icon R.drawable.bad, no progress indicator and no reload button.
        return showEmptyView(mErrorToast, R.drawable.bad);
    }

    public View showEmptyView(String mErrorToast, int mErrorRedId) {
        return showEmptyView(mErrorToast, mErrorRedId, false, null);
    }

    protected View mEmptyView;

    /**
     * The empty view is resolved once: the layout's empty_layout when present, otherwise a newly
     * inflated view that the caller must attach. Later calls show it again and update its text,
     * icon, progress and reload button.
     */
    public View showEmptyView(String mErrorToast, int mErrorRedId, boolean showProgress, Handler.Callback mReload) {
        if (mEmptyView == null) {
            mEmptyView = $(R.id.empty_layout);
            if (mEmptyView != null) {
                VISIBLE(mEmptyView);
            } else {
                mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view, null);
            }
        }
        VISIBLE(mEmptyView);
        TextView error = ViewHolder.get(mEmptyView, R.id.empty_toast);
        // An empty message keeps whatever text the placeholder showed before.
        if (!TextUtils.isEmpty(mErrorToast))
            error.setText(mErrorToast);
        // An id of 0 or below removes the icon; showLoadView passes 0.
        if (mErrorRedId > 0) {
            ViewUtil.setDrawableToTextTop(mContext, mErrorRedId, error);
        } else {
            error.setCompoundDrawables(null, null, null, null);
        }
        // AppConfig's loadWithAnim flag chooses between the animated image and the ProgressBar,
        // and the unused indicator is hidden.
        if (AppConfig.getInstance().isLoadWithAnim()) {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load));
            ImageView progressAnim = ViewHolder.get(mEmptyView, R.id.empty_load_anim);
            // The image in empty_load_anim has to be an AnimationDrawable for this cast to
            // succeed.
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
            if (showProgress) {
                VISIBLE(progressBar);
            } else {
                GONE(progressBar);
            }
        }
        final View mReloadView = ViewHolder.get(mEmptyView, R.id.empty_reload);
        // With a callback, the reload button is shown and passes a fresh Message to it on each
        // tap; without one, the button is hidden.
        if (mReload != null) {
            VISIBLE(mReloadView);
            mReloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReload.handleMessage(Message.obtain());
                }
            });
        } else {
            GONE(mReloadView);
        }
        return mEmptyView;
    }

    /**
     * Shows the placeholder as a loader, with the loading text, no icon and the progress indicator
     * on.
     */
    public View showLoadView() {
        return showEmptyView("加载中...", 0, true, null);
    }

    public void hideLoadView() {
        // Does nothing if the placeholder was never shown, because GONE ignores null.
        GONE(mEmptyView);
    }


    /**
     * Returns true for the first call and false for every call in the next 1000 ms, when the
     * posted runnable resets the flag. For example, taps at 0 ms, 400 ms and 1100 ms give true,
     * false, true.
     */
    public boolean isClick(View v) {
        boolean temp = false;
        if (isClick) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClick = true;
                }
            }, 1000);
            temp = isClick;
            isClick = false;
        }
        return temp;
    }
}
