/*
 * Plain holder for the connected device's address, battery level and firmware version. No field is
 * validated or null-checked, and toString prints all three for logs.
 */
package cn.belvatix.android.thermometer.device.storage;

/**
 * 已连接的测量设备：地址、电量和固件版本
 */
public class DeviceInfo {

    private String address;
    /**
     * Stored as given; no range is enforced here.
     */
    private int battery;
    private String version;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Strings are quoted, so a null address prints as 'null'.
        return "DeviceInfo{" +
                "address='" + address + '\'' +
                ", battery=" + battery +
                ", version='" + version + '\'' +
                '}';
    }
}
