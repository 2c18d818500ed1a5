/*
 * Fetches a device list from the server on a background thread, sending this device's id as the
 * only parameter. It saves the returned JSON in Preference under a storage key and calls back on
 * the main thread. onCreate fetches the bound devices and loadDictionary fetches the type
 * dictionary. Both share load, and they differ only in the server method name and the storage key.
 */
package com.selverio.midefen.operation.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

/**
 * 从设备平台下载本机已绑定的蓝牙设备列表（ecard.sem.device.fetch）或设备字典（可绑定的设备类型，
 * ecard.sem.device.dictionary），保存到本地后回调；失败时回调null
 */
public class BluetoothDictionaryLoad {
	public interface OnBlueToothReturnCode {
		void onBlueToothReturnCode(String data);
	}

	public void onCreate(final Context context, final OnBlueToothReturnCode callback) {
		load(context, "ecard.sem.device.fetch", NamingRule.BLUETOOTHDEVICE, callback);
	}

	public void loadDictionary(Context context, OnBlueToothReturnCode callback) {
		load(context, "ecard.sem.device.dictionary", NamingRule.BLUETOOTHTYPE, callback);
	}

	private void load(final Context context, final String method, final String key, final OnBlueToothReturnCode callback) {
		new AsyncTask<Void, Void, PageList<LoginUser>>() {
			@Override
			protected PageList<LoginUser> doInBackground(Void... params) {
				PageList<LoginUser> mList = new PageList<LoginUser>();
				mList.setData(new LoginUser());
				return HttpApi.getInstance().returnJson(mList, method,
						new DallavanNameValuePair("devicesn", Utils.getSysDeviceId(context)));
			}

			@Override
			protected void onPostExecute(PageList<LoginUser> result) {
				String devices = null;
				// Only a status of 1 with JSON content counts as success. Only then is the saved
				// value overwritten, so a failed request leaves the earlier copy in place.
				if (result != null && result.statue == 1 && result.contentJson != null) {
					devices = result.contentJson;
					new Preference(context).setBluetoothInformation(key, devices);
				}
				// On any failure the callback receives null, so callers must check for it.
				if (callback != null) {
					callback.onBlueToothReturnCode(devices);
				}
			}
		}.execute();
	}
}
