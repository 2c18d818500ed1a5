/*
 * Drives the SDK's Bluetooth connection path against a simulated thermometer under Robolectric.
 * setUp caches a signed-in user and enables the shadow adapter. It also routes binds of
 * BleAutoConnectService to a real service instance and starts the stub advertising. The registered
 * callback counts connect and disconnect events, and the tests poll those counts with settle.
 * tearDown disconnects so that no link is left open for the next test.
 */
package cn.belvatix.android.thermometer.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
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

import java.util.concurrent.Callable;

import stubs.thermometer.ThermometerStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.settle;

/**
 * Connects to the paired thermometer stand-in and connects again after the link drops.
 */
@RunWith(RobolectricTestRunner.class)
public class BelvatixBluetoothTest {

    private static final String ADDRESS = "C4:7F:51:00:00:01";

    private Application app;
    private BluetoothAdapter adapter;
    private ThermometerStub thermometer;
    /**
     * Both counters are incremented only from the SDK callback; tests wait for exact counts, so an
     * extra event would make them fail.
     */
    private int connects;
    private int disconnects;

    @Before
    public void setUp() throws Exception {
        cn.belvatix.android.thermometer.ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        BelvatixSDK.getInstance().init(app);
        UserModel user = new UserModel();
        user.setUserId(1001);
        user.setSelfMemberId(2001);
        // The user ids are cached before any connection, so the connection path finds a user
        // already in place.
        UserCacheManager.getInstance().saveUserModel(user);

        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleAutoConnectService service = Robolectric.setupService(BleAutoConnectService.class);
        // Maps the service's component to its binder, so a bindService call for
        // BleAutoConnectService reaches the instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleAutoConnectService.class), service.onBind(null));
        // The address, firmware version and battery level given here are the values that
        // getDeviceInfo and thermometerRead check later.
        thermometer = new ThermometerStub(ADDRESS, "V1.0.3", "H2", "SN0001", 87, 1000);
        thermometer.advertise(adapter);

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
    }

    @Test
    public void pairedThermometerIsConnectedAgainAfterTheLinkDrops() throws Exception {
        LocalStorage.getInstance().saveDeviceAddress(app, ADDRESS);   // paired on an earlier run
        BelvatixSDK.getInstance().connect();                  // no pairing scan: straight to its address
        settle(new Callable<Boolean>() {
            // Waits for the battery read as well as the connect, so the device info asserted next
            // is already stored.
            public Boolean call() { return connects == 1 && thermometerRead(); }
        });
        DeviceInfo info = BelvatixSDK.getInstance().getDeviceInfo(app);
        assertEquals(ADDRESS, info.getAddress());
        assertEquals(87, info.getBattery());
        assertEquals("V1.0.3", info.getVersion());

        thermometer.disconnect();                             // out of range: the SDK scans for it again
        settle(new Callable<Boolean>() {
            public Boolean call() { return disconnects == 1; }
        });
        // The two waits are separate so that the drop is seen before the reconnect is checked;
        // connects reaching 2 without a second connect call proves the SDK reconnected on its own.
        settle(new Callable<Boolean>() {
            public Boolean call() { return connects == 2; }
        });
    }

    @Test
    public void signOutAfterADisconnectDoesNotUnbindAgain() throws Exception {
        BelvatixSDK.getInstance().connect();
        // Runs the queued work so the service is bound before disconnect unbinds it.
        shadowOf(Looper.getMainLooper()).idle();
        BelvatixSDK.getInstance().disconnect();
        // the platform refuses to unbind a connection that is no longer bound
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // The test has no asserts; it passes only if signOut does not unbind again, since the
        // shadow now throws IllegalArgumentException on unbind.
        BelvatixSDK.getInstance().signOut(app);               // what the measuring screen does when it closes
    }

    /**
     * True once the battery level stored from the thermometer equals the stub's 87, which shows
     * its battery data has been read.
     */
    private boolean thermometerRead() {
        return cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil.getBatteryLevel(app) == 87;
    }
}
