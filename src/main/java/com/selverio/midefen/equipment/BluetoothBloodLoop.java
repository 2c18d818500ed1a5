/*
 * Connects to one Bluetooth device through the shared PicAppData connector with automatic
 * reconnection, reports connection states as JSON and emits the first blood-pressure reading
 * through OnBPLoopBack. onBPCreate arms the retry budget and registers bpHandler. When an attempt
 * ends in STATE_NONE after a connecting state, bpHandler calls setupConnector again until
 * reconnectsLeft is used up, then reports code -3. A successful connect (code -1) or a reading
 * sets reconnectsLeft to 0, so later drops are reported and not retried. Received bytes are parsed
 * per device name, logged as HTML by appendCommand, and checked there for the reading.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

/**
 * 用法,先在activity实现BluetoothBloodLoop.OnBPLoopBack
 */

public class BluetoothBloodLoop {

	/**
	 * Set by a connecting state. STATE_NONE acts only while it is set and clears it at once, so
	 * each failed attempt triggers at most one retry or one -3 report.
	 */
	private boolean error=false;
	private Context context;

	private PicAppData picAppdata;
	private String connectedDeviceName="";
	private String connectedDeviceAddress="";
	private OnBPLoopBack mcallback;

	public BluetoothBloodLoop(Context context, OnBPLoopBack onBlueToothBPBack, String connectedDeviceName, String connectedDeviceAddress) {
		this.context = context;
		this.picAppdata = new PicAppData(context);
		this.connectedDeviceName=connectedDeviceName;
		this.connectedDeviceAddress=connectedDeviceAddress;
		this.mcallback = onBlueToothBPBack;
	}


	/**
	 * Re-arms a session: the first connecting status reads as a first attempt, two retries are
	 * allowed, and the next reading is reported. An existing connector is reused; one is created
	 * only if none exists.
	 */
	public void onBPCreate() {
		isConnector=false;
		count=true;
		reconnectsLeft=2;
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


	private String commandsCache = "";

	private boolean count=true;

	/**
	 * Retries left after a failed connect. onBPCreate replaces this initial value with 2, and 0
	 * (after a connect or a reading) stops further retries.
	 */
	private int reconnectsLeft=3;

	/**
	 * False until the first connecting report; errorJsonBack(2) uses it to choose between the
	 * first-attempt message and the reconnect message.
	 */
	private boolean isConnector=false; //是否重连

	private final Handler bpHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: // connection state changed, new state in arg1
					// commandCache is static and shared by all instances; each state change clears
					// it, so the next data message rebuilds the parser key.
					commandCache = "";
					switch (msg.arg1) {
						case PicAppData.STATE_CONNECTED: // connected
							errorJsonBack(1);
							break;
						case PicAppData.STATE_CONNECTING: // connecting
							error=true;
							errorJsonBack(2);
							break;
						case PicAppData.STATE_NONE: // not connected, retry while attempts remain
							if(error){
								error=false;
								// Example with 2 left: the first attempt fails and is retried (1
								// left), that fails and is retried (0 left), and that fails and
								// gives code -3. Each retry replaces the connector.
								if(reconnectsLeft>0){
									reconnectsLeft--;
									isConnector=true;
									setupConnector();

								}else{
									errorJsonBack(3);
								}
							}
							break;
					}

					break;
				case 2: // bytes received from the device

					byte[] readBuf = null;
					String readMessage = "";

					// Picks the parser key from the exact device name; other names keep the
					// current key, and an empty key means raw text.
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

					readBuf = (byte[]) msg.obj;
					if (commandCache.length()>0)   //输出解析过的字符串
					{
						try {
							// msg.arg1 is the count of valid bytes in readBuf; if parsing throws,
							// readMessage stays empty and only the hex dump is logged.
							readMessage = DataUtil.getResults(commandCache,readBuf, msg.arg1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else{     //输出原字符串
						readMessage = new String(readBuf, 0, msg.arg1);
						// A raw READY is answered with DataUtil._command_tok.
						if (readMessage.equals("READY")) {
							sendCommandByte(DataUtil._command_tok);
						}
					}

					readMessage+="    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1," ")+"]";
					appendCommand(readMessage,BT_DATA_RECEIVED);

					break;

				// Only what values 1, 2 and 4 are handled; other message codes are ignored.
				case 4:
					errorJsonBack(4);
					break;
			}
		}
	};

	/**
	 * ThreadShow sends one message after 2 s while this is 1; nothing resets it, so a second run
	 * sends nothing.
	 */
	int time = 1;
	class ThreadShow implements Runnable {

		@Override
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
	/**
	 * Sets the shared parser key and sends its command; the key stays set until a state-change
	 * message clears it.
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
	 * 监听返回
	 */
	public interface OnBPLoopBack{
		void onBlueToothBPLoopBack(String json);
	}

	/**
	 * Called from onBPCreate and for each retry. It stops and drops any old connector before
	 * building one for the same address. A malformed address or a failing connect gives code -7,
	 * and no retry starts from here.
	 */
	private void setupConnector() {
		// initialize the connector
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}

		try {
			final BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers().add(bpHandler);

			} else {
				errorJsonBack(7);
				return;
			}

			picAppdata.getConnector().connect();
		} catch (Exception e) {
			errorJsonBack(7);
		}
	}




	private static final int BT_DATA_RECEIVED = 2;
	private  static String commandCache = "";
	/**
	 * src 2 (BT_DATA_RECEIVED) labels the line with the device name; sendCommandByte passes 3,
	 * which labels it ME with the sent colour.
	 */
	private void appendCommand(String cmd, int src) {

		String crlf = "";
		// The line ending is labelled before trim() below removes it.
		if (cmd.endsWith("\r\n")) {
			crlf = " CR+LF";
		} else if (cmd.endsWith("\r")) {
			crlf = " CR";
		} else if (cmd.endsWith("\n")) {
			crlf = " LF";
		}

		int cmdColor = 0;
		String s = cmd.trim();

		if (s.equals("OK")) {
			cmdColor = Color.rgb(0, 153, 0);
		}
		if (s.equals("ERROR")) {
			cmdColor = Color.rgb(153, 0, 0);
		}

		String cmdColorFormatted = "";
		if (cmdColor != 0) {
			cmdColorFormatted = ColorPickerPreference.convertToRGB(cmdColor);
		}

		int colorInt = src == BT_DATA_RECEIVED ? picAppdata.receivedMessageColor : picAppdata.sentMessageColor;
		String msgColor = ColorPickerPreference.convertToRGB(colorInt);

		int colorInt2 = Color.BLUE;
		String CRLFColor = ColorPickerPreference.convertToRGB(colorInt2);
		String device = "";

		if (src == BT_DATA_RECEIVED){
			device = connectedDeviceName;
		}
		else{
			device = "ME";
		}


		String time = getFormattedDateTime();

		String toTextView = cmd;

		if (!cmdColorFormatted.equals("")) {
			toTextView = String.format("<font color='%s'>%s</font>", cmdColorFormatted, cmd);
		}

		String s2 = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
				msgColor, device, toTextView, CRLFColor, crlf);

		if (picAppdata.showDateTimeLabels) {
			s2 = String.format("%s %s", time, s2);
		}

		// Prepends, so commandsCache holds the newest line first and grows with every message.
		commandsCache=s2+commandsCache;

		// After the first reading, retries stop (reconnectsLeft=0) so a later disconnect reports -3
		// instead of reconnecting.
		if (mcallback!=null && cmd.contains("收缩压")&&cmd.contains(",")&&cmd.contains(":") && count) {
			isConnector=false;
			reconnectsLeft=0;
            count=false;
			// For text like '收缩压:120,X:80,Y:72 ==> [..]', the part after ':' in each comma field
			// gives sbp 120, dbp 80 and pulse 72, the pulse cut at the first space. Fewer than
			// three fields, or a field without ':', throws ArrayIndexOutOfBoundsException.
			String[] xy=cmd.split(",");
			BluetoothData<BP> data=new BluetoothData<>();
			BP bp=new BP();

			bp.setSbp(xy[0].split(":")[1]);
            bp.setDbp(xy[1].split(":")[1]);
			if (xy[2].split(":")[1].contains(" ")){
				bp.setPulse(xy[2].split(":")[1].split(" ")[0]);
			}
			else{
				bp.setPulse(xy[2].split(":")[1]);
			}
			data.setData(bp);
			data.setCode(0);
			data.setMessage("success");
            mcallback.onBlueToothBPLoopBack(new Gson().toJson(data));
        }
	}



	private String getFormattedDateTime() {
		Date date = new Date();


		// Locale short date from the context, then a 24-hour time.
		return String.format("%s %s", DateFormat.getDateFormat(context).format(date), DateFormat.format("HH:mm:ss", date));

	}

	/**
	 * Writes nothing unless connected and the command is non-empty; each write is also logged as a
	 * sent line.
	 */
	private void sendCommandByte(byte[] byteCommand) {

		// only when connected
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			if (byteCommand.length > 0) {
				picAppdata.getConnector().writeByte(byteCommand);
				String hex = Convert.toHexString(byteCommand, " ");
				appendCommand(new String(byteCommand) + "    ==>    [" + hex + "]", 3);
			}
		}

	}

	/**
	 * Maps the type to code -type. Type 1 also ends retries. Type 2 chooses its message by
	 * isConnector and sets it on the first call, so later connecting states read as reconnects. An
	 * unknown type leaves the defaults, and the JSON is sent only when a callback exists.
	 */
	private void errorJsonBack(int type){
		BluetoothData<Spo2> data=new BluetoothData<>();
		switch (type){
			case 1:
				reconnectsLeft=0;
				data.setCode(-1);
				data.setMessage("成功连接到"+connectedDeviceName);
				break;
			case 2:
				data.setCode(-2);
				if(isConnector){
					data.setMessage("连接失败,正在尝试重连");
				}else{
					isConnector=true;
					data.setMessage("尝试与"+connectedDeviceName+"连接");
				}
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
		if (mcallback!=null) {
			mcallback.onBlueToothBPLoopBack(new Gson().toJson(data));
		}
	}

}
