package com.midefen.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设备信息（键见 NamingRule），没有时返回空串
 */
public class Preference {
	private static final String NAME = "bluetooth_information";
	private final SharedPreferences sp;

	public Preference(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getBluetoothInformation(String key) {
		return sp.getString(key, "");
	}

	public void setBluetoothInformation(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
