/*
 * Request that writes command bytes to the custom service's command characteristic. The status and
 * payload passed to the constructor are what gets reported after the acknowledgement; the optional
 * fail status is reported when the write cannot be sent.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;

/**
 * Writes a command to the device's command characteristic; done when the device acknowledges the
 * write, then the given status is reported with the given object.
 */
public class CommandRequest extends BleRequest {

    private final byte[] command;
    private final BleCallback.BleStatus failStatus;

    public CommandRequest(byte[] command, BleCallback.BleStatus status, Object object) {
        // Without a fail status, a command that cannot be sent reports nothing.
        this(command, status, object, null);
    }

    public CommandRequest(byte[] command, BleCallback.BleStatus status, Object object, BleCallback.BleStatus failStatus) {
        super(Constants.SERVICE_CUSTOM, Constants.UUID_COMMAND, Type.WRITE);
        this.command = command;
        this.currentBleStatus = status;
        this.object = object;
        this.failStatus = failStatus;
    }

    @Override
    public byte[] getValue() {
        return command;
    }

    @Override
    public BleCallback.BleStatus getFailStatus() {
        return failStatus;
    }

    @Override
    public boolean analyzeData(Context context, byte[] data) {
        // Acknowledged only when the reply's first byte echoes the command byte; for example,
        // {0x05, 0x01} needs a reply starting with 0x05. A null or empty reply returns false,
        // which makes the manager resend.
        return data != null && data.length > 0 && data[0] == command[0];
    }
}
