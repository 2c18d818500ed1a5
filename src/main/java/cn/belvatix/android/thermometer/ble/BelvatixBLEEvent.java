/*
 * Immutable pair of a Bluetooth status and its payload that is posted on the event bus; the
 * payload's type depends on the status.
 */
package cn.belvatix.android.thermometer.ble;

/**
 * BelvatixBLE经事件总线发出的蓝牙状态
 */
public class BelvatixBLEEvent {

    private final BleCallback.BleStatus status;
    private final Object data;

    public BelvatixBLEEvent(BleCallback.BleStatus status, Object data) {
        this.status = status;
        this.data = data;
    }

    public BleCallback.BleStatus getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
