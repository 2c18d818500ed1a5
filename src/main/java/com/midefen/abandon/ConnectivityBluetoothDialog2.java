/*
 * Shows a Bluetooth connection dialog that connects to a measuring device, sends it a start
 * command once connected, and turns the first recognised reading into a callback before dismissing
 * itself. Type 1 goes through a BluetoothChatService reporting to mBloodService. Every other type
 * registers spo2Handler with the shared PicAppData connector, and type 3 also creates that
 * connector in onStart. In both paths a connected state starts ThreadShow, which after a delay
 * makes handlertime send the command for the type. Replies are decoded either as fixed byte
 * patterns into BP or through DataUtil and appendCommand into Spo2 or raw text.
 */
package com.midefen.abandon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.midefen.BluetoothChatService;
import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.BP;
import com.midefen.model.Spo2;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;

import java.util.Date;

/**
 * The views are looked up only in onCreate, while the handlers can run earlier, so every view
 * access in this class is null-checked.
 */
public class ConnectivityBluetoothDialog2 extends Dialog {
	private Context context;
	private PicAppData picAppdata;

	/**
	 * HTML command log, newest line first; appendCommand prepends to it and nothing in this class
	 * reads it back.
	 */
	private String commandsCache = "";

	private String connectedDeviceName;
	private String connectedDeviceAddress;

	private Animation mSuccessBowAnim;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private SuccessTickView msuccessView;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation anim1,anim2;

	private TextView title_text;
	private ProgressBar custom_image;
	private FrameLayout error_frame, success_frame, warning_frame;

	/**
	 * Receives the JSON of a BP or Spo2, or a raw text line, and is called with this dialog just
	 * before or after it dismisses itself.
	 */
	private OnBlueToothBack mcallback;

	public interface OnBlueToothBack {
		void onDataSet(ConnectivityBluetoothDialog2 dialog, String s);
	}

	/**
	 * Field initialisers, including spo2Handler and bluetoothType = 0, run before this body, so
	 * findView already sees a live handler and the type set here stays.
	 */
	public ConnectivityBluetoothDialog2(int theme, Context context, int bluetoothType, OnBlueToothBack onBlueToothBack, String deviceName, String deviceAddress) {
		super(context, theme);
		this.bluetoothType = bluetoothType;
		this.context = context;
		this.picAppdata = new PicAppData(context);
		this.connectedDeviceName = deviceName;
		this.connectedDeviceAddress = deviceAddress;
		this.mcallback = onBlueToothBack;
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
		anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
		findView();
	}

	/**
	 * This constructor keeps the callback and the connector holder that dismiss releases.
	 * bluetoothType stays 0, so onStart connects nothing, and the animations stay null.
	 */
	public ConnectivityBluetoothDialog2(Context context, OnBlueToothBack onBlueToothBack) {
		super(context);
		this.picAppdata = new PicAppData(context);
		this.mcallback = onBlueToothBack;
	}

	/**
	 * setView must run here, after setContentView, because findViewById returns nothing before the
	 * layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectivity_bluetooth_dialog);
		setView();
	}

	private void setView() {
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
		msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
	}

	/**
	 * Called after each state change so the success mask animations do not keep running into the
	 * next state.
	 */
	private void restore() {
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * Starts the tick drawing and the rotation on the right mask; the left mask is only cleared,
	 * never animated, here.
	 */
	private void playAnimation() {
		if (msuccessView != null) {
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * Registers in the constructor, before the dialog is shown, so state messages can arrive while
	 * the views are still null.
	 */
	private void findView() {
		// type 1 talks through BluetoothChatService instead of the shared connector
		if (bluetoothType != 1) {
			picAppdata.addHandler(spo2Handler);
		}
	}

	/**
	 * 1 selects the chat service path, 2 and 3 select the shared connector path; handlertime also
	 * picks the command to send from this value.
	 */
	private int bluetoothType = 0;
	private BluetoothChatService mChatService = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * mBloodService dispatches on these msg.what values; spo2Handler uses its own literal codes
	 * instead.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	@Override
	public void onStart() {
		super.onStart();
		// The service is created once and started only from STATE_NONE, so showing the dialog
		// again does not restart a running connection.
		if (bluetoothType == 1) {
			if (mChatService == null) {
				mChatService = new BluetoothChatService(mBloodService);
			}
			if (mChatService != null) {
				if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
					mChatService.start();
				}
			}
		} else if (bluetoothType == 3) {
			// Type 3 builds a connector only when none is held; type 2 creates none here and
			// depends on one already held by picAppdata.
			if (picAppdata.getConnector() == null){
				setupConnector();
			}
		}
	}

	@Override
	public void dismiss() {
		// Teardown follows the type: type 1 stops its chat service, while every other type
		// unregisters spo2Handler and stops and deletes the shared connector, so the next type 3
		// dialog has to create a new one.
		super.dismiss();
		if (bluetoothType == 1) {
			if (mChatService != null) {
				mChatService.stop();
			}
		} else {
			picAppdata.removeHandler(spo2Handler);
			if (picAppdata.getConnector() != null) {
				picAppdata.getConnector().stop();
				picAppdata.deleteConnector();
			}
		}
	}

	/**
	 * Any old connector is stopped and deleted first, so the handler list of the new one starts
	 * with spo2Handler and the device address from the constructor.
	 */
	private void setupConnector() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			// getRemoteDevice throws IllegalArgumentException for a malformed address; that lands
			// in the catch below, which shows the same warning as a null device.
			BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				// Adding spo2Handler before connect() means the first state change of this
				// connection already reaches the dialog.
				picAppdata.getConnector().getHandlers().add(spo2Handler);
				picAppdata.getConnector().connect();
			} else {
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.setVisibility(View.VISIBLE);
					warning_frame.startAnimation(anim2);
				}
				if (title_text != null) {
					title_text.setText("未找到该设备配对的蓝牙");
				}
			}
		} catch (Exception e) {
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.VISIBLE);
				warning_frame.startAnimation(anim2);
			}
			if (title_text != null) {
				title_text.setText("未找到该设备配对的蓝牙");
			}
		}
	}

	/**
	 * Sends raw bytes through the chat service.
	 * 
	 * @param message
	 *            the bytes to send
	 */
	private void sendMessage(byte[] message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			// mChatService must already exist here; onStart creates it only for type 1.
			return;
		}

		// Check that there's actually something to send
		if (message.length > 0) {
			mChatService.write(message);
		}
	}

	/**
	 * Handles the shared connector's messages on the main thread: 1 is a state change, 2 is
	 * received bytes with arg1 as their length, 4 shows a connection response, and 5 and 6 show
	 * failures.
	 */
	private final Handler spo2Handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing the static command name on every state change makes the next read take
				// the plain text path until handlertime sets a command again.
				commandCache = "";
				switch (msg.arg1) {
				case PicAppData.STATE_NONE:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.VISIBLE);
						warning_frame.startAnimation(anim2);
					}
					if (title_text != null) {
						title_text.setText("未连接到" + connectedDeviceName);
					}
					break;
				case PicAppData.STATE_CONNECTING:
					if (custom_image != null) {
						custom_image.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (title_text != null) {
						title_text.setText("尝试与" + connectedDeviceName + "连接");
					}
					break;
				case PicAppData.STATE_CONNECTED:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.startAnimation(anim2);
						success_frame.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}
					if (title_text != null) {
						title_text.setText("成功连接到" + connectedDeviceName);
					}
					playAnimation();
					// Setting time to 1 makes ThreadShow loop once, so each connected state sends
					// one command round after the delay.
					time = 1;
					new Thread(new ThreadShow()).start();
					break;
				}
				// Runs for every state in this case, including ones the inner switch does not
				// match.
				restore();
				break;
			case 2:
				/*
				 * Then here we can parse the data using the current
				 * commandCache
				 */
				byte[] readBuf = (byte[]) msg.obj;

				String readMessage = "";
				// With a command name set, DataUtil decodes only the first arg1 bytes for that
				// command, and a non-empty result for the one named command is answered with
				// _command_4r.
				if (commandCache.length() > 0) {
					readMessage = DataUtil.getResults(commandCache, readBuf,
							msg.arg1);
					if (commandCache == "倍泰血压数据") {
						if (readMessage.length() > 0) {
							sendCommandByte(DataUtil._command_4r);
						}
					}
				} else {
					// Without a command name the bytes are taken as text; a "READY" reply is
					// answered with _command_tok over the same connector.
					readMessage = new String(readBuf, 0, msg.arg1);
					if (readMessage.equals("READY")) {
						sendCommandByte(DataUtil._command_tok);
					}
				}

				// Display the HEX form of data
				readMessage = readMessage + "    ==>    ["
						+ Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
				// after parsing the data, add it to the command log
				appendCommand(readMessage, 2);

				break;
			// Shows the progress bar again, hides both result frames and puts the device name into
			// the title.
			case 4:
				if (custom_image != null) {
					custom_image.setVisibility(View.VISIBLE);
				}
				if (warning_frame != null) {
					warning_frame.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (title_text != null) {
					title_text.setText("与" + connectedDeviceName + "已建立连接响应");
				}
				break;
			case 5:
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.startAnimation(anim2);
					warning_frame.setVisibility(View.VISIBLE);
				}
				if (title_text != null) {
					title_text.setText("无法连接到" + connectedDeviceName + "");
				}
				restore();
				break;
			// Same view changes as case 5, differing only in the title text.
			case 6:
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.GONE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.startAnimation(anim2);
					warning_frame.setVisibility(View.VISIBLE);
				}
				if (title_text != null) {
					title_text.setText("连接到" + connectedDeviceName + "失败");
				}
				restore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Send a message command to the connected device
	 * 
	 * @param buffer
	 *            the bytes
	 */
	private void sendCommandByte(byte[] buffer) {
		// Nothing is written or logged unless the connector reports connected and the buffer is
		// non-empty.
		if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
			if (buffer.length > 0) {
				picAppdata.getConnector().writeByte(buffer);
				// The sent bytes are logged both as text and as a space-separated hex dump, with
				// type 3 so the author is "ME".
				String strDate = new String(buffer)
						+ "    ==>    ["
						+ Convert.toHexString(buffer, " ") + "]";
				appendCommand(strDate, 3);
			}
		}
	}

	/**
	 * Static, so the current command name is shared by every instance of this dialog and survives
	 * dismissal.
	 */
	private static String commandCache = "";

	/**
	 * Formats a command as an HTML line for the command log and hands
	 * recognized measurements to the callback.
	 * 
	 * @param command
	 * @param messageType
	 *            2 for received data, anything else for sent data
	 */
	private void appendCommand(String command, int messageType) {
		// Both received lines (type 2) and sent lines (type 3) pass through here, so the keyword
		// check at the end sees both.
		String additionalStr = "";
		if (command.endsWith("\r\n")) {
			additionalStr = " CR+LF";
		} else if (command.endsWith("\r")) {
			additionalStr = " CR";
		} else if (command.endsWith("\n")) {
			additionalStr = " LF";
		}

		// A colour is chosen only when the trimmed line is exactly "OK" or "ERROR"; otherwise the
		// text keeps the default colour.
		int commandIntColor = 0;
		String temp = command.trim();
		if (temp.equals("OK")) {
			commandIntColor = -16738048;
		}
		if (temp.equals("ERROR")) {
			commandIntColor = -6750208;
		}

		String commandColor = "";
		if (commandIntColor != 0) {
			commandColor = ColorPickerPreference.convertToRGB(commandIntColor);
		}

		// build the author color and date and prepend the line to the log
		int commandIntColor1 = (messageType == 2) ? picAppdata.receivedMessageColor
				: picAppdata.sentMessageColor;
		String sColor = ColorPickerPreference.convertToRGB(commandIntColor1);

		// Colour of the CR, LF or CR+LF suffix label.
		int additionalStrIntColor = -16776961;
		String additionalStrColor = ColorPickerPreference.convertToRGB(additionalStrIntColor);

		String author = (messageType == 2) ? connectedDeviceName : "ME";
		String dateTime = getFormattedDateTime();

		String resultCommand = command;
		if (!commandColor.equals("")) {
			resultCommand = String.format("<font color='%s'>%s</font>", commandColor, command);
		}
		// Builds one line as a coloured author prefix ending in "> ", then the command and the
		// coloured line-ending label, and closes it with a line break.
		String commandsCacher = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>", sColor, author, resultCommand, additionalStrColor, additionalStr);

		if (picAppdata.showDateTimeLabels) {
			commandsCacher = String.format("%s %s", dateTime, commandsCacher);
		}
		// Prepending keeps the newest line on top: after lines A then B the log reads B, A.
		commandsCache = commandsCacher + commandsCache;
		// A line containing 血氧 is split as "label:value,label:value". The part after the first
		// colon of field 0 becomes spo2, and the part after the first colon of field 1, up to the
		// hex dump that the read handler appends after a space, becomes pulse. Both splits must
		// find a colon, or indexing [1] throws.
		if (mcallback != null) {
			if (command.contains("血氧")) {
				// For example "血氧:98,x:72    ==>    [..]" gives spo2 "98" and pulse "72" through
				// the splits below.
				String[] xy = command.split(",");
				Spo2 spo2 = new Spo2();
				spo2.setSpo2(xy[0].split(":")[1]);
				spo2.setPulse(xy[1].split(":")[1].split(" ")[0]);
				mcallback.onDataSet(this, new Gson().toJson(spo2));
				// Dismissing here also tears down the connector, so no later reading reaches the
				// callback.
				dismiss();
			} else if (command.contains("血糖")) {
				mcallback.onDataSet(this, command);
				dismiss();
			}
		}
	}

	/**
	 * get the formatted date and time
	 */
	private String getFormattedDateTime() {
		// Date in the device's locale format followed by 24-hour time, for example a short date
		// then "14:05:09".
		Date date = new Date();
		return String.format("%s %s", DateFormat.getDateFormat(context)
				.format(date), DateFormat.format("HH:mm:ss", date));
	}

	/**
	 * Countdown shared between ThreadShow and the handlers, which set it to 1 before each new
	 * thread.
	 */
	int time = 1;

	/**
	 * Sleeps 300 ms for type 1 and 2000 ms otherwise, then counts time down and posts what = 1 to
	 * handlertime, so the send happens on the handler's thread. The title is posted to the view's
	 * thread.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// Each pass updates the title through the view's own thread, because this runs off the
			// main thread.
			while (time > 0) {
				try {
					if (title_text != null) {
						title_text.post(new Runnable() {
							@Override
							public void run() {
								title_text.setText("正在获取蓝牙数据");
							}
						});
					}
					if (bluetoothType == 1) {
						Thread.sleep(300);
					} else {
						Thread.sleep(2000);
					}
					// Counting down before posting ends the loop after one message when time
					// started at 1.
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
	 * Receives the chat service's messages for type 1; MESSAGE_READ turns a reply into a BP and
	 * dismisses the dialog.
	 */
	private final Handler mBloodService = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// STATE_CONNECTED starts the same one-shot ThreadShow as the connector path, so
			// handlertime writes the request 300 ms later.
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.startAnimation(anim2);
						success_frame.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}
					if (title_text != null) {
						title_text.setText("成功连接" + connectedDeviceName);
					}
					playAnimation();
					time = 1;
					new Thread(new ThreadShow()).start();
					break;
				case BluetoothChatService.STATE_CONNECTING:
					if (custom_image != null) {
						custom_image.setVisibility(View.VISIBLE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (title_text != null) {
						title_text.setText("尝试" + connectedDeviceName + "连接");
					}
					break;
				// Listening and idle are both shown as not connected, with the progress bar still
				// visible.
				case BluetoothChatService.STATE_LISTEN:
				case BluetoothChatService.STATE_NONE:
					if (custom_image != null) {
						custom_image.startAnimation(anim1);
						custom_image.setVisibility(View.VISIBLE);
					}
					if (success_frame != null) {
						success_frame.setVisibility(View.GONE);
					}
					if (warning_frame != null) {
						warning_frame.setVisibility(View.GONE);
						warning_frame.startAnimation(anim2);
					}
					if (title_text != null) {
						title_text.setText("未连接" + connectedDeviceName);
					}
					break;
				}
				restore();
				break;
			case MESSAGE_WRITE:
				break;
			case MESSAGE_READ:
				// Only the first eight bytes of the buffer are read, each as a signed decimal, so
				// the pattern checks below compare strings like "0" or "-106".
				byte[] readBuf = (byte[]) msg.obj;
				String string = "";
				String readMessage = new String(readBuf, 0, msg.arg1);
				// For example bytes 24,0,5,-106,90,72,0,0 give "24,0,5,-106,90,72,0,0,", and split
				// drops the trailing empty field, leaving eight values.
				for (int i = 0; i < 8; i++) {
					string += String.format("%d,", readBuf[i]);
				}
				String[] values = string.split(",");
				BP bp = new BP();
				// Four layouts are tried in order and the first match wins; a reply matching none
				// leaves the dialog open.
				if (values != null && 1 < values.length) {
					// Header 0,0 takes systolic from index 2, diastolic from 3 and pulse from 4; &
					// 0xFF maps a negative byte like -106 back to 150.
					if ("0".equals(values[0]) && "0".equals(values[1])) {
						if (Integer.parseInt(values[2]) < 0) {
							// A negative byte is read back as unsigned. For example, -112 & 0xFF
							// = 144.
							int sbp = Integer.parseInt(values[2]) & 0xFF;
							bp.setSbp(""+sbp);
						} else {
							bp.setSbp(values[2]);
						}
						if (Integer.parseInt(values[3]) < 0) {
							int dbp = Integer.parseInt(values[3]) & 0xFF;
							bp.setDbp(""+dbp);
						} else {
							bp.setDbp(values[3]);
						}
						bp.setPulse(""+(Integer.parseInt(values[4]) & 0xFF));
						mcallback.onDataSet(
								ConnectivityBluetoothDialog2.this, new Gson()
										.toJson(bp));
						dismiss();
					} else if ("24".equals(values[0])
							&& "0".equals(values[1])) {
						if (Integer.parseInt(values[3]) < 0) {
							int sbp = Integer.parseInt(values[3]) & 0xFF;
							bp.setSbp(""+sbp);
						} else {
							bp.setSbp(values[3]);
						}
						if (Integer.parseInt(values[4]) < 0) {
							int dbp = Integer.parseInt(values[4]) & 0xFF;
							bp.setDbp(""+dbp);
						} else {
							bp.setDbp(values[4]);
						}
						bp.setPulse(""+(Integer.parseInt(values[5]) & 0xFF));
						// In the 24,0 layout the dialog is dismissed before the callback, the
						// reverse of the other layouts.
						dismiss();
						mcallback.onDataSet(
								ConnectivityBluetoothDialog2.this, new Gson()
										.toJson(bp));
					} else if ("0".equals(values[0])
							&& (("0".equals(values[4]) && "0".equals(values[5])))) {
						// Reached only when values[1] is not "0", since the first layout already
						// claims 0,0; values come from indexes 1, 2 and 3.
						if (Integer.parseInt(values[1]) < 0) {
							int sbp = Integer.parseInt(values[1]) & 0xFF;
							bp.setSbp(""+sbp);
						} else {
							bp.setSbp(values[1]);
						}
						if (Integer.parseInt(values[2]) < 0) {
							int dbp = Integer.parseInt(values[2]) & 0xFF;
							bp.setDbp(""+dbp);
						} else {
							bp.setDbp(values[2]);
						}
						bp.setPulse(""+(Integer.parseInt(values[3]) & 0xFF));
						mcallback.onDataSet(
								ConnectivityBluetoothDialog2.this, new Gson()
										.toJson(bp));
						dismiss();
					} else if (("78".equals(values[0])
							&& "79".equals(values[1]) && (("0".equals(values[5]) && "0"
							.equals(values[6]))))) {
						// The 78,79 layout, with zero bytes at indexes 5 and 6, reads the same
						// indexes as the first layout.
						if (Integer.parseInt(values[2]) < 0) {
							int sbp = Integer.parseInt(values[2]) & 0xFF;
							bp.setSbp(""+sbp);
						} else {
							bp.setSbp(values[2]);
						}
						if (Integer.parseInt(values[3]) < 0) {
							int dbp = Integer.parseInt(values[3]) & 0xFF;
							bp.setDbp(""+dbp);
						} else {
							bp.setDbp(values[3]);
						}
						bp.setPulse(""+(Integer.parseInt(values[4]) & 0xFF));
						mcallback.onDataSet(
								ConnectivityBluetoothDialog2.this, new Gson()
										.toJson(bp));
						dismiss();
					} 
				}
				break;
			// A device-name message also starts a ThreadShow, so together with STATE_CONNECTED the
			// request can be sent more than once.
			case MESSAGE_DEVICE_NAME:
				time = 1;
				new Thread(new ThreadShow()).start();
				break;
			// The failure title uses the "toast" string carried in the message's bundle rather
			// than the device name.
			case MESSAGE_TOAST:
				if (custom_image != null) {
					custom_image.startAnimation(anim1);
					custom_image.setVisibility(View.VISIBLE);
				}
				if (success_frame != null) {
					success_frame.setVisibility(View.GONE);
				}
				if (warning_frame != null) {
					warning_frame.startAnimation(anim2);
					warning_frame.setVisibility(View.GONE);
				}
				if (title_text != null) {
					title_text.setText("连接到" + msg.getData().getString("toast")
							+ "失败");
				}
				restore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the thread that created the dialog and sends the start command for the type; for
	 * types 2 and 3 it also sets the static command name that spo2Handler later uses to decode
	 * replies.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// trim() only matters if a command name has surrounding spaces; the constants used
				// here are passed to DataUtil.getCommands to get the bytes.
				if (bluetoothType == 3) {
					commandCache = "使能发参数";
					sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				}else if(bluetoothType == 2){
					commandCache = "WL-1测试";
					sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				} else if (bluetoothType == 1) {
					// Type 1 writes the same seven-byte request seven times in a row, without
					// checking the connection state as sendMessage does.
					for (int x = 0; x < 7; x++) {
						byte[] send ={71, 77, 68, 0, 0, 0, 0};
						if (send.length > 0) {
							mChatService.write(send);
						}
					}
				} 
			}
		}
	};
}
