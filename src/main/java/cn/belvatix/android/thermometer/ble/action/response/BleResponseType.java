/*
 * Tells which of BleResponse's two fields holds the answer.
 */
package cn.belvatix.android.thermometer.ble.action.response;

/**
 * 设备返回的是特征值还是描述符
 */
public enum BleResponseType {
    CHARACTERISTIC,
    DESCRIPTOR
}
