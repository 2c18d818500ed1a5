/*
 * Shared base for the app's HTTP clients. The constructor loads the server URL and device info,
 * subclasses build requests against mServerUrl, and the decode helpers turn parsed JSON into beans
 * or lists stored in an ALDResult. Replies arrive in dataLoadDone: HTTP 200 goes to the parent
 * class, 401, 508 and 509 go to the listener's login callback, and any other status reaches the
 * listener as a result whose code is that status.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.bean.MobileInfo;
import com.dalroro.healthy.utils.AppConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicsHttpClient extends ALDBaseHttpClient {
	/**
	 * Process-wide API version. While it is null or empty, getAPIVERSION reports "1.0".
	 */
	private static String APIVERSION = null;
	protected MobileInfo mobileInfo;

	protected String mServerUrl;
	/**
	 * Request tag 2001, which differs from every tag IndexHttpClient defines.
	 */
	public static final int HttpRequestPathForAppid = 2000 + 1;

	public static String getAPIVERSION() {
		if (TextUtils.isEmpty(APIVERSION)) {
			return "1.0";
		}
		return APIVERSION;
	}

	public static void setAPIVERSION(String aPIVERSION) {
		APIVERSION = aPIVERSION;
	}

	public void setServerUrl(String serverUrl) {
		mServerUrl = serverUrl;
	}

	public String getServerUrl() {
		return mServerUrl;
	}

	public BasicsHttpClient(Context ctx,
							ALDBaseHttpClient.DataLoadStateListener l) {
		super(ctx, l);
		// init runs from the constructor, so a subclass override executes before that subclass's
		// own field initializers.
		init(ctx);
	}

	protected void init(Context ctx) {
		mServerUrl = AppConstant.getServerUrl(ctx);
		mobileInfo = new MobileInfo(ctx);
	}

	/**
	 * Returns null for a null url; otherwise a new map with the version name from a fresh
	 * MobileInfo and fixed system and provider headers.
	 */
	public static HashMap<String, String> getExtraHeads(Context ctx, String url) {
		HashMap<String, String> heads = null;
		if (url == null) {
			return heads;
		}
		heads = new HashMap<String, String>();
		MobileInfo mobileInfo = new MobileInfo(ctx);
		heads.put("version", mobileInfo.getVersionName());
		heads.put("system", "Android");
		heads.put("x-provider-title", "DALRORO");
		return heads;
	}

	/**
	 * Falls back from value to defaultValue to an empty string, so a non-null value is passed even
	 * when both are null.
	 */
	public void setObject(JSONObject obj, String key, Object value,
						  Object defaultValue) {
		JSONOpUtils.addObjToJSONObject(
				obj,
				key,
				value != null ? value : (defaultValue != null ? defaultValue
						: ""));
	}

	/**
	 * Reports code -2 to the listener without sending any request; with no listener nothing
	 * happens.
	 */
	public void returnParamsError(HttpRequestPath method) {
		if (listener != null) {
			ALDResult r = new ALDResult();
			r.setCode("-2").setErrorMsg("传入参数错误");
			listener.dataLoadDone(this, method, "-2", r);
		}
	}

	/**
	 * A non-empty JSONObject becomes a bean in aldResult and a conversion failure sets -500. An
	 * empty object sets code 0. A non-object only sets an error message and leaves the code as it
	 * was.
	 */
	public void decodeJSONObject(Object result, Class<?> beanClass,
								 ALDResult aldResult) {
		if (result instanceof JSONObject) {
			JSONObject jobj = (JSONObject) result;
			if (jobj.length() > 0) {
				try {
					Object object = JSONOpUtils.jsonToBean(jobj, beanClass);
					aldResult.setObj(object);
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient",
							"decodeJSONObject", e);
					aldResult.setCode("-500");
				}
			} else {
				aldResult.setErrorMsg("数据不存在或已删除");
				aldResult.setCode("0");
			}
		} else {
			aldResult.setErrorMsg("返回数据错误");
		}
	}

	/**
	 * Reads the array at data.<key> and the boolean "hasnext" beside it. A missing, non-array or
	 * empty value yields code 0.
	 */
	public void decodeJSONArray(JSONObject obj, Class<?> beanClass,
								ALDResult aldResult, String key) {
		JSONObject obj1 = JSONOpUtils.getJSONObject(obj, "data");
		Object result = JSONOpUtils.getObject(obj1, key);
		if (result instanceof JSONArray) {
			JSONArray jArr = (JSONArray) result;
			if (jArr.length() > 0) {
				aldResult.setHasNext(JSONOpUtils.getBoleanData(obj1, "hasnext"));
				try {
					Object object = JSONOpUtils.jsonToList(jArr, beanClass);
					aldResult.setObj(object);
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray",
							e);
					aldResult.setCode("-500");
				}
			} else {
				aldResult.setErrorMsg("暂无数据");
				aldResult.setCode("0");
			}
		} else {
			aldResult.setErrorMsg("返回数据错误");
			aldResult.setCode("0");
		}
	}

	/**
	 * Unlike the keyed overload, this reads the top-level "result" array and treats an integer
	 * "hasNext" of 1 as more pages. A non-array result gets -500 rather than 0.
	 */
	public void decodeJSONArray(JSONObject obj, Class<?> beanClass,
								ALDResult aldResult) {
		Object result = JSONOpUtils.getObject(obj, "result");
		if (result instanceof JSONArray) {
			JSONArray jArr = (JSONArray) result;
			if (jArr.length() > 0) {
				int hasNext = JSONOpUtils.getIntData(obj, "hasNext");
				aldResult.setHasNext(hasNext == 1);
				try {
					Object object = JSONOpUtils.jsonToList(jArr, beanClass);
					aldResult.setObj(object);
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray",
							e);
					aldResult.setCode("-500");
				}
			} else {
				aldResult.setErrorMsg("暂无数据");
				aldResult.setCode("0");
			}
		} else {
			aldResult.setErrorMsg("返回数据错误");
			aldResult.setCode("-500");
		}
	}

	@Override
	public void dataLoadDone(HttpRequestPath method, String status,
							 JSONObject respDataMap) {
		// Only "200" reaches the parent handler. For example, "401" triggers requestNeedLogin,
		// while "404" yields an ALDResult with code "404".
		if (status.equals("200")) {
			super.dataLoadDone(method, status, respDataMap);
		} else {
			LogCat.e("ALDBaseHttpClient", "request failed url:" + method.getUrl()+ " ,responseStatusCode:"+status);
			if (status.equals("401")||status.equals("508")||status.equals("509")) {
				if (listener != null) {
					listener.requestNeedLogin(this, method, status);
				}
			} else {
				if (listener != null) {
					ALDResult aldResult = new ALDResult();
					aldResult.setCode(status);
					listener.dataLoadDone(this, method, status, aldResult);
				}
			}
		}
	}
}
