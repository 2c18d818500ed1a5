/*
 * Runs background work for the checkout and payment screens, with Execute choosing the work by an
 * integer task type. INIT_RECERIVE loads the user's address list and reports the default address
 * through the IWorkResult callback. PAY takes the pay type (PAY_ALI or PAY_WX) and the order id
 * string as params, asks the server for payment data, and hands it to the pay delegate from the
 * global config. For PAY_WX, the server string of "key=value" pairs joined by "&" is parsed into a
 * WXPayModel. PAY failures only show a toast.
 */
package com.ralvomex.mall.view;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.WXPayModel;
import com.ralvomex.mall.net.HttpPay;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;

import java.util.ArrayList;

import okhttp3.Call;

public class MallOrderConfirmWork extends IWork {
    public static final int INIT_RECERIVE = 780;
    /**
     * The pay type values; they are read from params[0] and also sent to HttpPayInfo.
     */
    public static final int PAY_ALI = 1;
    public static final int PAY_WX = 2;
    public static final int PAY = 951;
    /**
     * Kept in a field while the PAY request is in flight.
     */
    private HttpPay mHttpPay;

    public MallOrderConfirmWork(MallBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    public Object Execute(int taskType, final IWorkResult iWorkResult, final Object... params) {
        switch (taskType) {
            case INIT_RECERIVE: {
                setInitRecerive(iWorkResult);
                break;
            }
            case PAY: {
                // params must be ordered as a boxed Integer pay type and then a String of order
                // ids; any other types make these casts throw.
                final int type = (int) params[0];
                String orderIds = (String)params[1];
                // Shown before the request and dismissed in both callbacks.
                getActivity().showProgressDialog("");
                mHttpPay = new HttpPay(mContext, new OnRequestCallback() {
                    @Override
                    public void onFailure(Call call, int tag, String msg) {
                        getActivity().dismissProgressDialog();
                        getActivity().showToast(msg);
                    }

                    @Override
                    public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                        getActivity().dismissProgressDialog();
                        String orderInfo = mResult.getData();
                        // Any nonzero code, or null or empty payment data, shows the server
                        // message and stops before any pay delegate is called.
                        if (code != 0 || orderInfo == null || orderInfo.isEmpty()) {
                            getActivity().showToast(msg);
                            return;
                        }
                        if (type == PAY_ALI) {
                            // For Alipay, the whole server string is passed through unchanged.
                            AIJKMallconfig.getInstance().getPayDelegate().onStartAliPay(getActivity(), orderInfo);
                        } else if (type == PAY_WX) {
                            WXPayModel mPayReq = new WXPayModel();
                            // Each "&"-separated segment goes to the first field whose key name it
                            // contains, so the order of these checks matters. For example,
                            // "prepayid=x&sign=s" sets prepayId to "x" and sign to "s".
                            String[] split = orderInfo.split("&");
                            for (String str: split) {
                                if (str.contains("partnerid")) {
                                    mPayReq.partnerId = getParam(str);
                                } else if (str.contains("prepayid")) {
                                    mPayReq.prepayId = getParam(str);
                                } else if (str.contains("noncestr")) {
                                    mPayReq.nonceStr = getParam(str);
                                } else if (str.contains("timestamp")) {
                                    mPayReq.timeStamp = getParam(str);
                                } else if (str.contains("sign")) {
                                    mPayReq.sign = getParam(str);
                                } else if (str.contains("appid")) {
                                    mPayReq.appId = getParam(str);
                                }
                            }
                            // A fixed value set on the client, whatever the server sent.
                            mPayReq.packageValue = "Sign=WXPay";
                            AIJKMallconfig.getInstance().getPayDelegate().onStartWeChatPay(getActivity(), mPayReq);
                        }
                    }
                });
                mHttpPay.HttpPayInfo(orderIds,1,type);
                break;
            }
            default:
                break;
        }
        // Always returns null; results come only through the callbacks.
        return null;
    }

    /*
     * 获取当前默认地址
     * */
    private void setInitRecerive(final IWorkResult iWorkResult) {
        HttpReceiveAddress mHttpReceiveAddress = new HttpReceiveAddress(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {

            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                // Only a default address reaches iWorkResult; an empty list, a list with no
                // default, or a failed request produce no callback.
                ArrayList<GoodsAddressModel> modelList = (ArrayList<GoodsAddressModel>) mResult.getResultList();
                if (!Utils.isEmpty(modelList)) {
                    for (GoodsAddressModel goodsAddressModel : modelList) {
                        if (goodsAddressModel.isDefault.get() == 1) {
                            iWorkResult.OnPostResult(INIT_RECERIVE, goodsAddressModel);
                            // Stops at the first default address, so a later address also marked
                            // default is never reported.
                            return;
                        }
                    }
                }
            }
        });
        mHttpReceiveAddress.HttpReceiveAddress();
    }

    /**
     * Returns the text after the first "="; for example, "noncestr=abc" gives "abc". A segment
     * with no "=" makes split[1] throw, which is caught, so "" is returned.
     */
    private String getParam(String params) {
        String data = "";
        try {
            String[] split = params.split("=");
            data = split[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
