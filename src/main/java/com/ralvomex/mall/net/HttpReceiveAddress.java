/*
 * Fetches and edits delivery addresses and loads region lists for address forms. Each request
 * method posts a form with one of six tags, numbered 1 to 6. parserData decodes address replies
 * from the "addressList" key into GoodsAddressModel, and province, city and district replies into
 * RegionModel lists. Edits go through HttpUpdateAddress; HttpUpdateAddressWithBean only unwraps a
 * model's fields and passes them on.
 */
package com.ralvomex.mall.net;

import android.content.Context;

import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.RegionModel;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.StringUtils;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpReceiveAddress extends BaseOkHttp {

	public static final int HttpGetReceiveAddress = 1;
	public static final int HttpGetProvince = 2;
	public static final int HttpCity = HttpGetProvince + 1;
	public static final int HttpDistrict = HttpCity + 1;

	public static final int HttpUpdatAddress = HttpDistrict + 1;
	public static final int HttpDeleteAddress = HttpUpdatAddress + 1;

	public HttpReceiveAddress(Context mContext) {
		super(mContext);
	}

	public HttpReceiveAddress(Context mContext,
			OnRequestCallback mOnRequestCallback) {
		super(mContext, mOnRequestCallback);
	}

	public void HttpReceiveAddress() {
		RequestBody mBody = body().build();
		Request mReq = post("app/servant/delivery/address/get", mBody,
				HttpGetReceiveAddress);
		doRequst(mReq);
	}

	public void HttpProvince() {
		RequestBody mBody = body().build();
		Request mReq = post("app/bas/region/province", mBody, HttpGetProvince);
		doRequst(mReq);
	}

	/**
	 * An id of 0 sends the request with no id field at all.
	 */
	public void HttpCity(long id) {
		FormBody.Builder builder = body();
		if (id != 0) {
			builder.add("id", "" + id);
		}
		RequestBody mBody = builder.build();
		Request mReq = post("app/bas/region/city", mBody, HttpCity);
		doRequst(mReq);
	}

	/**
	 * Posts to the same city path as HttpCity, but with a type field instead of an id. It reuses
	 * the HttpCity tag, so the reply is decoded as a RegionModel list.
	 */
	public void HttpCompanyCity(int type) {
		FormBody.Builder builder = body();

		builder.add("type", "" + type);

		RequestBody mBody = builder.build();
		Request mReq = post("app/bas/region/city", mBody, HttpCity);
		doRequst(mReq);
	}

	public void HttpDistrict(long id) {
		RequestBody mBody = body().add("id", "" + id).build();
		Request mReq = post("app/bas/region/district", mBody, HttpDistrict);
		doRequst(mReq);
	}

	public void HttpUpdateAddress(String address, String area, long cityId,
			long id, int isDefault, String mobile, String name, long provinceId) {

		// When StringUtils.isEmpty reports the address, area, mobile or name as empty, the method
		// returns without sending anything, so no callback follows from this call.
		if (StringUtils.isEmpty(address, area, mobile, name)) {
			return;
		}

		FormBody.Builder builder = body().add("address", "" + address)
				.add("area", "" + area).add("cityId", "" + cityId)
				.add("isDefault", "" + isDefault).add("mobile", "" + mobile)
				.add("name", "" + name).add("provinceId", "" + provinceId);

		// id is sent only when it is nonzero; with id 0 the modify request carries no id.
		if (id != 0) {
			builder.add("id", "" + id);
		}

		RequestBody mBody = builder.build();

		Request mReq = post("app/servant/delivery/address/modify", mBody, HttpUpdatAddress);
		doRequst(mReq);
	}

	/**
	 * The delete reply has no case in parserData, so nothing is stored for it.
	 */
	public void HttpDeleteAddress(long id) {

		RequestBody mBody = body().add("id", "" + id).build();

		Request mReq = post("app/servant/delivery/address/delete", mBody, HttpDeleteAddress);
		doRequst(mReq);
	}

	/**
	 * Reads the observable fields through get(), so area, isDefault, mobile and name must be
	 * non-null on the model; address, cityId, id and provinceId are read directly.
	 */
	public void HttpUpdateAddressWithBean(GoodsAddressModel model) {
		HttpUpdateAddress(model.address, model.area.get(), model.cityId,
				model.id, model.isDefault.get(), model.mobile.get(),
				model.name.get(), model.provinceId);

	}

	@Override
	protected void parserData(int tag, String dataJSON, NetResult mNetResult)
			throws Exception {
		switch (tag) {
		case HttpGetReceiveAddress:

			mNetResult.setResultList((ArrayList<?>) decodeDataToList(dataJSON,
					"addressList", GoodsAddressModel.class));

			break;
		case HttpGetProvince:
		case HttpCity:
		case HttpDistrict:

			mNetResult.setResultList((ArrayList<?>) decodeDataToList(dataJSON,
					RegionModel.class));

			break;
		default:
			break;
		}
	}
}
