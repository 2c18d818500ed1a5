/*
 * Reads the device clock and stores the phone-minus-device offset in a static field shared by
 * every instance, overwritten on each connect.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.Constants;

import com.basic.util.TimeUtil;

/**
 * Reads the device clock. Readings stamped by a device clock that was never set are moved by the
 * offset between the phone's time and the device's (see BleAutoConnectService.receiveTemperature).
 */
public class ReadDeviceTimeRequest extends ReadRequest {

    /**
     * Phone time minus device time, in seconds, from the last read.
     */
    public static int deviceTimeOffset;

    public ReadDeviceTimeRequest() {
        super(Constants.SERVICE_CUSTOM, Constants.UUID_DEVICE_TIME);
    }

    @Override
    public boolean analyzeData(Context context, byte[] data) {
        // A reply shorter than four bytes returns false, so the read is resent.
        if (data == null || data.length < 4) {
            return false;
        }
        // Little-endian assembly; for example, bytes {0x10, 0x0E, 0x00, 0x00} give 0x0E10 = 3600.
        int deviceTime = (data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24);
        deviceTimeOffset = TimeUtil.getTimestamp(System.currentTimeMillis()) - deviceTime;
        return true;
    }
}
