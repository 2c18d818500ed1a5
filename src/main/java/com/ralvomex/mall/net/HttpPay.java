/*
 * Requests payment information for trade numbers and hands back the reply's "orderInfo" string.
 * HttpPayInfo picks the endpoint from payType, and parserData reads the result under the single
 * tag defined here.
 */
package com.ralvomex.mall.net;

import android.content.Context;

import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpPay extends BaseOkHttp {
	public HttpPay(Context mContext, OnRequestCallback mOnRequestCallback) {
		super(mContext, mOnRequestCallback);
	}

	public HttpPay(Context mContext) {
		super(mContext);
	}

	public static final int HttpPayInfo = 1;

	/**
	 * A payType of 1 posts to the alipay path, and any other value posts to the wx path. Only
	 * payType 2 also adds source=3, so payType 3 reaches the wx path without a source field.
	 */
	public void HttpPayInfo(String outTradeNos, int type, int payType) {
		FormBody.Builder body = body();

		body.add("outTradeNos", outTradeNos).add("type", "" + type);

		if (payType == 2) {
			body.add("source", "3");
		}

		RequestBody mBody = body.build();
		Request mReq = post(
				payType == 1 ? "app/alipay/pay" : "app/wx/pay",
				mBody, HttpPayInfo);
		doRequst(mReq);
	}

	@Override
	protected void parserData(int tag, String dataJSON, NetResult mNetResult)
			throws Exception {
		switch (tag) {
		case HttpPayInfo:

			// The orderInfo string is stored through setData, not setResultData.
			JSONObject jsonObject = new JSONObject(dataJSON);
			mNetResult.setData(jsonObject.getString("orderInfo"));
			break;
		default:
			break;
		}
	}
}
