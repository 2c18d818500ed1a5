/*
 * Bridges H5 pages running in Cordova to native work: it encrypts and decrypts strings with the
 * stored ACL secret, hands out the app key and ACL, broadcasts a close request, returns user info
 * and proxies the page's HTTP calls. execute picks a handler by action name. For six actions it
 * first stores the CallbackContext in the shared static map under its callback id, and each
 * handler looks it up to answer and then removes it. httpReq builds the URL and body and hands
 * them to GetDataTask, which answers later through the same map entry, so that entry must stay
 * until the task finishes.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.LSeaErrorVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova 插件类
 */
public class LSeaH5PlugIn extends CordovaPlugin {
	/**
	 * callbackContext 映射表，每一个h5请求的 callbackcontext 存在这个 map 里面
	 */
	private static Map<String, CallbackContext> map = new HashMap<>();
	/**
	 * h5 调原生的 frame 方法
	 *
	 * @param action          h5 的方法名
	 * @param args            h5传过来的参数
	 * @param callbackContext 原生回调
	 * @return 是否成功调起
	 * @throws JSONException json格式错误
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		LSeaLogUtils.e("调通了" + action);
		// Each branch registers the context before calling its handler, because handlers receive
		// only the id and fetch the context from the map; putting an id that is already present
		// replaces the earlier context.
		if ("getEncrypt".equals(action)) {
			map.put(callbackContext.getCallbackId(), callbackContext);
			getEncrypt(callbackContext.getCallbackId(), args);
		} else if ("lsdecode".equals(action)) {

			map.put(callbackContext.getCallbackId(), callbackContext);
			lsdecode(callbackContext.getCallbackId(), args);
		} else if ("closeApp".equals(action)) {

			map.put(callbackContext.getCallbackId(), callbackContext);
			closeApp(callbackContext.getCallbackId(), args);
		} else if ("getAppKey".equals(action)) {

			map.put(callbackContext.getCallbackId(), callbackContext);
			getAppKey(callbackContext.getCallbackId(), args);
		} else if ("getSecretKey".equals(action)) {

			map.put(callbackContext.getCallbackId(), callbackContext);
			getSecretKey(callbackContext.getCallbackId(), args);
		} else if ("httpReq".equals(action)) {

			map.put(callbackContext.getCallbackId(), callbackContext);
			httpReq(callbackContext.getCallbackId(), args);
		} else {
			// getUserInfo answers through the passed context directly, without the map, and this
			// branch still returns false, like any unknown action.
			if ("getUserInfo".equals(action)) {
				getUserInfo(callbackContext, args);
			}
			return false;
		}
		return true;
	}

	/**
	 * 本地调H5前加密的方法
	 *
	 * @param callbackId 请求ID
	 * @param array      h5传过来的参数
	 */
	public void getEncrypt(String callbackId, JSONArray array) {
		String encode;
		try {
			// The first argument is encrypted with the ACL secret and the ciphertext then goes
			// through getEncode; array.getString throws when index 0 is missing, which lands in
			// the catch and sends a new LSeaErrorVo as a JSON error.
			encode = LSeaDataUtils.getEncrypt(array.getString(0), LseaOftenData
					.getInstance().getLSeaAclVo().secret);
			// Decrypts the fresh ciphertext again only to log the round trip.
			LSeaLogUtils
					.e("getEncrypt=====成功"
							+ LSeaDataUtils.getDecrypt(encode,
							LseaOftenData.getInstance()
									.getLSeaAclVo().secret));
			encode = LSeaDataUtils
					.getEncode(encode);
			map.get(callbackId).success(encode);

		} catch (Exception e) {
			LSeaErrorVo errorVo = new LSeaErrorVo();

			map.get(callbackId)
					.error(JSON.toJSONString(errorVo));
		}
		// Runs after both the success and the error path, so each id is answered once and its
		// context leaves the map.
		map.remove(callbackId);
	}

	/**
	 * h5捉回来的数据进行解密
	 *
	 * @param callbackId 请求ID
	 * @param array      h5传过来的参数
	 */
	public void lsdecode(String callbackId, JSONArray array) {
		LSeaLogUtils.e("lsdecode-----" + array.optString(0));
		try {
			// optString returns an empty string instead of throwing when the argument is missing,
			// so even a missing input reaches getDecrypt; any exception from it becomes an error
			// reply.
			String strDe = LSeaDataUtils
					.getDecrypt(array.optString(0), LseaOftenData
							.getInstance().getLSeaAclVo().secret);
			LSeaLogUtils.e("lsdecode" + strDe);
			map.get(callbackId).success(strDe);
		} catch (Exception e) {
			LSeaErrorVo errorVo = new LSeaErrorVo();

			map.get(callbackId)
					.error(JSON.toJSONString(errorVo));

		}
		map.remove(callbackId);

	}

	/**
	 * 关闭程序
	 *
	 * @param callbackId 请求ID
	 * @param array      h5传过来的参数
	 */
	public void closeApp(String callbackId, JSONArray array) {

		LSeaLogUtils.e("closeApp");

		Intent intent = new Intent("com.selsalor.saber.close.app");
		cordova.getActivity().sendBroadcast(intent);
		// Success is sent as soon as the broadcast is sent, not after anything has closed.
		map.get(callbackId).success("成功");

		map.remove(callbackId);
	}

	/**
	 * 获取APPkey
	 *
	 * @param callbackId 请求ID
	 * @param array      h5传过来的参数
	 */
	public void getAppKey(String callbackId, JSONArray array) {
		LSeaLogUtils.e("getAppKey");

		// This appKey comes from the ACL value object, while httpReq appends the appKey from the
		// SDK value object.
		String app = LseaOftenData.getInstance().getLSeaAclVo().appKey;

		map.get(callbackId).success(app);

		map.remove(callbackId);
	}

	/**
	 * 获取acl
	 *
	 * @param callbackId 请求ID
	 * @param array      h5传过来的参数
	 */
	public void getSecretKey(String callbackId, JSONArray array) {
		LSeaLogUtils.e("getSecretKey");

		String acl = LseaOftenData.getInstance().getAcl();
		// Only a null ACL gives an error; any other value, an empty string included, is returned
		// as is.
		if (acl != null) {
			map.get(callbackId).success(acl);
		} else {
			LSeaLogUtils.e("acl==null");
			LSeaErrorVo errorVo = new LSeaErrorVo();

			map.get(callbackId)
					.error(JSON.toJSONString(errorVo));
		}

		map.remove(callbackId);
	}

	/**
	 * 获取信息全部变量
	 *
	 * @param callbackContext 原生回调
	 * @param array           h5传过来的参数
	 */
	public void getUserInfo(CallbackContext callbackContext, JSONArray array) {

		LSeaUserVo infoBeen = LseaOftenData.getInstance()
				.getUserVo();
		if (infoBeen != null) {
			// No argument, an empty one or the text "null" returns the whole user object as JSON;
			// any other argument names one field.
			if (array.optString(0) == null
					|| array.optString(0).equals("null")
					|| array.optString(0).equals("")) {
				String user = JSON.toJSONString(infoBeen);
				LSeaLogUtils.e(user);
				try {
					callbackContext.success(JSON.toJSONString(infoBeen));
				} catch (Exception e) {
					e.printStackTrace();
					LSeaLogUtils.e("数据解析异常");
				}
			} else {
				String user = JSON.toJSONString(infoBeen);
				JSONObject object;
				try {
					// The field is read from a JSONObject built from the serialized user, so an
					// argument such as "name" returns that field as a string; a key that is
					// missing throws, and the exception is only logged.
					object = new JSONObject(user);

					LSeaLogUtils.e("拿到的数据" + user);

					String json = object
							.getString(array.optString(0));

					callbackContext.success(json);
				} catch (JSONException e) {


					e.printStackTrace();
					LSeaLogUtils.e("数据解析异常");
				}
			}
		} else {
			LSeaErrorVo errorVo = new LSeaErrorVo();
			JSONObject json;
			// The reply for a missing user is built from a new LSeaErrorVo; a JSONException here
			// is only logged.
			try {
				json = new JSONObject(JSON.toJSONString(
						JSON.toJSONString(errorVo)));

				callbackContext.success(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
				LSeaLogUtils.e("数据解析异常");
			}

		}

	}

	/**
	 * 访问网络方法，h5所有的ajax请求统一到这个方法实现
	 *
	 * @param callbackId 请求ID
	 * @param array      h5传过来的参数
	 */
	public void httpReq(String callbackId, JSONArray array) {
		// Index 0 is a JSON object with method, url and data; a non-empty index 1 turns on body
		// encryption and the appKey suffix; index 2 is only logged.
		LSeaLogUtils.e("请求的callBackID=" + array.optString(0) +
				"||||||参数=" + array.optString(1) + "||||||参数=" + array
				.optString(2));

		try {
			String data = "";
			String url = "";
			String action = "";
			// The method is matched in lower case against post, put, patch, get and delete; any
			// other method leaves action, url and data empty, and a task is still started.
			JSONObject objData = new JSONObject(array.optString(0));
			String acl = LseaOftenData.getInstance()
					.getAcl();
			// For post, put and patch with encryption, data is encrypted with the ACL secret,
			// passed through getEncode and wrapped by hashMapToJson under the key "data", and the
			// URL gets the ACL plus "&appKey=" and the SDK app key; without encryption the data
			// goes as it is and only the ACL is appended.
			if ((objData.getString("method")).toLowerCase().equals("post")) {// post

				action = "post";
				if (!array.optString(1).equals("")) {// 需要加密

					HashMap<String, String> hashMap = new HashMap<>();

					hashMap.put("data", LSeaDataUtils
							.getEncode(LSeaDataUtils.getEncrypt(
									objData.getString("data"),
									LseaOftenData.getInstance()
                                            .getLSeaAclVo().secret)));

					data = LSeaDataUtils
							.hashMapToJson(hashMap);

					// The ACL is joined straight onto the url with no separator, so the page's url
					// must end where the ACL text belongs.
					url = objData.getString("url") + acl;

					url = url
							+ "&appKey="
							+ LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				} else {
					data = objData.getString("data");
					url = objData.getString("url") + acl;

				}

			} else if ((objData.getString("method")).toLowerCase()
					.equals("put")) {// put

				action = "put";
				if (!array.optString(1).equals("")) {// 需要加密

					HashMap<String, String> hashMap = new HashMap<>();

					hashMap.put("data", LSeaDataUtils
							.getEncode(LSeaDataUtils.getEncrypt(
									objData.getString("data"),
									LseaOftenData.getInstance()
                                            .getLSeaAclVo().secret)));
					data = LSeaDataUtils
							.hashMapToJson(hashMap);

					url = objData.getString("url") + acl;

					url = url
							+ "&appKey="
							+ LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				} else {
					data = objData.getString("data");
					url = objData.getString("url") + acl;

				}

			} else if ((objData.getString("method")).toLowerCase()
					.equals("patch")) {// patch

				action = "patch";
				if (!array.optString(1).equals("")) {// 需要加密

					HashMap<String, String> hashMap = new HashMap<>();

					hashMap.put("data", LSeaDataUtils
							.getEncode(LSeaDataUtils.getEncrypt(
									objData.getString("data"),
									LseaOftenData.getInstance()
                                            .getLSeaAclVo().secret)));
					data = LSeaDataUtils
							.hashMapToJson(hashMap);

					url = objData.getString("url") + acl;

					url = url
							+ "&appKey="
							+ LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				} else {
					data = objData.getString("data");
					url = objData.getString("url") + acl;

				}

			} else if ((objData.getString("method")).toLowerCase()
					.equals("get")) { // get
				// GET sends no body: data stays empty and only the URL carries the ACL and, when
				// index 1 is set, the appKey.
				action = "get";
				if (!array.optString(1).equals("")) {

					url = objData.getString("url") + acl;

					url = url
							+ "&appKey="
							+ LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				} else {
					url = objData.getString("url") + acl;

				}

			} else if ((objData.getString("method")).toLowerCase()
					.equals("delete")) { // delete

				// DELETE follows the same URL-only rule as GET.
				action = "delete";
				if (!array.optString(1).equals("")) {

					url = objData.getString("url") + acl;

					url = url
							+ "&appKey="
							+ LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				} else {
					url = objData.getString("url") + acl;

				}

			}
			// The acl and appKey go to the module's own server only: an address not under it is a path on it
			if (objData.getString("url").startsWith(LSeaNetUrl.BASE_CLIENT)) {
				GetDataTask mGetDataTask = new GetDataTask(callbackId,
						url, data, action);
				mGetDataTask.execute();
			} else {
				GetDataTask mGetDataTask = new GetDataTask(callbackId,
						LSeaNetUrl.BASE_CLIENT + url, data, action);
				mGetDataTask.execute();
			}

		} catch (Exception e) {
			// A malformed first argument, or a missing method, url or data key, is only printed
			// here, and no reply is sent to the page.
			e.printStackTrace();
		}
	}

	/**
	 * h5 网络ajax请求访问服务器的异步任务 需要传入函数回调id，cordova.execute一个 callbackId 给逻辑层用
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * The map key that onPostExecute uses to find the page's callback.
		 */
		private String callbackId;
		private String url;
		private String data;
		/**
		 * The lower-case method name chosen in httpReq, passed to connNet as the kind of request.
		 */
		private String netRequest;

		public GetDataTask(String callbackId, String url, String data, String netRequest) {
			this.callbackId = callbackId;
			this.url = url;
			this.data = data;
			this.netRequest = netRequest;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the UI thread; the raw response string is passed to onPostExecute on the UI
			// thread.
			return LSeaBasisClient.connNet(url, data, netRequest);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			LSeaLogUtils.e("GetDataTask======" + result);

			// Three exact results, "200000", "200003" and the empty string, each become an error
			// reply built from a new LSeaErrorVo; any other result is parsed as JSON with
			// head.errcode.
			if ("200000".equals(result)) {
				LSeaErrorVo errorVo = new LSeaErrorVo();
				JSONObject json;
				try {
					json = new JSONObject(JSON.toJSONString(errorVo));
					map.get(callbackId).error(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (result.equals("200003")) {
				LSeaErrorVo errorVo = new LSeaErrorVo();
				JSONObject json;
				try {
					json = new JSONObject(JSON.toJSONString(errorVo));
					map.get(callbackId).error(json);
				} catch (JSONException e) {
					e.printStackTrace();

				}
			} else if ("".equals(result)) {
				//当网绝的数据为空的时候
				LSeaErrorVo errorVo = new LSeaErrorVo();
				JSONObject json;
				try {
					json = new JSONObject(JSON.toJSONString(errorVo));
					map.get(callbackId).error(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// errcode 0 passes the whole response to success; any other code, for example
					// 5, copies errcode and errmsg into an LSeaErrorVo, which also goes through
					// success, so the page tells them apart by head.errcode.
					if (json.getJSONObject("head")
                            .getInt("errcode") == 0) {
						//errcode 为 0 的时候 返回数据
						map.get(callbackId).success(json);
					}else{
						LSeaErrorVo errorVo = new LSeaErrorVo();
						errorVo.head.errcode = json.getJSONObject("head").getString("errcode");
						errorVo.head.errmsg = json.getJSONObject("head").getString("errmsg");
						JSONObject jsonBack = new JSONObject(
                              JSON.toJSONString(errorVo));

						map.get(callbackId).success(jsonBack);
					}

				} catch (JSONException e) {
					//当json解析异常的时候
					e.printStackTrace();
				}
			}
			// The entry is removed only here, after the reply, because the map is the task's only
			// route back to the page's callback.
			map.remove(callbackId);

		}

	}

}
