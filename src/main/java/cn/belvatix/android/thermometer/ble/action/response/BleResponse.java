/*
 * Immutable record of one GATT answer: either a characteristic or a descriptor, as its type says,
 * plus the GATT status code passed in.
 */
package cn.belvatix.android.thermometer.ble.action.response;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * 设备的一次返回：特征值或描述符，以及GATT状态
 */
public class BleResponse {

    private final BleResponseType type;
    private final BluetoothGattCharacteristic characteristic;
    private final BluetoothGattDescriptor descriptor;
    /**
     * The GATT status code as received; this class does not interpret it.
     */
    private final int status;

    /**
     * Characteristic answer; the descriptor stays null.
     */
    public BleResponse(BluetoothGattCharacteristic characteristic, int status) {
        this.type = BleResponseType.CHARACTERISTIC;
        this.characteristic = characteristic;
        this.descriptor = null;
        this.status = status;
    }

    /**
     * Descriptor answer, such as the acknowledgement of a notification descriptor write; the
     * characteristic stays null.
     */
    public BleResponse(BluetoothGattDescriptor descriptor, int status) {
        this.type = BleResponseType.DESCRIPTOR;
        this.characteristic = null;
        this.descriptor = descriptor;
        this.status = status;
    }

    public BleResponseType getType() {
        return type;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public int getStatus() {
        return status;
    }
}
