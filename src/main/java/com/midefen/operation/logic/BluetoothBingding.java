package com.midefen.operation.logic;

import android.content.Context;
import android.text.TextUtils;

import com.midefen.equipment.BluetoothBindingDialog;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;

/**
 * 绑定设备：先确保本地有设备字典（没有时从平台读取），再打开搜索绑定框；
 * 结果经 OnBlueToothBindMessage 告知：0 绑定成功，1 失败（msg 为原因），-1 已取消
 */
public class BluetoothBingding implements BluetoothBindingDialog.OnBlueToothBindCode {

	public interface OnBlueToothBindMessage {
		void onBlueToothBindMessage(int code, String msg);
	}

	private final OnBlueToothBindMessage mCallback;
	private BluetoothBindingDialog mDialog;

	public BluetoothBingding(OnBlueToothBindMessage callback) {
		mCallback = callback;
	}

	/** 绑定任意类型的设备 */
	public void onCreate(Context context) {
		onCreate(context, 0);
	}

	/**
	 * @param bluetoothType 设备类型 血压1，血糖2，血氧3，体重4 …… 体温计10；0 为不限
	 */
	public void onCreate(final Context context, final int bluetoothType) {
		String json = new Preference(context).getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		if (!TextUtils.isEmpty(json)) {
			showDialog(context, bluetoothType, json);
			return;
		}
		new BluetoothDictionaryLoad().onCreate(context, new BluetoothDictionaryLoad.OnBlueToothReturnCode() {
			@Override
			public void onBlueToothReturnCode(String forData) {
				String dictionary = new Preference(context).getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
				if (TextUtils.isEmpty(dictionary)) {
					onBlueToothBindCode(1, "获取设备字典失败");
				} else {
					showDialog(context, bluetoothType, dictionary);
				}
			}
		});
	}

	private void showDialog(Context context, int bluetoothType, String json) {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = new BluetoothBindingDialog(context, this, bluetoothType, json);
		mDialog.show();
	}

	@Override
	public void onBlueToothBindCode(int statue, String msg) {
		if (mCallback != null) {
			mCallback.onBlueToothBindMessage(statue, msg);
		}
	}
}
