/*
 * Base for requests that read one characteristic and leave interpretation of the value to
 * analyzeData.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import java.util.UUID;

/**
 * Reads a characteristic; subclasses keep the value in analyzeData.
 */
public abstract class ReadRequest extends BleRequest {

    protected ReadRequest(UUID serviceUUID, UUID characteristicUUID) {
        super(serviceUUID, characteristicUUID, Type.READ);
    }
}
