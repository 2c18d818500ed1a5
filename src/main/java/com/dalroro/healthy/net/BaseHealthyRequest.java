/*
 * Builds signed POST requests and reads the server's response envelope, on top of
 * BasicsHttpClient. A caller passes a JSON object of business fields. packageParams adds openid,
 * version and timestamp, flattens every field to strings, and appends an MD5 sign over the sorted
 * pairs plus the key. checkResponseState maps server codes to local codes, messages and a
 * needs-login flag. decodeJSONArray unpacks a paged list from the data field into the result.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHealthyRequest extends BasicsHttpClient {
	/**
	 * Sent as the openid parameter on every request, so it is part of every signature.
	 */
	private final String OPEN_ID = "YOUR_OPEN_ID";
	/**
	 * Never posted itself; it is appended to the string to sign, so the server must hold the same
	 * value to check sign.
	 */
	private final String OPEN_KEY = "YOUR_OPEN_KEY";

	public BaseHealthyRequest(Context context,
			ALDBaseHttpClient.DataLoadStateListener dataLoadStateListener) {
		super(context, dataLoadStateListener);
	}

	/**
	 * Posts to the inherited base URL unchanged; requestPath is passed on to the inherited client
	 * and shown in the debug log.
	 */
	public void requestWithParams(JSONObject jobj, String actionName,
			HttpRequestPath requestPath, boolean needCache) {
		// 组装参数
		HashMap<String, String> postParams = packageParams(jobj, actionName);
		// 开始网络请求
		String url = mServerUrl;

		if (mIsDebug) {
			LogCat.i("--Request：" + requestPath.getUrl() + " " + jobj.toString());
		}
		httpPostWithParams(postParams, url, requestPath, needCache);
	}

	public void requestWithParams2(JSONObject jobj, String actionName,
			HttpRequestPath requestPath, boolean needCache) {
		// 组装参数
		HashMap<String, String> postParams = packageParams(jobj, actionName);
		// 开始网络请求
		String url = mServerUrl + actionName;

		if (mIsDebug) {
			LogCat.i("--Request：" + requestPath.getUrl() + " " + jobj.toString());
		}
		httpPostWithParams(postParams, url, requestPath, needCache);
	}

	/**
	 * Copies code and msg into result, then replaces the message for known codes. Only server code
	 * 0 returns true, and it is rewritten to local success code 1. Codes -100, -12, -11 and -10
	 * also set needLogin. Unknown codes keep the server message and return false.
	 */
	public boolean checkResponseState(JSONObject responseData, ALDResult result) {
		String resultCode = JSONOpUtils.getString(responseData,"code");
		result.setCode(resultCode);
		result.setErrorMsg(JSONOpUtils.getString(responseData, "msg"));
		if(resultCode.equals("-100")){
			result.setNeedLogin(true);
			result.setErrorMsg("你的账号在其他设备登陆，请确认是否本人操作！");
		} else if(resultCode.equals("-24")){
			result.setErrorMsg("openid或者openkey验证失败");
		} else if(resultCode.equals("-23")){
			result.setErrorMsg("openkey不合法");
		} else if(resultCode.equals("-22")){
			result.setErrorMsg("openid不合法");
		} else if(resultCode.equals("-12")){
			result.setNeedLogin(true);
			result.setErrorMsg("登陆已过期，请重新登陆");
		} else if(resultCode.equals("-11")){
			result.setNeedLogin(true);
			result.setErrorMsg("你的账号被禁用，请联系管理员");
		} else if(resultCode.equals("-10")){
			result.setNeedLogin(true);
			result.setErrorMsg("登陆已过期，请重新登陆");
		} else if(resultCode.equals("-9")){
			result.setErrorMsg("请求失败，接口不存在");
		} else if(resultCode.equals("-4")){
			result.setErrorMsg("抱歉，没有访问权限");
		} else if(resultCode.equals("-3")){
			result.setErrorMsg("抱歉，没有访问权限");
		} else if(resultCode.equals("-1")) {
			String errMsg = result.getErrorMsg();
			if (TextUtils.isEmpty(errMsg)){
				result.setErrorMsg("请求参数无效");
			}else if (errMsg.equals("无法获取当前用户信息，可能是登陆已过期，请检查后重试。")){
				result.setNeedLogin(true);
				result.setErrorMsg("登陆已过期，请重新登陆");
			}else if (errMsg.equals("未找到签约中或已签约的医生")){
				result.setCode("0");
			}
		} else if(resultCode.equals("0")){
			// 服务端成功码0映射为本地成功码1
			result.setCode("1");
			return true;
		} else if(resultCode.equals("1")){
			// Server code 1 is remapped to -2 as a parameter error, so it cannot be mistaken for
			// the local success code 1 set just above.
			result.setCode("-2");
			result.setErrorMsg("请求参数错误");
			
		}
		return false;
	}

	protected HashMap<String, String> packageParams(JSONObject params,
			String actionName) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		// Adds openid, v and timestamp to the caller's own JSONObject, so those keys stay on it if
		// it is logged or reused.
		JSONOpUtils.addObjToJSONObject(params, "openid", OPEN_ID);
		JSONOpUtils.addObjToJSONObject(params, "v", 1.0);

		long time = System.currentTimeMillis();
		JSONOpUtils.addObjToJSONObject(params, "timestamp",
				DateFormatUtils.formatDate(time, "yyyyMMddHHmmss"));

		Iterator<String> tempKeys = params.keys();
		ArrayList<String> allKeys = new ArrayList<String>();

		while (tempKeys.hasNext()) {
			allKeys.add(tempKeys.next());
		}

		// Sorting makes the sign independent of the JSON object's key order; String order goes by
		// character code, so uppercase keys sort before lowercase ones.
		Collections.sort(allKeys);

		for (int i = 0; i < allKeys.size(); i++) {
			String key = allKeys.get(i);
			Object value = JSONOpUtils.getObject(params, key);
			// Keys whose value is null are left out of the posted map.
			if (value != null) {
				postParams.put(key, value.toString());
			}
		}

		// 按key排序拼接 key=value，末尾追加OPEN_KEY后做MD5签名
		StringBuilder waitSignString = new StringBuilder();
		// Pairs are joined with no separator: pairs ecn=5 and category=2 contribute
		// "category=2ecn=5" before OPEN_KEY is appended.
		for (int i = 0; i < allKeys.size(); i++) {
			String key = allKeys.get(i);
			String value = postParams.get(key);
			waitSignString.append(key + "=" + value);
		}

		waitSignString.append(OPEN_KEY);

		// Computed once all business and common fields are in place; _debug_ is added afterwards,
		// so it is not covered by the sign.
		String sign = Md5Utils.md5ToHex(waitSignString.toString());
		postParams.put("sign", sign);
		postParams.put("_debug_", "debug");

		return postParams;
	}

	@Override
	public void decodeJSONArray(JSONObject jobj, Class<?> clazz,
			ALDResult result) {
		// If data is not a JSONArray, or is an empty one, obj stays unset and the code becomes 0
		// with a message. A non-empty array also reads hasNext, where only 1 means more pages, and
		// converts the elements to clazz.
		Object resultData = JSONOpUtils.getObject(jobj, "data");
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				int hasNext = JSONOpUtils.getIntData(jobj, "hasNext");
				result.setHasNext(hasNext == 1 ? true : false);

				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, clazz));
				} catch (Exception e) {
					// A conversion failure marks the result -500; hasNext has already been set by
					// this point.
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

}
