/*
 * Exercises DeviceManager against the test backend: saving and clearing the paired address,
 * fetching firmware metadata and then the image, and uploading device info. Each asynchronous call
 * reports through a Callback made by collect, which stores its outcome in result. waitResult then
 * drains the main looper until that outcome appears. Calls are made one at a time, because they
 * all share that one field.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.app.Application;

import cn.belvatix.android.thermometer.ThermometerBackend;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.be.model.DeviceType;

import com.basic.util.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import testing.Backend;

import static cn.belvatix.android.thermometer.ThermometerBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    private Backend backend;
    private Application app;
    /**
     * Holds {ok, obj} from the latest callback; null means the answer has not arrived yet.
     */
    private Object[] result;

    @Before
    public void setUp() throws Exception {
        backend = ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        BelvatixSDK.getInstance().init(app);
    }

    private Callback collect() {
        // Cleared before each call so that waitResult cannot pick up the previous call's outcome.
        result = null;
        return new Callback() {
            @Override
            public void doCallback(Boolean ok, Object obj) {
                result = new Object[]{ok, obj};
            }
        };
    }

    private void waitResult() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() { return result != null; }
        });
    }

    @Test
    public void pairedAddressAndNewerFirmware() throws Exception {
        DeviceManager.getInstance().saveAddress("C4:7F:51:00:00:01");
        assertEquals("C4:7F:51:00:00:01", DeviceManager.getInstance().getAddress());
        // The installed firmware is set one step below what the backend serves, so needOTA below
        // is expected to report an update.
        DeviceInformationServiceUtil.saveFirmwareVersion(app, "V1.0.3");

        DeviceManager.getInstance().getFirmwareInfoFromServer(app, DeviceType.BASAL_THERMOMETER.getValue(), collect());
        waitResult();
        assertEquals(true, result[0]);
        assertTrue(backend.log().contains("GET /thermometer/firmware"));
        // The version is read from what the preceding firmware-info request left behind, so this
        // line must come after waitResult.
        String version = DeviceManager.getInstance().getFirmwareInfo().getVersion();
        assertEquals("V1.0.4", version);
        assertTrue(BelvatixBLE.getInstance().needOTA(app, version));

        DeviceManager.getInstance().getFirmwareFromServer(app, collect());
        waitResult();
        assertEquals(true, result[0]);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        InputStream in = (InputStream) result[1];
        // Copies the stream byte by byte until read returns -1, then decodes the whole image as
        // UTF-8 so it can be compared as text.
        for (int b; (b = in.read()) != -1; ) image.write(b);
        assertEquals("FIRMWARE-IMAGE-V1.0.4", image.toString("UTF-8"));

        DeviceManager.getInstance().clearAddress();
        // After clearing, the address reads back as an empty string, not null.
        assertEquals("", DeviceManager.getInstance().getAddress());
    }

    @Test
    public void deviceInfoIsUploadedWithoutALocationFix() throws Exception {
        DeviceManager.getInstance().saveAddress("C4:7F:51:00:00:01");
        // uploadDeviceInfo takes no callback, so the test waits on the backend's request log
        // instead.
        DeviceManager.getInstance().uploadDeviceInfo(app, 1001);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception { return backend.log().contains("POST /thermometer/devices"); }
        });
        assertTrue(backend.log().contains("\"deviceId\":\"C4:7F:51:00:00:01\""));
    }
}
