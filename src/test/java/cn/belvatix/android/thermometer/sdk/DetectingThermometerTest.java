/*
 * Runs DetectingActivity end to end under Robolectric. setUp grants the location permissions and
 * enables Bluetooth on both the default adapter and the system-service adapter. It also routes
 * binds of BleAutoConnectService to a live instance. The test then waits in order for the
 * family-members request, the first reading on screen, the stored device address and the
 * temperature uploads in the backend log.
 */
package cn.belvatix.android.thermometer.sdk;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.belvatix.android.thermometer.ThermometerBackend;
import cn.belvatix.android.thermometer.ble.BleAutoConnectService;

import com.selverio.healthy.view.index.detect.DetectingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Waits.settle;

/**
 * The health station's measuring screen with the thermometer: it signs the SDK's user in, pairs
 * with the thermometer that the run gives (device_BONGMI.json), shows its first reading and uploads each.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectingThermometerTest {

    private Backend backend;
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        backend = ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        BelvatixSDK.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Both adapter handles are enabled, since Bluetooth may be reached through
        // getDefaultAdapter as well as through BluetoothManager.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleAutoConnectService service = Robolectric.setupService(BleAutoConnectService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleAutoConnectService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        BelvatixSDK.getInstance().disconnect();
    }

    @Test
    public void measuresWithTheThermometer() throws Exception {
        Intent intent = new Intent(app, DetectingActivity.class).putExtra("key1", 2).putExtra("key2", "3800000000");
        // setup moves the activity through create, start and resume, so its startup work is under
        // way before the waits.
        final DetectingActivity activity = Robolectric.buildActivity(DetectingActivity.class, intent).setup().get();
        settle(new Callable<Boolean>() {
            // The family-members request for user 1001 shows that sign-in has completed.
            public Boolean call() throws Exception { return backend.log().contains("GET /thermometer/users/1001/family-members"); }
        });
        settle(new Callable<Boolean>() {
            public Boolean call() {
                TextView value = (TextView) activity.findViewById(com.ralvomex.jkjc.R.id.detect_value_result);
                // The displayed text is compared exactly, so the reading must be formatted as
                // "36.52".
                return "36.52".equals(value.getText().toString());
            }
        });
        // Pairing has stored the address of the thermometer this run provides, not the address
        // used by the other tests.
        assertEquals("C4:7F:51:00:00:02", LocalStorage.getInstance().getDeviceAddress(app));
        settle(new Callable<Boolean>() {
            // Waits until the upload carrying 3674 is logged; the lines below then check the
            // endpoint and the other reading, 3661.
            public Boolean call() throws Exception { return backend.log().contains("\"realResult\":3674"); }
        });
        assertTrue(backend.log().contains("POST /thermometer/family-members/2001/temperatures"));
        assertTrue(backend.log().contains("\"realResult\":3661"));   // each reading with its own value
    }
}
