/*
 * Debug record for one measuring device: its id, a restart count and an insert time. All are plain
 * fields with no checks.
 */
package cn.belvatix.be.model;

/**
 * 测量设备的调试信息
 */
public class DeviceDebugInfo {

    private String deviceId;

    private int restartTimes;

    /**
     * An int, so it cannot hold epoch milliseconds, which are far larger than the int limit of
     * 2,147,483,647.
     */
    private int insertTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getRestartTimes() {
        return restartTimes;
    }

    public void setRestartTimes(int restartTimes) {
        this.restartTimes = restartTimes;
    }

    public int getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }
}
