/*
 * Wraps one BluetoothGatt connection. connect stores the address and schedules a GATT connect one
 * second later on the handler; the GATT callback runs service discovery and reports CONNECTING,
 * CONNECTED or DIS_CONNECT through IChangeConnectState. Characteristic and descriptor events are
 * forwarded as BleResponse objects through IResponse under two action strings. isConnecting blocks
 * overlapping attempts and forceDisconnect blocks new ones until the next connect call; init must
 * run before connect.
 */
package cn.belvatix.android.thermometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import cn.belvatix.android.thermometer.ble.action.response.BleResponse;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;

public class BleConnection {

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private IChangeConnectState changeConnectState;
    private IResponse response;

    private String deviceAddress;
    private boolean isConnecting;
    private boolean forceDisconnect;

    private final Handler mainThreadHandler = new Handler();

    /**
     * Held while a GATT object is created and while it is torn down, so the two steps never
     * interleave.
     */
    private final Object gattLock = new Object();

    public interface IResponse {

        void receiveDataFromDevice(String action, BleResponse bleResponse);

        void refreshView(BleCallback.BleStatus action);
    }

    interface IChangeConnectState {
        public void change(ConnectState connectState);
    }

    enum ConnectState {
        CONNECTED, DIS_CONNECT, CONNECTING
    }

    public void init(Context context, BluetoothAdapter bluetoothAdapter, IChangeConnectState changeConnectState,
                     IResponse response) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.changeConnectState = changeConnectState;
        this.response = response;
    }

    /**
     * The checks run in order: forced stop, adapter off, attempt already pending. Any older GATT
     * is disconnected and closed before a new one is created.
     */
    private void doConnect() {
        if (forceDisconnect) {
            Logger.i("ble connect forceDisconnect");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Logger.i("ble bluetoothAdapter is not enable");
            return;
        }

        if (isConnecting) {
            Logger.i("ble auto connect isConnecting");
            return;
        }

        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        isConnecting = true;

        // connect gatt in main thread, but make it delayed
        mainThreadHandler.postDelayed(connectRunnable, 1000);
    }

    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // forceDisconnect is checked again because it may have been set during the delay.
            if (!forceDisconnect) {
                synchronized (gattLock) {
                    changeConnectState.change(ConnectState.CONNECTING);
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                    Logger.i("ble begin connect gatt");

                    // From API 23 the LE transport is requested explicitly; older versions use the
                    // default connectGatt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bluetoothGatt = device.connectGatt(context, false, gattCallback,
                                BluetoothDevice.TRANSPORT_LE);
                    } else {
                        bluetoothGatt = device.connectGatt(context, false, gattCallback);
                    }
                }
            }
        }
    };

    /**
     * 连接回调
     *
     * 状态回调(status) : 0 :   BluetoothGatt.GATT_SUCCESS
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // connecting or disconnecting, only log
            if (newState == BluetoothProfile.STATE_CONNECTING ||
                    newState == BluetoothProfile.STATE_DISCONNECTING) {

                Logger.i("ble connection state change, new state : " + newState);

            } else if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {

                Logger.i("ble begin discoverServices, new state : " + newState);

                // Only this path and reconnect clear isConnecting, so after a failed attempt
                // doConnect keeps returning early until connect is called again.
                isConnecting = false;
                // 启动服务发现
                bluetoothGatt.discoverServices();
            } else {
                Logger.e("ble connection state change, new state : " + newState);

                // 出现异常情况，之后自动断开
                changeConnectState.change(ConnectState.DIS_CONNECT);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // Posting puts CONNECTED and its follow-up work on the handler thread.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // 服务发现成功
                        Logger.i("ble services discovered success");
                        changeConnectState.change(ConnectState.CONNECTED);
                    } else {
                        Logger.e("ble services discovered error status : " + status);
                        changeConnectState.change(ConnectState.DIS_CONNECT);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic charact, int status) {
            BleResponse bleResponse = new BleResponse(charact, status);
            // Reads and notifications share the DATA_AVAILABLE action, while characteristic and
            // descriptor writes share GATT_WRITE.
            response.receiveDataFromDevice("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE", bleResponse);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications carry no status, so GATT_SUCCESS is used.
            BleResponse bleResponse = new BleResponse(characteristic, BluetoothGatt.GATT_SUCCESS);
            response.receiveDataFromDevice("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE", bleResponse);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleResponse bleResponse = new BleResponse(characteristic, status);
            response.receiveDataFromDevice("cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE", bleResponse);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleResponse bleResponse = new BleResponse(descriptor, status);
            response.receiveDataFromDevice("cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE", bleResponse);
        }
    };

    void connect(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        reconnect();
    }

    private void reconnect() {
        // Dropping any pending connect and resetting both flags lets this attempt pass the
        // isConnecting and forceDisconnect checks.
        mainThreadHandler.removeCallbacks(connectRunnable);
        isConnecting = false;
        forceDisconnect = false;
        doConnect();
    }

    void refreshCache() {
        if (bluetoothGatt != null) {
            refreshDeviceCache(bluetoothGatt);
        }
    }

    void forceDisconnect() {
        // The flag is set first, so a queued connect runnable skips its work.
        forceDisconnect = true;
        disconnect();
    }

    private void disconnect() {
        // A pending connect is cancelled before teardown is posted; afterwards getBluetoothGatt
        // returns null.
        mainThreadHandler.removeCallbacks(connectRunnable);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (gattLock) {
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }
                }
            }
        });
    }

    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // Calls the non-public refresh method by reflection and returns false if it is missing
            // or throws; refreshCache ignores the result.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
            Logger.e("ble An exception occurs while refreshing device");
        }
        return false;
    }

    /**
     * Null before the first connect and after a disconnect has run.
     */
    BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

}
