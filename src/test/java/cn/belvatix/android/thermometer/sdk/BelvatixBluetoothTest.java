package cn.belvatix.android.thermometer.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.ComponentName;
import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.ThermometerRadio;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.device.storage.DeviceInfo;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserCacheManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.thermometer.ThermometerStub;

import static cn.belvatix.android.thermometer.ThermometerBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connects to the paired thermometer stand-in and connects again after the link drops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ThermometerRadio.Device.class, ThermometerRadio.Gatt.class})
public class BelvatixBluetoothTest {

    private static final String ADDRESS = "C4:7F:51:00:00:01";

    private Application app;
    private BluetoothAdapter adapter;
    private ThermometerStub thermometer;
    private int connects;
    private int disconnects;
    private final Set<ScanCallback> heard = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        cn.belvatix.android.thermometer.ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        BelvatixSDK.getInstance().init(app);
        UserModel user = new UserModel();
        user.setUserId(1001);
        user.setSelfMemberId(2001);
        UserCacheManager.getInstance().saveUserModel(user);

        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleAutoConnectService service = Robolectric.setupService(BleAutoConnectService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleAutoConnectService.class), service.onBind(null));
        thermometer = new ThermometerStub(ADDRESS, "V1.0.3", "H2", "SN0001", 87, 1000);
        ThermometerRadio.add(thermometer);

        BelvatixSDK.getInstance().registerCallback(new BelvatixSDK.BelvatixCallback() {
            public void createUser(Response response) { }
            public void login(Response response) { }
            public void connect() { connects++; }
            public void disconnect() { disconnects++; }
            public void receiveTemperature(Temperature temperature) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        BelvatixSDK.getInstance().disconnect();
        ThermometerRadio.clear();
    }

    /** Waits for the scan that the SDK starts on its scan thread, and lets it hear the device. */
    private void deviceHeard() throws Exception {
        final ScanCallback[] scan = new ScanCallback[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (ScanCallback c : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                    if (heard.add(c)) {
                        scan[0] = c;
                        return true;
                    }
                }
                return false;
            }
        });
        ThermometerRadio.hear(scan[0], thermometer);
    }

    @Test
    public void pairedThermometerIsConnectedAgainAfterTheLinkDrops() throws Exception {
        LocalStorage.getInstance().saveDeviceAddress(app, ADDRESS);   // paired on an earlier run
        BelvatixSDK.getInstance().connect();
        deviceHeard();                                        // no pairing scan: straight to its address
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);     // connect is delayed by a second
        await(new Callable<Boolean>() {
            public Boolean call() { return connects == 1 && thermometerRead(); }
        });
        DeviceInfo info = BelvatixSDK.getInstance().getDeviceInfo(app);
        assertEquals(ADDRESS, info.getAddress());
        assertEquals(87, info.getBattery());
        assertEquals("V1.0.3", info.getVersion());

        thermometer.disconnect();                             // out of range: the SDK scans for it again
        await(new Callable<Boolean>() {
            public Boolean call() { return disconnects == 1; }
        });
        deviceHeard();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(new Callable<Boolean>() {
            public Boolean call() { return connects == 2; }
        });
    }

    private boolean thermometerRead() {
        return cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil.getBatteryLevel(app) == 87;
    }
}
