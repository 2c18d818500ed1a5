/*
 * Manages one Bluetooth connection through PicAppData for a measuring device and reports
 * connection events and readings to OnSpo2Back as JSON of BluetoothData<Spo2>. Call onSpo2Create
 * to register spo2Handler and connect, and onSpo2Destroy to stop the connector and silence error
 * callbacks. spo2Handler turns state changes and events 4–6 into negative status codes. Once
 * connected, it starts ThreadShow, which makes handlertime send a command three times. Bytes the
 * device sends are decoded by DataUtil according to the device name and passed to appendCommand,
 * which keeps an HTML log and parses the first reading after each create.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

/**
 * 蓝牙工具统一回调
 */
public class BluetoothSpo2 {

	private OnSpo2Back mcallback;
	private String connectedDeviceName;
	private String connectedDeviceAddress;
	// 数据传递
	private static String commandCache = "";
	/**
	 * HTML log with the newest line first.
	 */
	private String commandsCache = "";
	/**
	 * Allows one reading report per onSpo2Create; appendCommand clears it on the first match.
	 */
	private boolean count = true;
	private PicAppData picAppdata;
	/**
	 * Guards only errorJsonBack; the reading report in appendCommand does not check it.
	 */
	private boolean isCallback = true;
	boolean dataError;
	private Context context;
	public BluetoothSpo2(Context context, OnSpo2Back callback,
			String connectedDeviceName, String connectedDeviceAddress) {
		this.context = context;
		picAppdata = new PicAppData(context);
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
		mcallback = callback;
	}

	public static interface OnSpo2Back {
		public void onBlueToothSpo2Back(String json);
	}

	/**
	 * An existing connector is reused, and only the handler is registered; a new connection is
	 * made only when none exists.
	 */
	public void onSpo2Create() {
		count = true;
		isCallback = true;
		// 外部指定的蓝牙处理工具绑定
		picAppdata.addHandler(spo2Handler);// 血氧数据监听
		// 检测蓝牙是否连接，并连接
		if (picAppdata.getConnector() == null) {// 如果首次链接
			setupConnector();// 链接蓝牙
		}

	}

	public void onSpo2Destroy() {
		isCallback = false;
		picAppdata.removeAll();
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	// 连接蓝牙
	private void setupConnector() {
		// Any previous connector is stopped and deleted first; a null device or any exception
		// while looking it up or connecting is reported as code -7.
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			BluetoothDevice connectedDevice = picAppdata.getAdapter()
					.getRemoteDevice(connectedDeviceAddress);
			if (connectedDevice != null) {
				picAppdata.createConnector(connectedDevice.getAddress());
				picAppdata.getConnector().getHandlers().add(spo2Handler);
				picAppdata.getConnector().connect();
			} else {
				errorJsonBack(7);
			}
		} catch (Exception e) {
			errorJsonBack(7);
		}
	}

	/**
	 * Append new command.
	 * 
	 * @param command
	 *            Command.
	 * @param messageType
	 *            Message type (2 = received, 3 = sent).
	 */
	private void appendCommand(String command, int messageType) {
		// Define command postfix.
		String postfix = "";
		// Records the line ending as a visible label: CR+LF, CR or LF.
		if (command.endsWith("\r\n"))
			postfix = " CR+LF";
		else if (command.endsWith("\r"))
			postfix = " CR";
		else if (command.endsWith("\n"))
			postfix = " LF";

		// Define color of command author.
		String authorColor = "";
		int intColor = 0;
		if (messageType == 2)
			intColor = picAppdata.receivedMessageColor;
		else
			intColor = picAppdata.sentMessageColor;
		authorColor = ColorPickerPreference.convertToRGB(intColor);

		// Define color of command (OK, ERROR, etc.).
		String commandColor = "";
		// A trimmed OK is shown green and ERROR red; any other text gets no colour wrapper.
		String localCommand = command.trim();
		intColor = 0;
		if (localCommand.equals("OK"))
			intColor = 0xFF009900;
		if (localCommand.equals("ERROR"))
			intColor = 0xFF990000;
		if (intColor != 0)
			commandColor = ColorPickerPreference.convertToRGB(intColor);

		// Define color of postfix.
		intColor = 0xFF0000FF;
		String postfixColor = ColorPickerPreference.convertToRGB(intColor);
		String author = (messageType == 2) ? connectedDeviceName
				: "ME";

		// Get formatted date/time.
		String date = getFormattedDateTime();

		// Concatenate text.
		String coloredCommand = command;
		if (!commandColor.equals(""))
			coloredCommand = String.format("<font color='%s'>%s</font>",
					commandColor, command);
		String textToAdd = String.format(
				"<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font>"
						+ "<br/>", authorColor, author, coloredCommand, postfixColor,
				postfix);

		// Append date and time.
		if (picAppdata.showDateTimeLabels)
			textToAdd = String.format("%s %s", date, textToAdd);

		// Add message to display.
		commandsCache = textToAdd + commandsCache;
		// Example: "血氧:98,P:72 bpm    ==>    [..]" splits on commas, so xy[0] gives SpO2 "98" and
		// the text after the colon in xy[1], "72 bpm ...", is cut at the first space to give pulse
		// "72".
		if (mcallback != null && command.contains("血氧")
				&& command.contains(",") && command.contains(":") && count) {
			count = false;
			String[] xy = command.split(",");
			BluetoothData<Spo2> data = new BluetoothData<Spo2>();

			Spo2 spo2 = new Spo2();
			spo2.setSpo2(xy[0].split(":", -1)[1]);
			if (xy[1].split(":", -1)[1].contains(" ")) {
				spo2.setPulse(xy[1].split(":", -1)[1].split(" ", -1)[0]);
			} else {
				spo2.setPulse(xy[1].split(":", -1)[1]);
			}
			// An empty or "0" SpO2 is reported as code -8 with no data attached.
			if (StringUtils.isEmpty(spo2.getSpo2()) || "0".equals(spo2.getSpo2())) {
				LogCat.e("NULL");
				data.setCode(-8);
				data.setMessage("数据错误~");
			} else {
				data.setData(spo2);
				data.setCode(0);
				data.setMessage("success");
			}
			mcallback.onBlueToothSpo2Back(new Gson().toJson(data));
		}
	}

	/**
	 * Get formatted date and time.
	 * 
	 * @return Returns date and time string.
	 */
	private String getFormattedDateTime() {
		// The date uses the device's locale format and the time is always 24-hour HH:mm:ss.
		Date date = new Date();
		String localDate = DateFormat.getDateFormat(context).format(date);
		return String.format("%s %s", localDate,
				DateFormat.format("HH:mm:ss", date));
	}

	/**
	 * Send command to the connected device.
	 * 
	 */
	private void sendCommandByte(byte[] buffer) {
		// Post command only while connected (state 2).
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			// Empty buffers are not written; sent bytes are logged as type 3 with their hex form.
			if (buffer.length > 0) {
				picAppdata.getConnector().writeByte(buffer);
				// Append command to display.
				String command = new String(buffer);
				this.appendCommand(command + "    ==>    ["
						+ Convert.toHexString(buffer, " ") + "]",
						3);
			}
		}
	}

	/**
	 * 返回不同的错误信息
	 */
	private void errorJsonBack(int type) {
		// Types 1–7 map to codes -1 to -7 with a message naming the device; any other type sends a
		// BluetoothData with nothing set. Nothing is sent after onSpo2Destroy.
		BluetoothData<Spo2> data = new BluetoothData<Spo2>();
		switch (type) {
		case 1:
			data.setCode(-1);
			data.setMessage("成功连接到" + connectedDeviceName);
			break;
		case 2:
			data.setCode(-2);
			data.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:
			data.setCode(-3);
			data.setMessage("未连接到" + connectedDeviceName);
			break;
		case 4:
			data.setCode(-4);
			data.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			data.setCode(-5);
			data.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			data.setCode(-6);
			data.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			data.setCode(-7);
			data.setMessage("未找到该设备配对的蓝牙");
			break;
		default:
			break;
		}
		if (isCallback && mcallback != null) {
			mcallback.onBlueToothSpo2Back(new Gson().toJson(data));
		}
	}

	/**
	 * 血氧的回调
	 */
	private final Handler spo2Handler = new Handler() {
		// what 1 carries the new connection state in arg1, what 2 carries read bytes in obj with
		// their count in arg1, and 4–6 are forwarded as codes -4 to -6.
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Handle bluetooth device connection state changes.
			case 1:
				// Reset commands cache.
				commandCache = "";
				switch (msg.arg1) {
				case PicAppData.STATE_CONNECTING:
					errorJsonBack(2);
					break;

				case PicAppData.STATE_CONNECTED:
					errorJsonBack(1);
					// With time 3, ThreadShow sleeps 2 s three times, so the enable command is
					// sent at about 2, 4 and 6 s after connecting.
					time = 3;
					new Thread(new ThreadShow()).start();
					break;
				}
				break;

			// Handle messages read from the device.
			case 2:
				byte[] readBuf = (byte[]) msg.obj;
				String readMessage = "";

				/**
				 * 根据设备名称选择数据解析方式
				 */
				if (connectedDeviceName.equals("SPO2:HC-801B")) {// 脉搏血氧仪
					commandCache = "SPO2";
				}
				if (connectedDeviceName.equals("MEDXING-IRT")) {// 血氧仪
					commandCache = "MEDXING-IRT";
				}
				if (connectedDeviceName.equals("BP:HC-503B")) {// 电子血压计
					commandCache = "BP:HC-503B";
				}
				if (connectedDeviceName.equals("BG:HC-601B")) {// 电子血糖仪
					commandCache = "BG:HC-601B";
				}
				if (commandCache.length() > 0) {
					try {
						readMessage = DataUtil.getResults(commandCache,
								readBuf, msg.arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					readMessage = new String(readBuf, 0, msg.arg1);// 直接获取当前数据
					// A plain READY from the device is answered with the fixed token command.
					if (readMessage.equals("READY")) {// 使能发参数
						sendCommandByte(DataUtil._command_tok);
					}
				}
				// The hex dump is appended before appendCommand runs, so the reading parser sees
				// it after the last field.
				readMessage += "    ==>    ["
						+ Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
				appendCommand(readMessage, 2);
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
			default:
				break;
			}
		}
	};
	/**
	 * Countdown read and decremented by ThreadShow; spo2Handler sets it to 3 on each connect.
	 */
	int time = 1;// 实现延时
	/**
	 * A Handler built with no arguments runs on the looper of the thread that creates this object,
	 * so the command is sent there rather than on ThreadShow's thread.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
			}
		}
	};

	/**
	 * Sleeps 2 s before each decrement and message, so it stops after time reaches 0.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (time > 0) {// 假如时间不为0，就继续
				try {
					Thread.sleep(2000);// 因为当前是在子线程里面，可以使用Thread.sleep()
					LogCat.e("time--" + time);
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
}
