/*
 * Sends a firmware image to the OTA characteristic in a chain of writes driven by
 * acknowledgements. initCharacteristic must run first with the custom service; start then loads
 * the whole stream into memory and writes the first chunk. Each successful ackWrite reports
 * progress and writes the next chunk until the image is exhausted. running, offset and image are
 * shared between these calls, and running makes ackWrite ignore writes outside an update.
 */
package cn.belvatix.android.thermometer.ble.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Firmware update: the image is written to the OTA characteristic in 20-byte chunks, the next one
 * after the device acknowledges the last; progress (percent), success or failure go to the callback.
 */
public class OtaManager {

    /**
     * A 20-byte chunk fits one write at the default ATT MTU of 23 (3 bytes are header).
     */
    private static final int CHUNK = 20;

    private BluetoothGattCharacteristic otaCharacteristic;
    private BluetoothGatt gatt;
    private BleCallback callback;
    private byte[] image;
    private int offset;
    private boolean running;

    public void initCharacteristic(BluetoothGattService customService) {
        otaCharacteristic = customService.getCharacteristic(Constants.UUID_OTA);
    }

    public void start(InputStream inputStream, BluetoothGatt gatt, BleCallback callback) {
        this.callback = callback;
        // The callback is stored before this check, so even this early failure reaches it.
        if (inputStream == null || gatt == null || otaCharacteristic == null) {
            callback.callback(BleCallback.BleStatus.OTA_FAIL, null);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            image = bos.toByteArray();
        } catch (IOException e) {
            Logger.e(e, "ble ota read image error");
            callback.callback(BleCallback.BleStatus.OTA_FAIL, null);
            return;
        }
        this.gatt = gatt;
        offset = 0;
        running = true;
        sendChunk();
    }

    private void sendChunk() {
        // Example: a 45-byte image is sent as bytes 0–20, 20–40 and 40–45.
        int end = Math.min(offset + CHUNK, image.length);
        otaCharacteristic.setValue(Arrays.copyOfRange(image, offset, end));
        // offset moves forward before the write, so ackWrite sees how much has been sent.
        offset = end;
        if (!gatt.writeCharacteristic(otaCharacteristic)) {
            finish(BleCallback.BleStatus.OTA_FAIL);
        }
    }

    private void finish(BleCallback.BleStatus status) {
        running = false;
        callback.callback(status, null);
    }

    /**
     * @return true when the write belongs to the update, so it goes no further
     */
    public boolean ackWrite(BluetoothGattCharacteristic characteristic, int status) {
        // Writes from the command queue and writes outside an update return false, so other code
        // handles them.
        if (!running || characteristic == null || !Constants.UUID_OTA.equals(characteristic.getUuid())) {
            return false;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(BleCallback.BleStatus.OTA_FAIL);
        } else if (offset >= image.length) {
            finish(BleCallback.BleStatus.OTA_SUC);
        } else {
            // For the 45-byte example, the first two acknowledgements report 20*100/45 = 44 and
            // 40*100/45 = 88; the third reports OTA_SUC, so 100 is never reported as progress.
            callback.callback(BleCallback.BleStatus.OTA_PROGRESS, offset * 100 / image.length);
            sendChunk();
        }
        return true;
    }

    /**
     * @return true when the read is of the OTA characteristic, which only the update uses
     */
    public boolean ackRead(BluetoothGattCharacteristic characteristic, int status) {
        // Returns true whenever the read was of the OTA characteristic, whatever its status and
        // whether or not an update is running.
        return characteristic != null && Constants.UUID_OTA.equals(characteristic.getUuid());
    }
}
