/*
 * Request that turns on notifications or indications for one characteristic through its
 * configuration descriptor.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import java.util.UUID;

/**
 * Turns on notifications (or indications) of a characteristic; done when the device acknowledges
 * the descriptor write.
 */
public class NotifyRequest extends BleRequest {

    public NotifyRequest(UUID serviceUUID, UUID characteristicUUID, boolean indicate) {
        super(serviceUUID, characteristicUUID, indicate ? Type.INDICATE : Type.NOTIFY);
    }

    @Override
    public boolean analyzeData(Context context, byte[] data) {
        // Any non-null reply counts as success; its bytes are not checked.
        return data != null;
    }
}
