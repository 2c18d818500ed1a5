/*
 * Tests meter drivers under Robolectric, from raw Bluetooth data to the reading's JSON. Most tests
 * write a device_<address>.json file into backend.dir(), with the colons of the address turned
 * into underscores, or a device_nearby.json list for the search. They then enable the default
 * adapter, build a driver or dialog with a callback that stores the JSON it gets, and poll the
 * main looper until a reading arrives. Backend.start(null) is used where only that directory is
 * needed. bloodPressureOf skips the link altogether and feeds frames straight into the dialog's
 * private handler.
 */
package com.midefen.equipment;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.midefen.abandon.BluetoothLoopFilter2;
import com.midefen.abandon.ConnectivityBluetoothDialog2;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.ralvomex.healthylib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import stubs.device.Meters;
import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A classic Bluetooth meter sends its frame over RFCOMM; the app parses it into the reading. */
@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {
	/**
	 * Stays null where no backend is started; tearDown stops it only when set.
	 */
	private Backend backend;

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
	}

	@Test
	public void spo2MeterFrameBecomesAReading() throws Exception {
		backend = Backend.start("station/meter");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		final String[] back = new String[1];
		BluetoothSpo2 meter = new BluetoothSpo2(app, new BluetoothSpo2.OnSpo2Back() {
			@Override
			public void onBlueToothSpo2Back(String json) {
				// Only the JSON with code 0 is kept, so other callbacks carrying a different code
				// do not end the wait.
				if (json.contains("\"code\":0")) {
					back[0] = json;
				}
			}
		}, "SPO2:HC-801B", "00:11:22:33:44:66");
		meter.onSpo2Create();
		// At most 300 rounds of 20 ms looper time plus a 20 ms sleep, ending early once a reading
		// arrives.
		for (int i = 0; i < 300 && back[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// The meter is destroyed before any failure so the link is closed in both outcomes.
		meter.onSpo2Destroy();
		if (back[0] == null) {
			fail("no reading");
		}
		assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"spo2\":\"98\",\"pulse\":\"72\"}}", back[0]);
	}

	@Test
	public void bleScaleOfTheFirstScaleDriverReportsItsWeight() throws Exception {
		// A null scenario: only the backend's directory is used here, for the device file.
		backend = Backend.start(null);
		// a weight scale (0x2A9D) behind the scale's own service: flags 00 (kg), 13000 x 0.005 = 65.0 kg
		Files.write(new File(backend.dir(), "device_00_11_22_33_44_AA.json").toPath(), ("{\"service\":\"f433bd80-75b8-11e2-97d9-0002a5d5c51b\","
				+ "\"characteristic\":\"00002a9d-0000-1000-8000-00805f9b34fb\",\"hex\":\"00 C8 32\"}").getBytes("UTF-8"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Binding to BluetoothLeService now returns the binder of a service instance set up by
		// Robolectric, so the scale's bindService reaches real service code.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		final String[] back = new String[1];
		com.midefen.abandon.BluetoothMeiLenWeight scale = new com.midefen.abandon.BluetoothMeiLenWeight(app,
				new com.midefen.abandon.BluetoothMeiLenWeight.OnMeiLenWeightBack() {
					@Override
					public void onBlueToothMeiLenWeightBack(String json) {
						if (json.contains("weight")) {
							back[0] = json;
						}
					}
				}, "MeiLen", "00:11:22:33:44:AA");
		scale.onMLWeightCreate();
		for (int i = 0; i < 200 && back[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		scale.onMLWeightDestroy();
		// The weight is reported as a string with one decimal, 65.0.
		assertEquals("{\"code\":0,\"data\":{\"weight\":\"65.0\"}}", back[0]);
	}

	@Test
	public void secondShowAfterTheDelayedCreateStartsTheMeterAgain() throws Exception {
		backend = Backend.start("station/meter");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothInformationHttp meter = new BluetoothInformationHttp();
		meter.setBtcode("SPO2:HC-801B");
		meter.setDeviceaddress("00:11:22:33:44:66");
		meter.setBind("1");
		// A counter rather than a flag, so the second show must produce a second reading, not
		// reuse the first.
		final int[] readings = new int[1];
		BluetoothConnectProcessor processor = new BluetoothConnectProcessor(app, new BluetoothConnectProcessor.OnBluetoothConnectBack() {
			@Override
			public void onBluetoothConnectDataBack(String json) {
				if (json.contains("\"code\":0")) {
					readings[0]++;
				}
			}
		}, 3, meter);
		for (int show = 1; show <= 2; show++) { // each show's delayed create connects the meter, which sends its reading
			processor.show();
			// Waits until the count reaches the show number, 1 and then 2, for at most 400 rounds.
			for (int i = 0; i < 400 && readings[0] < show; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
			processor.dismiss();
			ShadowBluetoothDevice.reset(); // the next connection gets a new socket, as on a phone (the shadow keeps one)
		}
		assertEquals(2, readings[0]);
	}

	/** A bound classic scale at 00:11:22:33:44:77 that answers with one line of text, "体重:65.5". */
	private BluetoothInformationHttp classicScale() throws Exception {
		// The helper starts the backend itself, so callers must not start one before calling it.
		backend = Backend.start(null);
		Files.write(new File(backend.dir(), "device_00_11_22_33_44_77.json").toPath(),
				"{\"hex\":\"E4 BD 93 E9 87 8D 3A 36 35 2E 35 0A\"}".getBytes("UTF-8"));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothInformationHttp scale = new BluetoothInformationHttp();
		scale.setBtcode("Scale");
		scale.setDeviceaddress("00:11:22:33:44:77");
		// bind "1" marks the scale as bound.
		scale.setBind("1");
		return scale;
	}

	/** Runs the main looper until back holds a reading (code 0), at most 16 s. */
	private static void awaitReading(String[] back) throws InterruptedException {
		for (int i = 0; i < 400 && (back[0] == null || !back[0].contains("\"code\":0")); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	@Test
	public void boundClassicScaleReportsItsWeightThroughTheProcessor() throws Exception {
		final String[] back = new String[1];
		BluetoothConnectProcessor processor = new BluetoothConnectProcessor(RuntimeEnvironment.getApplication(),
				new BluetoothConnectProcessor.OnBluetoothConnectBack() {
					@Override
					public void onBluetoothConnectDataBack(String json) {
						// Every callback is kept, and awaitReading keeps waiting until one with
						// code 0 arrives.
						back[0] = json;
					}
				}, 4, classicScale());
		processor.show();
		awaitReading(back);
		processor.dismiss();
		// The processor and the dialog are given the same scale and must produce the same JSON.
		assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"weight\":\"65.5\"}}", back[0]);
	}

	@Test
	public void boundClassicScaleReportsItsWeightThroughTheDialog() throws Exception {
		final String[] back = new String[1];
		BluetoothConnectDialog dialog = new BluetoothConnectDialog(Robolectric.setupActivity(Activity.class),
				new BluetoothConnectDialog.OnBluetoothConnectBack() {
					@Override
					public void onBluetoothConnectDataBack(String json) {
						back[0] = json;
					}
				}, 4, classicScale());
		dialog.show();
		awaitReading(back);
		dialog.dismiss();
		assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"weight\":\"65.5\"}}", back[0]);
	}

	/** The readings that the blood-pressure dialog gives for the frames from the meter link, one a line. */
	private static String bloodPressureOf(byte[]... frames) throws Exception {
		final StringBuilder back = new StringBuilder();
		ConnectivityBluetoothDialog2 dialog = new ConnectivityBluetoothDialog2(R.style.alertDialogTheme2,
				Robolectric.setupActivity(Activity.class), 1, new ConnectivityBluetoothDialog2.OnBlueToothBack() {
					@Override
					public void onDataSet(ConnectivityBluetoothDialog2 d, String s) {
						back.append(s).append('\n');
					}
				}, "BP", "00:11:22:33:44:55");
		// Fails with NoSuchFieldException if the dialog no longer has a field of this name.
		Field meter = ConnectivityBluetoothDialog2.class.getDeclaredField("mBloodService"); // the meter link's handler
		meter.setAccessible(true);
		for (byte[] frame : frames) {
			((Handler) meter.get(dialog)).obtainMessage(ConnectivityBluetoothDialog2.MESSAGE_READ, 8, -1, frame).sendToTarget();
		}
		// Idling the main looper delivers every queued frame in order, and each onDataSet call
		// appends one line.
		shadowOf(Looper.getMainLooper()).idle();
		return back.toString();
	}

	@Test
	public void bloodPressureFramesOfTheLaterLayoutsGiveSystolicAndDiastolic() throws Exception {
		// 120/80 mmHg, pulse 72, in the layout that starts 0 and in the one that starts "NO"
		assertEquals("{\"sbp\":\"120\",\"dbp\":\"80\",\"pulse\":\"72\"}\n{\"sbp\":\"120\",\"dbp\":\"80\",\"pulse\":\"72\"}\n",
				bloodPressureOf(new byte[] { 0, 120, 80, 72, 0, 0, 0, 0 }, new byte[] { 78, 79, 120, 80, 72, 0, 0, 0 }));
	}

	@Test
	public void bloodPressureBytesAbove127AreReadUnsigned() throws Exception {
		// 156/128 mmHg, pulse 130: all three above 127, in the first layout
		assertEquals("{\"sbp\":\"156\",\"dbp\":\"128\",\"pulse\":\"130\"}\n",
				bloodPressureOf(new byte[] { 0, 0, (byte) 156, (byte) 128, (byte) 130, 0, 0, 0 }));
	}

	@Test
	public void oxygenLineOfTheSerialMeterGivesSpo2AndPulse() throws Exception {
		backend = Backend.start(null);
		// the meter's line "血氧:98,脉搏:72" (UTF-8)
		Files.write(new File(backend.dir(), "device_00_11_22_33_44_99.json").toPath(),
				"{\"hex\":\"E8 A1 80 E6 B0 A7 3A 39 38 2C E8 84 89 E6 90 8F 3A 37 32\"}".getBytes("UTF-8"));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		final String[] back = new String[1];
		ConnectivityBluetoothDialog2 dialog = new ConnectivityBluetoothDialog2(R.style.alertDialogTheme2,
				Robolectric.setupActivity(Activity.class), 3, new ConnectivityBluetoothDialog2.OnBlueToothBack() {
					@Override
					public void onDataSet(ConnectivityBluetoothDialog2 d, String s) {
						back[0] = s;
					}
				}, "SPO2", "00:11:22:33:44:99");
		// Type 3 with the SPO2 code selects the oxygen meter.
		dialog.show(); // connects; the reading dismisses the dialog
		for (int i = 0; i < 200 && back[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// The reading has only spo2 and pulse, both as strings.
		assertEquals("{\"spo2\":\"98\",\"pulse\":\"72\"}", back[0]);
	}

	@Test
	public void dialogOfTheShortConstructorDismisses() throws Exception {
		// The short constructor takes a null callback; show and then dismiss must leave the dialog
		// hidden without throwing.
		ConnectivityBluetoothDialog2 dialog = new ConnectivityBluetoothDialog2(Robolectric.setupActivity(Activity.class), null);
		dialog.show();
		dialog.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loopFilterForTheThermometerLeavesTheBloodPressureMeter() throws Exception {
		backend = Backend.start(null);
		Files.write(new File(backend.dir(), "device_nearby.json").toPath(),
				"{\"00:11:22:33:44:A1\":\"MEDXING-IRT\",\"00:11:22:33:44:A2\":\"BP:HC-503B\"}".getBytes("UTF-8"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Preference bound = new Preference(app); // both meters bound: the thermometer (type 10) and the blood-pressure meter (type 1)
		bound.setBluetoothInformation(NamingRule.BLUETOOTHTYPE, "[{\"btcode\":\"MEDXING-IRT\",\"bind\":\"1\",\"dvtype\":10},"
				+ "{\"btcode\":\"BP:HC-503B\",\"bind\":\"1\",\"dvtype\":1}]");
		bound.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, "MEDXING-IRT,BP:HC-503B");
		// "10" is the thermometer's device type, the same dvtype as in the stored list.
		BluetoothLoopFilter2 filter = new BluetoothLoopFilter2(Robolectric.setupActivity(Activity.class), null, "10", 0);
		filter.show();
		Meters.discover(app); // both meters answer the search
		// Runs the discovery results queued by Meters.discover, so the title has been updated
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String title = ((TextView) filter.findViewById(R.id.title_text)).getText().toString();
		filter.dismiss();
		// Only one of the two nearby meters is counted, the one matching the filter's type.
		assertEquals("附近开启设备:1个", title);
	}

	@Test
	public void bleCuffWithoutTimestampGivesAReading() throws Exception {
		backend = Backend.start(null);
		// a standard blood-pressure cuff (0x1810/0x2A35): flags 04 (pulse, no timestamp), 134/82 mmHg, mean 100, pulse 72
		Files.write(new File(backend.dir(), "device_00_11_22_33_44_88.json").toPath(), ("{\"service\":\"00001810-0000-1000-8000-00805f9b34fb\","
				+ "\"characteristic\":\"00002a35-0000-1000-8000-00805f9b34fb\",\"hex\":\"04 86 00 52 00 64 00 48 00\"}").getBytes("UTF-8"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		final String[] back = new String[1];
		// The test calls no create method; the wait after the constructor is the only step before
		// the reading is expected.
		BluetoothBloodLoopBle cuff = new BluetoothBloodLoopBle(app, new BluetoothBloodLoopBle.OnBleBPDataBackListener() {
			@Override
			public void onBleBPDataBack(String json) {
				if (json.contains("\"code\":0")) {
					back[0] = json;
				}
			}
		}, "BP", "00:11:22:33:44:88");
		// At most 100 rounds, about 2 s of looper time.
		for (int i = 0; i < 100 && back[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Releases the cuff before the assertion runs.
		cuff.destory();
		// The mean of 100 in the frame does not appear in the reading; only sbp, dbp and pulse are
		// reported.
		assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"sbp\":\"134\",\"dbp\":\"82\",\"pulse\":\"72\"}}", back[0]);
	}
}
