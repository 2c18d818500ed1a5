/*
 * Serializes GATT operations for one connection, because Android runs one read or write at a time.
 * start clears any old state, queues the connect actions and sends the first request. Whoever
 * handles the device's answer must then call doNextAction on success or reDoAction on failure.
 * Every method posts to or removes callbacks from a main-looper Handler, and the queue, current
 * request and retry count are shared unsynchronised, so all calls are expected on that thread.
 * end() drops everything; after it, add reports failure instead of queueing.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import cn.belvatix.android.thermometer.ble.BleConnection;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;

/**
 * Runs the requests one at a time on the connected GATT: the next one starts when the service has
 * handled the device's answer to the current one (doNextAction), or the current one is sent again
 * (reDoAction), at most MAX_RETRY times, after which it is given up.
 */
public class BleActionManager {

    /**
     * Number of resends after the first attempt: a request is tried at most four times, and a
     * fifth failure gives it up.
     */
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY = 500;

    private final BleConnection.IResponse response;
    private final IBleAction bleAction;
    private final Handler handler;
    private final LinkedList<BleRequest> queue = new LinkedList<>();

    private BluetoothGatt gatt;
    private BleRequest curBleRequest;
    private int retry;

    /**
     * Posted with a delay for retries; removing it in end and doNextAction keeps a stale retry
     * from firing.
     */
    private final Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            send();
        }
    };

    public BleActionManager(Context context, BleConnection.IResponse response, IBleAction bleAction) {
        this.response = response;
        this.bleAction = bleAction;
        // The main looper makes delayed resends run on the UI thread.
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Starts the connect actions. The device's own service is handed to the callback (for OTA).
     */
    public void start(BluetoothGatt gatt, boolean originalTemperatureSwitcher, Callback callback) {
        // Clears the previous connection's queue and pending retry before new requests are queued.
        end();
        this.gatt = gatt;
        queue.addAll(bleAction.getConnectActions(originalTemperatureSwitcher));
        BluetoothGattService customService = gatt.getService(Constants.SERVICE_CUSTOM);
        if (customService != null) {
            // Called only when the device has the custom service; the callback receives that
            // service as its payload.
            callback.doCallback(true, customService);
        }
        doNextAction();
    }

    public void end() {
        handler.removeCallbacks(sendRunnable);
        queue.clear();
        curBleRequest = null;
        gatt = null;
    }

    public BleRequest getCurBleRequest() {
        return curBleRequest;
    }

    /**
     * Resets the retry count for each new request; an empty queue leaves curBleRequest null, which
     * lets add start the next request right away.
     */
    public void doNextAction() {
        handler.removeCallbacks(sendRunnable);
        retry = 0;
        curBleRequest = queue.poll();
        if (curBleRequest != null) {
            send();
        }
    }

    public void reDoAction() {
        if (curBleRequest == null) {
            return;
        }
        // Example: three failures post three delayed resends (retry 1 to 3); the fourth failure
        // makes retry 4, so the fail status is reported and the queue moves on.
        if (++retry > MAX_RETRY) {
            Logger.e("ble give up request " + curBleRequest.getCharacteristicUUID());
            response.refreshView(curBleRequest.getFailStatus());
            doNextAction();
        } else {
            handler.postDelayed(sendRunnable, RETRY_DELAY);
        }
    }

    private void add(BleRequest request) {
        // When there is no connection the request is dropped, not kept for later, and only its
        // fail status is reported.
        if (gatt == null) {
            response.refreshView(request.getFailStatus());
            return;
        }
        queue.add(request);
        // A request already in progress is left alone; the new one waits its turn.
        if (curBleRequest == null) {
            doNextAction();
        }
    }

    private void send() {
        BleRequest request = curBleRequest;
        if (request == null || gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(request.getServiceUUID());
        BluetoothGattCharacteristic characteristic = service == null ? null
                : service.getCharacteristic(request.getCharacteristicUUID());
        // A missing service or characteristic fails the request at once, without any retry.
        if (characteristic == null) {
            Logger.e("ble device has no characteristic " + request.getCharacteristicUUID());
            response.refreshView(request.getFailStatus());
            doNextAction();
            return;
        }
        boolean sent;
        switch (request.getType()) {
            case READ:
                sent = gatt.readCharacteristic(characteristic);
                break;
            case WRITE:
                characteristic.setValue(request.getValue());
                sent = gatt.writeCharacteristic(characteristic);
                break;
            default:
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Constants.UUID_CLIENT_CHARACTERISTIC_CONFIG);
                // setCharacteristicNotification only enables delivery on the phone; the descriptor
                // write below tells the device to start sending.
                sent = descriptor != null && gatt.setCharacteristicNotification(characteristic, true);
                if (sent) {
                    descriptor.setValue(request.getType() == BleRequest.Type.INDICATE
                            ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                            : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    sent = gatt.writeDescriptor(descriptor);
                }
                break;
        }
        // Resends only when this request is still the current one, so one that end or doNextAction
        // replaced meanwhile is not resent.
        if (!sent && request == curBleRequest) {
            reDoAction();
        }
    }

    public void getBatteryLevel() {
        add(bleAction.getBatteryLevel());
    }

    public void triggerBeep() {
        add(bleAction.triggerBeep());
    }

    public void enterDebug() {
        add(bleAction.enterDebug());
    }

    public void quitDebug() {
        add(bleAction.quitDebug());
    }

    public void doOta() {
        add(bleAction.doOta());
    }

    public void startMeasure(boolean switchOriginalTemperature) {
        add(bleAction.startMeasure(switchOriginalTemperature));
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        add(bleAction.setAlarm(alarmTimeModel));
    }

    public void setUnit(boolean useCentigrade) {
        add(bleAction.setUnit(useCentigrade));
    }
}
