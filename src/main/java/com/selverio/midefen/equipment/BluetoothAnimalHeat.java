/*
 * Drives a connection to one Bluetooth device through the connector shared in PicAppData and
 * reports to the caller as JSON strings. onAnimalHeatCreate registers AnimalHeatHandler and
 * connects if no connector exists, and onAnimalHeatDestroy stops and deletes the connector and
 * silences status callbacks. The handler maps connection-state and failure messages to negative
 * codes through errorJsonBack. It decodes received bytes, through DataUtil for some device names,
 * and passes them to appendCommand. appendCommand logs each line as HTML and, once per session,
 * pulls two temperature fields out of a line into a code-0 result.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

public class BluetoothAnimalHeat {
	
	private PicAppData picAppdata;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
	private OnAnimalHeatHandlerBack mcallback;
	/**
	 * Static, so every instance shares it. It holds the decoding key chosen when bytes arrive and
	 * is cleared on each state change.
	 */
	private static String commandCache = "";
	private Context context;
	/**
	 * HTML log with the newest line first, because each line is added at the front.
	 */
	private String commandsCache = "";
	/**
	 * Stays 1 until the first temperature is delivered, so each session reports at most one
	 * reading.
	 */
	private int count = 1;
	/**
	 * Gates only errorJsonBack; the temperature callback in appendCommand does not check it.
	 */
	private boolean isCallback = true;
	public BluetoothAnimalHeat(Context context,OnAnimalHeatHandlerBack onBlueToothAnimalHeatHandlerBack,String connectedDeviceName,String connectedDeviceAddress){
		this.context = context;
		picAppdata = new PicAppData(context);
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
		mcallback = onBlueToothAnimalHeatHandlerBack;
	}
	
	/**
	 * 将此事件放置于onCreate()方法中
	 */
	public void onAnimalHeatCreate(){
		// Resetting these lets a re-created session report a reading and status again.
		count = 1;
		isCallback = true;
		picAppdata.addHandler(AnimalHeatHandler);
		// An existing connector is reused as it is; only a missing one causes setupConnector to
		// run.
		if (picAppdata.getConnector() == null) {
			setupConnector();
		}
	}
	/**
	 * 将此事件放置onDestroy()方法中
	 */
	public void onAnimalHeatDestroy(){
		isCallback = false;
		picAppdata.removeHandler(AnimalHeatHandler);
		// Stops the shared connector too, so other users of the same PicAppData lose it.
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}
	
	/**
	 * 配置蓝牙设备信息
	 * 
	 * @see setupConnector
	 */
	private void setupConnector() {
		// Any earlier connector is stopped and removed first, so only one stays open.
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		// Any exception, for example from a malformed address, is reported as code -7, the same
		// code as a missing device.
		try {
			BluetoothDevice device = picAppdata.getAdapter()
					.getRemoteDevice(connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				// Adding the handler to the connector's list is what routes state and read
				// messages into AnimalHeatHandler.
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
	 * 记录收发的命令，并回调解析出的体温数据
	 * 
	 * @see appendCommand
	 * @param command
	 *            命令
	 * @param direction
	 *            消息类型，2 为接收，其他为发送
	 */
	private void appendCommand(String command, int direction) {
		String command_ending = "";
		if (command.endsWith("\r\n"))
			command_ending = " CR+LF";
		else if (command.endsWith("\r"))
			command_ending = " CR";
		else if (command.endsWith("\n"))
			command_ending = " LF";

		int commandColor = 0;
		String trim = command.trim();
		// Only an exact trimmed "OK" or "ERROR" gets its own color; every other line keeps only
		// the direction color.
		if (trim.equals("OK"))
			commandColor = 0xFF009900;
		if (trim.equals("ERROR"))
			commandColor = 0xFF990000;
		String commandHexTriplets = "";
		if (commandColor != 0)
			commandHexTriplets = ColorPickerPreference.convertToRGB(commandColor);

		int mainColor;
		if (direction == 2)
			mainColor = picAppdata.receivedMessageColor;
		else
			mainColor = picAppdata.sentMessageColor;
		String mainColorHex = ColorPickerPreference.convertToRGB(mainColor);
		String endingColorHex = ColorPickerPreference
				.convertToRGB(0xFF0000FF);

		// Direction 2 is incoming and is labeled with the device name; anything else is labeled
		// "ME".
		String author = (direction == 2) ? connectedDeviceName : "ME";
		String time = getFormattedDateTime();
		String commandText = command;
		if (!commandHexTriplets.equals(""))
			commandText = String.format("<font color='%s'>%s</font>",
					commandHexTriplets, command);

		String toAppend = String
				.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
						mainColorHex, author, commandText, endingColorHex,
						command_ending);
		if (picAppdata.showDateTimeLabels)
			toAppend = String.format("%s %s", time, toAppend);

		commandsCache =  toAppend + commandsCache;
		// Example: "体温:36.5,X:25.1    ==>    [...]" splits at the comma. xy[0] gives "36.5" after
		// the colon, and xy[1] gives "25.1    ==>    [..." after the colon, which the space check
		// cuts to "25.1".
		if(mcallback != null && count == 1 && command.contains("体温") && command.contains(",") && command.contains(":")){
			String[] xy = command.split(",");
			// Lines missing a colon field are skipped without changing count, so a later
			// well-formed line can still be reported.
			if (xy.length < 2 || xy[0].split(":").length < 2 || xy[1].split(":").length < 2) {
				return;
			}
			// count goes up before the callback, so lines arriving after this one are ignored
			// until onAnimalHeatCreate resets it.
			count++;
			BluetoothData<AnimalHeat> data = new BluetoothData<AnimalHeat>();
			AnimalHeat ah = new AnimalHeat();
			ah.setThermometer(xy[0].split(":")[1]);
			if(xy[1].split(":")[1].contains(" ")){
				ah.setEnvironmentTemperature(xy[1].split(":")[1].split(" ")[0]);
			}else{
				ah.setEnvironmentTemperature(xy[1].split(":")[1]);
			}
			data.setData(ah);
			data.setCode(0);
			data.setMessage("success");
			mcallback.onBlueToothAnimalHeatHandlerBack(new Gson().toJson(data));
		}
	}

	/**
	 * 输出当前的时间
	 * 
	 * @see getFormattedDateTime
	 * @return 当前时间
	 */
	private String getFormattedDateTime() {
		// Date part in the user's locale date format, then a 24-hour time.
		Date date = new Date();
		return String.format("%s %s", DateFormat.getDateFormat(context)
				.format(date), DateFormat.format("HH:mm:ss", date));
	}
	
	private void sendCommandByte(byte[] message) {
		// 2 表示已连接
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			if (message.length > 0) {
				picAppdata.getConnector().writeByte(message);
				appendCommand(new String(message) + "    ==>    ["
						+ Convert.toHexString(message, " ") + "]", 3);
			}
		}
	}
	/**
	 *格式化错误提示信息
	 * @param type 错误类型
	 */
	private void errorJsonBack(int type){
    	BluetoothData<Spo2> data=new BluetoothData<Spo2>();
    	// Type n sets code -n, so type 7 gives -7. A type outside 1 to 7 leaves code and message
    	// unset.
    	switch (type) {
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
    	// After onAnimalHeatDestroy clears isCallback, status messages are dropped.
    	if(isCallback && mcallback != null){
    		mcallback.onBlueToothAnimalHeatHandlerBack(new Gson().toJson(data));
    	}
    }
    
	/**
	 * 
	 * 获得体温结果
	 *
	 */
	@SuppressLint("NewApi")
	private final Handler AnimalHeatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte[] readBuf;
			String readMessage = "";

			// what 1 carries the new state in arg1; what 2 carries the bytes in obj and their
			// count in arg1; what 4, 5 and 6 become codes -4, -5 and -6.
			switch (msg.what) {
			case 1:
				// 连接状态变化：0 未连接，1 连接中，2 已连接
				commandCache = "";
				switch (msg.arg1) {
				case PicAppData.STATE_CONNECTED:
					errorJsonBack(1);
					break;
				case PicAppData.STATE_CONNECTING:
					errorJsonBack(2);
					break;
				case PicAppData.STATE_NONE:
					errorJsonBack(3);
					break;
				}
				break;
			case 2:
				readBuf = (byte[]) msg.obj;
				readMessage = "";

				// The last matching name wins. If no name matches, commandCache keeps its value,
				// possibly left from the timed command.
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
						// If decoding fails, readMessage stays empty, but the hex dump is still
						// logged.
						readMessage = DataUtil.getResults(commandCache, readBuf, msg.arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					readMessage = new String(readBuf, 0, msg.arg1);
					// Only a raw reply of exactly "READY" triggers sending DataUtil._command_tok.
					if (readMessage.equals("READY")){
						sendCommandByte(DataUtil._command_tok);
					}
				}			
				// Only the first arg1 bytes of the buffer go into the hex dump, the same range
				// used for the text.
				readMessage = readMessage + "    ==>    ["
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
			}
		}
	};
	
	

    /**
	 * 
	 * 定时发送使能命令
	 */
	int time=1;
	/**
	 * Created on the constructing thread, so handleMessage runs on that thread's looper. Setting
	 * the static commandCache also makes later reads go through DataUtil.getResults with this key.
	 */
	Handler handlertime=new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==1){
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
			}
		}
	};
	class ThreadShow implements Runnable {
		@Override
		public void run(){
			// Each pass sleeps two seconds, lowers time, then posts what 1; with time at 1, one
			// command is sent about two seconds after start.
			while (time>0){
				try { 
	                Thread.sleep(2000);// 线程睡眠两秒，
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
	 * Receives every report as a JSON BluetoothData string: code 0 with a temperature, or a
	 * negative status code with a message.
	 */
	public  interface OnAnimalHeatHandlerBack {
		/**
		 * @param message 返回蓝牙连接数据
		 */
		void onBlueToothAnimalHeatHandlerBack(String message);
	}
	
	
}
