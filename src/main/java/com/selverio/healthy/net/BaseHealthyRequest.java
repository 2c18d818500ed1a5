/*
 * Sends signed POST requests to the health API and interprets its reply codes. requestWithParams2
 * adds a "head" object built by addHead to the caller's params and posts them to the path's URL.
 * That head carries openid, method, a timestamp, version "1.0" and an MD5 sign. checkResponseState
 * turns the server's code into a user-facing message, a need-login flag and a rewritten result
 * code, and returns true only for "0". The decodeJSONArray override reads lists from "data" rather
 * than "result". The signature uses the values from AijkApi2, not this class's openId and openKey
 * fields.
 */
package com.selverio.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.Md5Utils;
import com.selverio.healthy.AijkApi2;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHealthyRequest extends BasicsHttpClient {
	
	private String openId;
	private String openKey;
	

	public BaseHealthyRequest(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
		super(context, listener);
	
	}
	
	/**
	 * The params object itself is changed, because addHead writes "head" into it before posting.
	 */
	public void requestWithParams2(JSONObject params,String method,HttpRequestPath key,
			boolean needCache){
		String url=key.getUrl();
		
		httpPostWithParams(addHead(params, method), url, key, needCache);
	}
	
	/**
	 * The result first receives the server's code and "msg", and these are then adjusted. Codes
	 * -100, -12, -11 and -10 also set need-login, and unknown codes return false with the server's
	 * message left unchanged. Only "0" returns true.
	 */
	public boolean checkResponseState(JSONObject data, ALDResult result) {
		String code = JSONOpUtils.getString(data, "code");
		result.setCode(code);
		result.setErrorMsg(JSONOpUtils.getString(data, "msg"));

//  -100用户在其他设备登录
//  -24openid或者openkey验证失败
//  -23openkey不合法
//  -22openid不合法
//  -12登陆已过期
//  -11该帐号已被禁用
//  -10请求token失效，请重新登录
//  -9 API不存在
//  -4API不允许
//  -1请求参数不正确
//  0 请求成功
		
		if (code.equals("-100")) {
			result.setErrorMsg("你的账号在其他设备登陆，请确认是否本人操作！");
			result.setNeedLogin(true);
		}else if (code.equals("-24")) {
			result.setErrorMsg("openid或者openkey验证失败");
		} else if (code.equals("-23")) {
			result.setErrorMsg("openkey不合法");
		}else if (code.equals("-22")) {
			result.setErrorMsg("openid不合法");
		} else if (code.equals("-12")) {
			result.setNeedLogin(true);
			result.setErrorMsg("登陆已过期，请重新登陆");
		}else if (code.equals("-11")) {
			result.setErrorMsg("你的账号被禁用，请联系管理员");
			result.setNeedLogin(true);
		} else if (code.equals("-10")) {
			result.setErrorMsg("登陆已过期，请重新登陆");
			result.setNeedLogin(true);
		} else if (code.equals("-9")) {
			result.setErrorMsg("请求失败，接口不存在");
		} else if (code.equals("-4")) {
			result.setErrorMsg("抱歉，没有访问权限");
		} else if (code.equals("-3")) {
			result.setErrorMsg("抱歉，没有访问权限");
//			请求参数
		} else if (code.equals("-1")) {
			// errorMsg here is the server's own "msg" text set above. An empty one gets a generic
			// text, one exact login text becomes need-login, and the no-doctor text has its code
			// changed to "0" while still returning false.
			String errorMsg = result.getErrorMsg();
			if (TextUtils.isEmpty(errorMsg)) {
				result.setErrorMsg("请求参数无效");
			} else if (errorMsg.equals("无法获取当前用户信息，可能是登陆已过期，请检查后重试。")) {
				result.setErrorMsg("登陆已过期，请重新登陆");
				result.setNeedLogin(true);
			} else if (errorMsg.equals("未找到签约中或已签约的医生")) {
				result.setCode("0");
			}
//		请求成功
		} else if (code.equals("0")) {
			// Success is rewritten to code "1", so callers see "1" rather than the server's "0" as
			// success, and server "1" becomes "-2" below.
			result.setCode("1");
			return true;
		} else if (code.equals("1")) {
			result.setCode("-2");
			result.setErrorMsg("请求参数错误");
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * The same time string goes into both the timestamp and the sign, so the server can rebuild
	 * the hash. For example, "id;key;m;1.0;" followed by the timestamp gives a hex MD5. The head
	 * is written into params, and the same object is returned.
	 */
	private JSONObject addHead(JSONObject params, String method) {
//		请求头：openid、method、timestamp(yyyyMMddHHmmss)、version、sign
//		sign为 openid;openkey;method;version;timestamp 拼接后的MD5
		JSONObject head = new JSONObject();
	
		JSONOpUtils.addObjToJSONObject(head, "openid", AijkApi2.getOpenId());
		JSONOpUtils.addObjToJSONObject(head, "method", method);
		String time = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
		JSONOpUtils.addObjToJSONObject(head, "timestamp", time);
		String version = "1.0";
		JSONOpUtils.addObjToJSONObject(head, "version",version);
		String sign = AijkApi2.getOpenId() + ";" + AijkApi2.getOpenKey() + ";" + method+ ";" + version  + ";" + time ;
		sign = Md5Utils.md5ToHex(sign);
		JSONOpUtils.addObjToJSONObject(head, "sign", sign);
		JSONOpUtils.addObjToJSONObject(params, "head", head);
		return params;
	}
	
	
	/**
	 * A non-empty "data" array is decoded into a list, and hasNext becomes true only when it
	 * equals 1. An empty or non-array "data" sets code "0" with a message. A conversion failure
	 * sets "-500".
	 */
	@Override
	public void decodeJSONArray(JSONObject jobj, Class<?> valueCls,ALDResult result) {
		Object resultData = JSONOpUtils.getObject(jobj, "data");
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length() > 0) {
				int hasNext = JSONOpUtils.getIntData(jobj, "hasNext");
				result.setHasNext(hasNext == 1 ? true : false);
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, valueCls));
				} catch (Exception e) {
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
	
	private void setOpenId(String openId) {
		this.openId = openId;
	}
	
	private void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	

	
}
