/*
 * A process-wide singleton front end for a BLE thermometer that binds to a service class supplied
 * by the caller and forwards app calls to it. The init method checks for a BluetoothManager, an
 * adapter and the BLE system feature, then binds with BIND_AUTO_CREATE. When the binder arrives,
 * onServiceConnected keeps the service, enables its original-temperature switch, hands over any
 * abandoned addresses and registers a callback. That callback posts every status to
 * LollypopEventBus as a BelvatixBLEEvent. The wrapper methods do nothing while no service is
 * bound, so init must come first and its binding completes later.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

public class BelvatixBLE {

    /**
     * Set in init once a BluetoothManager exists; stays null before that, so isBleEnable reports
     * false.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned only in onServiceConnected and cleared on disconnect; every forwarding method
     * checks it, so calls made before binding completes are dropped silently.
     */
    private BleAutoConnectService bleService;
    /**
     * Becomes true only after all three checks in init pass; it is never reset to false.
     */
    private boolean supportBLE;
    private String scanName;

    /**
     * 存放设备放弃连接的地址
     */
    private String[] abandonAddresses;

    /**
     * Holds the firmware stream between doOta and the later START_OTA status, when the registered
     * callback passes it to the service.
     */
    private InputStream inputStream;

    /**
     * 记录连接时间
     */
    private int connectTime;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Any other binder type is ignored, which leaves bleService null and registers no
            // callback.
            if (service instanceof BleAutoConnectService.LocalBinder) {
                Logger.i("ble service is connected");
                bleService = ((BleAutoConnectService.LocalBinder) service).getService();
                bleService.setOriginalTemperatureSwitcher(true);
                // Null unless the varargs init was called; calling it with no extra addresses
                // gives an empty array, and the loop then adds nothing.
                if (abandonAddresses != null) {
                    for (String abandonAddress : abandonAddresses) {
                        bleService.addAbandonVersions(abandonAddress);
                    }
                }
                // Must run after bleService is assigned, because register dereferences it
                // directly.
                register();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this the wrappers become no-ops; the registered callback also checks for null
            // before starting OTA.
            bleService = null;
        }
    };

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static BelvatixBLE instance = new BelvatixBLE();

    private BelvatixBLE() {

    }

    public static BelvatixBLE getInstance() {
        return instance;
    }

    /**
     * The addresses are stored even if the delegated init returns early, and they are applied only
     * once a service connects.
     */
    public void init(Context context, Class<?> cls, String scanName, String... abandonAddress) {
        this.abandonAddresses = abandonAddress;
        init(context, cls, scanName);
    }


    /**
     * Each early return leaves supportBLE false and binds nothing. When only the feature check
     * fails, the adapter stays stored.
     */
    public void init(Context context, Class<?> cls, String scanName) {

        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Logger.i("ble Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.i("ble Unable to obtain a BluetoothAdapter.");
            return;
        }

        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.i("ble not supported.");
            return;
        }

        supportBLE = true;

        this.scanName = scanName;

        // cls must name a Service whose binder is BleAutoConnectService.LocalBinder; otherwise
        // onServiceConnected ignores it.
        Intent gattServiceIntent = new Intent(context, cls);
        // The binding is asynchronous, so bleService is still null when init returns, and
        // scanToPair called right away returns false.
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isSupportBLE() {
        return supportBLE;
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean isBleEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 开启蓝牙
     */
    public void enableBle(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The caller's onActivityResult receives the user's answer under request code 191.
        activity.startActivityForResult(enableBtIntent, 191);
    }

    private void register() {
        bleService.registerBleCallback(new BleCallback() {
            @Override
            public void callback(BleStatus state, Object object) {
                switch (state) {
                    // START_OTA starts the transfer with the stream stored by doOta; if doOta was
                    // never called, that stream is null.
                    case START_OTA:
                        if (bleService != null) {
                            bleService.startOta(inputStream);
                        }
                        break;

                }
                // Every status is posted, START_OTA included, after any local handling.
                LollypopEventBus.post(new LollypopEvent(new BelvatixBLEEvent(state, object)));
            }
        });
    }


    /**
     * 如果并没有连接过蓝牙设备，就扫描并且连接蓝牙设备 (配对)
     */
    public boolean scanToPair() {

        // Returns false while unbound; otherwise returns the service's own result for the name
        // given to init.
        if (bleService == null) {
            Logger.i("ble bleService is null");
            return false;
        } else {
            Logger.i("ble start to scan");
            return bleService.scanToPair(scanName);
        }
    }

    public void scanToConnect(String deviceAddress, boolean needConnect) {
        if (bleService != null) {
            // Logs the negation of isConnected, so "true" here means a connect attempt is allowed.
            Logger.i("ble connect : " + deviceAddress + ", " + !bleService.isConnected());
            // A null or empty address, or an existing connection, means no scan is started.
            if (!bleService.isConnected() && !TextUtils.isEmpty(deviceAddress)) {
                bleService.scanToConnect(deviceAddress, needConnect);
            }
        }
    }

    public void stopScanConnect() {
        if (bleService != null) {
            bleService.stopScan();
        }
    }

    /**
     * 断开连接的需要做的操作
     */
    public void disconnect() {
        Logger.i("ble do disconnect function");
        if (bleService != null) {
            // Tells the service to tear down, but the binding stays and bleService remains set, so
            // later calls still reach the service.
            bleService.destroy();
        }
    }

    public boolean isConnected() {
        return bleService != null && bleService.isConnected();
    }

    public void startMeasure() {
        if (bleService != null) {
            bleService.startMeasure(true);
        }
    }

    public void refreshBleCache() {
        if (bleService != null) {
            bleService.refreshCache();
        }
    }


    public boolean needOTA(Context context, String firmwareVersion) {
        // Delegates to a static utility, so it works before or without a bound service.
        return DeviceInformationServiceUtil.needOta(context, firmwareVersion);

    }

    public void doOta(InputStream inputStream) {
        if (bleService != null) {
            // The stream is stored only when bound; when unbound the stream is neither kept nor
            // used.
            this.inputStream = inputStream;
            bleService.doOta();
        }
    }

    /**
     * 设置闹钟
     */
    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        if (bleService != null) {
            bleService.setAlarm(alarmTimeModel);
        }
    }

    /**
     * 获取电量
     */
    public void getBatteryLevel() {
        if (bleService != null) {
            bleService.getBatteryLevel();
        }
    }

    /**
     * 触发蜂鸣器
     */
    public void triggerBeep() {
        if (bleService != null) {
            bleService.triggerBeep();
        }
    }

    /**
     * 用于进入debug测量
     */
    public void enterDebug() {
        if (bleService != null) {
            bleService.enterDebug();
        }
    }

    /**
     * 使Debug测量退出
     */
    public void quitDebug() {
        if (bleService != null) {
            bleService.quitDebug();
        }
    }


    public void setUnit(boolean isCentigrade) {
        if (bleService != null) {
            bleService.setUnit(isCentigrade);
        }
    }

    /**
     * Package-private so only this package can set it; getConnectTime returns 0 until it is set.
     */
    void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public boolean isOldVersionFlag(Context context) {
        return ScanInfoUtils.isOldVersionFlag(context);
    }
}
