/*
 * Tests how TemperatureManager stores thermometer readings and uploads them to the test backend.
 * reading() builds each reading from a value in hundredths of a degree and a Unix time in seconds.
 * The reading is passed through analyzeTemperatureFromDevice and read back by member, day or time.
 * uploadTemperature sends the pending readings, and the tests poll until the pending list is empty
 * or the request shows up in the log.
 */
package cn.belvatix.android.thermometer.temperature.controller;

import android.app.Application;

import cn.belvatix.android.thermometer.ThermometerBackend;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.be.model.AppFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import testing.Backend;

import static cn.belvatix.android.thermometer.ThermometerBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TemperatureManagerTest {

    private Backend backend;
    private Application app;
    /**
     * Unix seconds taken when the test object is constructed; readings are placed relative to it,
     * so now - 86400 is exactly one day earlier.
     */
    private final int now = (int) (System.currentTimeMillis() / 1000);

    @Before
    public void setUp() throws Exception {
        backend = ThermometerBackend.get();
        app = RuntimeEnvironment.getApplication();
        BelvatixSDK.getInstance().init(app);
    }

    /**
     * A centiCelsius value of 3648 is read back as a temperature of 36.48, as the asserts below
     * check.
     */
    private static Temperature reading(int centiCelsius, int timestamp) {
        Temperature t = new Temperature();
        t.setTemperatureInt(centiCelsius);
        t.setMeasureTimestamp(timestamp);
        return t;
    }

    @Test
    public void readingsAreStoredReadBackAndUploaded() throws Exception {
        TemperatureManager manager = TemperatureManager.getInstance();
        manager.analyzeTemperatureFromDevice(1001, 2001, AppFlag.FEMOMETER, reading(3648, now - 86400));
        manager.analyzeTemperatureFromDevice(1001, 2001, AppFlag.FEMOMETER, reading(3652, now - 60));

        List<TemperatureModel> days = manager.getTemperatures(2001, new Date());
        // Readings one day apart come back as two entries, the older (3648, giving 36.48) first.
        assertEquals(2, days.size());
        assertEquals(36.48f, days.get(0).getTemperature(), 0.001f);
        assertEquals(36.52f, manager.getTodayLastTemperatureModel(2001).getTemperature(), 0.001f);
        // Both new readings start out pending upload.
        assertEquals(2, manager.getNeedUploadData().size());

        manager.uploadTemperature(app);
        await(new Callable<Boolean>() {
            // An empty pending list shows that both uploads were answered and marked as done.
            public Boolean call() { return TemperatureManager.getInstance().getNeedUploadData().isEmpty(); }
        });
        String log = backend.log();
        assertTrue(log, log.contains("\"realResult\":3652"));
        assertTrue(log, log.contains("\"realResult\":3648"));
        // The stored records for user 1001 now carry the uploaded flag.
        assertTrue(manager.getAllData(1001).get(0).isUpload());
    }

    @Test
    public void readingAtAnotherMembersTimeIsStoredForItsOwnMember() throws Exception {
        TemperatureManager manager = TemperatureManager.getInstance();
        manager.analyzeTemperatureFromDevice(1001, 2002, AppFlag.FEMOMETER, reading(3700, now - 300));
        // Same user and timestamp for two members; each lookup must return its own member's value:
        // 3652 gives 36.52 for 2001 and 3700 gives 37.00 for 2002.
        manager.analyzeTemperatureFromDevice(1001, 2001, AppFlag.FEMOMETER, reading(3652, now - 300));

        assertEquals(36.52f, manager.getTemperature(2001, now - 300).getTemperature(), 0.001f);
        assertEquals(37.00f, manager.getTemperature(2002, now - 300).getTemperature(), 0.001f);
    }

    @Test
    public void failedUploadKeepsTheReadingPending() throws Exception {
        // the stand-in has no answer for member 2002: the server refuses the upload
        TemperatureManager manager = TemperatureManager.getInstance();
        manager.analyzeTemperatureFromDevice(1001, 2002, AppFlag.FEMOMETER, reading(3700, now - 120));

        manager.uploadTemperature(app);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception { return backend.log().contains("/thermometer/family-members/2002/temperatures"); }
        });
        // The log only shows that the request went out; the short sleep gives the refusal time to
        // be handled before the reading is checked.
        Thread.sleep(200);
        TemperatureModel pending = manager.getTemperature(2002, now - 120);
        assertNotNull(pending);
        assertEquals(false, pending.isUpload());
        // Member 2002 still has one day with readings waiting to upload.
        assertEquals(1, manager.getUnUploadedDays(2002));
        // No reading was ever stored for member 2001, so its lookup for today returns null.
        assertNull(manager.getTodayLastTemperatureModel(2001));
    }
}
