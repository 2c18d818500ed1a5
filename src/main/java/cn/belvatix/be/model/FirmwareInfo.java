/*
 * Describes firmware for one device type: the version string and a download address. deviceType is
 * a plain int here, not the DeviceType enum. The nested FirmwareType enum names firmware channels
 * but is not a field of this class.
 */
package cn.belvatix.be.model;

/**
 * 固件信息
 */
public class FirmwareInfo {

    /**
     * Compare it with DeviceType.getValue(), e.g. 1 for BASAL_THERMOMETER, since the enum is not
     * used here.
     */
    private int deviceType;

    private String version;

    private String downloadAddress;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    /**
     * 固件渠道
     */
    public enum FirmwareType {
        /**
         * RELEASE maps to 0 and DEBUG to 1 through getValue. No field of this class stores these
         * values.
         */
        RELEASE(0),
        DEBUG(1);

        private final int value;

        FirmwareType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
