/*
 * Reads an ID card over a classic Bluetooth serial link through PicAppData's shared connector.
 * bluetoothCard replaces any existing connector with one for the given address, registers
 * cardHandler and connects. Once CONNECTED arrives, the handler writes three commands and appends
 * every received chunk to one buffer. It retries decoding the whole buffer until DataUtil yields a
 * name and an ID number, then reports the person through back.
 */
package com.selverio.midefen.equipment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.utils.DataUtil;

import java.io.ByteArrayOutputStream;

/**
 * 蓝牙身份证读卡器：连接后依次发送寻卡、选卡、读卡命令，读出的个人信息以BluetoothData&lt;PersonalInformation&gt;的JSON回调
 */
public class BluetoothIDCard {
	public interface OnIDCardBack {
		void onBlueToothIDCardSet(String json);
	}

	private final PicAppData picAppdata;
	private final OnIDCardBack mcallback;
	private final String connectedDeviceAddress;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	public BluetoothIDCard(Context context, OnIDCardBack callback, String connectedDeviceName, String connectedDeviceAddress) {
		this.picAppdata = new PicAppData(context);
		this.mcallback = callback;
		this.connectedDeviceAddress = connectedDeviceAddress;
	}

	/**
	 * 连接读卡器并读卡
	 */
	public void bluetoothCard() {
		// The handler is also added to the connector below; post removes duplicates, so it still
		// gets each message once.
		picAppdata.addHandler(cardHandler);
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			picAppdata.createConnector(connectedDeviceAddress);
			picAppdata.getConnector().getHandlers().add(cardHandler);
			picAppdata.getConnector().connect();
		} catch (Exception e) {
			// Any exception while creating or starting the connector, such as from
			// getRemoteDevice, is reported as code -7.
			back(-7, "未找到该设备配对蓝牙", null);
		}
	}

	private final Handler cardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.arg1 == PicAppData.STATE_CONNECTED) {
				// The buffer is reset so bytes left from an earlier connection do not sit in front
				// of the new reply.
				received.reset();
				picAppdata.getConnector().writeByte(DataUtil._command_sfz_find);
				picAppdata.getConnector().writeByte(DataUtil._command_sfz_selt);
				picAppdata.getConnector().writeByte(DataUtil._command_sfz_read);
			} else if (msg.what == 2) {
				received.write((byte[]) msg.obj, 0, msg.arg1);
				byte[] all = received.toByteArray();
				try {
					// The full buffer is decoded again on every chunk. An exception means the
					// reply is not complete yet, and the bytes stay for the next chunk.
					DataUtil.getResults("ReadID", all, all.length);
				} catch (Exception e) {
					return;// 数据未收完
				}
				String[] info = DataUtil.decodeInfo;
				// Only index 0 (name) and index 5 (ID number) are required; the other fields may
				// be null.
				if (info[0] != null && info[5] != null) {
					PersonalInformation person = new PersonalInformation();
					person.setName(info[0]);
					person.setSex(info[1]);
					person.setNation(info[2]);
					person.setBirthday(info[3]);
					person.setAddress(info[4]);
					person.setIdcard(info[5]);
					back(0, "", person);
				}
			} else if (msg.what == 4 || msg.what == 5) {
				// The message code becomes a negative result: what 4 gives -4 and what 5 gives -5.
				back(-msg.what, "设备连接失败", null);
			}
		}
	};

	private void back(int code, String message, PersonalInformation person) {
		BluetoothData<PersonalInformation> data = new BluetoothData<PersonalInformation>();
		data.setCode(code);
		data.setMessage(message);
		data.setData(person);
		if (mcallback != null) {
			// The callback receives the JSON of code, message and data; data is null for failures.
			mcallback.onBlueToothIDCardSet(new Gson().toJson(data));
		}
	}
}
