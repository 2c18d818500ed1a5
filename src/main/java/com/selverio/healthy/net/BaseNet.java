/*
 * Single shared helper that creates API clients by reflection and routes their completion back to
 * a caller's callback. getData calls the requested class's (Context, DataLoadStateListener)
 * constructor and passes in a BaseDataLoadStateListener that wraps the callback. If construction
 * fails for any reason, it logs and returns null. When a request finishes, the listener runs
 * isLoadError to fill in messages for network and HTTP-level codes, then forwards the result to
 * the callback.
 */
package com.selverio.healthy.net;

import android.content.Context;

import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.view.base.BaseActivity;

import java.lang.reflect.Constructor;

/**
 * 类说明 网络请求助手
 */
public class BaseNet {
	/**
	 * 请求结果监听
	 */
	public interface OnResult {
		/**
		 * 请求返回结果
		 */
		public void onResult(ALDBaseHttpClient api, HttpRequestPath requestPath, String code, ALDResult result, String msg);
	}
	
	private static BaseNet baseNet = null;

	public static BaseNet getInstance() {
		if (baseNet == null) {
			baseNet = new BaseNet();
		}
		return baseNet;
	}

	private BaseNet() {
	}

	/**
	 * 请求数据
	 * @param onResult 监听
	 * @param t 请求的api(必须继承自BasicsHttpClient,要实现(Context context, DataLoadStateListener listener)构造方法)
	 * @return 创建失败时返回null
	 */
	public <T extends BasicsHttpClient> T getData(Context context, BaseActivity.OnResult onResult, int action, Class<T> t) {
		T temp = null;
		try {
			Class<?>[] types = new Class<?>[] { Context.class, ALDBaseHttpClient.DataLoadStateListener.class, };
			BaseDataLoadStateListener listener = new BaseDataLoadStateListener(action, onResult);
			Object[] values = new Object[] { context, listener, };
			// getConstructor finds only public constructors with exactly these two parameter
			// types, so a subclass lacking one ends up in the catch and returns null.
			Constructor<T> constructor = t.getConstructor(types);
			temp = constructor.newInstance(values);
		} catch (Exception e) {
			LogCat.e("BaeActivity", "getData error", e);
			return null;
		}

		return temp;
	}

	/**
	 * 判断是否联网错误,或者其他非正常的http code
	 * @return 返回true表示出错并已设置错误信息,false表示正常
	 */
	public boolean isLoadError(String code, ALDResult result) {
		// Network error and timeout are rewritten to code "-400". "-3", "-2" and "401" only
		// replace the message and keep their code. Any other code returns false and leaves the
		// result untouched.
		if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) {
			result.setErrorMsg("网络链接错误,请检测后重试");
			result.setCode("-400");
		} else if (code.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
		} else if (code.equals("-2")) {
			result.setErrorMsg("请求错误");
		}else if (code.equals("401")) {
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 请求监听,接收请求返回的数据
	 */
	private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {

		private BaseActivity.OnResult mOnResult = null;

		public BaseDataLoadStateListener(int action, BaseActivity.OnResult onResult) {
			mOnResult = onResult;
		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient api, HttpRequestPath requestPath) {

			return false;
		}

		/**
		 * Does nothing, so HTTP 401, 508 and 509, which BasicsHttpClient routes here, never reach
		 * the caller's onResult.
		 */
		@Override
		public void requestNeedLogin(ALDBaseHttpClient api,HttpRequestPath requestPath,String code) {
			
		}

	

		@Override
		public void dataLoadDone(ALDBaseHttpClient api, HttpRequestPath requestPath, String statusCode,ALDResult result) {
			// isLoadError's return value is ignored: the callback always receives the result, and
			// msg is read after any rewrite. For example, "-2" arrives with "请求错误". No callback
			// happens when none was given.
			if (mOnResult != null) {
				isLoadError(statusCode, result);
				mOnResult.onResult(api, requestPath,statusCode,result,result.getErrorMsg());
			}
		}

	}

}
