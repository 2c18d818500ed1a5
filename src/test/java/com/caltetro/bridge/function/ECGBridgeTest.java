/*
 * Each bridge's startFunction is called on a Robolectric activity, and the intent it started is
 * read back through started() to check its action and extras. The parser half builds the reply
 * intents by hand and checks isTargetAction on each action. It then reads the parsed fields
 * through the getters after parseData.
 */
package com.caltetro.bridge.function;

import android.app.Activity;
import android.content.Intent;

import com.caltetro.bridge.parser.AutoDiagnosisBridgeDataParser;
import com.caltetro.bridge.parser.ECGMonitorBridgeDataParser;
import com.caltetro.map.EECGStatus;
import com.caltetro.map.ELeadType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The heart-monitor program is started by intent and answers by intent: here the intents the
 * bridge sends are read back, and the answers it would get are given to the parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class ECGBridgeTest {

    /**
     * A fresh activity comes from setUp for each test, and its shadow queues every intent started
     * from it.
     */
    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the oldest started intent off the queue, so reads must follow the order in which the
     * bridges were started; it returns null when none is left.
     */
    private Intent started() {
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void listMonitorAndViewAreStartedWithTheUser() {
        new ECGListFunctionBridge("U1001").startFunction(caller);
        Intent list = started();
        assertEquals("com.caltetro.myHeart.ECGList", list.getAction());
        assertEquals("U1001", list.getStringExtra("extra_patient_id"));

        ECGMonitorFunctionBridge monitor = new ECGMonitorFunctionBridge();
        monitor.setUserName("U1001");
        monitor.setMonitorTime(30000L);
        monitor.startFunction(caller);
        Intent m = started();
        assertEquals("com.caltetro.myHeart.ECGMonitor", m.getAction());
        assertEquals("U1001", m.getStringExtra(ECGMonitorFunctionBridge.USER_NAME));
        assertEquals(30000L, m.getLongExtra(ECGMonitorFunctionBridge.MONITOR_TIME, 0));
        // IS_BRIDGE is expected to be true on the monitor intent.
        assertTrue(m.getBooleanExtra(AbsFunctionBridge.IS_BRIDGE, false));

        ECGViewFunctionBridge view = new ECGViewFunctionBridge("T-77", "U1001");
        view.setHKDFilePath("/sdcard/ecg/T-77.hkd");
        view.startFunction(caller);
        Intent v = started();
        assertEquals("com.caltetro.myHeart.ECGView", v.getAction());
        assertEquals("T-77", v.getStringExtra(ECGViewFunctionBridge.BRIDGE_TID));
        assertEquals("U1001", v.getStringExtra(ECGViewFunctionBridge.BRIDGE_USER_NAME));
        // Status, lead type and average heart rate are never set on the view bridge, so these
        // extras carry its defaults. The fallbacks -9 and 0 would only appear if an extra were
        // missing, and average heart rate comes back as -1 rather than 0.
        assertEquals(EECGStatus.STATUS_DIAGNOSIS_WAITING.getVaule(), v.getIntExtra(ECGViewFunctionBridge.BRIDGE_STATUS, -9));
        assertEquals(ELeadType.LEAD_TYPE_HAND.getVaule(), v.getIntExtra(ECGViewFunctionBridge.BRIDGE_LEAD_TYPE, -9));
        assertEquals(-1, v.getIntExtra(ECGViewFunctionBridge.BRIDGE_AVG_HEARTRATE, 0));
    }

    @Test
    public void monitorResultAndAutoDiagnosisAreParsed() {
        // Most keys are literal strings here, while the product id uses the parser's own constant.
        // Either way they must match the keys the parser reads.
        Intent result = new Intent("com.caltetro.action.bridge_ecg_info")
                .putExtra("bridge_tid", "T-77")
                .putExtra("bridge_path", "/sdcard/ecg/T-77.hkd")
                .putExtra("bridge_create_time", 1797235200000L)
                .putExtra("bridge_total_time", 30000L)
                .putExtra("avg_hr", 72)
                .putExtra(ECGMonitorBridgeDataParser.BRIDGE_PRODUCT_ID, "HM-01");
        ECGMonitorBridgeDataParser monitor = new ECGMonitorBridgeDataParser();
        assertTrue(monitor.isTargetAction(result.getAction()));
        monitor.parseData(result);
        assertEquals("T-77", monitor.getTID());
        assertEquals(30000L, monitor.getTotalTime());
        assertEquals(72, monitor.getAvgHeartRate());
        // Extras absent from the intent come back as the parser's defaults: -1 for the maximum
        // heart rate and the hand lead type.
        assertEquals(-1, monitor.getMaxHeartRate());                        // not sent
        assertEquals(ELeadType.LEAD_TYPE_HAND.getVaule(), monitor.getLeadType()); // not sent
        assertEquals("HM-01", monitor.getProductID());

        Intent diagnosis = new Intent("com.caltetro.action.bridge_auto_diagnosis")
                .putExtra("bridge_tid", "T-77")
                .putExtra(AutoDiagnosisBridgeDataParser.BRIDGE_AUTO_DIAGNOSIS, "窦性心律");
        AutoDiagnosisBridgeDataParser auto = new AutoDiagnosisBridgeDataParser();
        // Each parser accepts only its own action, so the diagnosis parser rejects the monitor
        // result action.
        assertFalse(auto.isTargetAction(result.getAction()));
        assertTrue(auto.isTargetAction(diagnosis.getAction()));
        auto.parseData(diagnosis);
        assertEquals("T-77", auto.getTID());
        assertEquals("窦性心律", auto.getAutoDiagnosis());
    }
}
