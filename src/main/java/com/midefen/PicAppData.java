/*
 * Shared Bluetooth state for the app: adapter access, display and sorting preferences stored in
 * SharedPreferences, the discovered-device list in a static SettingsData, and one static Connector
 * that every instance sees. createConnector sets up the Connector for an address, its connect
 * opens the link on a thread of its own, and disconnect stops it and drops it. Connection events
 * go to the Connector's own handlers plus every handler given to addHandler, each handler getting
 * one copy per event.
 */
package com.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;

import com.dalroro.android.common.utils.LogCat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import stubs.device.Meters;

/**
 * 经典蓝牙设备的公共数据：蓝牙适配器、搜索到的设备列表和显示设置，以及全局唯一的一个串口连接
 * （connector）。connector 为静态，所有实例共用，连接状态和读到的数据以 Message 发给 handlers：
 * what 1 为状态变化（arg1：0 未连接、1 连接中、2 已连接），what 2 为读到的数据（obj 为 byte[]，arg1 为长度），
 * what 3 为写出的数据
 */
public class PicAppData {
	public enum SortType {
		SORT_BY_NAME, SORT_BY_TYPE, SORT_BY_BONDED_STATE, SORT_BY_RSSI
	}

	/**
	 * Connector states, sent as arg1 of MESSAGE_STATE_CHANGE; the numbering differs from
	 * BluetoothChatService, where connected is 3.
	 */
	public static final int STATE_NONE = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2;
	public static final int MESSAGE_STATE_CHANGE = 1, MESSAGE_READ = 2, MESSAGE_WRITE = 3;
	/** 串口（SPP）服务的 UUID */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String PREFS = "bluetooth_settings";

	/**
	 * Static, so at most one connection exists app-wide and it outlives any PicAppData instance.
	 */
	private static Connector connector;
	/**
	 * Synchronized because Connector threads read it while other threads add and remove handlers;
	 * deliver holds its lock for the whole iteration.
	 */
	private static final List<Handler> handlers = Collections.synchronizedList(new ArrayList<Handler>());
	/**
	 * Also static: the device list and sort type are shared by all instances.
	 */
	private static SettingsData settings = new SettingsData();

	private final Context context;

	public boolean collectDevicesStat = false;
	public boolean showDateTimeLabels = false;
	public boolean showNoServicesDevices = true;
	/**
	 * These category filters and the two colours below are kept in memory only; saveSettings
	 * stores none of them.
	 */
	public boolean showAudioVideo = true, showComputer = true, showHealth = true, showImaging = true,
			showMisc = true, showNetworking = true, showOther = true, showPeripheral = true, showPhone = true,
			showToy = true, showUncategorized = true;
	public int receivedMessageColor = Color.rgb(0, 102, 204);
	public int sentMessageColor = Color.rgb(204, 102, 0);

	public PicAppData(Context context) {
		// Prefers the application context so a long-lived instance does not hold on to an
		// Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public Set<BluetoothDevice> getBondedDevices() {
		BluetoothAdapter adapter = getAdapter();
		// Without an adapter, returns an empty set instead of null.
		return adapter == null ? new HashSet<BluetoothDevice>() : adapter.getBondedDevices();
	}

	public void cancelDiscovery() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public void addHandler(Handler handler) {
		// Skips duplicates so a handler is listed once.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public void createConnector(String address) {
		// Replaces any existing Connector without stopping it. It throws when there is no adapter
		// or the address is not a valid Bluetooth address.
		connector = new Connector(getAdapter().getRemoteDevice(address));
	}

	public Connector getConnector() {
		return connector;
	}

	public void deleteConnector() {
		// Drops the reference only; a link already running keeps going on its thread.
		connector = null;
	}

	public int getConnectorState() {
		return connector == null ? STATE_NONE : connector.getState();
	}

	/** 断开并删除当前连接 */
	public void disconnect() {
		if (connector != null) {
			connector.stop();
			connector = null;
		}
	}

	/** 清空搜索到的设备 */
	public void removeAll() {
		// Clears the shared static list, so every PicAppData instance sees it empty.
		settings.getDevices().clear();
	}

	public SettingsData getSettings() {
		return settings;
	}

	public void loadSettings() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		showDateTimeLabels = sp.getBoolean("showDateTimeLabels", showDateTimeLabels);
		showNoServicesDevices = sp.getBoolean("showNoServicesDevices", showNoServicesDevices);
		collectDevicesStat = sp.getBoolean("collectDevicesStat", collectDevicesStat);
		// A stored name that matches no SortType constant makes valueOf throw.
		settings.setSortType(SortType.valueOf(sp.getString("sortType", SortType.SORT_BY_NAME.name())));
	}

	public void saveSettings() {
		// apply writes to disk in the background, while the in-memory preferences change at once.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("showDateTimeLabels", showDateTimeLabels)
				.putBoolean("showNoServicesDevices", showNoServicesDevices)
				.putBoolean("collectDevicesStat", collectDevicesStat)
				.putString("sortType", settings.getSortType().name()).apply();
	}

	/** 保存搜索到的设备的名称和地址 */
	public void serializeDevices() {
		// Each device becomes a two-element array of name then address, stored as one JSON array
		// under the devices key; only those two fields are kept.
		List<String[]> list = new ArrayList<String[]>();
		for (DeviceData d : settings.getDevices()) {
			list.add(new String[] { d.getName(), d.getAddress() });
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("devices", new Gson().toJson(list, new TypeToken<List<String[]>>() {
				}.getType())).apply();
	}

	/**
	 * 与一个设备的串口连接：connect() 在后台线程建立连接并持续读取，writeByte 写出
	 */
	public static class Connector {
		private final BluetoothDevice device;
		/**
		 * Plain list; deliver copies it before merging in the global handlers.
		 */
		private final List<Handler> mHandlers = new ArrayList<Handler>();
		/**
		 * Volatile so the reader thread, writers and stop see each other's changes without
		 * locking.
		 */
		private volatile int state = STATE_NONE;
		private volatile BluetoothSocket socket;
		private volatile OutputStream out;
		/**
		 * Set by connect and cleared by stop; while set, further connect calls do nothing.
		 */
		private Thread thread;

		Connector(BluetoothDevice device) {
			this.device = device;
		}

		/** 只收本连接消息的 handler（与 PicAppData 的全局 handler 一起收到） */
		public List<Handler> getHandlers() {
			return mHandlers;
		}

		public int getState() {
			return state;
		}

		private void setState(int s) {
			state = s;
			deliver(MESSAGE_STATE_CHANGE, s, null);
		}

		private void deliver(int what, int arg1, Object obj) {
			// Builds one target list: this connection's handlers first, then global ones not
			// already in it, so a handler in both gets a single copy. Every message carries arg2
			// -1.
			List<Handler> targets = new ArrayList<Handler>(mHandlers);
			synchronized (handlers) {
				for (Handler h : handlers) {
					if (!targets.contains(h)) {
						targets.add(h);
					}
				}
			}
			for (Handler h : targets) {
				h.obtainMessage(what, arg1, -1, obj).sendToTarget();
			}
		}

		/**
		 * Returns at once if a thread was started and not cleared by stop. It posts CONNECTING on
		 * the caller's thread before the background work begins.
		 */
		public synchronized void connect() {
			if (thread != null) {
				return;
			}
			setState(STATE_CONNECTING);
			thread = new Thread(new Runnable() {
				public void run() {
					InputStream in;
					try {
						BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
						socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
						// Blocks until connected or failed; on any failure it closes what was
						// opened and reports NONE.
						socket.connect();
						in = socket.getInputStream();
						out = socket.getOutputStream();
					} catch (IOException e) {
						LogCat.e("PicAppData", "connect " + device.getAddress(), e);
						close();
						setState(STATE_NONE);
						return;
					}
					setState(STATE_CONNECTED);
					// 在开发主机上由替身设备从另一端发来数据；真机上不做任何事
					Meters.send(socket, device.getAddress());
					byte[] buffer = new byte[1024];
					// Reads until stop sets NONE (its close also unblocks read), the stream ends,
					// or read throws; each chunk is copied because the buffer is reused.
					while (state == STATE_CONNECTED) {
						try {
							int n = in.read(buffer);
							if (n < 0) {
								break;
							}
							byte[] data = new byte[n];
							System.arraycopy(buffer, 0, data, 0, n);
							deliver(MESSAGE_READ, n, data);
						} catch (IOException e) {
							break;
						}
					}
					// After a drop, as opposed to stop, closes the socket and posts NONE; if stop
					// ran first the state is already NONE and no second message goes out.
					if (state != STATE_NONE) {
						close();
						setState(STATE_NONE);
					}
				}
			}, "connector-" + device.getAddress());
			thread.start();
		}

		public void writeByte(byte[] buffer) {
			// Copies the stream reference first so a concurrent close cannot clear it between the
			// check and the write. The sent array is then posted as MESSAGE_WRITE.
			OutputStream o = out;
			if (o == null || state != STATE_CONNECTED) {
				return;
			}
			try {
				o.write(buffer);
				deliver(MESSAGE_WRITE, buffer.length, buffer);
			} catch (IOException e) {
				LogCat.e("PicAppData", "write", e);
			}
		}

		public synchronized void stop() {
			// Sets NONE before closing so the reader loop exits without posting a drop; stop
			// itself posts no state message.
			state = STATE_NONE;
			close();
			thread = null;
		}

		private void close() {
			// Clears the fields before closing so writeByte stops using the stream; errors from
			// close are ignored.
			BluetoothSocket s = socket;
			socket = null;
			out = null;
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
