/*
 * Exercises the station's measuring screens, Bluetooth meters and frame parsers under Robolectric
 * against a Backend started from "station2/station". setUp stores an UpdateBean user in
 * CacheManager and sets the systolic and diastolic ranges that many screens read. The idle helper
 * gives background threads real time and runs the main looper. open builds an activity and then
 * idles once. Several tests rewrite answer files in backend.dir() before opening a screen, and
 * device tests put meter lists into Preference and the Bluetooth shadows before the measuring
 * screen starts.
 */
package com.selverio.healthy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.step.service.StepService;
import com.ralvomex.jkjc.R;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.index.detect.BloodListActivity;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DataEnterActivity;
import com.selverio.healthy.view.index.detect.DetectingActivity;
import com.selverio.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.healthy.view.index.detect.MyDevicesActivity;
import com.selverio.healthy.view.index.detect.XDTListActivity;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunWeekAct;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station's jobs, fed by the backend stand-in's answers in backend/station2/station. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {
    private Backend backend;
    /**
     * The user every test measures for. It is stored in CacheManager and passed as "key3" to the
     * blood pressure screen.
     */
    private UpdateBean bean;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("station2/station");
        bean = new UpdateBean();
        bean.cardNo = "110101199003071234";
        bean.cardType = "1";
        bean.name = "张三";
        bean.inputer = "张三";
        bean.mobile = "13800001111";
        bean.age = "36";
        bean.sex = "1";
        CacheManager.getInstance().setUpdateBean(bean);
        // Systolic gets 140 and 90, diastolic 90 and 60. The reading 150/95 tested below is judged
        // against these values.
        StandardValueUtils.setStandardSystolic(RuntimeEnvironment.getApplication(), "140", "90");
        StandardValueUtils.setStandardDiastolic(RuntimeEnvironment.getApplication(), "90", "60");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Twenty rounds, each a 60 ms real sleep followed by 100 ms of main looper time. The sleep
     * lets other threads such as network replies finish, and the looper time runs the callbacks
     * and delays they post. One call takes about 1.2 s of real time and 2 s of simulated time.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * setup runs the activity through to resumed. The idle after it lets requests started while
     * opening be answered before the test reads any views.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabOpensTheGridWhichLoadsItemTypes() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // Seven flags, all true, give the seven grid cells counted below.
        AijkApi2.openGasstationIndex(home, bean, -1, new boolean[] { true, true, true, true, true, true, true });
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(DetectingGridActivity.class.getName(), grid.getComponent().getClassName());
        DetectingGridActivity activity = open(DetectingGridActivity.class, grid);
        assertEquals(7, ((GridView) activity.findViewById(R.id.activity_detectinghealth_gridView)).getAdapter().getCount());
        String log = backend.log();
        assertTrue(log, log.contains("POST /rest/restMdcItemService"));
        // The item request must carry the open id that AijkApi2 hands out.
        assertTrue(log, log.contains("\"openid\":\"" + AijkApi2.getOpenId() + "\""));
        // Once the grid has loaded the item types, CacheManager maps this name to code S01.
        assertEquals("S01", CacheManager.getInstance().getItemTypeCodeByName(activity, "收缩压"));
    }

    @Test
    public void bloodPressureShowsTheLatestValueAgainstItsRange() throws Exception {
        Intent intent = new Intent().putExtra("key4", 0).putExtra("key3", bean);
        BloodPressureActivity activity = open(BloodPressureActivity.class, intent);
        assertEquals("150/95", text(activity, R.id.chart_count));
        // 150 is above the 140 set for systolic and 95 above the 90 set for diastolic, so the
        // state must read high.
        assertEquals("偏高", text(activity, R.id.chart_state));
        // With key4 0, the screen's data request carries classifySn 001.
        assertTrue(backend.log().contains("\"classifySn\":\"001\""));
    }

    @Test
    public void enteredBloodPressureIsSaved() throws Exception {
        // Opened first, as in the list tests below. The save that follows must carry item code
        // S01.
        open(BloodPressureActivity.class, new Intent().putExtra("key4", 0).putExtra("key3", bean));
        Intent intent = new Intent().putExtra("typeTag", 0).putExtra("uiTag", 0);
        DataEnterActivity enter = open(DataEnterActivity.class, intent);
        ((EditText) enter.findViewById(R.id.enter_heigh)).setText("120");
        ((EditText) enter.findViewById(R.id.enter_low)).setText("80");
        // With 120 and 80 typed, the save must send measureValue 120 under item S01 and toast
        // success.
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String log = backend.log();
        assertTrue(log, log.contains("POST /rest/restMdcDataReceiverService"));
        assertTrue(log, log.contains("\"measureValue\":\"120\"") && log.contains("\"itemSn\":\"S01\""));
    }

    @Test
    public void emptyEntryIsNotSent() throws Exception {
        // Nothing is typed, so the save must only toast, and no receiver request may appear in the
        // log.
        DataEnterActivity enter = open(DataEnterActivity.class, new Intent().putExtra("typeTag", 0));
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        idle();
        assertEquals("请填写完整哦～", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log().contains("restMdcDataReceiverService"));
    }

    @Test
    public void historyListFillsFromTheServer() throws Exception {
        open(BloodPressureActivity.class, new Intent().putExtra("key4", 0).putExtra("key3", bean));
        BloodListActivity list = open(BloodListActivity.class, new Intent().putExtra("key1", 0));
        ListView lv = (ListView) list.findViewById(R.id.fragment_liebiao_listview);
        // Footer views are subtracted, leaving the 2 records returned.
        assertEquals(2, lv.getCount() - lv.getFooterViewsCount());
    }

    @Test
    public void electrocardiogramListFills() throws Exception {
        open(BloodPressureActivity.class, new Intent().putExtra("key4", 0).putExtra("key3", bean));
        XDTListActivity ecg = open(XDTListActivity.class, new Intent());
        // The ECG list request carries classifySn 011, and the single row shows its measuring
        // time.
        assertTrue(backend.log().contains("\"classifySn\":\"011\""));
        ListView lv = (ListView) ecg.findViewById(android.R.id.list);
        assertEquals(1, lv.getAdapter().getCount());
        TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.xdt_text);
        assertEquals("测量时间：2026-12-11 10:00:00", row.getText().toString());
    }

    /** The step screen, with its step service bound as the app binds it. */
    private static RunDayActivity openRunDay() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The target is set before the screen opens, so the screen shows it as 8000.
        StandardValueUtils.setStandardStepTarget(app, "8000");
        StepService service = Robolectric.buildService(StepService.class).create().get();
        // Any bindService call for StepService gets this instance's binder, which connects the
        // screen to a created service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(new Intent()));
        return open(RunDayActivity.class, new Intent());
    }

    @Test
    public void stepsByDayAndWeek() throws Exception {
        RunDayActivity day = openRunDay();
        assertEquals("目标8000", text(day, R.id.run_day_target));
        day.findViewById(R.id.run_week).performClick();
        idle();
        Intent week = shadowOf(day).getNextStartedActivity();
        assertEquals(RunWeekAct.class.getName(), week.getComponent().getClassName());
        open(RunWeekAct.class, week);
        // The week screen requests classifySn 013.
        assertTrue(backend.log().contains("\"classifySn\":\"013\""));
    }

    @Test
    public void myDevicesListsAndUnbinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The stored meter's address is typed as a BLE device in the adapter shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).setType(BluetoothDevice.DEVICE_TYPE_LE);
        new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"BP-88A\",\"dvtype\":\"1\",\"deviceaddress\":\"00:11:22:33:44:55\",\"bind\":\"0\"}]");
        MyDevicesActivity devices = open(MyDevicesActivity.class, new Intent());
        ListView lv = ((com.selverio.library.PullToRefreshListView) devices.findViewById(R.id.list)).getRefreshableView();
        assertEquals(1, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.unbind_device).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming must send the unregister request and empty the stored list to [].
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(backend.log().contains("POST /ecard.sem.device.unregister"));
        assertEquals("[]", new Preference(app).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE));
    }

    @Test
    public void bloodPressureMeasuredThroughTheMeter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // key1 0 selects the blood pressure measure. The reading 128/82 must arrive and end it
        // with the success state.
        DetectingActivity detect = open(DetectingActivity.class, new Intent().putExtra("key1", 0).putExtra("key2", bean.mobile));
        assertEquals("128", text(detect, R.id.detect_systolic));
        assertEquals("82", text(detect, R.id.detect_diastolic));
        assertEquals("测量成功", text(detect, R.id.link_state));
        assertNotNull(detect.findViewById(R.id.detect_save));
    }

    @Test
    public void spo2MeterFoundInTheSearchIsBoundAndMeasures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DetectingActivity detect = open(DetectingActivity.class, new Intent().putExtra("key1", 1).putExtra("key2", bean.mobile));
        Dialog bind = ShadowDialog.getLatestDialog();
        // textview1 starts the search whose results fill listview.
        bind.findViewById(R.id.textview1).performClick();
        idle();
        ListView found = bind.findViewById(R.id.listview);
        assertEquals(2, found.getAdapter().getCount()); // the SpO2 meters in range, not the blood-pressure one
        found.performItemClick(null, 0, 0);
        // Up to ten more idle calls, stopping as soon as the success state shows, because
        // connecting and measuring take several rounds.
        for (int i = 0; i < 10 && !"测量成功".equals(text(detect, R.id.link_state)); i++) {
            idle();
        }
        // The bind request carries the chosen meter's name and address in URL-encoded form.
        assertTrue(backend.log().contains("btname=SPO2%3AHC-801B&btaddr=00%3A11%3A22%3A33%3A44%3A77"));
        assertEquals("98", text(detect, R.id.detect_value_result));
    }

    @Test
    public void graphDrawsARecordWithOnlyOnePressure() throws Exception {
        // The list answer is replaced by one record with only an S02 value. The screen must draw
        // it and stay open.
        java.nio.file.Files.write(new java.io.File(backend.dir(), "rest_restMdcListService.json").toPath(),
                ("{\"code\":\"0\",\"msg\":\"\",\"data\":{\"hasNextPage\":false,\"total_results\":1,\"list\":["
                        + "{\"device_sn\":\"00\",\"measure_date\":\"2026-12-13 08:30:00\",\"dataMap\":{\"S02\":\"95\"}}]}}")
                        .getBytes("UTF-8"));
        BloodPressureActivity activity = open(BloodPressureActivity.class, new Intent().putExtra("key4", 0).putExtra("key3", bean));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void todaysStepsKeepCountingAfterAPastDayIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor counter = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER);
        // A step counter sensor is registered so the step screen has a sensor to listen to.
        shadowOf(sensors).addSensor(counter);
        RunDayActivity day = openRunDay();
        day.findViewById(R.id.run_day_left).performClick();
        idle();
        // Left and then right go back to today after a past day has been shown.
        day.findViewById(R.id.run_day_right).performClick();
        idle();
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(counter, new float[] { 100 }).build());
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(counter, new float[] { 1300 }).build());
        idle();
        // The expected 1200 is the difference of the two readings, 1300 − 100. Counting must
        // therefore go on from the first reading after the return to today.
        assertEquals("1200", text(day, R.id.run_day_count));
    }

    @Test
    public void aPastDayThatFailsToLoadKeepsNoCountOfTheDayShownBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // %tF formats the date as yyyy-MM-dd, so 5000 steps are stored under yesterday's date.
        com.selverio.healthy.utils.SPUtils.setDayDate(app, String.format("%tF", yesterday), "5000");
        RunDayActivity day = openRunDay();
        day.findViewById(R.id.run_day_left).performClick();
        idle();
        assertEquals("5000", text(day, R.id.run_day_count));
        // With the list answer file removed, loading the day before yesterday fails. Count and
        // distance must drop to 0 rather than keep the 5000 shown before.
        new java.io.File(backend.dir(), "rest_restMdcListService.json").delete();
        day.findViewById(R.id.run_day_left).performClick();
        idle();
        assertEquals("0", text(day, R.id.run_day_count));
        assertEquals("0", text(day, R.id.run_km_count));
    }

    @Test
    public void spo2ChosenFromTwoMetersMeasuresAndTheChoiceClosesItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears any connector left behind so that the final null check depends on this test
        // alone.
        new com.selverio.midefen.PicAppData(app).deleteConnector(); // a fresh app: no meter link left by an earlier test
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Two meters are bound under the same name, so the screen offers a choice between them.
        new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"SPO2:HC-801B\",\"dvtype\":\"3\",\"deviceaddress\":\"00:11:22:33:44:77\",\"bind\":\"1\"},"
                + "{\"btcode\":\"SPO2:HC-801B\",\"dvtype\":\"3\",\"deviceaddress\":\"00:11:22:33:44:78\",\"bind\":\"1\"}]");
        DetectingActivity detect = open(DetectingActivity.class, new Intent().putExtra("key1", 1).putExtra("key2", bean.mobile));
        Dialog choose = ShadowDialog.getLatestDialog();
        ((ListView) choose.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Polls for the value for up to ten idle calls.
        for (int i = 0; i < 10 && !"98".equals(text(detect, R.id.detect_value_result)); i++) {
            idle();
        }
        assertEquals("98", text(detect, R.id.detect_value_result));
        assertFalse(choose.isShowing());
        // After the measure, the choice dialog is closed and the stored connector is null.
        assertEquals(null, new com.selverio.midefen.PicAppData(app).getConnector()); // the meter's link is closed
    }

    @Test
    public void leavingTheMeasureClosesTheMeterChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"SPO2:HC-801B\",\"dvtype\":\"3\",\"deviceaddress\":\"00:11:22:33:44:77\",\"bind\":\"1\"},"
                + "{\"btcode\":\"SPO2:HC-801B\",\"dvtype\":\"3\",\"deviceaddress\":\"00:11:22:33:44:78\",\"bind\":\"1\"}]");
        // Kept as a controller rather than an activity, so the lifecycle can be driven to destroy
        // below.
        org.robolectric.android.controller.ActivityController<DetectingActivity> detect = Robolectric.buildActivity(
                DetectingActivity.class, new Intent().putExtra("key1", 1).putExtra("key2", bean.mobile)).setup();
        idle();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // Tearing the screen down must also dismiss the choice dialog that is still showing.
        detect.pause().stop().destroy();
        assertFalse(choose.isShowing());
    }

    @Test
    public void aMeterWhosePairingStaysKeepsItsRowAndTheNextUnbindRemovesItsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the first meter is a classic one that is not paired, so removing its pairing fails
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).setType(BluetoothDevice.DEVICE_TYPE_LE);
        // Two meters with no bind field: an SpO2 one ending 66 and a blood pressure one ending 55.
        new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, "[{\"btcode\":\"SPO2:HC-801B\",\"dvtype\":\"3\","
                + "\"deviceaddress\":\"00:11:22:33:44:66\"},{\"btcode\":\"BP-88A\",\"dvtype\":\"1\",\"deviceaddress\":\"00:11:22:33:44:55\"}]");
        MyDevicesActivity devices = open(MyDevicesActivity.class, new Intent());
        ListView lv = ((com.selverio.library.PullToRefreshListView) devices.findViewById(R.id.list)).getRefreshableView();
        // Row 0 and then row 1, each through a fresh getView. The first unbind keeps its row, so
        // row 1 still exists for the second press.
        for (int row = 0; row < 2; row++) {
            lv.getAdapter().getView(row, null, lv).findViewById(R.id.unbind_device).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        // Only the second unbind removed a row, leaving one. The stored list keeps the address
        // ending 66 and drops the one ending 55.
        assertEquals(1, lv.getAdapter().getCount());
        String stored = new Preference(app).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        assertTrue(stored, stored.contains("00:11:22:33:44:66") && !stored.contains("00:11:22:33:44:55"));
    }

    @Test
    public void bloodSugarBleMeterReadingEndsTheMeasure() throws Exception { // the meter's frame: device_00_11_22_33_44_99.json
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Any bindService call for BluetoothLeService gets the binder of a service set up here,
        // before the screen binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, com.selverio.midefen.equipment.BluetoothLeService.class),
                Robolectric.setupService(com.selverio.midefen.equipment.BluetoothLeService.class).onBind(null));
        new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"BG\",\"dvtype\":\"2\",\"deviceaddress\":\"00:11:22:33:44:99\",\"bind\":\"0\"}]");
        // key1 5 selects the blood sugar measure. The meter's reading must end it with the success
        // state.
        DetectingActivity detect = open(DetectingActivity.class, new Intent().putExtra("key1", 5).putExtra("key2", bean.mobile));
        assertEquals("测量成功", text(detect, R.id.link_state));
    }

    @Test
    public void meiLenScaleReportsItsWeight() throws Exception { // the scale's frame: device_00_11_22_33_44_AA.json
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, com.selverio.midefen.equipment.BluetoothLeService.class),
                Robolectric.setupService(com.selverio.midefen.equipment.BluetoothLeService.class).onBind(null));
        final StringBuilder back = new StringBuilder();
        com.selverio.midefen.abandon.BluetoothMeiLenWeight scale = new com.selverio.midefen.abandon.BluetoothMeiLenWeight(app,
                new com.selverio.midefen.abandon.BluetoothMeiLenWeight.OnMeiLenWeightBack() {
                    public void onBlueToothMeiLenWeightBack(String data) {
                        back.append(data);
                    }
                }, "MeiLen", "00:11:22:33:44:AA");
        // Starts the scale link. The reading is then polled for up to five idle calls.
        scale.onMLWeightCreate();
        for (int i = 0; i < 5 && !back.toString().contains("weight"); i++) {
            idle();
        }
        // Destroyed before the assertion, so teardown runs whether or not a weight arrived.
        scale.onMLWeightDestroy();
        assertTrue(back.toString(), back.toString().contains("\"weight\":\"54.0\""));
    }

    @Test
    public void bloodPressureFrameGivesItsSystolicAndDiastolic() throws Exception {
        // In the first layout the three values sit at bytes 1 to 3; in the second they sit at
        // bytes 2 to 4, after its two leading bytes.
        assertEquals("{\"sbp\":\"120\",\"dbp\":\"80\",\"pulse\":\"72\"}", bloodPressureOf(new byte[] { 0, 120, 80, 72, 0, 0, 0, 0 }));
        assertEquals("{\"sbp\":\"120\",\"dbp\":\"80\",\"pulse\":\"72\"}", bloodPressureOf(new byte[] { 78, 79, 120, 80, 72, 0, 0, 0 })); // the 'N','O' layout
    }

    @Test
    public void bloodPressureBytesAbove127AreReadAsTheirUnsignedValues() throws Exception { // 190, 130, 130 arrive as signed bytes
        // As signed bytes these values are −66, −126 and −126. The expected JSON holds 190 and
        // 130, their unsigned forms, since −66 & 0xFF = 190.
        assertEquals("{\"sbp\":\"190\",\"dbp\":\"130\",\"pulse\":\"130\"}", bloodPressureOf(new byte[] { 0, (byte) 190, (byte) 130, (byte) 130, 0, 0, 0, 0 }));
    }

    @Test
    public void dialogBuiltWithoutADeviceIsDismissed() throws Exception {
        // Built with a null device. Showing and then dismissing must leave it closed without an
        // exception.
        com.selverio.midefen.abandon.ConnectivityBluetoothDialog2 dialog = new com.selverio.midefen.abandon.ConnectivityBluetoothDialog2(
                Robolectric.setupActivity(Activity.class), null);
        dialog.show();
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loopFilterForTheThermometerLeavesTheBloodPressureMeter() throws Exception {
        java.nio.file.Files.write(new java.io.File(backend.dir(), "device_nearby.json").toPath(),
                "{\"00:11:22:33:44:A1\":\"MEDXING-IRT\",\"00:11:22:33:44:A2\":\"BP:HC-503B\"}".getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Preference bound = new Preference(app); // both meters bound: the thermometer (type 10) and the blood-pressure meter (type 1)
        bound.setBluetoothInformation(NamingRule.BLUETOOTHTYPE, "[{\"btcode\":\"MEDXING-IRT\",\"bind\":\"1\",\"dvtype\":10},"
                + "{\"btcode\":\"BP:HC-503B\",\"bind\":\"1\",\"dvtype\":1}]");
        bound.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, "MEDXING-IRT,BP:HC-503B");
        com.selverio.midefen.abandon.BluetoothLoopFilter2 filter = new com.selverio.midefen.abandon.BluetoothLoopFilter2(
                Robolectric.setupActivity(Activity.class), null, "10", 0);
        filter.show();
        stubs.device.Meters.discover(app); // both meters answer the search
        // A single idle of the main looper delivers the search results to the filter dialog.
        shadowOf(Looper.getMainLooper()).idle();
        String title = ((TextView) filter.findViewById(R.id.title_text)).getText().toString();
        filter.dismiss();
        // Only the thermometer is of type 10, so the title counts 1 of the 2 devices that
        // answered.
        assertEquals("附近开启设备:1个", title);
    }

    /**
     * Feeds one raw frame to the meter link's handler inside the dialog. It returns what the
     * dialog passes to onDataSet, a JSON string.
     */
    private static String bloodPressureOf(byte[] frame) throws Exception {
        final StringBuilder back = new StringBuilder();
        com.selverio.midefen.abandon.ConnectivityBluetoothDialog2 dialog = new com.selverio.midefen.abandon.ConnectivityBluetoothDialog2(
                R.style.jkjc_alertDialogTheme2, Robolectric.setupActivity(Activity.class), 1,
                new com.selverio.midefen.abandon.ConnectivityBluetoothDialog2.OnBlueToothBack() {
                    public void onDataSet(com.selverio.midefen.abandon.ConnectivityBluetoothDialog2 d, String value) {
                        back.append(value);
                    }
                }, "BP", "00:11:22:33:44:55");
        // getDeclaredField sees only fields declared on ConnectivityBluetoothDialog2 itself and
        // not those of its superclasses; setAccessible opens the private field for reading.
        java.lang.reflect.Field meter = dialog.getClass().getDeclaredField("mBloodService"); // the meter link's handler
        meter.setAccessible(true);
        ((android.os.Handler) meter.get(dialog)).obtainMessage(2, 8, -1, frame).sendToTarget();
        // idle lets the message be handled and the callback append its value before the result is
        // read.
        idle();
        return back.toString();
    }

    @Test
    public void idCardReplyDecodesToTheNameAndNumber() throws Exception {
        // the reader's 256 bytes of text (UTF-16LE, fixed-width fields) after its 14-byte header
        String text = String.format("%-15s10119900307%-35s110101199003071234%-15s2020010120300101%-18s", "张三", "北京市东城区", "北京市公安局", "");
        // The field widths sum to 15 + 11 + 35 + 18 + 15 + 16 + 18 = 128 characters, which is 256
        // bytes in UTF-16LE. Placed after the 14-byte header, they fill the 270-byte reply
        // exactly.
        byte[] reply = new byte[270];
        System.arraycopy(text.getBytes("UTF-16LE"), 0, reply, 14, 256);
        // Parsed under the tag "ReadID" with the full length of the reply.
        String result = com.selverio.midefen.utils.DataUtil.getResults("ReadID", reply, reply.length);
        assertTrue(result, result.contains("姓名：张三") && result.contains("身份号码：110101199003071234"));
    }
}
