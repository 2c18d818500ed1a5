package cn.belvatix.android.thermometer.sdk;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.belvatix.android.thermometer.ThermometerBackend;
import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.ThermometerRadio;

import com.selverio.healthy.view.index.detect.DetectingActivity;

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
import testing.Backend;

import static cn.belvatix.android.thermometer.ThermometerBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health station's measuring screen with the thermometer: it signs the SDK's user in, pairs
 * with the thermometer stand-in and shows the reading it sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ThermometerRadio.Device.class, ThermometerRadio.Gatt.class})
public class DetectingThermometerTest {

    private Backend backend;
    private Application app;
    private BluetoothAdapter adapter;
    private ThermometerStub thermometer;
    private final Set<ScanCallback> heard = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        backend = ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        BelvatixSDK.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleAutoConnectService service = Robolectric.setupService(BleAutoConnectService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleAutoConnectService.class), service.onBind(null));
        thermometer = new ThermometerStub("C4:7F:51:00:00:02", "V1.0.3", "H2", "SN0002", 90, 1000);
        ThermometerRadio.add(thermometer);
    }

    @After
    public void tearDown() throws Exception {
        BelvatixSDK.getInstance().disconnect();
        ThermometerRadio.clear();
    }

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
    public void measuresWithTheThermometer() throws Exception {
        Intent intent = new Intent(app, DetectingActivity.class).putExtra("key1", 2).putExtra("key2", "3800000000");
        final DetectingActivity activity = Robolectric.buildActivity(DetectingActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception { return backend.log().contains("GET /thermometer/users/1001/family-members"); }
        });
        deviceHeard();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        deviceHeard();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(new Callable<Boolean>() {
            public Boolean call() { return cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil.getBatteryLevel(app) == 90; }
        });

        thermometer.sendTemperature(3652, 700, false);        // device clock never set: 300 s before its 1000
        await(new Callable<Boolean>() {
            public Boolean call() {
                TextView value = (TextView) activity.findViewById(com.ralvomex.jkjc.R.id.detect_value_result);
                return "36.52".equals(value.getText().toString());
            }
        });
        assertEquals("C4:7F:51:00:00:02", LocalStorage.getInstance().getDeviceAddress(app));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception { return backend.log().contains("\"realResult\":3652"); }
        });
        assertTrue(backend.log().contains("POST /thermometer/family-members/2001/temperatures"));
    }
}
