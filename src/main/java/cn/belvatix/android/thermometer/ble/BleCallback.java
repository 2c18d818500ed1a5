/*
 * Callback through which the Bluetooth layer reports each status change together with an untyped
 * payload.
 */
package cn.belvatix.android.thermometer.ble;

/**
 * 蓝牙运行时状态的回调
 */
public interface BleCallback {

    /**
     * Receives one status and its payload; the payload may be null, and the caller must cast it
     * according to the status.
     */
    void callback(BleStatus status, Object data);

    /**
     * 状态，data随状态不同：SCAN_SUC为设备地址（BleScan内部为BluetoothDevice），MEASURE_GET为
     * model.Temperature，MEASURE_SAMPLE_GET为原始数据包，GET_BATTERY为电量，OTA_PROGRESS为百分比
     */
    enum BleStatus {
        SCAN_SUC,
        SCAN_FAIL,
        SCAN_ADDRESS,
        SCAN_ADDRESS_SUC,
        SCAN_ADDRESS_FAIL,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        MEASURE_START,
        MEASURE_GET,
        MEASURE_SAMPLE_GET,
        GET_BATTERY,
        SET_ALARM,
        START_OTA,
        OTA_PROGRESS,
        OTA_SUC,
        OTA_FAIL,
        ABANDON_VERSION
    }
}
