/*
 * Takes one scale reading over the serial connector kept in PicAppData and reports progress and
 * the result as JSON. bluetoothWeight writes the weigh command on an open link. Otherwise it
 * replaces the connector, registers the handler and connects, and the handler sends the command
 * once connected. Received text is buffered until a newline, and parse turns that line into a
 * Weight. onWeightDestroy detaches the handler and tears the connector down.
 */
package com.midefen.equipment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.midefen.PicAppData;
import com.midefen.model.BluetoothData;
import com.midefen.model.Weight;

import java.io.UnsupportedEncodingException;

/**
 * 体重秤（经典蓝牙串口）：bluetoothWeight() 连接并发称重命令，秤回送一行 "体重:65.5"（kg，以换行结束）。
 * 结果以 BluetoothData<Weight> 的 json 交给回调：-2 连接中、-1 已连接、-3 未连接、0 读数
 */
public class BluetoothWeight {
	/** 称重命令 */
	public static final byte[] COMMAND_READ = { (byte) 0xAA, 0x01, 0x57, 0x57 };

	public interface OnWeightBack {
		void onBlueToothWeightBack(String json);
	}

	private final PicAppData picAppdata;
	private final OnWeightBack mcallback;
	private final String connectedDeviceName, connectedDeviceAddress;
	/**
	 * Buffers decoded text between messages until a full line has arrived.
	 */
	private final StringBuilder received = new StringBuilder();
	/**
	 * Becomes true at the first connecting state and is never reset, so the -3 report is held back
	 * only until an attempt has begun.
	 */
	private boolean tried;

	public BluetoothWeight(Context context, OnWeightBack callback, String connectedDeviceName,
			String connectedDeviceAddress) {
		this.picAppdata = new PicAppData(context);
		this.mcallback = callback;
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
	}

	/** 称一次：未连接时先连接，连上后发称重命令 */
	public void bluetoothWeight() {
		// Clears leftovers, so a stale partial line is not put in front of the new reading.
		received.setLength(0);
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			picAppdata.getConnector().writeByte(COMMAND_READ);
			return;
		}
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			picAppdata.createConnector(connectedDeviceAddress);
		} catch (IllegalArgumentException e) {
			back(-3, "未连接到" + connectedDeviceName, null);
			return;
		}
		// Registered before connect, so no state message is missed.
		picAppdata.getConnector().getHandlers().add(handler);
		picAppdata.getConnector().connect();
	}

	public void onWeightDestroy() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().getHandlers().remove(handler);
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PicAppData.MESSAGE_STATE_CHANGE) {
				if (msg.arg1 == PicAppData.STATE_CONNECTING) {
					tried = true;
					back(-2, "尝试与" + connectedDeviceName + "连接", null);
				} else if (msg.arg1 == PicAppData.STATE_CONNECTED) {
					back(-1, "成功连接到" + connectedDeviceName, null);
					// The weigh command follows the connected report, so a cold start still needs
					// only one call.
					picAppdata.getConnector().writeByte(COMMAND_READ);
				} else if (tried) {
					back(-3, "未连接到" + connectedDeviceName, null);
				}
			} else if (msg.what == PicAppData.MESSAGE_READ) {
				try {
					received.append(new String((byte[]) msg.obj, 0, msg.arg1, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					return;
				}
				// One line is handled per message; text after the newline waits for the next
				// message.
				int end = received.indexOf("\n");
				if (end >= 0) {
					String line = received.substring(0, end).trim();
					received.delete(0, end + 1);
					back(0, "success", parse(line));
				}
			}
		}
	};

	/**
	 * Keeps the trimmed text after the first colon, or the whole line if there is no colon.
	 * "体重:65.5" gives "65.5", and the value is never checked as a number.
	 */
	static Weight parse(String line) {
		Weight weight = new Weight();
		int colon = line.indexOf(':');
		weight.setWeight(colon < 0 ? line : line.substring(colon + 1).trim());
		return weight;
	}

	/**
	 * Sends the JSON of a BluetoothData to the callback; nothing is sent when the callback is
	 * null.
	 */
	private void back(int code, String message, Weight weight) {
		BluetoothData<Weight> data = new BluetoothData<Weight>();
		data.setCode(code);
		data.setMessage(message);
		data.setData(weight);
		if (mcallback != null) {
			mcallback.onBlueToothWeightBack(new Gson().toJson(data));
		}
	}
}
