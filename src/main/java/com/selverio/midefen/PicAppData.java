/*
 * Holds the shared state for classic Bluetooth serial devices: one static Connector, a static list
 * of app-wide Handlers and a static SettingsData, plus per-instance display flags kept in private
 * SharedPreferences. A caller creates a Connector for an address, registers its Handler on the
 * connector or on the global list, then calls connect. The connector's reader thread sends each
 * state change and each received chunk to the union of both handler lists. Because the connector
 * is static, any instance can replace or stop the one that every other instance sees.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.selverio.midefen.utils.NamingRule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import stubs.device.Meters;

/**
 * 经典蓝牙(SPP)测量设备的公共数据：当前连接器、接收消息的Handler、显示设置和已发现的设备。
 * 连接器和Handler为全应用共享，各测量类new出的实例看到的是同一个连接。
 * Handler收到的消息：what 1 连接状态(arg1 0未连接/1连接中/2已连接)，what 2 收到数据(obj字节、arg1长度)，
 * what 4 连接失败，what 5 连接中断。
 */
public class PicAppData {
	public enum SortType {
		SORT_BY_NAME, SORT_BY_TYPE, SORT_BY_BONDED_STATE
	}

	/**
	 * These values are also sent as arg1 of what-1 messages and returned by getConnectorState.
	 */
	public static final int STATE_NONE = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2;
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * createConnector replaces this and deleteConnector clears it. While it is null,
	 * getConnectorState reports STATE_NONE and disconnect does nothing.
	 */
	private static Connector connector;
	/**
	 * Every access synchronizes on the list itself, in add, remove and clear and in
	 * Connector.post, because the reader thread iterates it.
	 */
	private static final List<Handler> handlers = new ArrayList<Handler>();
	private static final SettingsData settings = new SettingsData();

	public int receivedMessageColor = Color.BLUE;
	public int sentMessageColor = Color.RED;
	public int bondedBgColor = Color.parseColor("#E8F7F1");
	public boolean showDateTimeLabels;
	public boolean collectDevicesStat;
	public boolean showNoServicesDevices = true;
	public boolean showAudioVideo = true, showComputer = true, showHealth = true, showImaging = true, showMisc = true,
			showNetworking = true, showOther = true, showPeripheral = true, showPhone = true, showToy = true,
			showUncategorized = true;

	private final Context context;

	public PicAppData(Context context) {
		this.context = context.getApplicationContext();
	}

	public BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public void cancelDiscovery() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return getAdapter().getBondedDevices();
	}

	public void addHandler(Handler handler) {
		synchronized (handlers) {
			// A duplicate registration is ignored, so each handler gets every message once.
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void removeHandler(Handler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	public void removeAll() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	public Connector getConnector() {
		return connector;
	}

	public void createConnector(String address) {
		// The previous connector is dropped without stop(), so callers stop it first, as
		// BluetoothIDCard does.
		connector = new Connector(getAdapter().getRemoteDevice(address));
	}

	public void deleteConnector() {
		connector = null;
	}

	public void disconnect() {
		if (connector != null) {
			connector.stop();
		}
	}

	public int getConnectorState() {
		return connector == null ? STATE_NONE : connector.getState();
	}

	public SettingsData getSettings() {
		return settings;
	}

	/**
	 * 读取显示设置（是否显示时间、是否统计设备）
	 */
	public void loadSettings() {
		// loadSettings, saveSettings and serializeDevices all use this same preferences file.
		SharedPreferences sp = context.getSharedPreferences(NamingRule.BLUETOOTHPREFERENCES, Context.MODE_PRIVATE);
		showDateTimeLabels = sp.getBoolean("show_date_time", false);
		collectDevicesStat = sp.getBoolean("collect_devices_stat", false);
	}

	public void saveSettings() {
		context.getSharedPreferences(NamingRule.BLUETOOTHPREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean("show_date_time", showDateTimeLabels).putBoolean("collect_devices_stat", collectDevicesStat)
				.apply();
	}

	/**
	 * 保存已发现设备的地址，供下次显示
	 */
	public void serializeDevices() {
		// Addresses are joined with commas: two devices give "A,B", and no devices store an empty
		// string.
		StringBuilder sb = new StringBuilder();
		for (DeviceData d : settings.getDevices()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(d.getAddress());
		}
		context.getSharedPreferences(NamingRule.BLUETOOTHPREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("devices", sb.toString()).apply();
	}

	/**
	 * 与一个经典蓝牙设备的串口连接；connect在子线程中建立连接并持续读取数据
	 */
	public static class Connector {
		private final BluetoothDevice device;
		private final List<Handler> connectorHandlers = new ArrayList<Handler>();
		/**
		 * The field is volatile because the reader thread writes it, stop() writes it from other
		 * threads, and the read loop checks it on every pass.
		 */
		private volatile int state = STATE_NONE;
		private BluetoothSocket socket;
		private OutputStream out;

		Connector(BluetoothDevice device) {
			this.device = device;
		}

		public List<Handler> getHandlers() {
			return connectorHandlers;
		}

		public int getState() {
			return state;
		}

		private void post(int what, int arg1, Object obj) {
			// Starts from the connector's own handlers and adds the global ones not already
			// present. A handler on both lists therefore gets one message, and sending happens
			// outside the lock.
			List<Handler> targets = new ArrayList<Handler>(connectorHandlers);
			synchronized (handlers) {
				for (Handler h : handlers) {
					if (!targets.contains(h)) {
						targets.add(h);
					}
				}
			}
			for (Handler h : targets) {
				// The handler is the message target and arg2 is always -1. Each message is handled
				// later on that handler's looper thread.
				Message.obtain(h, what, arg1, -1, obj).sendToTarget();
			}
		}

		private void setState(int newState) {
			state = newState;
			post(1, newState, null);
		}

		public void connect() {
			// CONNECTING is posted on the calling thread before the worker starts, so listeners
			// see it immediately.
			setState(STATE_CONNECTING);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The blocking socket setup and connect run on this worker thread, not the
						// caller's.
						socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
						socket.connect();
						out = socket.getOutputStream();
						// out is assigned before CONNECTED is posted, so a handler that writes
						// commands on CONNECTED finds a stream.
						setState(STATE_CONNECTED);
						// 在开发主机上由替身设备从另一端发来数据；真机上不做任何事
						Meters.send(socket, device.getAddress());
						InputStream in = socket.getInputStream();
						// The buffer is reused by every read, so each chunk is copied into an
						// array of exactly n bytes. For example, a 37-byte read posts a 37-byte
						// array with arg1 37.
						byte[] buffer = new byte[1024];
						int n;
						// The loop ends when stop() clears the state or when read returns -1 at
						// end of stream.
						while (state == STATE_CONNECTED && (n = in.read(buffer)) > 0) {
							byte[] data = new byte[n];
							System.arraycopy(buffer, 0, data, 0, n);
							post(2, n, data);
						}
						// This runs only if the state is still CONNECTED, meaning the peer ended
						// the stream. After stop() the state is already NONE and no what-5 message
						// is sent.
						if (state == STATE_CONNECTED) {
							state = STATE_NONE;
							post(5, 0, null);
						}
					} catch (IOException e) {
						// A failure before CONNECTED is reported as 4 (connect failed), a later
						// one as 5 (connection interrupted).
						boolean wasConnected = state == STATE_CONNECTED;
						state = STATE_NONE;
						post(wasConnected ? 5 : 4, 0, null);
					}
				}
			}, "bt-connector").start();
		}

		/**
		 * Data written before connection or after stop() is dropped because out is null. A write
		 * error stops the connection.
		 */
		public void writeByte(byte[] data) {
			try {
				if (out != null) {
					out.write(data);
				}
			} catch (IOException e) {
				stop();
			}
		}

		public void stop() {
			// The state is cleared before the socket closes, so the reader loop stops instead of
			// reporting an interruption.
			state = STATE_NONE;
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				// already closed
			}
			socket = null;
			out = null;
		}
	}
}
