/*
 * Runs as a locally bound Android service that owns the BLE link to one thermometer. It scans by
 * device name for pairing, scans for a saved address to connect, and turns connection changes and
 * GATT data into BleStatus events for registered callbacks. Control runs from scanToConnect
 * through the BleScanConnect scan and scanCallback to BleConnection.connect, then from CONNECTED
 * to BleActionManager.start, whose queued requests get their replies through response and
 * handleReceiveData. deviceAddress, needConnection and isConnected are shared by scanning,
 * connecting and Bluetooth on/off handling, and every event is posted to the main thread before
 * reaching callbacks.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.action.BleActionImpl;
import cn.belvatix.android.thermometer.ble.action.BleActionManager;
import cn.belvatix.android.thermometer.ble.action.IBleAction;
import cn.belvatix.android.thermometer.ble.action.request.ReadDeviceTimeRequest;
import cn.belvatix.android.thermometer.ble.action.response.BleResponse;
import cn.belvatix.android.thermometer.ble.action.response.BleResponseType;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.ble.ota.OtaManager;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.HealthThermometerServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.util.Callback;
import com.basic.util.ClsUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.thermometer.ThermometerStub;

public class BleAutoConnectService extends Service {

    private BluetoothAdapter bluetoothAdapter;
    private BleScanConnect bleScanConnect;

    private BleScan bleScan;

    /**
     * Address being scanned for or connected. It is set only by scanToConnect once its guards pass
     * and cleared by destroy; a non-empty value is what makes a disconnect or Bluetooth turning on
     * start a new scan.
     */
    private String deviceAddress;
    /**
     * When false, the scan record decides whether a found device is connected; when true, any
     * match is connected. Automatic rescans reuse the last value.
     */
    private boolean needConnection;
    // 用于连接和断开蓝牙
    private final BleConnection bleConnection = new BleConnection();
    // 用于各种数据指令操作
    private BleActionManager bleActionManager;

    // 防止重复回调
    private boolean isConnected;

    // 体温仪是否需要原始数据
    private boolean originalTemperatureSwitcher = true;

    /**
     * Receives the GATT service when actions start, and sees each characteristic read and write
     * before normal handling so it can consume update traffic.
     */
    private final OtaManager otaManager = new OtaManager();
    /**
     * Created on the thread running the service, so posted callbacks run there in posting order.
     */
    private final Handler mainThreadHandler = new Handler();

    // 返回运行时状态的回调
    private final Object bleCallbackLock = new Object();
    /**
     * Guarded by bleCallbackLock and iterated while holding it, so registering from a callback on
     * another thread waits until delivery ends.
     */
    private final List<BleCallback> bleCallbackList = new ArrayList<>();

    // 用于本地绑定的服务
    private final IBinder binder = new LocalBinder();

    /**
     * Firmware versions that make the action queue stop once the software revision has been read.
     */
    private List<String> abandonVersions = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The same LocalBinder is returned for every bind, handing same-process clients this
        // service instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // If the manager or adapter is missing, onCreate returns early and leaves bleActionManager
        // and bleScanConnect null; destroy and onDestroy check bleActionManager for this, while
        // the other public methods assume setup finished.
        if (bluetoothManager == null) {
            Logger.i("Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.i("Unable to obtain a BluetoothAdapter.");
            return;
        }
        // 在开发主机上替身体温计随即在近旁；真机上不做任何事
        ThermometerStub.inRange(bluetoothAdapter);

        // The same response object goes to the action manager and the connection, so all device
        // data ends in handleReceiveData.
        bleActionManager = new BleActionManager(BleAutoConnectService.this, response, createBleAction());

        bleScanConnect = new BleScanConnect(this, bluetoothAdapter);
        bleConnection.init(BleAutoConnectService.this, bluetoothAdapter, changeConnectState, response);

        // 注册蓝牙广播，监听蓝牙开关状态
        registerReceiver(blueStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The link is torn down before the receiver is removed; the receiver is registered only
        // when onCreate reached its end, which is exactly when bleActionManager is non-null.
        destroy();

        if (bleActionManager != null) {
            unregisterReceiver(blueStateBroadcastReceiver);
        }
    }

    /**
     * Subclasses can override this to supply a different IBleAction to the action manager.
     */
    protected IBleAction createBleAction() {
        return new BleActionImpl();
    }

    // 监听蓝牙开关状态，用于自动连接和扫描
    private final BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which matches neither case and is ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    Logger.i("ble blueState: STATE_OFF");
                    // Adapter off is handled like a GATT disconnect; the rescan inside DIS_CONNECT
                    // is skipped because the adapter is no longer enabled.
                    changeConnectState.change(BleConnection.ConnectState.DIS_CONNECT);
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger.i("ble blueState: STATE_ON");
                    // 扫描时重新启动蓝牙，会停止扫描，需要重新启动
                    if (bleScanConnect.isScanning() || needConnection || !TextUtils.isEmpty(deviceAddress)) {
                        bleScanConnect.stopScan();
                        // 配对状态的，需要重新开启扫描
                        scanToConnect(deviceAddress, needConnection);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns false only when there is no adapter. BleScan is created once with the first
     * deviceName and reused, so later calls with another name still scan for the first; SCAN_SUC
     * is forwarded with the found device's address string.
     */
    public boolean scanToPair(final String deviceName) {
        boolean isScan = false;

        if (bluetoothAdapter == null) {
            Logger.i("BluetoothAdapter is null");
        } else {
            if (bleScan == null) {
                bleScan = new BleScan(bluetoothAdapter, deviceName);
            }
            bleScan.doScan(new BleCallback() {
                @Override
                public void callback(BleStatus state, Object object) {
                    switch (state) {
                        case SCAN_SUC:
                            BluetoothDevice device = (BluetoothDevice) object;
                            doBleCallback(BleStatus.SCAN_SUC, device.getAddress());
                            break;
                        case SCAN_FAIL:
                            doBleCallback(BleStatus.SCAN_FAIL, null);
                            break;
                        default:
                            break;
                    }
                }
            });

            isScan = true;
        }

        return isScan;
    }

    /**
     * 扫描搜索已配对的设备，发现后连接
     * needConnection为false时，根据扫描信息决定是否连接
     */
    public void scanToConnect(String deviceAddress, boolean needConnection) {
        // needConnection is stored before the guards, so even a rejected call changes it.
        this.needConnection = needConnection;

        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            Logger.e("ble scanToConnect with wrong address\uff1a" + deviceAddress);
            return;
        }

        // An active link or a running scan ignores the request; deviceAddress is left untouched in
        // both cases.
        if (isConnected) {
            Logger.i("ble scanToConnect already connected");
            return;
        }

        if (bleScanConnect.isScanning()) {
            Logger.i("ble scanToConnect already is scanning");
            return;
        }

        this.deviceAddress = deviceAddress;
        // Clients hear SCAN_ADDRESS before the scan starts.
        doBleCallback(BleCallback.BleStatus.SCAN_ADDRESS, null);
        bleScanConnect.doScan(scanCallback, deviceAddress);
    }

    public void stopScan() {
        bleScanConnect.stopScan();
    }

    /**
     * deviceAddress is cleared so that later DIS_CONNECT events do not rescan, and forceDisconnect
     * blocks any connect still pending in BleConnection.
     */
    public void destroy() {
        Logger.i("ble connect destroyed");

        if (bleActionManager != null) {
            disConnected();
            deviceAddress = null;
            bleScanConnect.stopScan();
            bleConnection.forceDisconnect();
        }
    }

    // 扫描回调
    private final BleCallback scanCallback = new BleCallback() {

        @Override
        public void callback(BleStatus state, Object object) {
            // Every scan state is forwarded to clients without a payload before the connect
            // decision.
            doBleCallback(state, null);

            if (TextUtils.isEmpty(deviceAddress)) {
                Logger.i("ble deviceAddress is null but scanCallback : " + state);
            } else {
                Logger.d("ble scan to connect callback : " + state);

                if (state == BleStatus.SCAN_ADDRESS_FAIL) {
                    bleScanConnect.setTimeout();
                } else {
                    // 不需要连接时，根据扫描信息判断是否连接
                    if (!needConnection) {
                        // With needConnection false, a scan record that ScanInfoUtils rejects ends
                        // the handling here without connecting.
                        boolean doNotConnect = ScanInfoUtils.doNotConnect(bleScanConnect.getScanRecord());
                        Logger.d("ble doNotConnect : " + doNotConnect);
                        if (doNotConnect) {
                            bleScanConnect.setTimeout();
                            return;
                        }
                    }

                    // The scan is stopped before the GATT connect is started.
                    bleScanConnect.stopScan();
                    bleConnection.connect(deviceAddress);
                }
            }
        }
    };

    // ============================================================================================

    // 断开连接时的处理
    private void disConnected() {
        // Clearing isConnected first means later DIS_CONNECT events no longer report DISCONNECTED;
        // the action queue ends and the stored connect time goes back to 0.
        isConnected = false;

        bleActionManager.end();

        // clear connect time
        BelvatixBLE.getInstance().setConnectTime(0);
    }

    private BleConnection.IChangeConnectState changeConnectState = new BleConnection.IChangeConnectState() {

        @Override
        public void change(BleConnection.ConnectState connectState) {
            switch (connectState) {
                case CONNECTED:
                    // 已连接
                    if (bleConnection.getBluetoothGatt() != null) {
                        Logger.i("ble connect successfully and handle services");
                        isConnected = true;
                        doBleCallback(BleCallback.BleStatus.CONNECTED, deviceAddress);
                        // The action manager receives the original-temperature flag as it stands
                        // at connect time, and its callback hands the discovered GATT service to
                        // the OTA manager.
                        bleActionManager.start(bleConnection.getBluetoothGatt(), originalTemperatureSwitcher,
                                new Callback() {
                                    @Override
                                    public void doCallback(Boolean success, Object object) {
                                        BluetoothGattService gattService = (BluetoothGattService) object;
                                        otaManager.initCharacteristic(gattService);
                                    }
                                });

                        BelvatixBLE.getInstance().setConnectTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
                    }
                    break;

                case DIS_CONNECT:
                    // 之前已经连接上，回调
                    if (isConnected) {
                        Logger.i("ble state disconnect");
                        doBleCallback(BleCallback.BleStatus.DISCONNECTED, null);
                    }

                    disConnected();

                    // 如果手机的蓝牙是关闭的,不用重新扫描连接
                    if (bluetoothAdapter.isEnabled() && !TextUtils.isEmpty(deviceAddress)) {
                        scanToConnect(deviceAddress, needConnection);
                    }
                    break;

                case CONNECTING:
                    doBleCallback(BleCallback.BleStatus.CONNECTING, null);
                    break;
                default:
                    break;
            }
        }
    };

    // 设备数据返回的回调
    private final BleConnection.IResponse response = new BleConnection.IResponse() {

        @Override
        public void receiveDataFromDevice(String action, BleResponse bleResponse) {
            String uuid = null;
            byte[] data = new byte[0];

            if (bleResponse.getType().equals(BleResponseType.CHARACTERISTIC)) {
                if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE")) {
                    // A true result from the OTA manager means it consumed the event, and the
                    // event goes no further.
                    if (otaManager.ackWrite(bleResponse.getCharacteristic(), bleResponse.getStatus())) {
                        return;
                    }
                } else if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE")) {
                    if (otaManager.ackRead(bleResponse.getCharacteristic(), bleResponse.getStatus())) {
                        return;
                    }
                }

                data = bleResponse.getCharacteristic().getValue();
                uuid = bleResponse.getCharacteristic().getUuid().toString();
            } else if (bleResponse.getType().equals(BleResponseType.DESCRIPTOR)) {
                data = bleResponse.getDescriptor().getValue();
                uuid = bleResponse.getDescriptor().getCharacteristic().getUuid().toString();
            }

            // Both BleConnection callbacks use only these two actions; anything else is dropped.
            if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE")
                    || action.equals("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE")) {
                handleReceiveData(action, uuid, data);
            }
        }

        @Override
        public void refreshView(BleCallback.BleStatus bleState) {
            doBleCallback(bleState, null);
        }
    };

    // 处理各种数据
    private void handleReceiveData(final String action, String uuidStr, final byte[] data) {

        // On DATA_AVAILABLE, temperature and sample notifications are handled directly and never
        // touch the request queue; every other event, writes included, is taken as the reply to
        // the current request.
        final UUID uuid = UUID.fromString(uuidStr);

        if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE")) {

            /* temperature data start */
            if (Constants.UUID_TEMPERATE_MEASUREMENT.equals(uuid)) {
                receiveTemperature(data);
                return;
            }

            /* sample data */
            if (Constants.UUID_SAMPLE_DATA.equals(uuid)) {
                receiveSampleData(data);
                return;
            }
        }

        if (bleActionManager.getCurBleRequest() != null) {
            // The request parses the data itself; its status and object are sent to clients even
            // on failure, after which the same action is retried, while success advances the
            // queue.
            boolean isOkReceive = bleActionManager.getCurBleRequest().analyzeData(this, data);

            doBleCallback(bleActionManager.getCurBleRequest().getCurrentBleStatus(),
                    bleActionManager.getCurBleRequest().getObject());

            if (!isOkReceive) {
                bleActionManager.reDoAction();
            } else {

                // 忽略此版本的固件，不再升级
                if (Constants.UUID_SOFTWARE_REVISION.equals(bleActionManager.getCurBleRequest().getCharacteristicUUID())) {
                    String version = DeviceInformationServiceUtil.getFirmwareVersion(this);
                    if (abandonVersions.contains(version)) {
                        bleActionManager.end();
                        doBleCallback(BleCallback.BleStatus.ABANDON_VERSION, version);
                        return;
                    }
                }

                // do next action
                bleActionManager.doNextAction();
            }
        }
    }

    // 解析体温数据，回调收到的数据
    protected void receiveTemperature(byte[] data) {
        // A timestamp below 1420041600 or later than now gets
        // ReadDeviceTimeRequest.deviceTimeOffset added; for example a reported 100 with an offset
        // of D is stored as 100 + D. originalTimestamp is kept only for the log line.
        int temperature = HealthThermometerServiceUtil.getValue(data);
        // Any positive flag value counts as calculated.
        boolean isCalculate = (HealthThermometerServiceUtil.getCalculateFlag(data) > 0);
        int measureTimestamp = HealthThermometerServiceUtil.getTimestamp(data);
        int originalTimestamp = measureTimestamp;

        // 防出现时间戳格式错误的情况
        int currentTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        if (measureTimestamp < 1420041600 || measureTimestamp > currentTime) {
            measureTimestamp += ReadDeviceTimeRequest.deviceTimeOffset;
        }

        String content = "ble receive data:" + ClsUtil.Bytes2HexString(data)
                + ", temperature:" + temperature + ", saveTime:"
                + TimeUtil.getTimeInMillisShow(TimeUtil.getTimeInMillis(measureTimestamp))
                + ", originalTimestamp : " + originalTimestamp;
        Logger.i(content);

        Temperature temperatureModel = new Temperature();
        temperatureModel.setCalculate(isCalculate);
        temperatureModel.setTemperatureInt(temperature);
        temperatureModel.setMeasureTimestamp(measureTimestamp);

        doBleCallback(BleCallback.BleStatus.MEASURE_GET, temperatureModel);
    }

    private void receiveSampleData(byte[] data) {
        // Sample bytes are passed to clients unparsed.
        doBleCallback(BleCallback.BleStatus.MEASURE_SAMPLE_GET, data);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setOriginalTemperatureSwitcher(boolean originalTemperatureSwitcher) {
        this.originalTemperatureSwitcher = originalTemperatureSwitcher;
    }

    // ============================================================================================

    /**
     * 注册返回运行时状态的回调
     */
    public void registerBleCallback(BleCallback bleCallback) {
        synchronized (bleCallbackLock) {
            // Duplicates are not checked, so a callback added twice receives each event twice.
            bleCallbackList.add(bleCallback);
        }
    }

    public void unregisterBleCallback(BleCallback bleCallback) {
        synchronized (bleCallbackLock) {
            for (BleCallback receiver : bleCallbackList) {
                // Callbacks are matched by hashCode and only the first match is removed; the break
                // is needed because removing inside a for-each would otherwise throw
                // ConcurrentModificationException on the next step.
                if (receiver.hashCode() == bleCallback.hashCode()) {
                    bleCallbackList.remove(receiver);
                    break;
                }
            }
        }
    }

    protected void doBleCallback(final BleCallback.BleStatus bleState, final Object object) {
        // Null states are dropped. Delivery is posted, so callbacks run later on the main thread
        // and see the object exactly as passed.
        if (bleState != null) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (bleCallbackLock) {
                        for (BleCallback bleCallback : bleCallbackList) {
                            bleCallback.callback(bleState, object);
                        }
                    }
                }
            });
        }
    }

    // ============================================================================================

    public void startOta(InputStream inputStream) {
        // OTA uses the current GATT and reports its progress through the same client callbacks.
        otaManager.start(inputStream, bleConnection.getBluetoothGatt(), new BleCallback() {
            @Override
            public void callback(BleStatus state, Object object) {
                doBleCallback(state, object);
            }
        });
    }

    /**
     * These wrappers only forward to the action manager and require onCreate to have completed.
     */
    public void getBatteryLevel() {
        bleActionManager.getBatteryLevel();
    }

    public void triggerBeep() {
        bleActionManager.triggerBeep();
    }

    public void enterDebug() {
        bleActionManager.enterDebug();
    }

    public void quitDebug() {
        bleActionManager.quitDebug();
    }

    public void doOta() {
        bleActionManager.doOta();
    }

    public void startMeasure(boolean switchOriginalTemperature) {
        bleActionManager.startMeasure(switchOriginalTemperature);
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        bleActionManager.setAlarm(alarmTimeModel);
    }

    public void setUnit(boolean useCentigrade) {
        bleActionManager.setUnit(useCentigrade);
    }

    public void refreshCache() {
        bleConnection.refreshCache();
    }

    public void addAbandonVersions(String version) {
        // Versions are not deduplicated; they are compared with the firmware version read from the
        // device information service.
        abandonVersions.add(version);
    }

    /**
     * Lets a bound client in the same process get the service instance directly.
     */
    public class LocalBinder extends Binder {

        public BleAutoConnectService getService() {
            return BleAutoConnectService.this;
        }
    }
}
