/*
 * Connects to one Bluetooth device through PicAppData's shared connector and reports its state and
 * readings as JSON through OnSpo2Back. onSpo2Create registers spo2Handler and builds a connector
 * if none exists; onSpo2Destroy stops it and disables status callbacks. Connector messages map to
 * negative status codes in errorJsonBack. After connecting, a background countdown sends a timed
 * command three times. Received bytes are decoded per device name and passed to appendCommand,
 * which logs an HTML line and parses the first line holding SpO2 and pulse values into a
 * BluetoothData JSON.
 */
package com.selverio.midefen.equipment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

public class BluetoothSpo2 {
	private Context context;
	private PicAppData picAppdata;
	private String connectedDeviceName;
	/**
	 * Static, so shared across instances; selects the decoder by device name, is cleared on each
	 * state message and overwritten by the timed command.
	 */
	private static String commandCache = "";
	/**
	 * HTML log with the newest line first.
	 */
	private String commandsCache = "";
	private String connectedDeviceAddress;
	boolean dataError;
	/**
	 * Only the first parsed reading after onSpo2Create is reported.
	 */
	private boolean count=true;											//是否还可回调血氧数据
	/**
	 * Gates status callbacks; false after onSpo2Destroy.
	 */
	private boolean isCallback=true;									//回调isCallbackListenr 是否成功回调
	private OnSpo2Back mcallback;
	public BluetoothSpo2(Context context,OnSpo2Back onBlueToothSpo2Back, String connectedDeviceName,
			String connectedDeviceAddress) {
		super();
		this.context = context;
		this.picAppdata = new PicAppData(context);
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
		this.mcallback=onBlueToothSpo2Back;
	}
	public void onSpo2Create() {			//onCreate()
		count=true;
		isCallback=true;
		picAppdata.addHandler(spo2Handler);
		if (picAppdata.getConnector() == null) {								//连接器
			setupConnector();
		}
	}

	public void onSpo2Destroy() {
		isCallback=false;
		// The connector is stopped and deleted so the next onSpo2Create builds a fresh one.
		picAppdata.removeAll();
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	/**
	 * 连接器处理
	 */
	private void setupConnector() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			// An exception here, such as from an invalid address, reports code -7.
			BluetoothDevice connectedDevice = picAppdata.getAdapter()
					.getRemoteDevice(connectedDeviceAddress);
			if (connectedDevice != null) {
				String connectedDeviceAddress = connectedDevice.getAddress();
				picAppdata.createConnector(connectedDeviceAddress);
				picAppdata.getConnector().getHandlers().add(spo2Handler);
				picAppdata.getConnector().connect();
			}else{
				errorJsonBack(7);
			}
		} catch (Exception e) {
			errorJsonBack(7);	//未找到该设备配对蓝牙
		}
	}

	/**
	 * Spo2 gson back.
	 */
	public interface OnSpo2Back {
		void onBlueToothSpo2Back(String json);
	}
	private final Handler spo2Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// what 1 is a state change; connecting reports -2 and connected reports -1 and
				// starts the countdown.
				case 1:
					commandCache = "";
					switch (msg.arg1) {
						case PicAppData.STATE_CONNECTING:										//正在连接到远程设备
							errorJsonBack(2);
							break;
						case PicAppData.STATE_CONNECTED:										//已连接
							errorJsonBack(1);
							// With time 3 the thread loops three times, sleeping two seconds
							// before each post, so the command is sent at about 2, 4 and 6
							// seconds.
							time=3;
							new Thread(new ThreadShow()).start();
							break;
					}
					break;
				case 2:
					byte[] readBuf = (byte[]) msg.obj;
					String readMessage = "";
					// Known names pick a DataUtil decoder; any other name is read as raw text, and
					// a READY reply triggers the token command.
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
					// A decoding failure leaves readMessage empty, but the hex dump is still
					// logged.
					if (commandCache.length() > 0) {
						try {
							readMessage = DataUtil.getResults(commandCache,readBuf, msg.arg1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						readMessage = new String(readBuf, 0, msg.arg1);
						if (readMessage.equals("READY")) {
							sendCommandByte(DataUtil._command_tok);
						}
					}
					// The hex dump is appended with spaces, which the pulse parsing below strips.
					readMessage += "    ==>    ["
							+ Convert.toHexString(readBuf, 0, msg.arg1, " ")+ "]";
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
			}
		}
	};
	/**
	 * Countdown shared by ThreadShow and the connected state handler.
	 */
	int time =1;
	//倒计时
	class ThreadShow implements Runnable {
		public void run() {
			while (time > 0) {	// 当时间大于0时进行循环
				try {
					Thread.sleep(2000);			// 线程暂停间隔2000毫秒,即2秒.
					LogCat.e("time--"+time);
					time--;
					Message msg = new Message();
					msg.what=1;
					handlertime.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * A no-argument Handler binds to the looper of the thread constructing this object, so the
	 * command is written there, not on the countdown thread.
	 */
	Handler handlertime=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what ==1) {		//定时发送命令
				commandCache ="使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
			}
		}
	};

	private void appendCommand(String command, int messageType) {
		String postfix = "";
		// Labels the line ending; trim removes it before the OK/ERROR check.
		if (command.endsWith("\r\n")) {
			postfix = " CR+LF";
		} else if (command.endsWith("\r")) {
			postfix = " CR";
		} else if (command.endsWith("\n")) {
			postfix = " LF";
		}
		String commandColor = "";
		int commandIntColor = 0;
		String trimmedCommand = command.trim();
		// OK is highlighted green and ERROR red; other text keeps no extra color.
		if (trimmedCommand.equals("OK")) {
			commandIntColor = 0xFF009900;
		}
		if (trimmedCommand.equals("ERROR")) {
			commandIntColor = 0xFF990000;
		}
		if (commandIntColor != 0) {
			commandColor = ColorPickerPreference.convertToRGB(commandIntColor);
		}

		int intColor = 0;
		// Type 2 is received data, shown under the device name; anything else is sent data, shown
		// as ME.
		if (messageType == 2) {
			intColor = picAppdata.receivedMessageColor;
		} else {
			intColor = picAppdata.sentMessageColor;
		}
		String color = ColorPickerPreference.convertToRGB(intColor);

		int postfixIntColor = 0xFF0000FF;
		String postfixColor = ColorPickerPreference.convertToRGB(postfixIntColor);

		String author = "";
		if (messageType == 2) {
			author = connectedDeviceName;
		} else {
			author = "ME";
		}

		String date = getFormattedDateTime();

		String coloredCommand = command;
		if (!commandColor.equals("")) {
			coloredCommand = String.format(
					"<font color='%s'>%s</font>", commandColor, command);
		}

		// E.g. author ME and command "abc\r\n" give a colored "ME&gt; " prefix, the text, a "
		// CR+LF" postfix and a line break.
		String textToAdd = String
				.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
						color, author, coloredCommand, postfixColor, postfix);

		if (picAppdata.showDateTimeLabels) {
			textToAdd = String.format("%s %s", date, textToAdd);
		}
		commandsCache = textToAdd + commandsCache;

		// E.g. "X:98,Y:72    ==>    [...]" splits at the comma; s[0] yields "98", and s[1]'s value
		// "72    ==>..." is cut at the first space to "72".
		if(mcallback!=null&&(command.contains("血氧")&&command.contains(",")&&command.contains(":"))&&count){
			count=false;
			String s[]=command.split(",");
			BluetoothData<Spo2> data=new BluetoothData<Spo2>();
			Spo2 spo2=new Spo2();
			spo2.setSpo2(s[0].split(":", -1)[1]);//血氧
			if((s[1].split(":", -1)[1]).contains(" ")){									//有的脉率后有个空值
				spo2.setPulse(s[1].split(":", -1)[1].split(" ", -1)[0]);//脉率
			}else{
				spo2.setPulse(s[1].split(":", -1)[1]);								//脉率
			}
			// An empty or "0" SpO2 reports code -8; count is already false, so no retry happens
			// until the next onSpo2Create.
			if(StringUtils.isEmpty(spo2.getSpo2())||"0".equals(spo2.getSpo2())){
				LogCat.e("NULL");
				data.setCode(-8);
				data.setMessage("数据错误~");
			}else {
				data.setData(spo2);
				data.setCode(0);
				data.setMessage("success");
			}
			mcallback.onBlueToothSpo2Back(new Gson().toJson(data));
		}
	}

	private String getFormattedDateTime() {
		Date date = new Date();
		String textToAdd = String.format("%s %s", DateFormat
						.getDateFormat(context).format(date),
				DateFormat.format("HH:mm:ss", date));
		return textToAdd;
	}

	// *************************** Send data
	private void sendCommandByte(byte[] command) {
		// Writes only when connected and the command is non-empty, then logs it as sent (type 3).
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			if (command.length > 0) {
				picAppdata.getConnector().writeByte(command);
				appendCommand(new String(command) + "    ==>    ["
								+ Convert.toHexString(command, " ") + "]",
						3);
			}
		}
	}

	//返回错误信息
	private void errorJsonBack(int i){
		// Maps each status to its negative code and message; an unlisted value sends the default
		// BluetoothData.
		BluetoothData<Spo2> data=new BluetoothData<Spo2>();
		switch (i) {
			case 1:
				data.setCode(-1);
				data.setMessage("成功连接到"+connectedDeviceName);
				break;
			case 2:
				data.setCode(-2);
				data.setMessage("尝试与"+connectedDeviceName+"连接");
				break;
			case 3:
				data.setCode(-3);
				data.setMessage("未连接到"+connectedDeviceName);
				break;
			case 4:
				data.setCode(-4);
				data.setMessage("与"+connectedDeviceName+"已建立连接响应");
				break;
			case 5:
				data.setCode(-5);
				data.setMessage("无法连接到"+connectedDeviceName);
				break;
			case 6:
				data.setCode(-6);
				data.setMessage("连接到"+connectedDeviceName+"失败");
				break;
			case 7:
				data.setCode(-7);
				data.setMessage("未找到该设备配对的蓝牙");
				break;
		}
		if(isCallback&&mcallback!=null){
			mcallback.onBlueToothSpo2Back(new Gson().toJson(data));
		}
	}
}
