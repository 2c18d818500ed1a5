/*
 * Reads an ID card over the serial connector held in PicAppData and reports each step to the
 * caller as JSON. bluetoothCard writes the read command if the link is already open. Otherwise it
 * builds a fresh connector, registers the handler and connects, and the handler writes the command
 * once the state turns connected. Incoming bytes collect in received until a newline ends a line,
 * and parse turns that line into a PersonalInformation. onIDCardDestroy detaches the handler and
 * stops the connector.
 */
package com.midefen.equipment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.midefen.PicAppData;
import com.midefen.model.BluetoothData;
import com.midefen.model.PersonalInformation;

import java.io.UnsupportedEncodingException;

/**
 * 二代身份证读卡器（经典蓝牙串口）：bluetoothCard() 连接并发读卡命令，读卡器回送一行
 * "姓名:..,性别:..,民族:..,出生:..,住址:..,身份证号:.."（UTF-8，以换行结束）。
 * 结果以 BluetoothData<PersonalInformation> 的 json 交给回调：-2 连接中、-1 已连接、-3 未连接、0 读到的信息
 */
public class BluetoothIDCard {
	/** 读卡命令 */
	public static final byte[] COMMAND_READ = { (byte) 0xAA, 0x01, 0x49, 0x49 };

	/**
	 * Receives every status report and every result as the JSON of a BluetoothData.
	 */
	public interface OnIDCardBack {
		void onBlueToothIDCardSet(String json);
	}

	private final PicAppData picAppdata;
	private final OnIDCardBack mcallback;
	private final String connectedDeviceName, connectedDeviceAddress;
	/**
	 * Holds decoded text across read messages, because one reply line may arrive in several
	 * chunks.
	 */
	private final StringBuilder received = new StringBuilder();
	/**
	 * Set at the first connecting state and never cleared, so a later non-connected state reports
	 * -3 only after a connection attempt has begun.
	 */
	private boolean tried;

	public BluetoothIDCard(Context context, OnIDCardBack callback, String connectedDeviceName,
			String connectedDeviceAddress) {
		this.picAppdata = new PicAppData(context);
		this.mcallback = callback;
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
	}

	/** 读一张卡：未连接时先连接，连上后发读卡命令 */
	public void bluetoothCard() {
		// Drops any partial line left from an earlier read, so it cannot be joined onto this
		// card's reply.
		received.setLength(0);
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			picAppdata.getConnector().writeByte(COMMAND_READ);
			return;
		}
		// A connector that exists but is not connected is stopped and discarded before a new one
		// is made for this address.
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
		// The handler must be added before connect, so the connecting and connected state messages
		// reach it.
		picAppdata.getConnector().getHandlers().add(handler);
		picAppdata.getConnector().connect();
	}

	public void onIDCardDestroy() {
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
					// The read command goes out as soon as the link is up, so one call to
					// bluetoothCard is enough even from a cold start.
					picAppdata.getConnector().writeByte(COMMAND_READ);
				} else if (tried) {
					back(-3, "未连接到" + connectedDeviceName, null);
				}
			} else if (msg.what == PicAppData.MESSAGE_READ) {
				try {
					// Only the first arg1 bytes of the message buffer are decoded and appended.
					received.append(new String((byte[]) msg.obj, 0, msg.arg1, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					return;
				}
				// Each message takes at most the first complete line; any text after the newline
				// stays buffered for the next message.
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
	 * Splits the line on commas, then splits each field at its first colon, so a value may itself
	 * contain colons. Fields without a colon and unknown keys are skipped. For "性别:男,x,民族:汉" only
	 * sex and nation are set.
	 */
	static PersonalInformation parse(String line) {
		PersonalInformation info = new PersonalInformation();
		for (String field : line.split(",")) {
			int colon = field.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = field.substring(0, colon).trim(), value = field.substring(colon + 1).trim();
			if ("姓名".equals(key)) {
				info.setName(value);
			} else if ("性别".equals(key)) {
				info.setSex(value);
			} else if ("民族".equals(key)) {
				info.setNation(value);
			} else if ("出生".equals(key)) {
				info.setBirthday(value);
			} else if ("住址".equals(key)) {
				info.setAddress(value);
			} else if ("身份证号".equals(key)) {
				info.setIdcard(value);
			}
		}
		return info;
	}

	/**
	 * Wraps the code, message and optional info in a BluetoothData and passes its JSON to the
	 * callback; a null callback silently drops the report.
	 */
	private void back(int code, String message, PersonalInformation info) {
		BluetoothData<PersonalInformation> data = new BluetoothData<PersonalInformation>();
		data.setCode(code);
		data.setMessage(message);
		data.setData(info);
		if (mcallback != null) {
			mcallback.onBlueToothIDCardSet(new Gson().toJson(data));
		}
	}
}
