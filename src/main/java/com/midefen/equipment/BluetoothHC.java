/*
 * Drives a classic Bluetooth link to a named device through the PicAppData connector and reports
 * connection states and one parsed reading to an OnHCBack callback as JSON. onHCCreate registers
 * hcHandler and opens a connector if none exists. The connector posts messages to hcHandler, which
 * turns state changes and errors into negative codes through errorJsonBack and decodes received
 * bytes through DataUtil according to the device name. Every received or sent line passes through
 * appendCommand, which builds an HTML log in commandsCache. The first line containing commas and
 * colons is parsed as HC and delivered with code 0. onHCDestroy silences callbacks and tears the
 * connector down.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.BluetoothData;
import com.midefen.model.HC;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

/**
 * 经典蓝牙 HC 系列设备的连接与数据回调
 * 
 */
public class BluetoothHC {

	public interface OnHCBack {
		public void onBlueToothHCBack(String json);
	}

	/**
	 * Static, so the value set while reading is shared by every instance; it decides whether
	 * incoming bytes go to DataUtil or are read as plain text.
	 */
	private static String commandCache = "";

	private String connectedDeviceAddress;
	private String connectedDeviceName;

	private PicAppData picAppdata;
	private String commandsCache = "";
	private Context context;

	// 只回调第一次返回的数据
	private boolean count = true;

	/**
	 * Cleared by onHCDestroy so status changes raised during teardown are not reported; onHCCreate
	 * sets it again.
	 */
	private boolean isCallback = true;

	private OnHCBack mcallback;

	public BluetoothHC(Context context, OnHCBack onBlueToothHCBack, String connectDeviceName, String connectDeviceAddress) {

		this.context = context;
		picAppdata = new PicAppData(context);

		this.connectedDeviceName = connectDeviceName;
		this.connectedDeviceAddress = connectDeviceAddress;
		this.mcallback = onBlueToothHCBack;

	}

	/**
	 * Resets both flags so a new session can deliver one more reading, and reuses an existing
	 * connector instead of opening another.
	 */
	public void onHCCreate() {
		count = true;
		isCallback = true;
		picAppdata.addHandler(hcHandler);
		if (picAppdata.getConnector() == null)
			setupConnector();
	}

	/**
	 * Stops and deletes whatever connector PicAppData currently holds.
	 */
	public void onHCDestroy() {
		isCallback = false;
		picAppdata.removeHandler(hcHandler);

		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}

	}

	/**
	 * 重新连接到新设备
	 */
	private void setupConnector() {

		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}

		try {

			// getRemoteDevice throws for a malformed address; the catch below reports that, like
			// any other failure here, as code -7.
			BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);

			if (device != null) {

				picAppdata.createConnector(device.getAddress());

				// hcHandler is added to the connector's own handler list before connect is called.
				picAppdata.getConnector().getHandlers().add(hcHandler);

				picAppdata.getConnector().connect();

			} else {

				errorJsonBack(7);

			}

		} catch (Exception e) {

			errorJsonBack(7);

		}

	}

	private final Handler hcHandler = new Handler() {

		@SuppressLint("NewApi") @Override
		public void handleMessage(Message msg) {

			// what 1 carries a connector state in arg1, and 2 carries received bytes in obj with
			// their count in arg1. Messages 4, 5 and 6 map straight to the same status codes.
			switch (msg.what) {

				case 1:
					switch (msg.arg1) {

						default:
							// Every state change clears commandCache, so the next data message
							// picks its decoder afresh from the device name.
							commandCache = "";
							break;
						case PicAppData.STATE_NONE:
							commandCache = "";
							errorJsonBack(6);
							break;
						case PicAppData.STATE_CONNECTING:
							commandCache = "";
							errorJsonBack(2);
							break;
						case PicAppData.STATE_CONNECTED:

							commandCache = "";

							errorJsonBack(1);

							break;
					}
					break;

				case 2:
					String data = "";
					byte[] readbuf = (byte[]) msg.obj;
					// A name not in this list leaves commandCache empty, and the bytes are then
					// treated as text.
					if (connectedDeviceName.equals("SPO2:HC-801B")) {
						commandCache = "SPO2";
					}
					if (connectedDeviceName.equals("MEDXING-IRT")) {
						commandCache = "MEDXING-IRT";
					}
					if (connectedDeviceName.equals("BP:HC-503B")) {
						commandCache = "BP:HC-503B";
					}
					if (connectedDeviceName.equals("BG:HC-601B")) {
						commandCache = "BG:HC-601B";
					}
					if (connectedDeviceName.equals("FAT:HC-301B")) {
						commandCache = "FAT:HC-301B";
					}

					if (commandCache.length() > 0) {
						try {
							// Only the first msg.arg1 bytes of readbuf are meaningful. If decoding
							// throws, data stays empty and an empty line is still logged.
							data = DataUtil.getResults(commandCache, readbuf, msg.arg1);
						} catch (Exception e) {

							e.printStackTrace();
						}
					} else {
						data = new String(readbuf, 0, msg.arg1);
						// A plain-text READY from the device is answered by sending
						// DataUtil._command_tok.
						if (data.equals("READY")) {
							sendCommandByte(DataUtil._command_tok);
						}
					}

					// Writes a hex dump to standard output for every packet except those the
					// decoder marks with its error string.
					if (!data.equals("数据错误")) {
						System.out.println("====>>>>:" + Convert.toHexString(readbuf, 0, msg.arg1, " "));
					}

					// Logged as type 2, which also gives appendCommand's JSON check its chance.
					appendCommand(data, 2);

					break;

				case 4:
					errorJsonBack(4);
					break;

				case 5:

					errorJsonBack(5);

					break;

				case 6:

					errorJsonBack(6);
					break;


			}

		}

	};

	/**
	 * Counts down ThreadShow's loop: starting at 1, the loop sleeps 2 seconds once and posts one
	 * message.
	 */
	int time = 1;
	/**
	 * On message 1 it sets commandCache to a command label and sends the bytes
	 * DataUtil.getCommands returns for that label.
	 */
	Handler handlertime = new Handler() {


		@Override public void handleMessage(Message msg) {
			if (msg.what == 1) {
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
			}
		}
	};

	/**
	 * Sleeps on its own thread and hands the send to handlertime by message, so the write runs on
	 * the handler's thread.
	 */
	class ThreadShow implements Runnable {
		public void run() {
			while (time > 0) {
				try {
					Thread.sleep(2000);
					time--;
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 显示调式信息
	private void appendCommand(String command, int messageType) {

		// Builds one HTML log line from an end-of-line marker, OK in green or ERROR in red, a
		// sender label of ME or the device name, and an optional timestamp. For example, a
		// received "OK\r\n" shows the device name, a green OK and a blue " CR+LF".
		String endOfLine = "";

		if (command.endsWith("\r\n"))
			endOfLine = " CR+LF";
		else if (command.endsWith("\r"))
			endOfLine = " CR";
		else if (command.endsWith("\n")) endOfLine = " LF";

		String commandColor = "";
		int iCommandColor = 0;

		String keyword = command.trim();

		if (keyword.equals("OK"))
			iCommandColor = 0xff009900;
		else if (keyword.equals("ERROR")) iCommandColor = 0xff990000;

		if (iCommandColor != 0) {
			commandColor = ColorPickerPreference.convertToRGB(iCommandColor);
		}

		String color = "";

		if (messageType == 2) // message received
			color = ColorPickerPreference.convertToRGB(picAppdata.receivedMessageColor);
		else
			// message sent
			color = ColorPickerPreference.convertToRGB(picAppdata.sentMessageColor);

		String endOfLineColor = ColorPickerPreference.convertToRGB(Color.BLUE);

		String DeviceName = "ME";
		if (messageType == 2) DeviceName = connectedDeviceName;

		String dateTime = getFormattedDateTime();

		String text = "";

		if (!commandColor.equals(""))
			text = String.format("<font color='%s'>%s</font>", commandColor, command);
		else
			text = command;

		text = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>", color, DeviceName, text, endOfLineColor,
				endOfLine);

		if (picAppdata.showDateTimeLabels) text = String.format("%s %s", dateTime, text);

		// Lines are prepended, so commandsCache reads newest first.
		commandsCache = text + commandsCache;

		// count is cleared before parsing so only the first matching line is delivered. A parse
		// failure restores it so a later line can try again.
		if (mcallback != null && command.contains(",") && command.contains(":") && count) {
			count = false;
			BluetoothData<HC> resultInfo = new BluetoothData<>();
			HC model;
			try {
				model = new Gson().fromJson(command, new TypeToken<HC>() {}.getType());
			} catch (JsonParseException e) {
				count = true;
				return;
			}
			resultInfo.setData(model);
			resultInfo.setCode(0);
			resultInfo.setMessage("success");

			mcallback.onBlueToothHCBack(new Gson().toJson(resultInfo));

		}

	}

	private String getFormattedDateTime() {

		Date date = new Date();

		// Uses the device's locale date format and a 24-hour time.
		return String.format("%s %s", DateFormat.getDateFormat(context).format(date), DateFormat.format("HH:mm:ss", date));
	}

	private void sendCommandByte(byte[] bytes) {

		// Sends only while connected and only non-empty arrays; other bytes are dropped and
		// nothing is logged.
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED && bytes.length > 0) {
			picAppdata.getConnector().writeByte(bytes);
			// Logged as type 3, so the line is labelled ME in the sent-message color.
			appendCommand(new String(bytes) + "    ==>    " + "[" + Convert.toHexString(bytes, " ") + "]", 3);

		}

	}

	/**
	 * Maps states 1 to 7 to codes -1 to -7; state 8 reuses code -6 with a transfer-error message.
	 */
	private void errorJsonBack(final int state) {
		BluetoothData<HC> resultInfo = new BluetoothData<>();
		switch (state) {
			case 1:
				resultInfo.setCode(-1);
				resultInfo.setMessage("成功连接到" + connectedDeviceName);
				break;
			case 2:
				resultInfo.setCode(-2);
				resultInfo.setMessage("尝试与" + connectedDeviceName + "连接");
				break;
			case 3:
				resultInfo.setCode(-3);
				resultInfo.setMessage("未连接到" + connectedDeviceName);
				break;
			case 4:
				resultInfo.setCode(-4);
				resultInfo.setMessage("与" + connectedDeviceName + "已建立连接响应");
				break;
			case 5:
				resultInfo.setCode(-5);
				resultInfo.setMessage("无法连接到" + connectedDeviceName);
				break;
			case 6:
				resultInfo.setCode(-6);
				resultInfo.setMessage("连接到" + connectedDeviceName + "失败");
				break;
			case 7:
				resultInfo.setCode(-7);
				resultInfo.setMessage("未找到该设备配对的蓝牙");
				break;

			case 8:
				resultInfo.setCode(-6);
				resultInfo.setMessage("数据传输错误");
		}

		// Skipped after onHCDestroy, so teardown states are never reported.
		if (isCallback && mcallback != null) mcallback.onBlueToothHCBack(new Gson().toJson(resultInfo));

	}

}
