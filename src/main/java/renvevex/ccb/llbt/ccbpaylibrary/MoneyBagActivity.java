/*
 * Shows a remote page inside a WebView. It reads a target url and three form fields from the
 * launching Intent, posts them to that url as a form body, and keeps later navigation inside the
 * same WebView. Page script alerts become native dialogs, load progress drives a progress bar, and
 * links with the js, ja or fs schemes are caught to do nothing, go back or close the activity.
 * onCreate must bind both views and read url before initview runs, since initview uses all three.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.URLEncoder;

public class MoneyBagActivity extends AppCompatActivity {
    private WebView myWebView;
    private String url = "";
    private ProgressBar progressBar;
    private  String Tprt_Mode;
    private String Tprt_Parm;
    private String Bsn_Data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_money_bag);
        myWebView = (WebView) findViewById(R.id.my_Webview1);
        url = getIntent().getStringExtra("url");
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        initview();



    }

    private void initview() {
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//打开js代码
        // File access and saved passwords are turned off, and LOAD_NO_CACHE makes every load go to
        // the network instead of the cache.
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.setWebChromeClient(new WebChromeClient()
        {
            // Returning true tells the WebView the alert is handled here. The page's script stays
            // blocked until result.confirm runs from the only button, and setCancelable(false)
            // stops back or outside taps from leaving it unanswered.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,final JsResult result)
            {
                AlertDialog.Builder b = new AlertDialog.Builder(MoneyBagActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
        Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
        Bsn_Data = getIntent().getStringExtra("Bsn_Data");
        // Builds the form body by plain concatenation: values are not URL-encoded, and a missing
        // extra becomes the text null.
        String postDate = "Tprt_Mode="+Tprt_Mode+"&Tprt_Parm="+Tprt_Parm+"&Bsn_Data="+Bsn_Data;
        // Only plus signs are escaped, so a literal + in a value is not read back as a space by
        // form decoding; for example a+b is sent as a%2Bb. Characters such as & or = pass through
        // unchanged.
        String newpostData = postDate.replace("+", "%2B");

        try {
            myWebView.postUrl(url,newpostData.getBytes("utf-8"));
            Log.i("111",new String(postDate));
            Log.i("222",URLEncoder.encode(postDate).getBytes().toString());
        } catch(Exception e) {
            e.printStackTrace();
        }

        myWebView.setWebViewClient(new WebViewClient(){
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //js: 拦截；ja: 返回上一页或关闭；fs: 关闭页面
                boolean flag=true;
                // Returning true stops the WebView from loading the url. js links are swallowed.
                // ja links go back in history, or close the activity when there is no history, and
                // still return true. fs closes the activity and returns false, and every other
                // scheme returns false so the page loads in this WebView.
                Uri uri = Uri.parse(url);
                if(uri.getScheme().equals("js")){
                    flag=true;
                }
                else if(uri.getScheme().equals("ja"))
                {
                    if ( myWebView.canGoBack() )
                    {
                        myWebView.goBack();
                    }
                    else
                    {
                        finish();
                    }
                }
                else if(uri.getScheme().equals("fs"))
                {
                    finish();
                    flag=false;
                }
                else
                {flag=false;};
                return flag;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
    }
}
