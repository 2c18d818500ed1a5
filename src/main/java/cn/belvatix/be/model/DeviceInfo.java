/*
 * Data holder for one measuring device: its identity, versions, battery level, activity, owner,
 * location and alarm state. Every field has a getter and setter and none is validated. Unset
 * numbers read 0 and unset references read null.
 */
package cn.belvatix.be.model;

/**
 * 上传到服务器的测量设备信息
 */
public class DeviceInfo {

    private String deviceId;

    /**
     * Holds the DeviceType enum itself, while FirmwareInfo keeps the device type as a plain int.
     */
    private DeviceType deviceType;

    private String firmwareVersion;

    private String hardwareVersion;

    private String serialNum;

    /**
     * A plain int with no range enforced, so neither a negative value nor one above 100 is
     * rejected.
     */
    private int batteryLevel;

    /**
     * An int, so it cannot hold epoch milliseconds, which are far larger than 2,147,483,647.
     */
    private int lastActiveTime;

    /**
     * Defaults to 0 until set. Nothing here links it to a stored user.
     */
    private int userId;

    private int activeStatus;

    private String location;

    /**
     * Latitude and longitude are ints, so fractional coordinates cannot be stored directly, and
     * this class applies no scaling.
     */
    private int latitude;

    private int longitude;

    /**
     * A plain int with no enum or bit meaning defined in this class.
     */
    private int alarm;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(int lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }
}
