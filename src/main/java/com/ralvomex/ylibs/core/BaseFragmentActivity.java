/*
 * A base screen that joins the shared activity stack on creation and leaves it on destruction,
 * passing every stack query to the single ActivityManager instance. View helpers go through $,
 * which caches lookups by id. For that reason the title bar it creates is also put in that cache,
 * and the empty view is kept in a field for later calls. The toast, progress dialog and empty view
 * are each reused across calls and reset by their show or dismiss methods. The paging fields hold
 * state for list subclasses.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.R;
import com.ralvomex.ylibs.core.cache.ActivityManager;
import com.ralvomex.ylibs.core.cache.ActivityManagerImpl;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.utils.ViewUtil;
import com.ralvomex.ylibs.widget.TitleBar;

import java.util.List;

/**
 * Base of the library's screens: each registers in the shared ActivityManager while it lives,
 * finds views by id through a cache ($), and offers toasts, a progress dialog, a title bar and an
 * empty/loading view.
 */
public class BaseFragmentActivity extends FragmentActivity implements ActivityManagerImpl {
    /**
     * Both context fields are set to this activity in onCreate, so helpers that use them, such as
     * the toast and dialog, must not run before it.
     */
    public Context mContext;
    @Deprecated
    public Context context;
    /**
     * Id-to-view cache filled by $; nothing in this class removes entries.
     */
    protected SparseArray<View> mViewCache = new SparseArray<>();
    protected ProgressDialog pDialog;
    /**
     * The process-wide activity stack shared by every screen; the stack methods below only forward
     * to it.
     */
    private final ActivityManager viewManager = ActivityManager.getInstance();
    private View mEmptyView;
    /**
     * Paging state for list subclasses: the next page to ask for (starting at 1), rows per page,
     * and whether more pages exist, which auto load-more reads.
     */
    public int mPage = 1;
    public int mPageCount = 20;
    public boolean mHasNext;
    /** The fragment addFragmentContainer showed last. */
    public BaseFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        // Registers after super, so the stack only ever holds created activities; onDestroy
        // removes the activity before the base teardown.
        add(this);
    }

    @Override
    protected void onDestroy() {
        remove(this);
        // Dismisses any progress dialog so none stays attached to a window that is being
        // destroyed.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start, with or without a result request, plays the library's push-in transition;
        // the transition must follow the start call to apply to it.
        overridePendingTransition(R.anim.x_push_in, R.anim.x_push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.x_push_in, R.anim.x_push_activity);
    }

    // ------------------------------------------------------------------ activity stack

    @Override
    public void add(Activity act) {
        viewManager.add(act);
    }

    @Override
    public List<Activity> getAllActivity() {
        return viewManager.getAllActivity();
    }

    @Override
    public void remove(Activity act) {
        viewManager.remove(act);
    }

    @Override
    public boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
        return viewManager.activityIsKindOfClazz(activity, clazz);
    }

    @Override
    public boolean popToActivity(Context mCtx, Class<? extends Activity> clazz) {
        return viewManager.popToActivity(mCtx, clazz);
    }

    @Override
    public boolean popToRootActivity() {
        return viewManager.popToRootActivity();
    }

    @Override
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        return viewManager.finishAllExcept(clazz);
    }

    @Override
    public List<Activity> findActivities(Class<? extends Activity> clazz) {
        return viewManager.findActivities(clazz);
    }

    @Override
    public Activity findPreActivity(Activity currActivity) {
        return viewManager.findPreActivity(currActivity);
    }

    /**
     * Hides hide (if any) and shows show in the container resid, adding it the first time; false
     * when show is already the fragment shown.
     */
    public boolean addFragmentContainer(BaseFragment hide, BaseFragment show, int resid) {
        // Compares by tag key, so a different instance with the same key also counts as already
        // shown and nothing changes.
        if (contentFragment != null && contentFragment.getTagKey().equals(show.getTagKey())) {
            return false;
        }
        // Set before the transaction so that later calls compare against the new fragment.
        contentFragment = show;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (hide != null) {
            transaction.hide(hide);
        }
        // A fragment that has been added is only hidden and shown afterwards, so its views and
        // state survive switching.
        if (show.isAdded()) {
            transaction.show(show);
        } else {
            // The tag key also serves as the fragment manager's tag.
            transaction.add(resid, show, show.getTagKey());
        }
        // Allows a commit after the state is saved, accepting that such a change can be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        return true;
    }

    // ------------------------------------------------------------------ views

    /**
     * The view with resId, remembered after the first lookup.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int resId) {
        // Checks the cache first. A miss falls back to findViewById, and only a view that is found
        // gets cached, so a missing id is searched for again on the next call and returns null.
        View view = mViewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view != null) {
                mViewCache.put(resId, view);
            }
        }
        // Unchecked cast: the caller's target type decides T, so a wrong type fails with
        // ClassCastException at the caller's assignment.
        return (T) view;
    }

    public <T extends View> T $(int resId, View.OnClickListener onClickListener) {
        T view = $(resId);
        // A null listener leaves any existing listener in place.
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        return view;
    }

    public void GONE(View v) {
        // GONE and VISIBLE ignore null, so their id forms do nothing for ids that are not on this
        // screen.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public void VISIBLE(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void GONE(int resId) {
        GONE($(resId));
    }

    public void VISIBLE(int resId) {
        VISIBLE($(resId));
    }

    public TextView setText(int resId, String text) {
        TextView view = $(resId);
        view.setText(text);
        return view;
    }

    public String getTextString(int resId) {
        return ((TextView) $(resId)).getText().toString();
    }

    /**
     * Shows the title bar (the view title_bar_layout of the screen, or a new one put at the top)
     * with title.
     */
    public TitleBar addActionBar(String title) {
        // Goes through $, so a bar added earlier is found again in the cache instead of being
        // added twice.
        View layout = $(R.id.title_bar_layout);
        if (layout == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            // Uses the first child of the content frame when that child is a ViewGroup, so the bar
            // goes inside the screen's own layout; otherwise it goes straight into the content
            // frame.
            ViewGroup root = content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup
                    ? (ViewGroup) content.getChildAt(0) : content;
            layout = LayoutInflater.from(this).inflate(R.layout.title_bar_ylibs, root, false);
            // Index 0 puts the bar first; caching it under title_bar_layout lets later calls reuse
            // it.
            root.addView(layout, 0);
            mViewCache.put(R.id.title_bar_layout, layout);
        }
        // Each call wraps the same layout in a new TitleBar.
        return new TitleBar(layout).show(title);
    }

    public int getScreenWidth(Context context) {
        return ViewUtil.getScreenWidth(context);
    }

    public int getScreenHeight(Context context) {
        return ViewUtil.getScreenHeight(context);
    }

    public void hiddenKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Hides the keyboard only when the input method is active and some view has focus, because
        // the window token comes from the focused view.
        if (imm != null && imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Makes v fade while pressed; the click fires when the fade-back ends.
     */
    public View addClickEffect(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press fades the view to 30 percent opacity.
                        ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator up = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                        up.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // performClick runs when the fade-back animation ends, so the
                                // click arrives after the animation's duration rather than at
                                // touch-up.
                                v.performClick();
                            }
                        });
                        up.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled touch restores opacity without clicking.
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;
                    default:
                        break;
                }
                // Consuming every event stops the view's own touch handling, which is why the
                // click has to be fired by hand above.
                return true;
            }
        });
        return v;
    }

    /**
     * One flag for the whole screen, shared by every view passed to isClick.
     */
    private boolean isClick = true;

    /**
     * Lets one click through per second.
     */
    public boolean isClick(View v) {
        if (!isClick) {
            return false;
        }
        isClick = false;
        // The flag resets one second later through the view's message queue. For example, taps at
        // 0 s and 0.5 s return true then false, and a tap at 1.2 s returns true again.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;
            }
        }, 1000);
        return true;
    }

    // ------------------------------------------------------------------ messages

    private Toast toast;
    /**
     * Text of the current toast, used to decide whether the toast can be reused.
     */
    private String toastText;

    /**
     * Shows text in the middle of the screen; the same text again reuses the toast.
     */
    public void showToast(String text) {
        // A new toast is built only when none exists or the text has changed; the same text calls
        // show again on the existing toast.
        if (toast == null || !TextUtils.equals(text, toastText)) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toastText = text;
        toast.show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public Dialog showProgressDialog(String message) {
        // A new dialog is built only when none is showing; a dialog that is already showing is
        // kept and just gets the new message.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(mContext, R.style.ProgressDialogStyle);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // The custom layout is set after show and replaces the dialog's own content; the
            // textView1 lookup below depends on this layout.
            pDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.progres_dialog_ylibs, null));
        }
        TextView tv = (TextView) pDialog.findViewById(R.id.textView1);
        tv.setText(message);
        // A null or empty message hides the text line.
        tv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return pDialog;
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Always clears the field, so the next show builds a new dialog.
        pDialog = null;
    }

    // ------------------------------------------------------------------ empty view

    public View showEmptyView(String mErrorToast) {
        // Uses the nodata icon by default.
        return showEmptyView(mErrorToast, R.drawable.nodata);
    }

    public View showEmptyView(String mErrorToast, int errorIcon) {
        // Shows no busy indicator and no reload button.
        return showEmptyView(mErrorToast, errorIcon, false, null);
    }

    /**
     * The screen's empty_layout (or a new empty view for the caller to place) showing the text,
     * an icon above it (0 for none), a busy indicator, and a reload button when reload is given.
     */
    public View showEmptyView(String mErrorToast, int mErrorRedId, boolean showProgress, final Handler.Callback reload) {
        if (mEmptyView == null) {
            // Resolved once and then reused. It is the screen's empty_layout if one exists;
            // otherwise it is an inflated view with no parent, which the caller must add to a
            // layout before it can be seen.
            mEmptyView = $(R.id.empty_layout);
            if (mEmptyView == null) {
                mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty_view_ylibs, null);
            }
        }
        VISIBLE(mEmptyView);
        TextView error = ViewHolder.get(mEmptyView, R.id.empty_toast);
        error.setText(mErrorToast);
        // Only positive ids count as icons; 0 or less clears all compound drawables from the text.
        if (mErrorRedId > 0) {
            ViewUtil.setDrawableToTextTop(mContext, mErrorRedId, error);
        } else {
            error.setCompoundDrawables(null, null, null, null);
        }
        // The app-wide config chooses between a frame animation and a plain progress bar, and the
        // one not chosen is always hidden.
        if (AppConfig.getInstance().isLoadWithAnim()) {
            GONE(ViewHolder.get(mEmptyView, R.id.empty_load));
            ImageView anim = ViewHolder.get(mEmptyView, R.id.empty_load_anim);
            // The image's drawable must be an AnimationDrawable; when no progress is wanted it is
            // stopped as well as hidden.
            AnimationDrawable drawable = (AnimationDrawable) anim.getDrawable();
            if (showProgress) {
                VISIBLE(anim);
                drawable.start();
            } else {
                GONE(anim);
                drawable.stop();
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
        View reloadView = ViewHolder.get(mEmptyView, R.id.empty_reload);
        // Each call with a callback replaces the click listener, so only the latest callback runs.
        if (reload != null) {
            VISIBLE(reloadView);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives a freshly obtained, empty message, and its return
                    // value is ignored.
                    reload.handleMessage(Message.obtain());
                }
            });
        } else {
            GONE(reloadView);
        }
        return mEmptyView;
    }

    public View showLoadView() {
        // The loading state: fixed text, no icon, busy indicator on, and no reload button.
        return showEmptyView("加载中...", 0, true, null);
    }

    public void hideLoadView() {
        // Hides the view but keeps it, so the next showEmptyView reuses it; before any show this
        // does nothing, since GONE ignores null.
        GONE(mEmptyView);
    }
}
