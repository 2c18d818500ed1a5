/*
 * Connects the SDK to the thermometer over Bluetooth LE by binding to BleAutoConnectService,
 * relays its events to the app's BelvatixCallback and uploads readings and device details to the
 * server. connect must come first: it checks for a signed-in user, stores the context and binds
 * the service. onServiceConnected then either reuses the cached device address, scans to pair, or
 * reports an existing connection, and it registers bleCallback. The stored context is shared by
 * the event handlers and uploads. disconnect clears it, unregisters the callback and destroys the
 * service.
 */
package cn.belvatix.android.thermometer.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.device.network.DeviceRestServerImpl;
import cn.belvatix.android.thermometer.device.network.IDeviceRestServer;
import cn.belvatix.android.thermometer.device.storage.DeviceInfo;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.DeviceType;

import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

/**
 * SDK 蓝牙实现
 */
class BelvatixBluetooth {
    /**
     * Set only in onServiceConnected and cleared in disconnect. Null means not bound, so the
     * register, unregister, disconnect and getDeviceInfo paths check it first.
     */
    private BleAutoConnectService bleService;
    /**
     * Null until registerCallback is called, and each forwarding site checks it before use.
     */
    private BelvatixSDK.BelvatixCallback callback;
    /**
     * Set by connect and cleared by disconnect. The event handlers and uploads read it, and
     * disconnect uses it to decide whether to unbind.
     */
    private Context context;

    private final IDeviceRestServer deviceRestServer = new DeviceRestServerImpl();

    /**
     * bleService绑定
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.d("onServiceConnected");
            // The binder is the service's LocalBinder, so the service object is reached directly
            // within this process.
            bleService = ((BleAutoConnectService.LocalBinder) iBinder).getService();

            // With no cached address, the service scans by device name to pair. With one, it goes
            // straight to that device. A service that is already connected only needs the app
            // notified.
            if (!bleService.isConnected()) {
                String address = LocalStorage.getInstance().getDeviceAddress(context);
                if (TextUtils.isEmpty(address)) {
                    bleService.scanToPair("BONGMI");
                } else {
                    bleService.scanToConnect(address, true);
                    Logger.d("address : " + address + " is in cache");
                }
            } else {
                if (callback != null) callback.connect();
            }
            // Registration happens on every bind, after any scan or connect has been started.
            registerBleCallback(bleCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.d("onServiceDisconnected");
        }
    };

    /**
     * ble的callback
     */
    private final BleCallback bleCallback = new BleCallback() {

        @Override
        public void callback(BleStatus status, Object data) {
            // Builds one log entry per event, with case-specific detail, and writes it once after
            // the switch.
            StringBuffer sb = new StringBuffer();
            sb.append(status.name()).append(": ").append(data).append("\n");

            switch (status) {
                case SCAN_SUC:
                    // The found address is saved first and then read back for scanToConnect. The
                    // next connect therefore takes the cached-address branch in onServiceConnected
                    // instead of pairing again.
                    LocalStorage.getInstance().saveDeviceAddress(context, data.toString());
                    bleService.scanToConnect(LocalStorage.getInstance().getDeviceAddress(context), true);
                    sb.append("scan device: ").append(data).append("\n");
                    break;

                case MEASURE_GET:
                    // For this status the data is a Temperature. The server upload is started
                    // before the app callback runs.
                    Temperature temperature = (Temperature) data;
                    uploadTemperature(temperature);
                    if (callback != null) callback.receiveTemperature(temperature);
                    sb.append("get temperature : ").append(data).append("\n");
                    break;

                case SET_ALARM:
                    sb.append("set alarm : ").append(data).append("\n");
                    break;

                case GET_BATTERY:
                    sb.append("get battery : ").append(data).append("\n");
                    break;

                case MEASURE_START:
                    sb.append("measurement start: ").append("\n");
                    // Each measurement start sends the current device details, including battery
                    // level and firmware version as read at that moment.
                    uploadDeviceInfo();
                    break;

                case CONNECTED:
                    if (callback != null) callback.connect();
                    sb.append("connect device: ").append(data).append("\n");
                    break;

                case DISCONNECTED:
                    if (callback != null) callback.disconnect();
                    sb.append("disconnect ").append("\n");
                    break;

                default:
                    break;
            }
            Logger.d(String.valueOf(sb));
        }
    };

    void setCallback(BelvatixSDK.BelvatixCallback callback) {
        this.callback = callback;
    }

    /**
     * Throws before storing anything when no user ID above zero is cached, so signIn must have
     * succeeded first. Binding is asynchronous, and the connection work continues in
     * onServiceConnected.
     */
    void connect(Context context) throws BelvatixException {
        long userId = LocalStorage.getInstance().getUserId(context);
        if (userId <= 0)
            throw new BelvatixException("no auth, signIn first!");
        this.context = context;
        Logger.d("connect");
        Intent intent = new Intent(context, BleAutoConnectService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerBleCallback(BleCallback b) {
        if (bleService != null) {
            bleService.registerBleCallback(b);
        }
    }

    private void unregisterBleCallback(BleCallback b) {
        if (bleService != null) {
            bleService.unregisterBleCallback(b);
        }
    }

    void disconnect() throws BelvatixException {
        Logger.d("disconnect");
        // unbindService runs only while a context is stored; the context is cleared after
        // unbinding, so a second disconnect or a sign-out without a connect does not unbind again.
        if (context != null) {
            context.unbindService(serviceConnection);
            context = null;
        }
        // The callback is removed before the service is destroyed, so no further events reach the
        // app until connect binds again.
        if (bleService != null) {
            unregisterBleCallback(bleCallback);
            bleService.destroy();
            bleService = null;
        }
    }

    DeviceInfo getDeviceInfo(Context context) throws BelvatixException {
        // Requires a bound service with an active device link. Otherwise nothing is read.
        if (bleService == null || !bleService.isConnected()) {
            throw new BelvatixException("bluetooth is not connected");
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        // The address comes from the cache, while battery and firmware are read through the
        // utility classes with the caller's context, not the stored one.
        deviceInfo.setAddress(LocalStorage.getInstance().getDeviceAddress(context));
        deviceInfo.setBattery(BatteryServiceUtil.getBatteryLevel(context));
        deviceInfo.setVersion(DeviceInformationServiceUtil.getFirmwareVersion(context));

        Logger.d("getDeviceInfo : " + deviceInfo.toString());

        return deviceInfo;
    }

    /**
     * 上传温度
     * @param temperature 温度
     */
    private void uploadTemperature(Temperature temperature) {
        // Converts the BLE reading to the server model and uploads it for the upload user ID. That
        // is a separately stored value from the sign-in user ID used in uploadDeviceInfo.
        cn.belvatix.be.model.Temperature t = Utils.generateServerTemperature(temperature);
        TemperatureManager.getInstance().uploadTemperatureDirect(context,
                LocalStorage.getInstance().getUploadUserId(context),
                t,
                new ICallback() {
                    @Override
                    public void onResponse(Object o, Response response) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    /**
     * 上传测量设备信息
     */
    private void uploadDeviceInfo() {

        cn.belvatix.be.model.DeviceInfo deviceInfo = new cn.belvatix.be.model.DeviceInfo();
        // The device address serves as the device ID, and the last-active time is taken from the
        // current clock via TimeUtil.
        deviceInfo.setDeviceId(LocalStorage.getInstance().getDeviceAddress(context));
        deviceInfo.setDeviceType(DeviceType.BASAL_THERMOMETER);
        deviceInfo.setFirmwareVersion(DeviceInformationServiceUtil.getFirmwareVersion(context));
        deviceInfo.setHardwareVersion(DeviceInformationServiceUtil.getHardwareVersion(context));
        deviceInfo.setSerialNum(DeviceInformationServiceUtil.getSN(context));
        deviceInfo.setBatteryLevel(BatteryServiceUtil.getBatteryLevel(context));
        deviceInfo.setLastActiveTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
        deviceInfo.setUserId(LocalStorage.getInstance().getUserId(context));

        deviceRestServer.uploadDeviceInfo(context,
                deviceInfo, new ICallback<Void>() {
                    @Override
                    public void onResponse(Void data, Response response) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }
}
