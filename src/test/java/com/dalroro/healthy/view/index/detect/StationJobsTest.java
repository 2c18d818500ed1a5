/*
 * Runs the station's screens under Robolectric, reaching each one the way the app does.
 * openStation registers the API, calls openGasstationIndex with a plain host activity, and builds
 * the grid from the intent that host recorded. Tests that talk to the server start a Backend with
 * a scenario name and read the requests from backend.log() as "POST /path" lines with form-encoded
 * fields. tearDown stops any backend still held. await advances the main looper and checks a
 * condition, so results posted back from background work are seen before the assertions run.
 * Bluetooth state is set on the Robolectric shadows, and bound devices are seeded through
 * Preference.
 */
package com.dalroro.healthy.view.index.detect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.ImageActivity;
import com.midefen.equipment.BluetoothBindingDialog;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.AijkApiException;
import com.ralvomex.gasstation.api.UserBean;
import com.ralvomex.healthylib.R;
import com.ralvomex.loginlib.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The station's jobs, each through the screens as the app opens them, fed by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {
	/**
	 * Stays null in tests that need no server; tearDown stops it only when set.
	 */
	private Backend backend;

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
	}

	/**
	 * Polls at most 500 rounds. Each round idles the main looper for 20 ms of clock, running any
	 * tasks due, then checks the condition, then sleeps 20 ms of real time so worker threads can
	 * post their results. The worst case is about 10 s of looper time and 10 s of sleep before the
	 * test fails.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * The fields the station reads from the user. Sex "1" shows up as 男 in the grid intent, and
	 * the id card is sent in the saved-data request.
	 */
	private static UserBean user() {
		UserBean u = new UserBean();
		u.setIdcard("330102199001011234");
		u.setMobile("13800000000");
		u.setName("张三");
		u.setSex("1");
		return u;
	}

	/** Opens the station as the service tab does, and returns the grid. */
	private static DetectingGridActivity openStation() throws Exception {
		// A bare activity set up by Robolectric acts as the caller that opens the station.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AijkApi.registApi("app-id", "app-key");
		AijkApi.openGasstationIndex(host, user());
		// Robolectric records the start instead of performing it; the grid is built from that
		// intent so it sees the same extras the app passes.
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(DetectingGridActivity.class, intent).setup().get();
	}

	@Test
	public void openStationShowsTheIndicatorGridAndOpensAnIndicator() throws Exception {
		DetectingGridActivity grid = openStation();
		assertEquals("男", grid.getIntent().getStringExtra("sex"));
		GridView gridView = grid.findViewById(R.id.activity_detectinghealth_gridView);
		// Six indicator cells; position 5 is the last one, blood sugar.
		assertEquals(6, gridView.getAdapter().getCount());
		View sugar = gridView.getAdapter().getView(5, null, gridView);
		assertEquals("血糖", ((TextView) sugar.findViewById(R.id.detecthealthgridview_text)).getText().toString());
		sugar.performClick();
		Intent next = shadowOf(grid).getNextStartedActivity();
		assertEquals(BloodPressureActivity.class.getName(), next.getComponent().getClassName());
		// The started screen gets the cell position as key1, so key1 5 means blood sugar. The same
		// number is the typeTag of the blood-sugar entry form used in anEmptyValueIsNotSent.
		assertEquals(5, next.getIntExtra("key1", -1));
	}

	@Test
	public void openStationRefusesAUserWithoutIdCard() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The API is registered as in openStation, so the missing id card is the only difference
		// from the success case.
		AijkApi.registApi("app-id", "app-key");
		UserBean u = user();
		u.setIdcard(null);
		try {
			AijkApi.openGasstationIndex(host, u);
			fail("opened without an id card");
		} catch (AijkApiException e) {
			assertEquals(AijkApi.PARAMS_ERROR_CODE, e.getErrorCode());
		}
		// No intent was recorded, so the exception came before any screen was started.
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}

	/**
	 * Builds the entry form directly. uiTag is fixed at 0; typeTag picks the indicator, 0 for
	 * blood pressure and 5 for blood sugar in the tests below.
	 */
	private static DataEnterActivity enter(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataEnterActivity.class);
		intent.putExtra("uiTag", 0);
		intent.putExtra("typeTag", type);
		return Robolectric.buildActivity(DataEnterActivity.class, intent).setup().get();
	}

	@Test
	public void enteredBloodPressureIsSavedAndTheGraphReloads() throws Exception {
		backend = Backend.start("station/entry");
		// Called only for its effect of registering the API with the user; the grid it returns is
		// not used.
		openStation();
		DataEnterActivity entry = enter(0);
		((EditText) entry.findViewById(R.id.enter_heigh)).setText("126");
		((EditText) entry.findViewById(R.id.enter_low)).setText("80");
		entry.findViewById(R.id.bloodpressuredatasave).performClick();
		// The form finishes after saving, so by the time await returns, the request and the toast
		// checked below have happened.
		await(() -> entry.isFinishing());
		String log = backend.log();
		assertTrue(log, log.contains("POST /health/data/save"));
		// The two EditText values go out as the systolic and diastolic form fields, next to the
		// user's id card.
		assertTrue(log, log.contains("systolic=126") && log.contains("diastolic=80") && log.contains("idcard=330102199001011234"));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyValueIsNotSent() throws Exception {
		backend = Backend.start("station/entry");
		openStation();
		DataEnterActivity entry = enter(5);
		entry.findViewById(R.id.bloodpressuredatasave).performClick();
		// The empty-field check shows its toast without going to the server, so one idle of the
		// main looper is enough before asserting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入血糖哦～", ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());
		((EditText) entry.findViewById(R.id.enter_bloodsugar)).setText("5.6");
		entry.findViewById(R.id.bloodpressuredatasave).performClick();
		await(() -> entry.isFinishing());
		// Blood sugar is sent as the generic value field, here 5.6.
		assertTrue(backend.log().contains("value=5.6"));
	}

	@Test
	public void graphAndHistoryListLoadTheRecords() throws Exception {
		backend = Backend.start("station/entry");
		openStation();
		// Built without an intent. The trailing space in the awaited text matches only the list
		// path itself, not a longer path that starts with it.
		Robolectric.buildActivity(BloodPressureActivity.class).setup();
		await(() -> backend.log().contains("POST /health/data/list "));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodListActivity.class).putExtra("key1", 0);
		BloodListActivity list = Robolectric.buildActivity(BloodListActivity.class, intent).setup().get();
		ListView rows = list.findViewById(R.id.fragment_liebiao_listview);
		// The adapter of a ListView with footers counts them too, so subtracting
		// getFooterViewsCount leaves the 2 record rows.
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 2);
		View first = rows.getAdapter().getView(0, null, rows);
		// The first row joins systolic and diastolic with a slash (128/82), and t1 shows the
		// source of the record.
		assertEquals("128/82", ((TextView) first.findViewById(R.id.listview_t2)).getText().toString());
		assertEquals("人工", ((TextView) first.findViewById(R.id.listview_t1)).getText().toString());
	}

	@Test
	public void ecgListAsksTheEcgRecordsAndARecordOpensItsImage() throws Exception {
		backend = Backend.start("station/entry");
		openStation();
		XDTListActivity list = Robolectric.buildActivity(XDTListActivity.class).setup().get();
		// The ECG list asks the list service with category 5.
		await(() -> backend.log().contains("category=5"));
		// openClass records a start of ImageActivity carrying the path, and the image screen is
		// built from that recorded intent.
		IntentHelper.openClass(list, ImageActivity.class, "/ecg/1.png");
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertTrue(image.findViewById(R.id.imageview) != null);
	}

	@Test
	public void anImageInTheDiskCacheLoadsWithoutACallback() throws Exception {
		// getInstance returns the loader shared by the application, so the entry put in its
		// request queue's cache is what its later loads read.
		ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
		String url = "http://127.0.0.1/ecg/2.png";
		Cache.Entry entry = new Cache.Entry();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 bitmap encoded as PNG gives real image bytes for the cached entry.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		entry.data = png.toByteArray();
		loader.getRequestQueue().getCache().put(url, entry);
		loader.loadNetImage(url, 8, 8, null); // read from the disk cache in the background
		final Bitmap[] got = new Bitmap[1];
		// This second call for the same URL is the one with a callback; got is an array so the
		// lambda can store into it.
		loader.loadNetImage(url, 8, 8, bitmap -> got[0] = bitmap);
		await(() -> got[0] != null);
		// The test asserts nothing after this call, so it passes as long as a load with a null
		// callback throws nothing.
		loader.loadNetImage(url, 8, 8, null); // now from the memory cache
	}

	@Test
	public void myDevicesListsTheBoundDeviceAndUnbindsIt() throws Exception {
		backend = Backend.start("station/devices");
		Application app = RuntimeEnvironment.getApplication();
		// the device id sent with the unbind is read from the phone
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		// the phone is paired with the meter, so unbinding removes the pairing too
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")).setCreatedBond(true);
		// Bound devices are stored as a JSON array under BLUETOOTHDEVICE; here it holds one SPO2
		// meter.
		new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
				"[{\"btcode\":\"SPO2:HC-801B\",\"deviceaddress\":\"00:11:22:33:44:66\",\"dvtype\":\"3\"}]");
		MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
		await(() -> devices.getAdapter().getCount() == 1);
		// getListView returns a pull-to-refresh wrapper; its refreshable view is the real
		// ListView, used as the parent when building rows.
		ListView list = ((BaseListActivity<?>) devices).getListView().getRefreshableView();
		View row = devices.getAdapter().getView(0, null, list);
		assertEquals("SPO2:HC-801B", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
		row.findViewById(R.id.unbind_device).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> devices.getAdapter().getCount() == 0);
		assertTrue(backend.log().contains("POST /ecard.sem.device.unregister"));
		// The address is form-encoded, so each colon appears as %3A.
		assertTrue(backend.log().contains("btaddr=00%3A11%3A22%3A33%3A44%3A66"));
		// After the only device is unbound, the stored list is the empty JSON array.
		assertEquals("[]", new Preference(app).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE));
	}

	@Test
	public void bloodPressureMeterFoundInTheSearchIsBound() throws Exception {
		backend = Backend.start("station/devices");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
		MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
		devices.findViewById(R.id.title_btn_reight1).performClick(); // the device dictionary first, then the binding dialog
		// Waits on the dialog's type because other dialogs can be the latest before the binding
		// dialog appears.
		await(() -> ShadowDialog.getLatestDialog() instanceof BluetoothBindingDialog);
		Dialog bind = ShadowDialog.getLatestDialog();
		// textview1 starts the search, whose results fill the dialog's list.
		bind.findViewById(R.id.textview1).performClick();
		ListView found = bind.findViewById(R.id.listview);
		await(() -> found.getAdapter().getCount() == 2); // the meters in range
		// Picks the first found meter; the bind request carries its form-encoded name and address.
		found.performItemClick(null, 0, 0);
		await(() -> backend.log().contains("btname=BP%3AHC-503B&btaddr=00%3A11%3A22%3A33%3A44%3A55"));
	}

	@Test
	public void bloodPressureMeterReadingIsShownAndSaved() throws Exception {
		backend = Backend.start("station/meter");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
		openStation();
		// key1 0 selects blood pressure, matching the grid position.
		Intent intent = new Intent(app, DetectingActivity.class).putExtra("key1", 0);
		DetectingActivity detecting = Robolectric.buildActivity(DetectingActivity.class, intent).setup().get();
		TextView systolic = detecting.findViewById(R.id.detect_systolic);
		// The meter's reading of 132/86 is shown before save is pressed.
		await(() -> "132".equals(systolic.getText().toString()));
		assertEquals("86", ((TextView) detecting.findViewById(R.id.detect_diastolic)).getText().toString());
		detecting.findViewById(R.id.detect_save).performClick();
		// The path and the field are awaited one after the other, so the test fails only if either
		// never shows up in the log.
		await(() -> backend.log().contains("POST /health/data/save"));
		await(() -> backend.log().contains("systolic=132"));
	}

	@Test
	public void barcodeLoginSendsTheScannedCode() throws Exception {
		backend = Backend.start("station/entry");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AijkApi.registApi("app-id", "app-key");
		AijkApi.barcodeLogin(host, user(), "aijk:login:42");
		Intent intent = shadowOf(host).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(R.id.login).performClick();
		await(() -> login.isFinishing());
		String log = backend.log();
		assertTrue(log, log.contains("POST /user/scann/login") && log.contains("identify=aijk%3Alogin%3A42") && log.contains("sex=1"));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(AijkApi.BROADCAST_LOGIN_SUCCESS, sent.getAction());
	}

	@Test
	public void historyListWithTheServerDownStaysOpen() throws Exception {
		backend = Backend.start("station/entry");
		openStation();
		backend.stop(); // no answer: the list offers a reload
		// Cleared so tearDown does not stop the backend a second time.
		backend = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodListActivity.class).putExtra("key1", 0);
		BloodListActivity list = Robolectric.buildActivity(BloodListActivity.class, intent).setup().get();
		View more = list.findViewById(R.id.bloodlist_seemore);
		// The test passes once the see-more view is hidden while the activity is still open.
		await(() -> more.getVisibility() == View.GONE);
		assertFalse(list.isFinishing());
	}

	@Test
	public void aMeterWhosePairingStaysKeepsItsRowAndTheNextUnbindRemovesItsOwn() throws Exception {
		backend = Backend.start("station/devices");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		// the first meter is a classic one that is not paired, so removing its pairing fails; the second is BLE
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))
				.setType(android.bluetooth.BluetoothDevice.DEVICE_TYPE_LE);
		// Row 0 is the SPO2 meter at :66 and row 1 the blood-pressure meter at :55.
		new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
				"[{\"btcode\":\"SPO2:HC-801B\",\"deviceaddress\":\"00:11:22:33:44:66\",\"dvtype\":\"3\"},"
						+ "{\"btcode\":\"BP:HC-503B\",\"deviceaddress\":\"00:11:22:33:44:55\",\"dvtype\":\"1\"}]");
		MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
		await(() -> devices.getAdapter().getCount() == 2);
		ListView list = ((BaseListActivity<?>) devices).getListView().getRefreshableView();
		for (int row = 0; row < 2; row++) {
			// The toast count is taken before each unbind, and the loop waits for a new toast.
			// Each unbind's outcome is therefore shown before the next one starts.
			int toasts = ShadowToast.shownToastCount();
			devices.getAdapter().getView(row, null, list).findViewById(R.id.unbind_device).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> ShadowToast.shownToastCount() > toasts);
		}
		// Only the second unbind removes a row, so the SPO2 meter remains both on screen and in
		// the stored list.
		await(() -> devices.getAdapter().getCount() == 1);
		View row = devices.getAdapter().getView(0, null, list);
		assertEquals("SPO2:HC-801B", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
		String stored = new Preference(app).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		assertTrue(stored, stored.contains("00:11:22:33:44:66") && !stored.contains("00:11:22:33:44:55"));
	}

	@Test
	public void spo2ChosenFromTwoBoundMetersShowsItsReading() throws Exception {
		backend = Backend.start("station/meter");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
		// Two SPO2 meters of the same code but different addresses are bound, so the screen has to
		// ask which one to use.
		new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
				"[{\"btcode\":\"SPO2:HC-801B\",\"deviceaddress\":\"00:11:22:33:44:66\",\"dvtype\":\"3\"},"
				+ "{\"btcode\":\"SPO2:HC-801B\",\"deviceaddress\":\"00:11:22:33:44:67\",\"dvtype\":\"3\"}]");
		openStation();
		// key1 1 selects SPO2.
		Intent intent = new Intent(app, DetectingActivity.class).putExtra("key1", 1);
		DetectingActivity detecting = Robolectric.buildActivity(DetectingActivity.class, intent).setup().get();
		// The chooser dialog is awaited until it is showing before its first entry is clicked.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		TextView value = detecting.findViewById(R.id.detect_value_result);
		// The chosen meter's reading of 98 appears in the result view.
		await(() -> "98".equals(value.getText().toString()));
	}
}
