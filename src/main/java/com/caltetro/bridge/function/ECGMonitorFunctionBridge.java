/*
 * Builds the ECG monitor intent from a user name and a monitoring time, both given through
 * setters, and adds the IS_BRIDGE flag.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

public class ECGMonitorFunctionBridge extends AbsFunctionBridge {
	
	static final String ECG_MONITOR_ACTION = "com.caltetro.myHeart.ECGMonitor";
	
	public static final String MONITOR_TIME = "monitor_time";
	public static final String USER_NAME = "user_name";
	
	/**
	 * These start as 0 and null; if the setters are not called before startFunction, those
	 * defaults are still sent as extras.
	 */
	protected long MonitorTime;
	protected String UserName;
	
	@Override
	protected Intent generateIntent() {
		Intent intent = new Intent(ECG_MONITOR_ACTION);
		intent.putExtra(USER_NAME, UserName);
		intent.putExtra(MONITOR_TIME, MonitorTime);
		intent.putExtra(IS_BRIDGE, true);
		return intent;
	}

	public long getMonitorTime() {
		return MonitorTime;
	}

	public void setMonitorTime(long monitorTime) {
		MonitorTime = monitorTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

}
