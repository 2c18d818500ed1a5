/*
 * Runs payment for the activities built on it: it fetches the payment methods an organisation
 * offers, launches Alipay or WeChat with a server-issued trade, and after the client SDK reports
 * success asks the server for the confirmed result. getPayType runs GetPayTypeTask, which hands a
 * list to the subclass through showPayType. When the first entry has type "06", that list is built
 * instead from channels reported by the HPay SDK. pay stores the trade in pmTradeVo, which
 * queryResultFromServer later reads, so pay must run before any success callback arrives. Alipay
 * results come through mHandler, WeChat results through the "03" broadcast and "pay_result"
 * intents through onActivityResult; failures open PMPayFailActivity, and the server's verdict
 * reaches the subclass through dealResult.
 */
package com.dallavan.hcn.pub.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.pay.PayResult;
import com.dallavan.hcn.pub.util.LogUtil;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.HPayApi;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.model.PayChannel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePayActivity extends BaseActivity {
    /**
     * Message code that the Alipay worker thread in pay posts to mHandler; pay writes the literal
     * 1, so the two must stay equal.
     */
    public static final int SDK_ALIPAY = 1;// 支付宝
    public static final int SDK_UPPAY = 2;// 银联
    public static final int SDK_WEIXINPAY = 3;// 微信

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Created only when the pay-type lookup's first entry has payType "06"; it stays null on every
     * other route.
     */
    public HPayApi hPayApi;
    public GetPayTypeTask getPayTypeTask;
    public PayResultTask payResultTask;
    /**
     * Set by pay and read by queryResultFromServer, so it must be non-null before any success path
     * calls that method.
     */
    public PMTradeVo pmTradeVo;

    /**
     * optType and tradeType are sent as the fourth and third lookup parameters, so subclasses
     * should set them before calling getPayType.
     */
    public String optType;//操作类型
    public String tradeType;//交易标识
    /**
     * Becomes true once the lookup takes the "06" route; nothing in this class resets it.
     */
    public Boolean zfpayTapeFlage = false;
    /**
     * Must be set before getPayType, because GetPayTypeTask reads its totalFee on the background
     * thread.
     */
    public PMPreSettlementResultVo pmPreSettlementResultVo;
    private String mMode = "0";
    /**
     * Receives WeChat outcomes broadcast with action "03": errCode 0 leads to server confirmation,
     * while -1 and -2 both show the failure screen; any other code is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("03")) {
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    LogUtil.i("微信支付成功");
                    queryResultFromServer();
                } else if (errCode == -1) {
                    Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    Intent failintent = new Intent(baseContext, PMPayFailActivity.class);
                    startActivity(failintent);
                } else if (errCode == -2) {
                    Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    Intent failintent = new Intent(baseContext, PMPayFailActivity.class);
                    startActivity(failintent);
                }
            }
        }
    };

    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts from other
     * apps are not delivered to it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("03");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, intentFilter);
        }

    }

    public void findView() {

    }

    /**
     * Unregisters the receiver that onCreate registered, so it is not kept after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * The result arrives asynchronously through showPayType, or as a toast when the lookup fails.
     */
    public void getPayType(String orgId) {
        getPayTypeTask = new GetPayTypeTask();
        getPayTypeTask.execute(orgId);
    }

    public abstract void showPayType(List<PMGetPayTypeVo> resultList);

    /**
     * Drops any earlier result query before starting one keyed by the current trade number.
     */
    public void queryResultFromServer() {
        AsyncTaskUtil.cancelTask(payResultTask);
        Log.e("pmTradeVo.tradeNo", pmTradeVo.tradeNo);
        payResultTask = new PayResultTask();
        payResultTask.execute(pmTradeVo.tradeNo);
    }

    public abstract void dealResult(String result);

    /**
     * payType "02" starts Alipay and "03" starts WeChat; any other value only logs. The
     * URL-decoded copy of tradeInfo is used for logging only, and the SDKs receive the raw string.
     */
    public void pay(final String payType, PMTradeVo Tradevo) {
        pmTradeVo = Tradevo;
        final String payInfo = pmTradeVo.tradeInfo;
        String text;
        try {
            text = URLDecoder.decode(payInfo, "UTF-8");

            LogUtil.i("payInfo:" + payType + "======" + payInfo + "/n" + text);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Alipay's payV2 blocks until the user finishes, so it runs on a new thread and its result
        // is handed back to the UI thread through mHandler.
        if (payType.equals("02")) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(BasePayActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(payInfo, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (payType.equals("03")) {
            // For WeChat, tradeInfo must be a JSON object with appid, partnerid, package,
            // timestamp, sign, noncestr and prepayid; a missing key throws and lands in the catch,
            // which shows the failure toast.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(baseContext, null);
            try {
                JSONObject ob = new JSONObject(payInfo);
                PayReq req = new PayReq();
                req.appId = ob.getString("appid");
                req.partnerId = ob.getString("partnerid");
                req.packageValue = ob.getString("package");
                req.timeStamp = ob.getString("timestamp");
                req.sign = ob.getString("sign");
                req.nonceStr = ob.getString("noncestr");
                req.prepayId = ob.getString("prepayid");
                // The appid from the server payload is replaced by the app's configured WeChat id,
                // and that id is also the one registered with the API.
                req.appId = AppApplication.currentWeixinAppId;
                wxApi.registerApp(req.appId);
                // When WeChat is missing, only a toast is shown and no request is sent.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(baseContext, "没有安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    wxApi.sendReq(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * 银联
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent does nothing. The "pay_result" extra maps "success" to server
        // confirmation and "fail" or "cancel" to the failure screen, compared case-insensitively.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                LogUtil.i("银联支付成功");
                queryResultFromServer();
            } else if (str.equalsIgnoreCase("fail")) {
                // 支付失败！
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(baseContext, PMPayFailActivity.class);
                startActivity(intent);
            } else if (str.equalsIgnoreCase("cancel")) {
                // 取消了支付
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(baseContext, PMPayFailActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Created with no explicit Looper, so it uses the looper of the thread that builds the
     * activity; only SDK_ALIPAY messages are handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY:

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtil.i("支付宝支付成功");
                        queryResultFromServer();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(baseContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(baseContext, PMPayFailActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;


            }

        }

        ;
    };


    /**
     * Looks up the organisation's payment methods and shows a loading dialog while the request
     * runs.
     */
    class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PMGetPayTypeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetPayTypeVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            // Parameter order is orgId, amount, tradeType, optType; an empty totalFee is sent as
            // "0.01", so "" becomes "0.01" while "12.50" is sent unchanged.
            list.add(StringUtil.isEmpty(pmPreSettlementResultVo.totalFee) ? "0.01" : pmPreSettlementResultVo.totalFee);
            list.add(tradeType);
            list.add(optType);
            return HttpApi.parserArray(PMGetPayTypeVo.class, "*.jsonRequest", "hcn.payTradeV2", "getOrgPayInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetPayTypeVo>> result) {
            closeLoadingDialog();
            // Needs status 1 and a non-empty list; anything else is reported as payment not
            // enabled.
            if (result.statue == 1 && result.list != null && !result.list.isEmpty()) {
                // Only the first entry decides the route; on the "06" path the rest of the server
                // list is not shown.
                if (result.list.get(0).payType != null && result.list.get(0).payType.equals("06")) {
                    zfpayTapeFlage = true;
                    hPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId, result.list.get(0).appPayUrl);
                    // apiArgs is split on "&" and segments 1 and 2 are passed on, so it needs at
                    // least three segments: "a&b&c" gives "b" and "c".
                    String[] split = result.list.get(0).apiArgs.split("&");
                    hPayApi.getOpenChannel(baseContext, split[1], split[2], new HPayResultGetChannelListener() {
                        @Override
                        public void result(String resultCode, String errorMsg) {
                            // The dialog was already closed in onPostExecute; both listener
                            // callbacks close it again.
                            closeLoadingDialog();
                            Log.i("longyao", resultCode + "====" + errorMsg);
                            Toast.makeText(baseContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void result(String resultCode, List<PayChannel> channels) {
                            closeLoadingDialog();
                            ArrayList<PMGetPayTypeVo> pmGetPayTypeVos = new ArrayList<>();
                            for (int i = 0; i < channels.size(); i++) {
                                Log.e("hhh", JSON.toJSONString(channels.get(i)));
                                PMGetPayTypeVo pmGetPayTypeVo = new PMGetPayTypeVo();
                                // Channel id "2" becomes "02" and "3" becomes "03"; any other id
                                // still adds an entry with payType left unset, so the list always
                                // has one entry per channel.
                                if ("2".equals(channels.get(i).getId())) {
                                    pmGetPayTypeVo.payType = "02";
                                } else if ("3".equals(channels.get(i).getId())) {
                                    pmGetPayTypeVo.payType = "03";
                                }
                                pmGetPayTypeVos.add(pmGetPayTypeVo);
                            }
                            showPayType(pmGetPayTypeVos);
                        }
                    });

                } else {
                    showPayType(result.list);
                }


            } else {
                Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server for the final state of the trade number passed to execute.
     */
    class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.payTradeV2", "notifyPayResult", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // "1" means success, "2" success still processing and "0" failure; any other non-null
            // value shows no toast but still goes to dealResult.
            if (result.statue == 1 && result.data != null) {
                String strResult = result.data;
                LogUtil.i("result:" + strResult);
                if (strResult.equals("1")) {
                    Toast.makeText(baseContext, "交易成功", Toast.LENGTH_SHORT).show();
                } else if (strResult.equals("2")) {
                    Toast.makeText(baseContext, "交易成功，等待处理中", Toast.LENGTH_SHORT).show();
                } else if (strResult.equals("0")) {
                    Toast.makeText(baseContext, "交易失败", Toast.LENGTH_SHORT).show();
                }
                dealResult(strResult);
            } else {
                LogUtil.i("result:" + result.message);
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
                dealResult("0");
            }
        }
    }
}
