package com.selsalor.excalibur.controller.net;

/**
 * 网络请求监听器
 */
public interface LSeaNetListener {

	/**
	 * 请求开始前（主线程）
	 */
	void onStart();

	/**
	 * @param code 成功码 "100000"
	 * @param data 服务器返回的完整JSON
	 */
	void onSuccess(String code, String data);

	/**
	 * @param code 失败码
	 * @param data 失败原因
	 */
	void onFailure(String code, String data);
}
