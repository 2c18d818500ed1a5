/*
 * Connects to a blood-pressure device and reports to an OnBPLoopBack callback in the same way as
 * BluetoothBlood. When a connect attempt falls back to STATE_NONE and reconnectsLeft is above
 * zero, it starts a new connector instead of reporting a failure. onBPCreate resets the session
 * flags and allows two retries. A successful connection (code -1) sets reconnectsLeft to 0, and so
 * does a delivered reading, so later drops are reported and not retried. isConnector changes the
 * code -2 message into a retry notice after the first attempt. bpHandler acts on message types 1,
 * 2 and 4.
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
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

/**
 * Same as BluetoothBlood, but it reconnects automatically when a connect attempt ends without a
 * connection, up to the limit set by reconnectsLeft.
 */
public class BluetoothBloodLoop {

	private Context context;
	/**
	 * Static and shared by all instances; it selects the DataUtil.getResults decoder, is cleared
	 * on each state change and is overwritten by handlertime.
	 */
	private static String commandCache = "";

	private PicAppData picAppdata;

	private OnBPLoopBack mcallback;

	private String connectedDeviceName, connectedDeviceAddress;

	/**
	 * HTML log, newest entry first; it is never cleared here.
	 */
	private String commandsCache = "";

	private boolean count = true;

	/**
	 * onBPCreate sets this to 2 before any connection starts, so a session gets up to two retries,
	 * three attempts in all.
	 */
	private int reconnectsLeft = 3;

	/**
	 * Set on STATE_CONNECTING and cleared on the next STATE_NONE, so each failed attempt is
	 * handled once, either as a retry or as code -3.
	 */
	private boolean error = false;
	/**
	 * Once true, a code -2 report says a reconnect is under way instead of a first attempt.
	 */
	private boolean isConnector = false;

	public BluetoothBloodLoop(Context context,
			OnBPLoopBack onBlueToothBPLoopBack, String connectedDeviceName,
			String connectedDeviceAddress) {
		this.context = context;
		picAppdata = new PicAppData(context);
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
		mcallback = onBlueToothBPLoopBack;
	}

	/**
	 * All session flags are reset before the handler is registered, so values left from an earlier
	 * session do not block retries or the reading.
	 */
	public void onBPCreate() {
		isConnector = false;
		count = true;
		reconnectsLeft = 2;
		picAppdata.addHandler(bpHandler);
		if (picAppdata.getConnector() == null) {
			setupConnector();
		}
	}

	public void onBpDestroy() {
		picAppdata.removeHandler(bpHandler);
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	/**
	 * Also the retry path: bpHandler calls it again from STATE_NONE, and the old connector is
	 * stopped and deleted before a new one is built for the same address.
	 */
	private void setupConnector() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			BluetoothDevice device = picAppdata.getAdapter()
					.getRemoteDevice(connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers().add(bpHandler);
				picAppdata.getConnector().connect();
			} else {
				errorJsonBack(7);
			}
		} catch (Exception e) {
			errorJsonBack(7);
		}

	}

	/**
	 * what 1 is a state change in arg1, what 2 carries arg1 received bytes in obj, and what 4 is
	 * forwarded as code -4.
	 */
	private final Handler bpHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				commandCache = "";
				switch (msg.arg1) {
				case PicAppData.STATE_CONNECTED:
					errorJsonBack(1);
					break;
				case PicAppData.STATE_CONNECTING:
					error = true;
					errorJsonBack(2);
					break;
				case PicAppData.STATE_NONE:
					if (error) {
						error = false;
						// With 2 left, the first failed attempt retries and leaves 1, the second
						// retries and leaves 0, and the third is reported as code -3.
						if (reconnectsLeft > 0) {
							// 未连接,重试
							reconnectsLeft--;
							isConnector = true;
							setupConnector();
						} else {
							errorJsonBack(3);
						}
					}
					break;
				}
				break;
			case 2:
				byte[] readBuf = (byte[]) msg.obj;
				String readMessage = "";

				// Unknown names leave commandCache unchanged, so the bytes are read as plain text
				// when it is empty.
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
				if (commandCache.length() > 0) {
					try {
						readMessage = DataUtil.getResults(commandCache,
								readBuf, msg.arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					readMessage = new String(readBuf, 0, msg.arg1);

					// A plain-text READY is answered with the token command, sent only while
					// connected.
					if (readMessage.equals("READY")) {
						// 发送令牌
						sendCommandByte(DataUtil._command_tok);
					}
				}

				readMessage += "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";

				appendCommand(readMessage, 2);
				break;
			case 4:
				errorJsonBack(4);
				break;
			}
		}
	};

	// 拼接数据
	private void appendCommand(String command, int messageType) {
		// Log line layout: author, then the command (green for OK, red for ERROR), then a blue CR,
		// LF or CR+LF marker; \r\n is checked before \n because it also ends in \n.
		String postfix = "";

		if (command.endsWith("\r\n")) {
			postfix = " CR+LF";
		} else if (command.endsWith("\r")) {
			postfix = " CR";
		} else if (command.endsWith("\n")) {
			postfix = " LF";
		}

		int selectedColor = 0;

		String trimmedCommand = command.trim();
		if (trimmedCommand.equals("OK")) {
			selectedColor = Color.rgb(0, 153, 0);
		}

		if (trimmedCommand.equals("ERROR")) {
			selectedColor = Color.rgb(153, 0, 0);
		}

		String commandColor = "";

		if (selectedColor != 0) {
			commandColor = ColorPickerPreference.convertToRGB(selectedColor);
		}

		int msgColor = 0;
		if (messageType == 2) {
			msgColor = picAppdata.receivedMessageColor;
		} else {
			msgColor = picAppdata.sentMessageColor;
		}

		String color = ColorPickerPreference.convertToRGB(msgColor);
		String postfixColor = ColorPickerPreference.convertToRGB(Color.BLUE);
		String author;
		if (messageType == 2) {
			author = connectedDeviceName;
		} else {
			author = "ME";
		}

		String autoDateTime = getFormattedDateTime();

		if (!commandColor.equals("")) {
			command = String.format("<font color='%s'>%s</font>", commandColor, command);
		}
		String text = String.format(
				"<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
				color, author, command, postfixColor, postfix);

		// The timestamp goes in front only when the date and time labels setting is on.
		if (picAppdata.showDateTimeLabels) {
			text = String.format("%s %s", autoDateTime, text);
		}
		commandsCache = text + commandsCache;

		// 数据传递
		if (mcallback != null && command.contains("收缩压") && command.contains(",")
				&& command.contains(":") && count) {
			// Once a reading is delivered, reconnectsLeft is 0, so a later disconnect is reported
			// and never reconnected.
			isConnector = false;
			reconnectsLeft = 0;
			count = false;
			// For example, "收缩压:120,舒张压:80,脉搏:72 [..]" splits into three comma parts, giving
			// systolic 120, diastolic 80 and pulse 72, the text before the first space.
			String[] xy = command.split(",");
			BluetoothData<BP> data = new BluetoothData<BP>();
			BP bp = new BP();
			bp.setSbp(xy[0].split(":")[1]);
			bp.setDbp(xy[1].split(":")[1]);
			if (xy[2].split(":")[1].contains(" ")) {
				bp.setPulse(xy[2].split(":")[1].split(" ")[0]);
			} else {
				bp.setPulse(xy[2].split(":")[1]);
			}
			data.setData(bp);
			data.setCode(0);
			data.setMessage("success");
			mcallback.onBlueToothBPLoopBack(new Gson().toJson(data));
		}
	}

	/**
	 * Number of 2-second ticks that ThreadShow still runs.
	 */
	int time = 1;

	/**
	 * Stores the command name in the shared commandCache and sends the bytes DataUtil.getCommands
	 * returns for it.
	 */
	Handler handlertime = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				break;
			}
		}
	};

	/**
	 * Posts what 1 to handlertime after each 2000 ms sleep; with time 1, that is one send.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// 每 2000 毫秒循环执行一次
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

	// 格式化
	private String getFormattedDateTime() {
		// The context's locale date format followed by a 24-hour time.
		Date date = new Date();
		return String.format("%s %s", DateFormat.getDateFormat(context)
				.format(date), DateFormat.format("HH:mm:ss", date));
	}

	// 发送字节指令
	private void sendCommandByte(byte[] buffer) {
		// Writes only while connected and only for a non-empty buffer, and logs each write as sent
		// by ME.
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			if (buffer.length > 0) {
				picAppdata.getConnector().writeByte(buffer);
				appendCommand(
						new String(buffer)
								+ "    ==>    [" + Convert.toHexString(buffer, " ") + "]",
						3);
			}
		}
	}

	// 接口
	public interface OnBPLoopBack {
		/**
		 * Receives each status report and the reading as Gson JSON.
		 */
		public void onBlueToothBPLoopBack(String json);
	}

	/**
	 * Maps status type n to code -n and a message that names the device; the Spo2 data is never
	 * set.
	 */
	private void errorJsonBack(int type) {
		BluetoothData<Spo2> data = new BluetoothData<Spo2>();
		switch (type) {
		case 1:
			// A successful connection uses up the retries, so a later drop is reported as code -3
			// and not retried.
			reconnectsLeft = 0;
			data.setCode(-1);
			data.setMessage("成功连接到" + connectedDeviceName);
			break;
		case 2:
			data.setCode(-2);
			// Retries set this flag before connecting, so every attempt after the first gets the
			// retry message.
			if (isConnector) {
				data.setMessage("连接失败,正在尝试重连");
			} else {
				isConnector = true;
				data.setMessage("尝试与" + connectedDeviceName + "连接");
			}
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
		}
		if (mcallback != null) {
			mcallback.onBlueToothBPLoopBack(new Gson().toJson(data));
		}
	}

}
