/*
 * Holds the device list settings: a live device list, returned without copying, and the sort
 * order, which starts as sort by name.
 */
package com.selverio.midefen;

import java.util.ArrayList;

public class SettingsData {
	private ArrayList<DeviceData> devices = new ArrayList<DeviceData>();
	private PicAppData.SortType sortType = PicAppData.SortType.SORT_BY_NAME;

	public ArrayList<DeviceData> getDevices() {
		return devices;
	}

	public void setSortType(PicAppData.SortType value) {
		sortType = value;
	}

	public PicAppData.SortType getSortType() {
		return sortType;
	}
}
