/*
 * Thin wrapper over one private SharedPreferences file that holds the saved Bluetooth JSON strings
 * under keys the caller chooses.
 */
package com.selverio.midefen.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.selverio.midefen.utils.NamingRule;

/**
 * 本地保存的蓝牙信息（已绑定设备列表、蓝牙类型字典），均为JSON字符串
 */
public class Preference {
	private final SharedPreferences sp;

	public Preference(Context context) {
		sp = context.getSharedPreferences(NamingRule.BLUETOOTHPREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * 未保存时返回""
	 */
	public String getBluetoothInformation(String key) {
		return sp.getString(key, "");
	}

	public void setBluetoothInformation(String key, String value) {
		// apply writes to disk asynchronously, though a later read through SharedPreferences
		// already sees the new value.
		sp.edit().putString(key, value).apply();
	}
}
