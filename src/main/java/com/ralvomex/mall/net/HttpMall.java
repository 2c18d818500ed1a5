/*
 * Builds and sends the mall's form-encoded POST requests and turns their JSON replies into model
 * objects. Each request method fills a form through body(), calls post() with a relative path and
 * one of the integer tags declared below, then passes the request to doRequst(). parserData
 * receives a tag together with the reply's data JSON and switches on these same tag constants to
 * choose how to decode it. It stores the decoded value in the NetResult through setResultList,
 * setResultData or setData.
 */
package com.ralvomex.mall.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralvomex.mall.model.BakImgModel;
import com.ralvomex.mall.model.CategoryModel;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.ImageTextModel;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpMall extends BaseOkHttp {

	/**
	 * Request tags form a chain, each one more than the previous, so they run from 1 (HttpMall) to
	 * 17 (HttpGetImgText) with no repeats inside this class; a new tag added to the end of the
	 * chain stays distinct.
	 */
	public static final int HttpMall = 1;

	public static final int HttpMallCategory = HttpMall + 1;

	public static final int HttpMallFilter = HttpMallCategory + 1;

	public static final int HttpMallDetial = HttpMallFilter + 1;

	public static final int HttpMallOrderCreate = HttpMallDetial + 1;
	public static final int HttpMallOrderList = HttpMallOrderCreate + 1;

	public static final int HttpMallOrderDetail = HttpMallOrderList + 1;
	public static final int HttpMallOrderDelete = HttpMallOrderDetail + 1;
	public static final int HttpMallOrderCancel = HttpMallOrderDelete + 1;
	public static final int HttpMallOrderConfirmGet = HttpMallOrderCancel + 1;
	public static final int HttpMallOrderComment = HttpMallOrderConfirmGet + 1;
	public static final int HttpMallHotLine = HttpMallOrderComment + 1;
	public static final int HttpMallEvaluat = HttpMallHotLine + 1;
	public static final int HttpGetQRcodeUrl = HttpMallEvaluat + 1;
	public static final int HttpAutoLogin = HttpGetQRcodeUrl + 1;
	public static final int HttpGetBakImg = HttpAutoLogin + 1;
	public static final int HttpGetImgText = HttpGetBakImg + 1;

	public HttpMall(Context mContext) {
		super(mContext);
	}

	public HttpMall(Context mContext, OnRequestCallback mOnRequestCallback) {
		super(mContext, mOnRequestCallback);
	}

	/**
	 * Posts a fixed appcode value with no caller input; parserData reads the reply's "banlist"
	 * array into a list of BakImgModel.
	 */
	public void HttpGetBakImg() {
		RequestBody mBody = body().add("appcode", "sdk").build();
		Request mReq = post("app/banner/list", mBody, HttpGetBakImg);
		doRequst(mReq);
	}

	public void HttpGetImgText(String id) {
		RequestBody mBody = body().add("id", id).build();
		Request mReq = post("app/banner/get", mBody, HttpGetImgText);
		doRequst(mReq);
	}

	/**
	 * Every field except username is always sent, and concatenating with "" turns a null String
	 * argument into the text "null" rather than dropping the field. parserData later takes
	 * "openuid" into data and "token" into result data.
	 */
	public void HttpAutoLogin(String birthday, int channel, String extUid,
			int gender, String idcard, int idcardType, String mobile, int mode,
			String realname, int realnameAuth, String username) {
		FormBody.Builder body = body();
		body.add("birthday", "" + birthday).add("channel", "" + channel)
				.add("extUid", "" + extUid).add("gender", "" + gender)
				.add("idcard", "" + idcard).add("idcardType", "" + idcardType)
				.add("mobile", "" + mobile).add("mode", "" + mode)
				.add("realname", "" + realname)
				.add("realnameAuth", "" + realnameAuth);
		// Username is the only optional field: it is left out when it is null or empty.
		if (!TextUtils.isEmpty(username)) {
			body.add("username", "" + username);
		}
		RequestBody mBody = body.build();
		Request mReq = post("user/autologin", mBody, HttpAutoLogin);
		doRequst(mReq);
	}

	/**
	 * Paging uses pagesize for the page length and pagenum for the page index; the reply's
	 * "evaluations" array becomes a list of EvaluatModel.
	 */
	public void HttpMallEvaluat(long goodsCommonid, int pageCount, int page) {
		RequestBody mBody = body()
				.add("goodsCommonid", "" + goodsCommonid)
				.add("pagesize", "" + pageCount).add("pagenum", "" + page)
				.build();
		Request mReq = post("app/shop/goods/evaluationList", mBody, HttpMallEvaluat);
		doRequst(mReq);
	}

	public void HttpMallHotLine(int type) {
		RequestBody mBody = body().add("type", "" + type).build();
		Request mReq = post("app/hotline/get", mBody, HttpMallHotLine);
		doRequst(mReq);
	}

	public void HttpMallOrderComment(long goodsId, long orderId,
			String evaluationInfo, int evaluationLevel) {
		RequestBody mBody = body().add("orderId", "" + orderId)
				.add("goodsId", "" + goodsId)
				.add("evaluationInfo", "" + evaluationInfo)
				.add("evaluationLevel", "" + evaluationLevel).build();
		Request mReq = post("app/shopOrder/goodsEvaluation", mBody,
				HttpMallOrderComment);
		doRequst(mReq);
	}

	public void HttpMallOrderConfirmGet(long orderId) {
		RequestBody mBody = body().add("orderId", "" + orderId).build();
		Request mReq = post("app/shopOrder/succ", mBody,
				HttpMallOrderConfirmGet);
		doRequst(mReq);
	}

	public void HttpMallOrderCancel(long orderId) {
		RequestBody mBody = body().add("orderId", "" + orderId).build();
		Request mReq = post("app/shopOrder/cancel", mBody,
				HttpMallOrderCancel);
		doRequst(mReq);
	}

	public void HttpMallOrderDelete(long orderId) {
		RequestBody mBody = body().add("orderId", "" + orderId).build();
		Request mReq = post("app/shopOrder/delete", mBody,
				HttpMallOrderDelete);
		doRequst(mReq);
	}

	public void HttpMallOrderDetail(long orderId) {
		RequestBody mBody = body().add("orderId", "" + orderId).build();
		Request mReq = post("app/shopOrder/detail", mBody,
				HttpMallOrderDetail);
		doRequst(mReq);
	}

	/**
	 * An orderState of -1 means no state filter: for example (-1, 2) sends only pagenum=2, while
	 * (3, 2) sends orderState=3 and pagenum=2. The reply's "orders" array becomes a list of
	 * OrderModel.
	 */
	public void HttpMallOrderList(long orderState, int pagenum) {
		FormBody.Builder build = body();
		if (orderState != -1) {
			build.add("orderState", "" + orderState);
		}
		RequestBody mBody = build.add("pagenum", "" + pagenum).build();
		Request mReq = post("app/shopOrder/list", mBody, HttpMallOrderList);
		doRequst(mReq);
	}

	/**
	 * Sends the receiver's details as plain form fields and the goods as one JSON string in the
	 * "orders" field. The addressModel fields mobile, area and name are read through get(), so
	 * none of them may be null.
	 */
	public void HttpMallOrderCreate(GoodsAddressModel addressModel,
			boolean needInvoce, String invoceHead, String note,
			List<ShopModel> goods) {
		FormBody.Builder body = body();

		// The orders array always holds exactly one order object, for example
		// [{"goodsVat":0,"goods":[{"goodsId":7,"num":2}]}].
		JSONArray orders = new JSONArray();

		JSONObject orderObj = new JSONObject();

		// 参数

		JSONOpUtils.addObjToJSONObject(orderObj, "goodsVat", needInvoce ? 1 : 0);

		// invoiceInfo is added only when an invoice is wanted; goodsVat itself was already set to
		// 1 or 0 above.
		if (needInvoce) {
			JSONOpUtils.addObjToJSONObject(orderObj, "invoiceInfo", invoceHead);
		}

		if (!TextUtils.isEmpty(note)) {
			JSONOpUtils.addObjToJSONObject(orderObj, "orderMessage", note);
		}

		JSONArray goodsArray = new JSONArray();

		// Each ShopModel becomes one {goodsId, num} entry, in list order; an empty goods list
		// yields an empty "goods" array.
		for (ShopModel bean : goods) {
			JSONObject good = new JSONObject();
			// goodsId is read from specModel when goodsList is non-empty, else from the goods
			// itself.
			if (!Utils.isEmpty(bean.goodsList)) {
				JSONOpUtils.addObjToJSONObject(good, "goodsId",
						bean.specModel.goodsId);
			} else {
				JSONOpUtils.addObjToJSONObject(good, "goodsId", bean.goodsId);
			}

			JSONOpUtils.addObjToJSONObject(good, "num", bean.goodsNum);

			JSONOpUtils.putObjectTOJsonArray(goodsArray, good);
		}

		JSONOpUtils.addObjToJSONObject(orderObj, "goods", goodsArray);

		JSONOpUtils.putObjectTOJsonArray(orders, orderObj);

		Logger.json(orders.toString());

		// The JSON is logged before sending and then serialized again here, so both show the same
		// content.
		RequestBody mBody = body.add("address", addressModel.getDetail())
				.add("mobPhone", addressModel.mobile.get())
				.add("reciverInfo", addressModel.area.get())
				.add("reciverName", addressModel.name.get())
				.add("orders", orders.toString()).build();

		Request mReq = post("app/shopOrder/save", mBody, HttpMallOrderCreate);

		doRequst(mReq);
	}

	/**
	 * isEvaluation is passed through unchanged; parserData maps the whole reply object onto a
	 * single ShopModel.
	 */
	public void HttpMallDetial(long goodsCommonid, int isEvaluation) {
		RequestBody mBody = body()
				.add("goodsCommonid", "" + goodsCommonid)
				.add("isEvaluation", "" + isEvaluation).build();
		Request mReq = post("app/shop/goods/detail", mBody, HttpMallDetial);
		doRequst(mReq);
	}

	/**
	 * Filter and category requests send an empty form, and parserData decodes both replies the
	 * same way, as a list of CategoryModel taken from the data JSON directly.
	 */
	public void HttpMallFilter() {
		RequestBody mBody = body().build();
		Request mReq = post("app/shop/goods/filter", mBody, HttpMallFilter);
		doRequst(mReq);
	}

	public void HttpMallCategory() {
		RequestBody mBody = body().build();
		Request mReq = post("app/shop/goods/class", mBody, HttpMallCategory);
		doRequst(mReq);
	}

	/**
	 * Builds the goods list query from optional filters; each filter is added only when it holds a
	 * value, and pagesize and pagenum are always appended last. KeyWordType and city_id are not
	 * written to the form.
	 */
	public void HttpMall(int KeyWordType, long city_id, long gcId, long gcId1,
			String keyWord, String orderId, long ucId, int page, int pageCount) {
		FormBody.Builder build = body();
		// fixed area id
		long areaId = 131230L;
		if (areaId > 0) {
			build.add("areaId", "" + areaId);
		}
		// The two category ids are sent only as a pair: gcId=5 with gcId1=0 sends neither.
		if (gcId > 0 && gcId1 > 0) {
			build.add("gcId", "" + gcId).add("gcId1", "" + gcId1);
		}
		if (!TextUtils.isEmpty(orderId)) {
			build.add("orderId", "" + orderId);
		}
		if (ucId > 0) {
			build.add("ucId", "" + ucId);
		}
		if (!TextUtils.isEmpty(keyWord)) {
			build.add("keyWord", keyWord);
		}
		RequestBody mBody = build.add("pagesize", "" + pageCount)
				.add("pagenum", "" + page).build();
		Request mReq = post("app/shop/goods/list", mBody, HttpMall);
		doRequst(mReq);
	}

	/**
	 * parserData returns the reply's "content" string as data.
	 */
	public void HttpGetQRcodeUrl(int category, String key) {
		RequestBody mBody = body().add("category", "" + category)
				.add("key", key).build();
		Request mReq = post("app/qrcode/url", mBody, HttpGetQRcodeUrl);
		doRequst(mReq);
	}

	/**
	 * Decodes the reply according to the tag of the request that produced it. List replies go into
	 * setResultList, single objects into setResultData, and single strings into setData. A missing
	 * key makes getString throw, and that exception propagates out of this method.
	 */
	@Override
	protected void parserData(int tag, String dataJSON, NetResult mNetResult)
			throws Exception {
		switch (tag) {
		case HttpMallFilter:
		case HttpMallCategory:
			mNetResult.setResultList((ArrayList<?>) decodeDataToList(dataJSON,
					CategoryModel.class));
			break;
		// The hotline reply is reduced to its "tel" string.
		case HttpMallHotLine:
			JSONObject jo = new JSONObject(dataJSON);
			mNetResult.setData(jo.getString("tel"));
			break;

		case HttpMallDetial:
			JSONObject josn = new JSONObject(dataJSON);
			mNetResult.setResultData(JSONOpUtils.jsonToBean(josn,
					ShopModel.class));
			break;
		case HttpMallOrderCreate:
			JSONObject jc = new JSONObject(dataJSON);
			mNetResult.setResultData(JSONOpUtils.jsonToBean(jc,
					OrderCreateModel.class));
			break;
		// The goods list is read from the "goods" key, while category and filter replies are
		// decoded without a key.
		case HttpMall:
			mNetResult.setResultList((ArrayList<?>) decodeDataToList(dataJSON,
					"goods", ShopModel.class));
			break;
		case HttpMallOrderList:
			mNetResult.setResultList((ArrayList<?>) decodeDataToList(dataJSON,
					"orders", OrderModel.class));
			break;
		case HttpMallOrderDetail:

			JSONObject jd = new JSONObject(dataJSON);

			mNetResult.setResultData(JSONOpUtils
					.jsonToBean(jd, OrderModel.class));

			break;
		case HttpMallEvaluat:

			mNetResult.setResultList((ArrayList<?>) decodeDataToList(dataJSON,
					"evaluations", EvaluatModel.class));

			break;
		// Two values come from one reply: openuid goes to data and token goes to result data, so a
		// caller reads them from different NetResult fields.
		case HttpAutoLogin:

			JSONObject openUidJson = new JSONObject(dataJSON);
			mNetResult.setData(openUidJson.getString("openuid"));

			JSONObject tokenJson = new JSONObject(dataJSON);
			mNetResult.setResultData(tokenJson.getString("token"));

			break;
		case HttpGetQRcodeUrl:

			JSONObject qrCodeJson = new JSONObject(dataJSON);
			mNetResult.setData(qrCodeJson.getString("content"));

			break;
		case HttpGetBakImg:

			mNetResult.setResultList((ArrayList<?>) decodeDataToList(dataJSON,
					"banlist", BakImgModel.class));

			break;
		case HttpGetImgText:

			JSONObject imageTextJson = new JSONObject(dataJSON);
			mNetResult.setResultData(JSONOpUtils.jsonToBean(imageTextJson,
					ImageTextModel.class));

			break;
		// Delete, cancel, confirm-receipt and comment tags fall through to here, so this method
		// stores nothing in the NetResult for them.
		default:
			break;
		}
	}

}
