/*
 * Enum of measuring device types. getValue returns the fixed int, e.g. 1 for BASAL_THERMOMETER,
 * rather than the ordinal 0.
 */
package cn.belvatix.be.model;

/**
 * 测量设备类型
 */
public enum DeviceType {
    BASAL_THERMOMETER(1);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
