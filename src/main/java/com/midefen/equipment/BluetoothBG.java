/*
 * Connects to a paired Bluetooth glucose meter and reports connection status and the first glucose
 * reading to a caller's OnBGBack as Gson-serialized BluetoothData JSON. onBGCreate registers
 * bpHandler with the shared PicAppData and connects only if no connector exists yet; onBGDestroy
 * unregisters it, then stops and deletes the connector. bpHandler turns state messages into
 * negative status codes through errorJsonBack, and decodes received bytes with DataUtil according
 * to the device name before passing the text to appendCommand. appendCommand adds an HTML log line
 * and, once per onBGCreate, extracts the value after the colon as a BG reading. commandCache is
 * static, so every instance shares it.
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
import com.midefen.model.BG;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

public class BluetoothBG {
	private Context context;
	private PicAppData picAppdata;
	private String connectedDeviceName;
	private String connectedDeviceAddress;

	/**
	 * Receives every JSON result; each call site checks for null, so a null callback just drops
	 * results.
	 */
	private OnBGBack mcallback;

	public BluetoothBG(Context context,
			OnBGBack onBGBack,
			String connectedDeviceName, String connectedDeviceAddress) {

		counter = 0;
		this.context = context;
		this.picAppdata = new PicAppData(context);
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
		mcallback = onBGBack;
	}

	public interface OnBGBack {
		/**
		 *
		 * @param recvDeviceValueString
		 *            接收到设备信息值的字符串
		 */
		public void onBlueToothBGBack(String recvDeviceValueString);
	}

	// 显示的接收命令
	private static String commandCache = "";
	/**
	 * HTML log of sent and received lines, with the newest line placed first.
	 */
	private String commandsCache = "";
	int counter = 0;
    /**
     * Gates the glucose callback so that only the first reading after construction or onBGCreate
     * is reported.
     */
    private boolean  count=true;
	public void onBGCreate() {
        count=true;
		counter = 0;
		picAppdata.addHandler(bpHandler);
		// An existing shared connector is reused rather than reconnected.
		if (picAppdata.getConnector() == null) {
			setupConnector();
		}
	}

	public void onBGDestroy() {
		counter = 0;
		// bpHandler is removed before the connector is stopped and deleted.
		picAppdata.removeHandler(bpHandler);
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	/**
	 * 设置连接对象
	 */
	private void setupConnector() {
		// Any previous connector is stopped and deleted first, so PicAppData keeps at most one.
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}

		// Any exception here, such as getRemoteDevice rejecting a malformed address, is reported
		// as code -7, the same as a missing device.
		try {
			BluetoothDevice connectedDevice = null;
			connectedDevice = picAppdata.getAdapter().getRemoteDevice(
					connectedDeviceAddress);
			if (connectedDevice != null) {
				picAppdata.createConnector(connectedDevice.getAddress());
				// bpHandler is also attached directly to the connector's handler list, so it
				// receives that connector's state and data messages.
				picAppdata.getConnector().getHandlers().add(bpHandler);
				picAppdata.getConnector().connect();
			} else {
				errorJsonBack(7); // 连接到该设备配对的蓝牙不存在
			}
		} catch (Exception e) {
			errorJsonBack(7); // 连接到该设备配对的蓝牙不存在
		}
	}

	// Bluetooth Event Handler for the Main thread
	// This will handle all the messages that other threads need to speak to
	// this main thread
	private final Handler bpHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// what 1 carries a connection state in arg1; what 2 carries a byte buffer in obj with
			// its valid length in arg1; what 4, 5 and 6 map straight to the matching errorJsonBack
			// codes.
			switch (msg.what) {
			case 1: // 连接状态改变
				commandCache = "";
				switch (msg.arg1) {
				case PicAppData.STATE_CONNECTED: // 已连接
					errorJsonBack(1);
					break;

				case PicAppData.STATE_CONNECTING: // 正在连接
					errorJsonBack(2);
					break;

				case PicAppData.STATE_NONE: // 未连接
					errorJsonBack(3);
					break;
				}
				break;

			case 4:
				errorJsonBack(4); // 已建立连接响应
				break;

			case 5:
				errorJsonBack(5); // 无法连接该设备
				break;

			case 6:
				errorJsonBack(6); // 连接到此设备失败
				break;

			case 2: // 收到数据
				byte[] readBuf = (byte[]) msg.obj;
				// 调用功能执行回调
				String readMessage = "";
				// Prints the literal text "connectedDeviceName", not the device name.
				System.out.println("connectedDeviceName");
				// 按设备名选择数据解析格式
				if (connectedDeviceName.equals("SPO2:HC-801B"))
                {
                    commandCache="SPO2";
                }
                if (connectedDeviceName.equals("MEDXING-IRT"))
                {
                    commandCache="MEDXING-IRT";
                }
                if (connectedDeviceName.equals("BP:HC-503B"))
                {
                    commandCache="BP:HC-503B";
                }
                if (connectedDeviceName.equals("BG:HC-601B"))
                {
                    commandCache="BG:HC-601B";
                }

				// commandCache is non-empty when the name matched a known model or when a value
				// was left by another path, such as handlertime. In that case DataUtil parses the
				// bytes; otherwise they are shown as raw text.
				if (commandCache.length() > 0) {
					if(connectedDeviceName.equals("SPO2:HC-801B"))
					{
						try {
							readMessage = DataUtil.getResults("SPO2", readBuf,
									msg.arg1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{
						try {
							readMessage = DataUtil.getResults(commandCache, readBuf,
									msg.arg1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Only the first arg1 bytes are valid; a reply of exactly "READY" triggers
					// sending the token command.
					readMessage = new String(readBuf, 0, msg.arg1);
					// 如果收到ready则发送令牌参数
					if (readMessage.equals("READY"))
						sendCommandByte(DataUtil._command_tok);
				}
				// Appends a hex dump of the same arg1 bytes, joined by spaces, so every received
				// line contains spaces after the decoded text.
				readMessage += "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
				appendCommand(readMessage, 2);

				break;
			}

		}
	};

	/**
	 * MESSAGE_STATE 2 means received from the device; any other value (sendCommandByte passes 3)
	 * is labelled as sent by "ME".
	 */
	private void appendCommand(String message, int MESSAGE_STATE) {


		String line_end = "";
		String message_colour = "";
		String message_display = "";
		String message_user = "";
		String message_time = "";

		message_time = getFormattedDateTime();

		if (message.endsWith("\r\n"))
			line_end = " CR+LF";
		else if (message.endsWith("\r"))
			line_end = " CR";
		else if (message.endsWith("\n"))
			line_end = " LF";

		// A color of 0 means no highlight. The message is trimmed so that a trailing CR or LF does
		// not stop an exact "OK" or "ERROR" match.
		int color = 0;
		String strColour = message.trim();
		if (strColour.equals("OK"))
			color = Color.rgb(0, 153, 0);
		if (strColour.equals("ERROR"))
			color = Color.rgb(153, 0, 0);

		if (color != 0)
			message_display = ColorPickerPreference.convertToRGB(color);

		// Pick sender name and colour
		if (MESSAGE_STATE == 2) {
			message_user = connectedDeviceName;
			color = picAppdata.receivedMessageColor;
		} else {
			message_user = "ME";
			color = picAppdata.sentMessageColor;
		}

		message_colour = ColorPickerPreference.convertToRGB(color);
		// Line end label colour
		color = Color.rgb(0, 0, 255);
		String strTimeColour = ColorPickerPreference.convertToRGB(color);

		if (message_display.equals(""))
			message_display = message;
		else
			message_display = String.format(
					"<font color='%s'>%s</font>", message_display,
					message);

		String message_text = String
				.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
						message_colour, message_user, message_display,
						strTimeColour, line_end);

		if (picAppdata.showDateTimeLabels)
			message_text = String.format("%s %s", message_time, message_text);

		// Prepend the new formatted string to the cache
		commandsCache = message_text + commandsCache;

		System.out.println(message + ":" + commandsCache);
		// 只回调第一次读到的血糖值
		if (mcallback != null && message.contains("血糖") && message.contains(":")&&count) {
			count=false;
			BluetoothData<BG> data = new BluetoothData<BG>();
			BG bg = new BG();
			if(message.split(":")[1].contains(" ")){
				bg.setBg(message.split(":")[1].split(" ")[0]);
			}else{
				bg.setBg(message.split(":")[1]);
			}
			data.setData(bg);
			data.setCode(0);
			data.setMessage("success");
			mcallback.onBlueToothBGBack(new Gson().toJson(data));
		}
	}

	/**
	 * 获取当前时间
	 *
	 * @return
	 */
	private String getFormattedDateTime() {
		// Set date_time format
		Date currentTime = new Date();
		// The date follows the device's locale format, while the time is always 24-hour.
		String dt = DateFormat.getDateFormat(context).format(currentTime);
		String tm = DateFormat.format("HH:mm:ss", currentTime).toString();
		return String.format("%s %s", dt, tm);
	}

	private void sendCommandByte(byte[] bytes) {
		// When the connector is not connected, or bytes is empty, nothing is written or logged.
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			if (bytes.length > 0) {

				picAppdata.getConnector().writeByte(bytes);

				String message = new String(bytes);
				message += "    ==>    [";
				message += Convert.toHexString(bytes, " ");
				message += "]";
				appendCommand(message, 3);
			}
		}

	}

 /**
  * Each loop sleeps two seconds, decrements time and posts what=1 to handlertime. With time
  * starting at 1, it sends exactly one message after two seconds.
  */
 class ThreadShow implements Runnable {
  @Override
  public void run() {
   while(time >0){
    try {
     //每两秒去发送一次指令
     Thread.sleep(2000);
     time--;
     Message msg =new Message();
     msg.what=1;
     handlertime.sendMessage(msg);

    } catch (Exception e) {
     e.printStackTrace();
    }
   }

  }
 }
    int time = 1;
    /**
     * Handles messages on the thread it was created on. It sets the shared commandCache to "使能发参数"
     * and sends the bytes DataUtil maps to that key, so later data from an unmatched device name
     * is also parsed through DataUtil until a state change clears commandCache.
     */
    Handler handlertime = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                commandCache = "使能发参数";
                sendCommandByte(DataUtil.getCommands(commandCache.trim()));
            }
        };
    };

	/**
	 * 错误信息返回
	 */
	private void errorJsonBack(int errorCode) {
		// Status codes 1 to 7 become -1 to -7 with a message and no data. Any other code still
		// reaches the callback, with code and message left unset.
		BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
		switch (errorCode) {
		case 1:
			bluetoothData.setCode(-1);
			bluetoothData.setMessage("成功连接到" + this.connectedDeviceName);
			break;

		case 2:
			bluetoothData.setCode(-2);
			bluetoothData.setMessage("尝试与" + this.connectedDeviceName + "连接");
			break;

		case 3:
			bluetoothData.setCode(-3);
			bluetoothData.setMessage("未连接到" + this.connectedDeviceName);
			break;

		case 4:
			bluetoothData.setCode(-4);
			bluetoothData.setMessage("与" + this.connectedDeviceName + "已建立连接响应");
			break;

		case 5:
			bluetoothData.setCode(-5);
			bluetoothData.setMessage("无法连接到" + this.connectedDeviceName);
			break;

		case 6:
			bluetoothData.setCode(-6);
			bluetoothData.setMessage("连接到" + this.connectedDeviceName + "失败");
			break;

		case 7:
			bluetoothData.setCode(-7);
			bluetoothData.setMessage("未找到该设备配对的蓝牙");
			break;

		default:
			break;
		}

		if (mcallback != null) {
			mcallback.onBlueToothBGBack(new Gson().toJson(bluetoothData));
		}
	}
}
