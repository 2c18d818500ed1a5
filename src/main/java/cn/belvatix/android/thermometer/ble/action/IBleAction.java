/*
 * Lists the device protocol's requests: the ordered list that runs after each connect and the
 * factories for single commands that BleActionManager queues on demand.
 */
package cn.belvatix.android.thermometer.ble.action;

import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import java.util.List;

/**
 * The requests of the device protocol: what runs after each connect, and the single commands.
 */
public interface IBleAction {

    /**
     * The returned order is the run order; the flag adds the raw sample subscription.
     */
    List<BleRequest> getConnectActions(boolean originalTemperatureSwitcher);

    BleRequest getBatteryLevel();

    BleRequest triggerBeep();

    BleRequest enterDebug();

    BleRequest quitDebug();

    BleRequest doOta();

    BleRequest startMeasure(boolean switchOriginalTemperature);

    BleRequest setAlarm(AlarmTimeModel alarmTimeModel);

    BleRequest setUnit(boolean useCentigrade);
}
