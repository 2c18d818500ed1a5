/*
 * Base class for one queued GATT operation: it names the target service and characteristic and the
 * operation type. After the device answers, the manager calls analyzeData to decide between moving
 * on and resending, then reads getCurrentBleStatus and getObject to decide what to report.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;

import java.util.UUID;

/**
 * One step of the action queue: read, write or subscribe to a characteristic, then check what the
 * device returned.
 */
public abstract class BleRequest {

    public enum Type {
        READ, WRITE, NOTIFY, INDICATE
    }

    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private final Type type;

    /**
     * Set by subclasses, in the constructor or inside analyzeData; null until set.
     */
    protected BleCallback.BleStatus currentBleStatus;
    protected Object object;

    protected BleRequest(UUID serviceUUID, UUID characteristicUUID, Type type) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.type = type;
    }

    /**
     * Checks and keeps what the device returned for this request.
     * @return false to send the request again
     */
    public abstract boolean analyzeData(Context context, byte[] data);

    /**
     * The bytes to write, for WRITE requests.
     */
    public byte[] getValue() {
        // BleActionManager uses this only for WRITE requests; other types never write a value.
        return null;
    }

    /**
     * The status reported when the request could not be sent at all; null reports nothing.
     */
    public BleCallback.BleStatus getFailStatus() {
        return null;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public Type getType() {
        return type;
    }

    /**
     * The status to report after analyzeData; null reports nothing.
     */
    public BleCallback.BleStatus getCurrentBleStatus() {
        return currentBleStatus;
    }

    public Object getObject() {
        return object;
    }
}
