/*
 * Stand-in for the iknet Bluetooth blood-pressure SDK's BluetoothManager
 * (com.iknet.iknetbluetoothlibrary), which no registry serves. A plain device stand-in: on
 * startBTAffair it finds the meter the run gives (stubs.device.Meters, name "iknet": an object
 * {"address": "..", "power": "..", "shrink": N, "diastole": N, "heartRate": N}, or {"error": true}),
 * connects to it through the Bluetooth adapter and reports its power and reading to the listener
 * on the main thread. With no meter given it reports that none was found.
 */
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.device.Meters;

public class BluetoothManager {
	public static final String DEVICE_NAME = "iknet";

	public interface OnBTMeasureListener {
		void onRunning(String running);

		void onPower(String power);

		void onMeasureResult(MeasurementResult result);

		void onMeasureError();

		void onFoundFinish(List<BluetoothDevice> devices);

		void onDisconnected(BluetoothDevice device);

		void onConnected(boolean isConnected, BluetoothDevice device);
	}

	private static BluetoothManager instance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter mAdapter;
	private volatile OnBTMeasureListener mListener;

	private BluetoothManager(Context context) {
	}

	public static synchronized BluetoothManager getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothManager(context.getApplicationContext());
		}
		return instance;
	}

	public void initSDK() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void startBTAffair(OnBTMeasureListener listener) {
		mListener = listener;
		new Thread(new Runnable() {
			public void run() {
				final JSONObject meter = Meters.answer(DEVICE_NAME);
				mHandler.post(new Runnable() {
					public void run() {
						report(meter);
					}
				});
			}
		}, "iknet").start();
	}

	private void report(JSONObject meter) {
		OnBTMeasureListener l = mListener;
		if (l == null) {
			return;
		}
		List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
		if (meter == null || mAdapter == null) {
			l.onFoundFinish(found);
			return;
		}
		BluetoothDevice device = mAdapter.getRemoteDevice(meter.optString("address", "00:11:22:33:44:55"));
		found.add(device);
		l.onFoundFinish(found);
		l.onConnected(true, device);
		if (meter.has("power")) {
			l.onPower(meter.optString("power"));
		}
		if (meter.optBoolean("error")) {
			l.onMeasureError();
		} else {
			l.onRunning(meter.optString("shrink"));
			l.onMeasureResult(new MeasurementResult(meter.optInt("shrink"), meter.optInt("diastole"),
					meter.optInt("heartRate")));
		}
	}

	public void stopBTAffair() {
		mListener = null;
	}
}
