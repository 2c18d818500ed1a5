/*
 * Connects to a thermometer over a classic Bluetooth serial link held by PicAppData and reports to
 * one callback as JSON strings. onAnimalHeatCreate registers the handler and builds a connector if
 * none exists. The connector then posts messages to that handler: state changes become status
 * objects with negative codes, and incoming bytes are decoded, logged as HTML by appendCommand,
 * and parsed there into a code 0 temperature reading. The count field lets only the first reading
 * through per create cycle. onAnimalHeatDestroy silences status callbacks and stops the connector.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

public class BluetoothAnimalHeat {

	private Context context;
	private PicAppData picAppdata;
	private String connectedDeviceName;
	private String connectedDeviceAddress;
	/**
	 * Static, so every instance shares it; holds the key DataUtil decodes with, is cleared on each
	 * state message and chosen again from the device name on the next read.
	 */
	private static String commandCache = "";
	private String commandsCache = "";
	private OnAnimalHeatHandlerBack mcallback;
	/**
	 * 1 means no reading has been delivered in this cycle; appendCommand raises it to 2 after the
	 * first, and only onAnimalHeatCreate sets it back.
	 */
	private int count =1;
	/**
	 * Gates only status callbacks in errorJsonBack; reading callbacks in appendCommand do not
	 * check it.
	 */
	private boolean isCallback = true;
	private final Handler AnimalHeatHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the new state: NONE reports -3, CONNECTING -2, CONNECTED -1, and any
			// other state reports nothing.
			case 1:
				commandCache = "";
				switch (msg.arg1) {
				case PicAppData.STATE_NONE:
					errorJsonBack(3);
					break;
				case PicAppData.STATE_CONNECTING:
					errorJsonBack(2);
					break;
				case PicAppData.STATE_CONNECTED:
					errorJsonBack(1);
					break;
				}
				break;

			// obj is the read buffer and arg1 the count of valid bytes in it; a name matching none
			// of the four keeps whatever key commandCache already held.
			case 2:
				String readMessage = "";
				byte[] readBuf = (byte[]) msg.obj;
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

				// If DataUtil throws, readMessage stays empty and only the hex dump is logged;
				// without a key the bytes are read as plain text, and a bare "READY" is answered
				// with DataUtil._command_tok.
				if (commandCache.length() > 0) {
					try {
						readMessage = DataUtil.getResults(commandCache, readBuf, msg.arg1);// 处理读内串口的字符返回
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					readMessage = new String(readBuf, 0, msg.arg1);
					if (readMessage.equals("READY")) {
						sendCommandByte(DataUtil._command_tok);
					}
				}
				// The hex suffix begins with spaces, so when appendCommand parses a line like
				// "体温:36.5,环境:25.0    ==>    [...]" the space split leaves "25.0".
				readMessage += "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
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


	public interface OnAnimalHeatHandlerBack {
		public void onBlueToothAnimalHeatHandlerBack(String jsonData);
	}

	/**
	 * Builds a PicAppData of its own; nothing connects until onAnimalHeatCreate is called.
	 */
	public BluetoothAnimalHeat(Context context, OnAnimalHeatHandlerBack back, String deviceName, String deviceAddress) {
		this.context = context;
		this.picAppdata = new PicAppData(context);
		this.connectedDeviceName = deviceName;
		this.connectedDeviceAddress = deviceAddress;
		this.mcallback = back;
	}

	/**
	 * Must run before data can arrive; an existing connector is reused, so setupConnector runs
	 * only when none is held.
	 */
	public void onAnimalHeatCreate() {
		count =1;
		isCallback = true;
		picAppdata.addHandler(AnimalHeatHandler);
		if(picAppdata.getConnector()==null) {
            setupConnector();
        }
	}
	
    /**
     * isCallback is cleared first so state messages raised while the connector stops are not
     * reported.
     */
    public void onAnimalHeatDestroy() {
    	isCallback = false;
    	picAppdata.removeHandler(AnimalHeatHandler);		
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}
    
    
    /**
     * Any exception, such as the IllegalArgumentException getRemoteDevice throws for a malformed
     * address, is reported as -7; the handler joins the connector's list before connect so the
     * first state messages reach it.
     */
    private void setupConnector() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers().add(AnimalHeatHandler);
				picAppdata.getConnector().connect();
			} else {
				errorJsonBack(7);
			}
		} catch (Exception e) {
			errorJsonBack(7);
		}
	}
    
	/**
	 * cat 2 marks a received line (author is the device name); any other value marks a sent line
	 * shown as "ME".
	 */
	private void appendCommand(String command, int cat) {
		String endOfLine = "";
		if (command.endsWith("\r\n"))
			endOfLine = " CR+LF";
		else if (command.endsWith("\r"))
			endOfLine = " CR";
		else if (command.endsWith("\n"))
			endOfLine = " LF";

		int color = 0;
		// Only a line that trims to exactly "OK" or "ERROR" gets its own text color.
		String cS = command.trim();
		if (cS.equals("OK"))
			color = 0xff009900;
		if (cS.equals("ERROR"))
			color = 0xff990000;

		String colorCommand = "";
		if (color != 0) {
			colorCommand = ColorPickerPreference.convertToRGB(color);
		}
		String colorCat, colorEndLine = "", authorName, text = "";

		int catColor;
		if (cat == 2) {
			catColor = picAppdata.receivedMessageColor;
		} else {
			catColor = picAppdata.sentMessageColor;
		}
		colorCat = ColorPickerPreference.convertToRGB(catColor);
		colorEndLine = ColorPickerPreference.convertToRGB(0xff0000ff);
		if (cat == 2) {
			authorName = connectedDeviceName;
		} else {
			authorName = "ME";
		}
		String dataTime = getFormattedDateTime();

		String s = command;
		if (!colorCommand.equals("")) {
			s = String.format("<font color='%s'>%s</font>", colorCommand, command);
		}

		// A received "OK\r\n" gives roughly "<font ...>name&gt; </font><font
		// ...>OK\r\n</font><font ...> CR+LF</font><br/>", prepended so the log reads newest first.
		text = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>", colorCat, authorName,
				s, colorEndLine, endOfLine);
		if (picAppdata.showDateTimeLabels)
			text = String.format("%s %s", dataTime, text);
		commandsCache = text + commandsCache;
		
		if(mcallback!=null) {
			// Sent lines pass through here too, but only a line containing 体温 with two parseable
			// fields is delivered.
			if(count == 1) {
				if(command.contains("体温")) {
					// This assumes a line like "体温:36.5,环境:25.0 C". The first field becomes the
					// thermometer value "36.5". In the second field, text after a space is
					// dropped, giving "25.0". A line with fewer than two comma fields, or a field
					// without a value after ':', is skipped and leaves the gate open.
					String[] xy = command.split(",");
					if(xy.length > 1 && xy[0].split(":").length > 1 && xy[1].split(":").length > 1) {
						count++;
						BluetoothData<AnimalHeat> bluetoothData = new BluetoothData<AnimalHeat>();
						AnimalHeat ah = new AnimalHeat();
						ah.setThermometer(xy[0].split(":")[1]);
						if(xy[1].split(":")[1].contains(" ")) {
							ah.setEnvironmentTemperature(xy[1].split(":")[1].split(" ")[0]);
						}else {
							ah.setEnvironmentTemperature(xy[1].split(":")[1]);
						}
						bluetoothData.setData(ah);
						bluetoothData.setCode(0);
						bluetoothData.setMessage("success");
						mcallback.onBlueToothAnimalHeatHandlerBack(new Gson().toJson(bluetoothData));	
					}
				}
			}
		}
	}

	/**
	 * Locale date format followed by 24-hour time, e.g. a date then "14:05:09".
	 */
	private String getFormattedDateTime() {
		Date now = new Date();
		return String.format("%s %s", DateFormat.getDateFormat(context).format(now),
				DateFormat.format("HH:mm:ss", now));
	}

	// To send data
	private void sendCommandByte(byte[] b) {
		// Bytes are dropped without notice unless connected and non-empty; a written command is
		// logged as a sent line.
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED && b.length > 0) {
			picAppdata.getConnector().writeByte(b);
			String sb = new String(b);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(sb);
			stringBuilder.append("    ==>    [");
			stringBuilder.append(Convert.toHexString(b, " "));
			stringBuilder.append("]");
			appendCommand(stringBuilder.toString(), 3);
		}
	}

	/**
	 * code =-1 成功连接 code =-2 尝试连接 code =-3 未连接到 code =-4 已建立连接响应 code =-5
	 * 无法连接 code =-6 连接失败 code =-7 未找到配对设备
	 */
	
	int time = 1;
	/**
	 * Types 1 to 7 map to codes -1 to -7; any other type sends an object with neither code nor
	 * message set.
	 */
	private void errorJsonBack(int types) {
		BluetoothData<Spo2> blueSignBack = new BluetoothData<Spo2>();
		switch (types) {
		case 1:
			blueSignBack.setCode(-1);
			blueSignBack.setMessage("成功连接到" + connectedDeviceName);

			break;
		case 2:
			blueSignBack.setCode(-2);
			blueSignBack.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:
			blueSignBack.setCode(-3);
			blueSignBack.setMessage("未连接到" + connectedDeviceName);
			break;
		case 4:
			blueSignBack.setCode(-4);
			blueSignBack.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			blueSignBack.setCode(-5);
			blueSignBack.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			blueSignBack.setCode(-6);
			blueSignBack.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			blueSignBack.setCode(-7);
			blueSignBack.setMessage("未找到该设备配对的蓝牙");
			break;
		
		}

		if(isCallback&&mcallback!=null)
			mcallback.onBlueToothAnimalHeatHandlerBack(new Gson().toJson(blueSignBack));
	}

	
	/**
	 * Each pass sleeps two seconds, then decrements time and posts what 1; with time at 1 it posts
	 * once and ends.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (time > 0) {

				try {
					Thread.sleep(1000 * 2);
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

	/**
	 * Stores the command name in the shared commandCache, then sends the bytes
	 * DataUtil.getCommands returns for it.
	 */
	Handler handlertime = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				break;
			}
		};
	};
}
