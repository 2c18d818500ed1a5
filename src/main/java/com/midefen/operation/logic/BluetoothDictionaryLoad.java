package com.midefen.operation.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;

/**
 * 从设备平台读取设备字典（可绑定的设备类型，ecard.sem.device.dictionary）和本机已绑定的设备
 * （ecard.sem.device.fetch），存入本地（NamingRule.BLUETOOTHTYPE / BLUETOOTHDEVICE），
 * 完成后把已绑定设备的 json 交给回调；读取失败时交给回调的是 null
 */
public class BluetoothDictionaryLoad {

	public interface OnBlueToothReturnCode {
		void onBlueToothReturnCode(String forData);
	}

	public void onCreate(final Context context, final OnBlueToothReturnCode callback) {
		final String devicesn = Utils.getSysDeviceId(context);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Preference preference = new Preference(context);
				PageList<LoginUser> dictionary = call("ecard.sem.device.dictionary", devicesn);
				if (dictionary.statue != 1 || dictionary.contentJson == null) {
					return null;
				}
				preference.setBluetoothInformation(NamingRule.BLUETOOTHTYPE, dictionary.contentJson);
				PageList<LoginUser> devices = call("ecard.sem.device.fetch", devicesn);
				if (devices.statue != 1) {
					return null;
				}
				String json = devices.contentJson;
				if (json == null) {
					// 没有 content 且 code 为 "0"：平台上没有绑定的设备
					ErrorMessage err = new Gson().fromJson(devices.errorJson, new TypeToken<ErrorMessage>() {
					}.getType());
					if (err == null || !"0".equals(err.getCode())) {
						return null;
					}
					json = "[]";
				}
				preference.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);
				return json;
			}

			@Override
			protected void onPostExecute(String json) {
				if (callback != null) {
					callback.onBlueToothReturnCode(json);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static PageList<LoginUser> call(String method, String devicesn) {
		PageList<LoginUser> list = new PageList<LoginUser>();
		list.setData(new LoginUser());
		return (PageList<LoginUser>) HttpApi.getInstance().returnJson(list, method,
				new DallavanNameValuePair("devicesn", devicesn));
	}
}
