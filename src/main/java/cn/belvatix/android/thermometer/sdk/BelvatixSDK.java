/*
 * Public entry point of the basal thermometer SDK, held as one eagerly created singleton. init
 * must run first: it sets up logging, the ActiveAndroid database and the network layer, and stores
 * the context. Account calls go to BelvatixUser and device calls to BelvatixBluetooth, and both
 * share the BelvatixCallback given to registerCallback. connect verifies that init ran and that
 * Bluetooth is present and enabled before binding, and signOut also drops the device link.
 */
package cn.belvatix.android.thermometer.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.device.storage.DeviceInfo;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.retrofit2.NetworkInterceptor;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.AppFlag;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;

/**
 * 基础体温+SDK
 */
public class BelvatixSDK {

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static BelvatixSDK ourInstance = new BelvatixSDK();

    /**
     * Null until init, and connect and disconnect refuse to run without it. connect binds the
     * service with this stored context rather than a caller-supplied one.
     */
    private Context context;

    private BelvatixUser belvatixSDKUser = new BelvatixUser();

    private BelvatixBluetooth belvatixSDKBluetooth = new BelvatixBluetooth();

    /**
     * 返回实例
     * @return BelvatixSDK
     */
    public static BelvatixSDK getInstance() {
        return ourInstance;
    }

    private BelvatixSDK() {
        
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public void init(Context context) {
        // Logger is configured before anything else logs, with thread info hidden and no method
        // lines.
        Logger.init("BelvatixSDK").hideThreadInfo().methodCount(0);
        ActiveAndroid.initialize(context);
        // Network setup must come before any user or device call, since those go through
        // BelvatixNetwork.
        BelvatixNetwork.getInstance().initialize(context, new NetworkInterceptor(), AppFlag.FEMOMETER);
        this.context = context;
    }

    /**
     * 是否使能debug
     */
    public void enableDebug() {
        // R2CallImpl checks this flag before logging successful responses. Error responses are
        // logged whether or not it is set.
        BelvatixNetwork.getInstance().setShowLogs(true);
    }

    /**
     * 是否需要GPS开启权限
     * @param context 上下文
     * @return 是否需要
     */
    public boolean needGPSPermission(Context context) {
        // A cached address makes the answer false at once. For example, on API 26 with no cached
        // address, both location permissions granted and GPS off, the result is true. With GPS on,
        // it is false.
        String address = LocalStorage.getInstance().getDeviceAddress(context);
        if (!TextUtils.isEmpty(address)) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//小于API 23
                return false;
            } else {
                // Coarse and fine location are checked separately, and missing either one returns
                // true.
                boolean permission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!permission) {
                    return true;
                }
                permission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!permission) {
                    return true;
                } else {
                    LocationManager locationManager = (LocationManager)
                            context.getSystemService(Context.LOCATION_SERVICE);
                    try {
                        // An IllegalArgumentException from the provider check counts as GPS
                        // unavailable, so the answer is true.
                        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (IllegalArgumentException e) {
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Callbacks to the app. connect, disconnect and receiveTemperature are driven by
     * BelvatixBluetooth's events, and the same instance is also given to BelvatixUser.
     */
    public interface BelvatixCallback {
        void createUser(Response response);

        void login(Response response);

        void connect();

        void disconnect();

        void receiveTemperature(Temperature temperature);
    }

    /**
     * 是否登录
     * @param context 上下文
     * @return true 或 false
     */
    public boolean isLogin(Context context) {
        // Same test BelvatixBluetooth.connect applies: a cached user ID above zero counts as
        // signed in, and zero or negative does not.
        long userId = LocalStorage.getInstance().getUserId(context);
        return userId > 0;
    }

    /**
     * 创建SDK用户
     * @param context 上下文
     * @param userName 用户名
     * @param userNameType 用户名类型
     * @param password 密码
     */
    public void createUser(Context context, String userName, long userNameType, String password) {
        belvatixSDKUser.createUser(context, userName, userNameType, password);
    }

    /**
     * 登录
     * @param context 上下文
     * @param userName 用户名
     * @param userNameType 用户名类型
     * @param password 密码
     */
    public void signIn(Context context, String userName, long userNameType, String password) {
        belvatixSDKUser.signIn(context, userName, userNameType, password);
    }

    /**
     * 退出
     * @param context 上下文
     */
    public void signOut(Context context) {
        // The account is signed out before the device link is dropped. A BelvatixException from
        // disconnect is only logged, so signOut never throws it.
        belvatixSDKUser.signOut(context);
        try {
            belvatixSDKBluetooth.disconnect();
        } catch (BelvatixException e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 连接测量设备
     * @throws BelvatixException
     */
    public void connect() throws BelvatixException {
        // Each failed check throws with its own message, in this order: missing init, no Bluetooth
        // service, no adapter, adapter turned off.
        if (context == null) throw new BelvatixException("Not initialize.");
        BluetoothManager bluetoothManager = (BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            throw new BelvatixException("Unable to initialize BluetoothManager.");
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            throw new BelvatixException("Unable to obtain a BluetoothAdapter.");
        }
        if (!bluetoothAdapter.isEnabled()) {
            throw new BelvatixException("Bluetooth is not enabled.");
        }
        // Reached only after all checks pass. The signed-in user check happens inside
        // BelvatixBluetooth.connect.
        belvatixSDKBluetooth.connect(context);
    }

    /**
     * 与测量设备断开连接
     * @throws BelvatixException
     */
    public void disconnect() throws BelvatixException{
        if (context == null) throw new BelvatixException("Not initialize.");
        belvatixSDKBluetooth.disconnect();
    }

    /**
     * 获取测量设备信息
     * @param context 上下文
     * @return DeviceInfo
     * @throws BelvatixException
     */
    public DeviceInfo getDeviceInfo(Context context) throws BelvatixException {
        // Unlike connect, this does not check init. It fails only when the device service is
        // missing or not connected.
        return belvatixSDKBluetooth.getDeviceInfo(context);
    }

    /**
     * 注册callback
     * @param callback BelvatixCallback
     */
    public void registerCallback(BelvatixCallback callback) {
        Logger.d("registerCallback");
        belvatixSDKUser.setCallback(callback);
        // The same callback goes to both parts and replaces any earlier one. After null is passed,
        // BelvatixBluetooth's null checks skip forwarding its events.
        belvatixSDKBluetooth.setCallback(callback);
    }
}
