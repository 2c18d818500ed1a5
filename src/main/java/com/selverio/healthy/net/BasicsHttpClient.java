/*
 * Base client that sets the server URL and device info at construction and offers helpers to build
 * parameters and decode replies into an ALDResult. dataLoadDone intercepts non-200 replies. 401,
 * 508 and 509 go to listener.requestNeedLogin, other codes are reported as a result carrying that
 * code, and only 200 reaches the parent's processing. The decode helpers put the bean or list into
 * result.setObj and report empty or malformed data through the message and code.
 */
package com.selverio.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.bean.MobileInfo;
import com.selverio.healthy.utils.JKJCAppConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicsHttpClient extends ALDBaseHttpClient {
	public static final int HttpRequestPathForAppid = 2000 + 1;
	private static String APIVERSION;

	public static String getAPIVERSION() {
		// Falls back to "1.0" while no version, or an empty one, has been set.
		return TextUtils.isEmpty(APIVERSION) ? "1.0" : APIVERSION;
	}
	public static void setAPIVERSION(String aPIVERSION) {
		APIVERSION = aPIVERSION;
	}
	protected String mServerUrl;
	public void setServerUrl(String url) {
		mServerUrl = url;
	}
	public String getServerUrl() {
		return mServerUrl;
	}
	public BasicsHttpClient(Context context, DataLoadStateListener listener) {
		super(context, listener);
		// init is called from this constructor, so an override runs before a subclass's own field
		// initializers.
		init(context);
	}
	protected MobileInfo mobileInfo;

	protected void init(Context context) {
		mServerUrl = JKJCAppConstant.getServerUrl(context);
		mobileInfo = new MobileInfo(context);
	}

	public static HashMap<String, String> getExtraHeads(Context context, String action) {
		// action only decides between null and a map; it is not put into any header. A new
		// MobileInfo is built for each call to read the version name.
		if (action == null) {
			return null;
		}

		HashMap<String, String> heads = new HashMap<String, String>();
		MobileInfo mobile = new MobileInfo(context);
		heads.put("version", mobile.getVersionName());
		heads.put("system", "Android");
		heads.put("x-provider-title", "DALRORO");

		return heads;
	}
	
	
	public void setObject(JSONObject params, String key, Object param, Object defalutValue) {
		// Null never reaches the JSON: (null, null) writes "", and (null, 0) writes 0.
		if (param == null) {
			if (defalutValue == null) {
				param = "";
			} else {
				param = defalutValue;
			}
		}
		JSONOpUtils.addObjToJSONObject(params, key, param);
	}
	
	
	public void returnParamsError(HttpRequestPath key) {
		// Reports a parameter error without sending anything, using code "-2". Through
		// BaseNet.isLoadError, that code arrives with the message "请求错误".
		if (listener != null) {
			ALDResult result = new ALDResult();
			result.setCode("-2").setErrorMsg("传入参数错误");
			listener.dataLoadDone(this, key, "-2", result);
		}
	}
	
	public void decodeJSONObject(Object resultData, Class<?> valueCls, ALDResult result) {
		// An empty object sets code "0" with a not-found message. A non-object only sets the
		// message and leaves the code as it was.
		if (resultData instanceof JSONObject) {
			JSONObject jobj = (JSONObject) resultData;
			
			if (jobj.length() > 0) {
				try {
					result.setObj(JSONOpUtils.jsonToBean(jobj, valueCls));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONObject", e);
					result.setCode("-500");
				}
			} else {
				result.setErrorMsg("数据不存在或已删除");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
		}
	}
	
	
	/**
	 * 列表不在result或data下时，使用这个方法按listName读取data中的列表
	 */
	public void decodeJSONArray(JSONObject jobj, Class<?> valueCls,ALDResult result,String listName) {
		// Reads data[listName], and reads the boolean "hasnext" (lower case) from data rather than
		// from the top level.
		JSONObject data = JSONOpUtils.getJSONObject(jobj, "data");
		Object resultData = JSONOpUtils.getObject(data, listName);
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				
				result.setHasNext(JSONOpUtils.getBoleanData(data, "hasnext"));
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, valueCls));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
					result.setCode("-500");
				}
			} else {
				result.setErrorMsg("暂无数据");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
			result.setCode("0");
		}
	}
	
	public void decodeJSONArray(JSONObject jobj, Class<?> valueCls, ALDResult result) {
		// Reads the top-level "result" array and the integer "hasNext". Unlike the listName
		// version, a non-array here sets "-500" instead of "0".
		Object resultData = JSONOpUtils.getObject(jobj, "result");
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				int hasNext = JSONOpUtils.getIntData(jobj, "hasNext");
				result.setHasNext(hasNext == 1 ? true : false);
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, valueCls));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
					result.setCode("-500");
				}
			} else {
				result.setErrorMsg("暂无数据");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
			result.setCode("-500");
		}
	}

	@Override
	public void dataLoadDone(HttpRequestPath key, String responseStatusCode, JSONObject object) {
		// The early return skips the parent's handling for every non-200 code, so only 200 replies
		// are parsed.
		if (!responseStatusCode.equals("200")) {
			LogCat.e("ALDBaseHttpClient", "request failed url:" + key.getUrl() + " ,responseStatusCode:" + responseStatusCode);
			if (responseStatusCode.equals("401") || responseStatusCode.equals("508") || responseStatusCode.equals("509")) {
				if (listener != null) {
					listener.requestNeedLogin(this,key, responseStatusCode);
				}
			}else {
				if (listener != null) {
					ALDResult result = new ALDResult();
					result.setCode(responseStatusCode);
					listener.dataLoadDone(this, key, responseStatusCode, result);
				}
			}
			return;
		} else {
			super.dataLoadDone(key, responseStatusCode, object);
		}
	}

}
