/*
 * Shows one health news item or health activity as a web page inside an embedded WebView and lets
 * a logged-in user like, bookmark and share it. onCreate reads the intent extras to pick the item
 * and build a page URL that carries the stored access token, then creates the WebView and loads
 * the page; with a logged-in user it also starts StatusTask to mark what the user already liked or
 * bookmarked. Button taps run ActionTask, which sends the action to a service chosen by type and
 * updates the button icons from the returned remark. The flags those results set are read in
 * onBackPressed to send refresh broadcasts or set a result for the caller.
 */
package com.dallavan.hcn.pub.activity.service.healthyNews;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ActionResultVo;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.share.ShareDialog;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：健康资讯详情
 */
public class HealthyNewsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in settings() from the application context and added to web_layout; onDestroy
     * destroys it and sets it to null.
     */
    private WebView mWebView;

    /**
     * Defaults to HealthyNewsActivity.HEALTHY_NEWS when the "key1" extra is missing; any other
     * value is treated as an activity, which selects the title, the analytics keys, the ActionTask
     * service and the StatusTask businessType.
     */
    int type;
    /**
     * At most one of newsVo and activitiesVo is set, chosen by the runtime class of the "key2"
     * extra; if neither matches, url stays null and loadContent shows the error view.
     */
    private HealthyNewsVo newsVo;
    private HealthyActivitiesVo activitiesVo;
    private String url;
    private boolean isFromHome; // 是否从健康资讯首页跳转过来的

    /**
     * Each tap replaces this reference, so onDestroy cancels only the most recent task.
     */
    private ActionTask actionTask;
    private StatusTask statusTask;
    private String title;
    /**
     * Becomes true only when a like request returns remark "0"; onBackPressed reads it to tell the
     * caller about the new like.
     */
    boolean hasPraiseAction; // 是否点赞过
    /**
     * Holds the outcome of the last bookmark request: false when remark is "0", true for any other
     * remark.
     */
    boolean hasCollectCancelAction; // 取消过收藏
    private boolean isFromCollect;// 是否从我的收藏中跳过来的

    /**
     * Read from "key3" as a string, while isFromHome reads the same key as a boolean.
     */
    String flag;//1:隐藏底部操作栏，显示取消收藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_activities_detail);
        // The order matters: getIntentData sets title and flag used by initUI, and initUI creates
        // mWebView, which loadContent needs.
        getIntentData();
        initUI();
        loadContent();
        // The status query runs only with a logged-in user; handleUserData runs it again later.
        if (loginUserVo != null) {
            statusTask = new StatusTask();
            statusTask.execute(type);
        }
    }

    @Override
    public void findView() {

    }

    private void getIntentData() {
        flag = getIntent().getStringExtra("key3");
        type = getIntent().getIntExtra("key1", HealthyNewsActivity.HEALTHY_NEWS);
        title = type == HealthyNewsActivity.HEALTHY_NEWS ? "健康资讯" : "健康活动";
        Serializable data = getIntent().getSerializableExtra("key2");
        isFromHome = getIntent().getBooleanExtra("key3", false);
        isFromCollect = getIntent().getBooleanExtra("key4", false);
        // The token is read once here; handleUserData rebuilds the URL with whatever token is
        // stored at that time.
        String token = LocalDataUtil.getInstance().getAccessToken();
        if (data instanceof HealthyNewsVo) {
            newsVo = (HealthyNewsVo) data;
            url = "https://health-portal.example/pcn-core/h5/views/resident/healthnews.html?id=" + newsVo.id + "&token=" + token;
            // The label is written only for a positive count, for example 3 gives "(3)"; at 0 it
            // keeps the layout's text.
            TextView praiseCount = $(R.id.praiseCount);
            if (newsVo.praiseCount > 0)
                praiseCount.setText("(" + newsVo.getPraiseCount() + ")");
        } else if (data instanceof HealthyActivitiesVo) {
            activitiesVo = (HealthyActivitiesVo) data;
            url = "https://health-portal.example/pcn-core/h5/views/resident/healthactivities.html?id=" + activitiesVo.id + "&token=" + token;
        }
    }

    private void initUI() {
        addActionBar(title);
        addClickEffect(R.id.btn_praise, this);
        addClickEffect(R.id.btn_collect, this);
        addClickEffect(R.id.btn_share, this);
        // With flag "1" the bottom like/bookmark/share bar is hidden and only the cancel-bookmark
        // view is shown.
        if (!StringUtils.isEmpty(flag) && "1".equals(flag)) {//1：我的收藏
            getView(R.id.bottom_layout).setVisibility(View.GONE);//底部布局
            getView(R.id.tv_cancel).setVisibility(View.VISIBLE);//取消收藏
        }
        settings();
    }

    private void settings() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built in code rather than inflated so it can use the application context;
        // it fills web_layout.
        mWebView = new WebView(this.getApplicationContext());
        mWebView.setVisibility(View.VISIBLE);
        FrameLayout webFl = $(R.id.web_layout);
        webFl.addView(mWebView, params);

        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);

        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Raises the minimum font size by 8 over the WebView's default value.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);

        mWebView.setVerticalScrollbarOverlay(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // 页面加载完成前先屏蔽网络图片
        settings.setBlockNetworkImage(true);
        // setDisplayZoomControls exists only from API 11; it hides the on-screen zoom buttons
        // while pinch zoom stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Blocking again at each page start is needed because onPageFinished lifts the
                // block, so every navigation loads text before images.
                mWebView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The empty view's callback hides itself and reloads the same WebView, so one tap
                // retries the page that failed.
                showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message arg0) {
                        hideLoadView();
                        view.reload();
                        return false;
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogCat.w("跳转URL=" + url);
                // http, https and file URLs load inside this WebView; any other scheme goes to an
                // ACTION_VIEW intent in a new task, and returning true stops the WebView from
                // loading it itself.
                if (url.startsWith("http") || url.startsWith("file")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                return true;
            }

            // The request-based overload used on newer platform versions; it applies the same
            // scheme rule as the string overload above.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogCat.w("跳转URL=" + url);
                if (url.startsWith("http") || url.startsWith("file")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                return true;
            }

        });

    }

    private void loadContent() {
        // url is empty only when the intent carried neither a HealthyNewsVo nor a
        // HealthyActivitiesVo.
        if (TextUtils.isEmpty(url)) {
            showErrorView("加载失败~");
        } else {
            LogCat.d("ASD", Uri.parse(url).getPath());
            mWebView.loadUrl(url);
        }
    }

    /**
     * Set only by handleUserData; once true, back closes the screen at once, skipping WebView
     * history and all broadcasts.
     */
    boolean mBackFinish;

    @Override
    public void handleUserData() {
        // Re-queries like and bookmark state, then reloads the page with the token now stored,
        // since the URL built in getIntentData has the earlier one.
        statusTask = new StatusTask();
        statusTask.execute(type);

        String token = LocalDataUtil.getInstance().getAccessToken();
        if (newsVo != null) {
            url = "https://health-portal.example/pcn-core/h5/views/resident/healthnews.html?id=" + newsVo.id + "&token=" + token;
        } else if (activitiesVo != null) {
            url = "https://health-portal.example/pcn-core/h5/views/resident/healthactivities.html?id=" + activitiesVo.id + "&token=" + token;
        }
        mBackFinish = true;
        loadContent();
    }

    @Override
    public void onBackPressed() {
        if (mBackFinish) {
            finish();
        } else {
            // Back first walks the WebView's history; only when there is none does it report
            // changes and finish.
            if (!mWebView.canGoBack()) {

                // A cancelled bookmark seen from the collection list sends a refresh code: 4 for
                // news, 5 for activity atype 1, 6 for atype 2, and -1 for any other atype.
                if (isFromCollect && hasCollectCancelAction) {
                    int refreshType = -1;
                    if (type == HealthyNewsActivity.HEALTHY_NEWS)
                        refreshType = 4;
                    else if (activitiesVo.atype == 1)
                        refreshType = 5;
                    else if (activitiesVo.atype == 2)
                        refreshType = 6;

                    Intent intent = new Intent("action_collec_refresh");
                    intent.putExtra("key1", refreshType);
                    sendBroadcast(intent);
                }
                // A new like on a news item is reported to whichever screen opened this one: a
                // broadcast for the home list or the collection list, each with the "position"
                // extra (default 0), otherwise a RESULT_OK result carrying the news category.
                if (type == HealthyNewsActivity.HEALTHY_NEWS && hasPraiseAction) {
                    Intent intent;
                    if (isFromHome) {
                        intent = new Intent("com.dallavan.mhealthp.news.praised");
                        intent.putExtra("position", getIntent().getIntExtra("position", 0));
                        sendBroadcast(intent);
                    } else if (isFromCollect) {
                        intent = new Intent("action_collec_healthy_news_praise_refresh");
                        intent.putExtra("position", getIntent().getIntExtra("position", 0));
                        sendBroadcast(intent);
                    } else {
                        intent = new Intent();
                        intent.putExtra("key1", newsVo.category);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
            } else {
                mWebView.goBack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending tasks are cancelled so their onPostExecute does not touch views after the screen
        // is gone.
        AsyncTaskUtil.cancelTask(actionTask);
        AsyncTaskUtil.cancelTask(statusTask);
        if (mWebView != null) {
            mWebView.removeAllViews();
            // Any Throwable from destroy is swallowed so the reference is still cleared.
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }
            mWebView = null;
        }
    }

    /**
     * Each button records an analytics event by item kind (news, activity atype 1, or any other
     * atype) and then starts ActionTask with the code 0 for like, 1 for bookmark or 2 for share.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_praise:// 点赞
                if (isLogin(null)) {
                    if (type == HealthyNewsActivity.HEALTHY_NEWS)
                        MobclickAgent.onEvent(mContext, "kHealthInfoPraiseJMKey");
                    else if (activitiesVo != null) {
                        if (activitiesVo.atype == 1)
                            MobclickAgent.onEvent(mContext, "kHealthActivitiesPraiseJMKey");
                        else {
                            MobclickAgent.onEvent(mContext, "kHealthLecturePraiseJMKey");
                        }
                    }
                    actionTask = new ActionTask();
                    actionTask.execute(0);
                }
                break;
            case R.id.btn_collect:// 收藏
                if (isLogin(null)) {
                    if (type == HealthyNewsActivity.HEALTHY_NEWS)
                        MobclickAgent.onEvent(mContext, "kHealthInfoCollectionJMKey");
                    else if (activitiesVo != null) {
                        if (activitiesVo.atype == 1)
                            MobclickAgent.onEvent(mContext, "kHealthActivitiesCollectionJMKey");
                        else {
                            MobclickAgent.onEvent(mContext, "kHealthLectureCollectionJMKey");
                        }
                    }
                    actionTask = new ActionTask();
                    actionTask.execute(1);
                }
                break;
            case R.id.btn_share:// 分享
                if (isLogin(v)) {
                    if (type == HealthyNewsActivity.HEALTHY_NEWS)
                        MobclickAgent.onEvent(mContext, "kHealthInfoShareJMKey");
                    else if (activitiesVo != null) {
                        if (activitiesVo.atype == 1)
                            MobclickAgent.onEvent(mContext, "kHealthActivitiesShareJMKey");
                        else {
                            MobclickAgent.onEvent(mContext, "kHealthLectureShareJMKey");
                        }
                    }
                    // The share dialog is built on first use and reused; its content is the item
                    // title, with activitiesVo taking precedence if both are set, and the share
                    // itself is also reported to the server as action 2.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(this);
                    }
                    String content = "";
                    if (newsVo != null)
                        content = newsVo.title;
                    if (activitiesVo != null)
                        content = activitiesVo.title;
                    shareDialog.initShareDate(getResources().getString(R.string.share_title), content, getShareUrl(), null);
                    actionTask = new ActionTask();
                    actionTask.execute(2);
                }
                break;
        }
    }

    /**
     * Share links carry only the item id, without the access token; with no item the current url
     * is returned, which may be null.
     */
    private String getShareUrl() {
        if (newsVo != null) {
            return "https://health-portal.example/pcn-core/h5/views/resident/healthnews.html?id=" + newsVo.id;
        } else if (activitiesVo != null) {
            return "https://health-portal.example/pcn-core/h5/views/resident/healthactivities.html?id=" + activitiesVo.id;
        }
        return url;
    }

    /**
     * Sends one like, bookmark or share action for the current item and updates the matching
     * button from the server's reply.
     */
    class ActionTask extends AsyncTask<Object, Void, ResultModel<ActionResultVo>> {
        int actionType;// 0:点赞 1:收藏 2:分享

        @Override
        protected ResultModel<ActionResultVo> doInBackground(Object... params) {
            List<Object> parameterValues = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // Kept on the task so onPostExecute knows which button the reply belongs to.
            actionType = (Integer) params[0];

            if (actionType == 0)
                map.put("action", "likes");
            else if (actionType == 1)
                map.put("action", "mark");
            else
                map.put("action", "share");
            // With no item set, the request goes out without an id.
            if (newsVo != null)
                map.put("id", newsVo.id);
            else if (activitiesVo != null)
                map.put("id", activitiesVo.id);

            parameterValues.add(map);
            // News and activities use different services but the same method name, chosen by type.
            return type == HealthyNewsActivity.HEALTHY_NEWS ? HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "updateNewsAction", parameterValues) : HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService", "updateNewsAction", parameterValues);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<ActionResultVo> result) {
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        if (result.data.remark != null) {
                            // Remark "0" marks a like: the button is disabled, and for news the
                            // count goes up, for example 3 becomes "(4)"; any other remark shows
                            // the unliked icon and leaves the button enabled.
                            if (actionType == 0) {
                                if (result.data.remark.equals("0")) {
                                    hasPraiseAction = true;
                                    $(R.id.btn_praise).setEnabled(false);
                                    if (type == HealthyNewsActivity.HEALTHY_NEWS) {
                                        newsVo.praiseCount++;
                                        TextView praiseCount = $(R.id.praiseCount);
                                        praiseCount.setText("(" + newsVo.getPraiseCount() + ")");
                                    }
                                }
                                int leftImg = result.data.remark.equals("0") ? R.drawable.praised : R.drawable.praise;
                                TextView likeButton = $(R.id.btn_praise);
                                likeButton.setCompoundDrawablesWithIntrinsicBounds(leftImg, 0, 0, 0);
                            } else if (actionType == 1) {
                                // Remark "0" shows the bookmarked icon and clears the cancel flag;
                                // any other remark shows the plain icon and sets it, so a later
                                // re-bookmark before leaving clears it again.
                                hasCollectCancelAction = !result.data.remark.equals("0");
                                int leftImg = result.data.remark.equals("0") ? R.drawable.news_collected : R.drawable.news_collect;
                                TextView collectionButton = $(R.id.btn_collect);
                                collectionButton.setCompoundDrawablesWithIntrinsicBounds(leftImg, 0, 0, 0);
                            }
                        }
                    }
                } else {
                    // statue other than 1 shows the server message; a null result means the
                    // request produced nothing.
                    showToast(result.message);
                }
            } else {
                showToast("请求失败");
            }
        }
    }

    /**
     * Fetches whether the user already liked or bookmarked this item, sending the id as a string
     * plus "news" or "activity" as businessType, behind a loading dialog.
     */
    class StatusTask extends AsyncTask<Object, Void, ResultModel<ActionResultVo>> {
        @Override
        protected ResultModel<ActionResultVo> doInBackground(Object... params) {
            List<Object> parameterValues = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            ResultModel<ActionResultVo> result = null;
            if (type == HealthyNewsActivity.HEALTHY_NEWS) {
                if (newsVo != null)
                    map.put("businessObjId", newsVo.id + "");
                map.put("businessType", "news");

                parameterValues.add(map);
                result = HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnCmsActionService", "detail", parameterValues);
            } else {
                if (activitiesVo != null)
                    map.put("businessObjId", activitiesVo.id + "");
                map.put("businessType", "activity");
                parameterValues.add(map);
                result = HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnCmsActionService", "detail", parameterValues);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ActionResultVo> result) {
            // The dialog is closed before the result is checked, so it also closes on failure.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {

                        // Only sets icons on; a false flag leaves the layout's default icons, and
                        // a past like disables the like button.
                        if (result.data.likes) {
                            ((TextView) $(R.id.btn_praise)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.praised, 0, 0, 0);
                            $(R.id.btn_praise).setEnabled(false);
                        }
                        if (result.data.mark) {
                            ((TextView) $(R.id.btn_collect)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_collected, 0, 0, 0);
                        }
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                showToast("请求失败");
            }
        }
    }
}
