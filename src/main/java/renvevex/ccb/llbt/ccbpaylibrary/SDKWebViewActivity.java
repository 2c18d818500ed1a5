/*
 * Hosts a payment web page in a WebView and bridges it to several native payment SDKs. The
 * launching intent supplies the start URL and a version flag that chooses between a plain GET and
 * a form POST. The page talks back by navigating to custom-scheme URLs, which
 * shouldOverrideUrlLoading intercepts to start a payment, step back or close. The SDK listeners
 * answer by calling the page's payResult() script or by showing an error dialog. On closing, the
 * last order status code is turned into a label through billStatue and handed to the static
 * callback from setListener.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import renvevex.ccb.llbt.ccbpaylibrary.utils.DragFloatActionButton;
import renvevex.ccb.llbt.ccbpaylibrary.utils.ErrorBody;
import renvevex.ccb.llbt.ccbpaylibrary.utils.HttpDialog;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayDataCenter;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayResultCallback;

import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayUnionPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.ccb.ccbnetpay.util.CcbPayUtil;
import com.purse.ccbsharedpursesdk.message.CcbPayResultListener;
import com.purse.ccbsharedpursesdk.pay.BasePay;
import com.purse.ccbsharedpursesdk.pay.CcbSharedPursePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKWebViewActivity extends AppCompatActivity {
    private WebView myWebView;
    private String sdkurl = "";
    private DragFloatActionButton dragFloatActionButton;
    private ProgressBar progressBar;
    /**
     * Raw parameter string cut out of the "js" URL and passed unchanged to whichever payment SDK
     * pay() picks.
     */
    private String params;
    /**
     * Payment channel code from the "js" URL; pay() and the success listener both branch on it.
     */
    private String selectpay;
    private String Py_Ordr_No;
    private String cmdtyOrdrNo;
    private String pyOrdrNo;
    private String ordrEnqrFcnCd;
    private String MAC;
    /**
     * Last order status code reported by the page through a "ja" or "fs" URL; it stays null until
     * one arrives, and null is reported as the "d" label.
     */
    private String ordrStcd;
    private String Tprt_Mode;
    private String Tprt_Parm;
    private String Bsn_Data;
    private String versionflag;
    /**
     * Path fragment that, when found in the start URL, sets isCheckdesk in onCreate.
     */
    private String strflag = "/online/mobile/paymentchoose.html";
    private CcbPayResultListener MoneyBaglistener;
    private com.ccb.ccbnetpay.message.CcbPayResultListener listener;
    /**
     * Static, so it is shared by every instance and must be registered through setListener before
     * the activity runs, because the close paths call it without a null check.
     */
    private static PayResultCallback mcallback;
    private HttpDialog myDialog;
    /**
     * Maps single-character order status codes to the labels passed to the callback; a code not in
     * the map yields null from get, and that null is what the callback receives.
     */
    public static Map<String, String> billStatue = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            put("1", "待缴费");
            put("2", "成功");
            put("3", "失败");
            put("4", "全部退费");
            put("5", "部分退费");
            put("6", "失效");
            put("9", "取消");
            put("a", "处理中");
            put("b", "待冲正");
            put("d", "未知状态");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkweb_view);
        // Gives the payment utility singleton this activity as its context before any payment
        // platform is built.
        CcbPayUtil.getInstance().setmContext(this);
        myWebView = (WebView) findViewById(R.id.my_Webview1);
        dragFloatActionButton = (DragFloatActionButton) findViewById(R.id.btn);

        // The floating button closes the activity the same way the back key does: it reports the
        // current status label, then finishes.
        dragFloatActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ordrStcd == null) {
                    mcallback.getSDKResult(billStatue.get("d"));
                } else {
                    mcallback.getSDKResult(billStatue.get(ordrStcd));
                }
                finish();
            }
        });

        sdkurl = getIntent().getStringExtra("url");
        versionflag = getIntent().getStringExtra("versionflag");
        //地址中包含有这段字符串，认为是自动拉回收银台的情况
        if (sdkurl.contains(strflag)) {
            isCheckdesk = true;
        } else {
            isCheckdesk = false;
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Listener for the shared-purse SDK, which reports as a JSON string rather than a map.
        MoneyBaglistener = new CcbPayResultListener() {
            @Override
            public void sendMessage(String s) {
                Log.i("", "交易访问结果 --" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // An empty ERRCODE or a code of "1" or "2" shows ERRMSG in a failure dialog,
                    // and "000000" asks the page to refresh its result; any other code does
                    // nothing. A missing key makes JSONObject.get throw, which lands in the catch
                    // and is only logged.
                    if (jsonObject.get("ERRCODE").toString().isEmpty()) {
                        ErrorBody errorBody = new ErrorBody();
                        errorBody.setErrCode(jsonObject.get("ERRMSG").toString());
                        errorBody.setTraceId("");
                        showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                    } else if (jsonObject.get("ERRCODE").equals("1") || jsonObject.get("ERRCODE").equals("2")) {
                        ErrorBody errorBody = new ErrorBody();
                        errorBody.setErrCode(jsonObject.get("ERRMSG").toString());
                        errorBody.setTraceId("");
                        showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                    } else if (jsonObject.get("ERRCODE").equals("000000")) {
                        getResult("");
                    }
                } catch (Exception e) {
                    Log.i("", "trycatch结果 --" + e.toString());
                }
            }
        };
        // Shared listener for the bank QR, UnionPay, Alipay and WeChat platforms.
        listener = new com.ccb.ccbnetpay.message.CcbPayResultListener() {
            @Override
            public void onSuccess(Map<String, String> map) {
                Log.i("回调结果", "成功 --" + map);
                for (Map.Entry entry : map.entrySet()) {
                    Log.i("wdk", "key --" + entry.getKey() + "  value --" + entry.getValue());
                }
                // An empty map is ignored. For WeChat ("01") a STATUS key counts as a completed
                // transaction, and otherwise ERRMSG, then ERRORMSG, is shown as the error. Every
                // other channel refreshes the page result for any non-empty map.
                if (map.size() != 0) {
                    if ("01".endsWith(selectpay)) {//微信
                        boolean ERRFLAG = map.containsKey("ERRMSG");
                        boolean ERRFLAG1 = map.containsKey("ERRORMSG");
                        boolean TRAN_SUC = map.containsKey("STATUS");
                        if (TRAN_SUC) {
                            getResult("");
                        } else if (ERRFLAG) {
                            ErrorBody errorBody = new ErrorBody();
                            errorBody.setErrCode(map.get("ERRMSG").toString());
                            errorBody.setTraceId("");
                            showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                        } else if (ERRFLAG1) {
                            ErrorBody errorBody = new ErrorBody();
                            errorBody.setErrCode(map.get("ERRORMSG").toString());
                            errorBody.setTraceId("");
                            showHttpDialog(SDKWebViewActivity.this, "交易失败", errorBody);
                        }

                    } else {
                        getResult("");
                    }
                }
            }

            @Override
            public void onFailed(String s) {
                Log.i("wdk", "失败 --" + s);

                // A failure whose text matches the cancel-payment message is dropped without a
                // refresh; every other failure still makes the page re-query the result through
                // payResult().
                if (!"取消支付".endsWith(s)) {
                    getResult("");
                }
            }
        };

        initViewWebView();
    }

    /**
     * Set in onCreate from whether the start URL contains strflag.
     */
    private boolean isCheckdesk = false;

    private void initViewWebView() {
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript must stay enabled, because the page drives the flow through scheme URLs and
        // the activity calls back into it with payResult() and sdkInterface().
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //解决alert不弹出
        myWebView.setWebChromeClient(new WebChromeClient() {
            /*显示alert*/
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Without this handler a WebView shows no dialog for window.alert;
                // result.confirm() must run on OK or the page's script stays blocked waiting for
                // the alert.
                AlertDialog.Builder b = new AlertDialog.Builder(SDKWebViewActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                // Not cancelable, so OK is the only way out and confirm() is always reached.
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and any lower value shows it again, so a new page load
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // No flag loads the URL with GET, "2" posts the three transport fields, "3" posts the four
        // order-query fields, and any other value falls back to GET.
        if (TextUtils.isEmpty(versionflag)) {
            myWebView.loadUrl(sdkurl);
        } else if (versionflag.equals("2")) {
            Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
            Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
            Bsn_Data = getIntent().getStringExtra("Bsn_Data");
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("Tprt_Mode=").append(Tprt_Mode)
                    .append("&Tprt_Parm=").append(Tprt_Parm)
                    .append("&Bsn_Data=").append(Bsn_Data);
            String newpostData = stringBuffer.toString();

            // Values are appended without URL encoding, so a literal plus is escaped by hand to
            // keep form decoding from turning it into a space; for example Tprt_Parm "a+b" is sent
            // as "a%2Bb".
            newpostData = newpostData.replace("+", "%2B");

            try {
                // The body is sent as a UTF-8 form POST; an encoding failure is only printed, and
                // the page is then left unloaded.
                myWebView.postUrl(sdkurl, newpostData.getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("3".equals(versionflag)) {
            cmdtyOrdrNo = getIntent().getStringExtra("cmdtyOrdrNo");
            pyOrdrNo = getIntent().getStringExtra("pyOrdrNo");
            ordrEnqrFcnCd = getIntent().getStringExtra("ordrEnqrFcnCd");
            MAC = getIntent().getStringExtra("MAC");
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("cmdtyOrdrNo=").append(cmdtyOrdrNo)
                    .append("&pyOrdrNo=").append(pyOrdrNo)
                    .append("&ordrEnqrFcnCd=").append(ordrEnqrFcnCd)
                    .append("&MAC=").append(MAC);
            String newpostData = stringBuffer.toString();
            newpostData = newpostData.replace("+", "%2B");
            try {
                myWebView.postUrl(sdkurl, newpostData.getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            myWebView.loadUrl(sdkurl);
        }
        myWebView.setWebViewClient(new WebViewClient() {
            /**
             * 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning true for each custom scheme below keeps the WebView from trying to
                // load it; only unmatched URLs go to the default handling.
                if (uri.getScheme().equals("js")) {

                    if (uri.getAuthority().equals("webview")) {
                        int first = url.indexOf("&");
                        int last = url.lastIndexOf("&");
                        String s = uri.toString().substring(first + 1, last);
                        params = s.toString().substring(s.toString().indexOf('?') + 1, s.toString().lastIndexOf('\"'));
                        selectpay = uri.getQueryParameter("selectpay");
                        Py_Ordr_No = uri.getQueryParameter("pyOrdrNo");
                        // The pay order number is also stored in the shared data center, so it
                        // outlives this activity.
                        PayDataCenter.getInstance().setPy_Ordr_No(Py_Ordr_No);
                        pay();
                    }
                    return true;
                }

                // "ja" records the status and steps back through page history; only when there is
                // no history left does it report to the callback and close.
                if (uri.getScheme().equals("ja")) {
                    ordrStcd = uri.getQueryParameter("ordrStCd");
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    } else {
                        if (ordrStcd == null) {
                            mcallback.getSDKResult(billStatue.get("d"));
                        } else {
                            mcallback.getSDKResult(billStatue.get(ordrStcd));
                        }
                        finish();
                    }
                    return true;
                }

                // "fs" records the status, reports it and closes at once, whatever the page
                // history.
                if (uri.getScheme().equals("fs")) {
                    ordrStcd = uri.getQueryParameter("ordrStCd");
                    if (ordrStcd == null) {
                        mcallback.getSDKResult(billStatue.get("d"));
                    } else {
                        mcallback.getSDKResult(billStatue.get(ordrStcd));
                    }
                    finish();
                    return true;
                }

                // The "oppo" scheme re-requests the starting page in the same way as the first
                // load. Version "3" falls to a plain GET here, and the URL itself is not loaded.
                if (uri.getScheme().equals("oppo")) {

                    if (TextUtils.isEmpty(versionflag)) {
                        myWebView.loadUrl(getIntent().getStringExtra("url"));
                    } else if (versionflag.equals("2")) {
                        Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
                        Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
                        Bsn_Data = getIntent().getStringExtra("Bsn_Data");
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("Tprt_Mode=").append(Tprt_Mode)
                                .append("&Tprt_Parm=").append(Tprt_Parm)
                                .append("&Bsn_Data=").append(Bsn_Data);
                        String newpostData = stringBuffer.toString();
                        //+转码
                        newpostData = newpostData.replace("+", "%2B");

                        try {
                            myWebView.postUrl(getIntent().getStringExtra("url"), newpostData.getBytes("utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        myWebView.loadUrl(sdkurl);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails, and no dialog is
                // offered to proceed.
                handler.cancel();
            }

            /**
             * 在结束加载网页时会回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, not only the first, so each page is told that it is
                // hosted by the "new" SDK version.
                isMobilenew("new");
            }
        });


    }

    /**
     * 支付
     */
    private void pay() {
        // Each branch checks whether the fixed channel code ends with selectpay, so "01" picks
        // WeChat. A value that matches none of the five codes starts no payment.
        if ("03".endsWith(selectpay)) {//建行扫码
            payAppOrH5();
        } else if ("04".endsWith(selectpay)) {//银联
            payUnion();
        } else if ("02".endsWith(selectpay)) {//支付宝
            payAli();
        } else if ("01".endsWith(selectpay)) {//微信
            payWeChat();
        } else if ("05".endsWith(selectpay)) {//龙银bag
            payMoneyBag();
        }
    }

    /**
     * 龙银bag
     */
    public void payMoneyBag() {
        // The shared-purse flow reports through MoneyBaglistener, while the four other channels
        // share listener.
        BasePay ccbpay = new CcbSharedPursePay.Builder()
                .setActivity(this)
                .setListener(MoneyBaglistener).
                        setParams(params)
                .build();
        ccbpay.pay();

    }

    /**
     * 建行二维码
     */
    public void payAppOrH5() {
        Platform ccbPayPlatform = new CcbPayPlatform.Builder()
                .setActivity(this)
                .setListener(listener).
                        setParams(params).
                        setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build();
        ccbPayPlatform.pay();
    }

    /**
     * 银联
     */
    public void payUnion() {
        Platform ccbPayPlatform = new CcbPayUnionPlatform.Builder()
                .setActivity(this)
                .setListener(listener).
                        setParams(params)
                .build();
        ccbPayPlatform.pay();
    }

    /**
     * 支付宝
     */
    public void payAli() {
        Platform ccbPayAliPlatform = new CcbPayAliPlatform.Builder()
                .setActivity(this)
                .setListener(listener).
                        setParams(params)
                .build();
        ccbPayAliPlatform.pay();
    }

    /**
     * 微信
     */
    public void payWeChat() {
        Platform ccbPayWechatPlatform = new CcbPayWechatPlatform.Builder()
                .setActivity(this)
                .setListener(listener).
                        setParams(params)
                .build();
        ccbPayWechatPlatform.pay();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Asks the page to fetch and show the payment result itself.
     */
    public void getResult(String Py_Ordr_No) {
        // 通知页面刷新支付结果
        if (Build.VERSION.SDK_INT <= 18) {
            myWebView.post(new Runnable() {
                public void run() {
                    myWebView.loadUrl("javascript:payResult()");
                }
            });
        } else if (Build.VERSION.SDK_INT >= 19) {
            myWebView.evaluateJavascript("javascript:payResult()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /*
    * androidFlag 为new的时候 代表是新版本
    * */

    public void isMobilenew(String androidFlag) {
        if (Build.VERSION.SDK_INT <= 18) {
            myWebView.post(new Runnable() {
                public void run() {
                    // androidFlag is put inside single quotes with no escaping, so it must not
                    // contain a quote; the only caller here passes "new".
                    myWebView.loadUrl("javascript:sdkInterface('" + androidFlag + "')");
                }
            });
        } else if (Build.VERSION.SDK_INT >= 19) {
            myWebView.evaluateJavascript("javascript:sdkInterface('" + androidFlag + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the payment screen straight away, with no WebView history navigation; the
        // status label is reported first, so the callback fires before finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ordrStcd == null) {
                mcallback.getSDKResult(billStatue.get("d"));
            } else {
                mcallback.getSDKResult(billStatue.get(ordrStcd));
            }
            finish();
        }
        // The key event still goes on to the default handling after finish() has been requested.
        return super.onKeyDown(keyCode, event);
    }

    public void showHttpDialog(Context context, String tittle, ErrorBody errorBody) {
        // Each call makes a new dialog and overwrites myDialog, so the OK listener dismisses
        // whichever dialog was created last.
        myDialog = new HttpDialog(context);
        myDialog.setTitle(tittle);
        myDialog.setMessage(errorBody.getErrCode(), errorBody.getTraceId());
        myDialog.setYesOnclickListener("确定", new HttpDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Stores the callback in the static field, so a later call replaces it for all instances,
     * including one already open.
     */
    public static void setListener(PayResultCallback callback) {
        mcallback = callback;
    }
}
