/*
 * Builds the requests that BleActionManager queues for the thermometer. getConnectActions returns
 * the ordered list that runs after every connect: subscriptions first, then reads whose
 * analyzeData stores each value through the utility classes. The single-command methods wrap
 * command bytes in CommandRequest; some of them attach the status to report once the device
 * acknowledges. setAlarm and setUnit store their setting on the phone only after that
 * acknowledgement.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.action.request.CommandRequest;
import cn.belvatix.android.thermometer.ble.action.request.NotifyRequest;
import cn.belvatix.android.thermometer.ble.action.request.ReadDeviceTimeRequest;
import cn.belvatix.android.thermometer.ble.action.request.ReadRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.UnitServiceUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The thermometer's protocol. After a connect: subscribe to temperatures (and raw samples when
 * wanted), read firmware, hardware and serial number, battery, device clock and debug info.
 */
public class BleActionImpl implements IBleAction {

    /**
     * Used to decode the device's text characteristics (revisions, serial number, debug JSON).
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public List<BleRequest> getConnectActions(boolean originalTemperatureSwitcher) {
        // The list order is the run order, because BleActionManager polls the queue from the
        // front.
        List<BleRequest> list = new ArrayList<>();
        // Temperature measurements arrive as indications (the third argument is true); the raw
        // sample stream below uses plain notifications.
        list.add(new NotifyRequest(Constants.SERVICE_HEALTH_THERMOMETER, Constants.UUID_TEMPERATE_MEASUREMENT, true));
        if (originalTemperatureSwitcher) {
            list.add(new NotifyRequest(Constants.SERVICE_CUSTOM, Constants.UUID_SAMPLE_DATA, false));
        }
        list.add(new ReadRequest(Constants.SERVICE_DEVICE_INFORMATION, Constants.UUID_SOFTWARE_REVISION) {
            @Override
            public boolean analyzeData(Context context, byte[] data) {
                // Any reply is accepted and trimmed, so an empty read stores an empty version and
                // is never resent.
                DeviceInformationServiceUtil.saveFirmwareVersion(context, new String(data, UTF8).trim());
                return true;
            }
        });
        list.add(new ReadRequest(Constants.SERVICE_DEVICE_INFORMATION, Constants.UUID_HARDWARE_REVISION) {
            @Override
            public boolean analyzeData(Context context, byte[] data) {
                DeviceInformationServiceUtil.saveHardwareVersion(context, new String(data, UTF8).trim());
                return true;
            }
        });
        list.add(new ReadRequest(Constants.SERVICE_DEVICE_INFORMATION, Constants.UUID_SERIAL_NUMBER) {
            @Override
            public boolean analyzeData(Context context, byte[] data) {
                DeviceInformationServiceUtil.saveSN(context, new String(data, UTF8).trim());
                return true;
            }
        });
        list.add(getBatteryLevel());
        list.add(new ReadDeviceTimeRequest());
        // The debug JSON is stored untrimmed and only in memory, not in SharedPreferences.
        list.add(new ReadRequest(Constants.SERVICE_CUSTOM, Constants.UUID_DEVICE_DEBUG_INFO) {
            @Override
            public boolean analyzeData(Context context, byte[] data) {
                CustomServiceUtil.setDeviceInfo(new String(data, UTF8));
                return true;
            }
        });
        return list;
    }

    @Override
    public BleRequest getBatteryLevel() {
        return new ReadRequest(Constants.SERVICE_BATTERY, Constants.UUID_BATTERY_LEVEL) {
            @Override
            public boolean analyzeData(Context context, byte[] data) {
                // Returning false for an empty reply makes the manager resend the read, up to its
                // retry limit.
                if (data == null || data.length < 1) {
                    return false;
                }
                // Masking turns the signed byte into 0–255; for example, byte 0x64 gives level 100
                // and byte 0xFF gives 255 rather than -1.
                int level = data[0] & 0xff;
                BatteryServiceUtil.saveBatteryLevel(context, level);
                // Setting the status and object here, after the read, lets the caller report
                // GET_BATTERY with the level as its payload.
                currentBleStatus = BleCallback.BleStatus.GET_BATTERY;
                object = level;
                return true;
            }
        };
    }

    @Override
    public BleRequest triggerBeep() {
        // Beep and the debug commands report no status on success and none on failure.
        return new CommandRequest(new byte[]{Constants.COMMAND_BEEP}, null, null);
    }

    @Override
    public BleRequest enterDebug() {
        return new CommandRequest(new byte[]{Constants.COMMAND_ENTER_DEBUG}, null, null);
    }

    @Override
    public BleRequest quitDebug() {
        return new CommandRequest(new byte[]{Constants.COMMAND_QUIT_DEBUG}, null, null);
    }

    @Override
    public BleRequest doOta() {
        // START_OTA is reported once the device acknowledges; OTA_FAIL is reported when the write
        // cannot be sent at all.
        return new CommandRequest(new byte[]{Constants.COMMAND_START_OTA}, BleCallback.BleStatus.START_OTA, null,
                BleCallback.BleStatus.OTA_FAIL);
    }

    @Override
    public BleRequest startMeasure(boolean switchOriginalTemperature) {
        // The second byte requests raw samples; for example, true gives {0x05, 0x01}.
        return new CommandRequest(new byte[]{Constants.COMMAND_START_MEASURE, (byte) (switchOriginalTemperature ? 1 : 0)},
                BleCallback.BleStatus.MEASURE_START, null);
    }

    /**
     * The alarm is kept on the phone once the device has taken it.
     */
    @Override
    public BleRequest setAlarm(final AlarmTimeModel alarmTimeModel) {
        // Hour and minute are cast to single bytes without range checks; for example, 7:30 gives
        // {0x02, 7, 30}.
        byte[] command = {Constants.COMMAND_SET_ALARM, (byte) alarmTimeModel.getAlarmHour(), (byte) alarmTimeModel.getAlarmMin()};
        return new CommandRequest(command, BleCallback.BleStatus.SET_ALARM, alarmTimeModel) {
            @Override
            public boolean analyzeData(Context context, byte[] data) {
                // The stored alarm changes only when the device echoes the command byte, so a
                // rejected or resent write leaves the old alarm stored.
                boolean ok = super.analyzeData(context, data);
                if (ok) {
                    alarmTimeModel.save(context);
                }
                return ok;
            }
        };
    }

    /**
     * The unit is kept on the phone once the device has taken it.
     */
    @Override
    public BleRequest setUnit(final boolean useCentigrade) {
        // 0 selects centigrade and 1 selects Fahrenheit; no status is reported, so the only
        // visible effect is the stored unit.
        return new CommandRequest(new byte[]{Constants.COMMAND_SET_UNIT, (byte) (useCentigrade ? 0 : 1)}, null, null) {
            @Override
            public boolean analyzeData(Context context, byte[] data) {
                boolean ok = super.analyzeData(context, data);
                if (ok) {
                    if (useCentigrade) {
                        UnitServiceUtil.setCentigrade(context);
                    } else {
                        UnitServiceUtil.setFahrenheit(context);
                    }
                }
                return ok;
            }
        };
    }
}
