/*
 * Holds the device list and the chosen sort order, which starts as sort by name.
 */
package com.midefen;

import java.util.ArrayList;

public class SettingsData {
    private ArrayList<DeviceData> devices;
    private PicAppData.SortType sortType;

    public SettingsData() {
        devices = new ArrayList<DeviceData>();
        sortType = PicAppData.SortType.SORT_BY_NAME;
    }

    /**
     * Returns the live list, so callers add and remove devices on it directly.
     */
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
