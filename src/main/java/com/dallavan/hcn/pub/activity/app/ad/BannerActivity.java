/*
 * Shows one banner passed in the "vo" intent extra, choosing the display by its linkType: a web
 * page from linkAddress, HTML text from linkText, or an address first fetched from the server by
 * GetLinkAddressTask and then loaded. MyWebViewClient opens the loading dialog when a page starts
 * and closes it when the page finishes, hands non-http links to other apps and offers a reload
 * after errors. The action bar back button and the hardware back key both step back through
 * WebView history first. They leave with RESULT_OK only when no history remains. onDestroy
 * releases the WebView and cancels any pending fetch.
 */
package com.dallavan.hcn.pub.activity.app.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends BaseActivity{
    private WebView wv_content;
    private MyWebViewClient webViewClient;
    /**
     * Banner on display; it is set from the intent in onCreate and replaced by the server result
     * in the "04" case. findView reads its fields without a null check, so it must be set before
     * findView runs.
     */
    private BannerVo bannerVo;
    private TextView tv_content;
    private GetLinkAddressTask getLinkAddressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        // Must come before findView, which reads bannerVo.name and bannerVo.linkType.
        bannerVo = (BannerVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        wv_content = (WebView) findViewById(R.id.wv_content);
        tv_content = (TextView) findViewById(R.id.tv_content);

        actionBar.setTitle(bannerVo.name);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // Pages visited inside the WebView are walked back one at a time before the screen
                // itself is left.
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                } else {
                    // RESULT_OK, so the caller sees the same result as when the hardware back key
                    // closes the page.
                    BannerActivity.this.setResult(RESULT_OK);
                    back();
                }
            }
        });

        // "01" loads linkAddress in the WebView, "03" renders linkText as HTML in the TextView,
        // and "04" asks the server for the address first. Any other value leaves both views as the
        // layout sets them.
        if (bannerVo.linkType.equals("01")){
            wv_content.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            WebSettings wSet = wv_content.getSettings();
            // JavaScript and DOM storage are enabled here and again in GetLinkAddressTask, so both
            // loading paths use the same WebView settings.
            wSet.setJavaScriptEnabled(true);
            wSet.setDomStorageEnabled(true);
            webViewClient = new MyWebViewClient();
            wv_content.setWebViewClient(webViewClient);
            wv_content.loadUrl(bannerVo.linkAddress);
        }else if (bannerVo.linkType.equals("03")){
            wv_content.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(bannerVo.linkText));
        }else if (bannerVo.linkType.equals("04")){
            getLinkAddressTask = new GetLinkAddressTask();
            getLinkAddressTask.execute();
        }
    }

    /**
     * The package manager throws NameNotFoundException for an unknown package. That exception is
     * caught, leaving packageInfo null, so the method returns false instead of failing.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning false lets the WebView load http and https URLs itself. Any other scheme,
            // such as tel:, is handed to the system as ACTION_VIEW and reported as handled. If
            // starting that activity throws, the exception is logged and false is returned, so the
            // WebView tries the URL itself.
            boolean override = false;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                override = false;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    override = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return override;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the page with an error view. Its callback hides that view and reloads the
            // same WebView, retrying the page that failed.
            showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    hideLoadView();
                    view.reload();
                    return false;
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView stop the load on any certificate error instead of
            // proceeding.
            handler.cancel();
        }
    }

    //对手机自带返回键进行监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the WebView link types "01" and "04" intercept the back key. For "03", a null
        // banner or other keys, the event goes straight to the default handling.
        if (bannerVo != null && (bannerVo.linkType.equals("01") || bannerVo.linkType.equals("04")) && keyCode == KeyEvent.KEYCODE_BACK) {//捕获返回键
            if (wv_content.canGoBack()) {
                wv_content.goBack();
                return true;
            } else {
                this.setResult(RESULT_OK);
                back();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wv_content != null) {
            wv_content.destroy();
        }
        // Stops a pending "04" address fetch; the field is still null for the other link types.
        AsyncTaskUtil.cancelTask(getLinkAddressTask);
    }

    /**
     * Fetches the link address for a "04" banner on a background thread. The loading dialog is
     * shown in onPreExecute and closed again in onPostExecute.
     */
    class GetLinkAddressTask extends AsyncTask<Void, Object, ResultModel<BannerVo>>{

        @Override
        protected void onPostExecute(ResultModel<BannerVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 with non-null data replaces bannerVo and loads it in the WebView like an
            // "01" banner, while null data leaves both views untouched. Any other statue calls
            // showToast on the result.
            if (result.statue == 1){
                if (result.data != null){
                    bannerVo = result.data;
                    wv_content.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    WebSettings wSet = wv_content.getSettings();
                    wSet.setJavaScriptEnabled(true);
                    wSet.setDomStorageEnabled(true);
                    webViewClient = new MyWebViewClient();
                    wv_content.setWebViewClient(webViewClient);
                    wv_content.loadUrl(bannerVo.linkAddress);
                }
            }else result.showToast(baseContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<BannerVo> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            // The current banner is sent as the only parameter of the getLinkAddress call on
            // hcn.productBannerService.
            list.add(bannerVo);
            return HttpApi.parserData(BannerVo.class, "*.jsonRequest", "hcn.productBannerService", "getLinkAddress", list);
        }
    }
}
