/*
 * Shows a dialog that connects to a Bluetooth measuring device, tracks the link with a spinner, a
 * success tick, a warning frame and a title line, and hands one reading back through
 * OnBlueToothBack before dismissing itself. bluetoothType picks the path. Type 1 runs a
 * BluetoothChatService whose messages reach mBloodService, which decodes blood-pressure frames.
 * Every other type registers spo2Handler with PicAppData, and type 3 also builds a connector in
 * onStart. After a connect, a ThreadShow thread waits and then signals handlertime, which sends a
 * query; replies are decoded in mBloodService or in spo2Handler plus appendCommand. The static
 * commandCache, shared by all instances, decides how spo2Handler reads incoming bytes.
 */
package com.selverio.midefen.abandon;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.selverio.midefen.BluetoothChatService;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.Date;

/**
 * Views stay null until onCreate inflates the layout, so every handler null-checks them before
 * touching them.
 */
public class ConnectivityBluetoothDialog2 extends Dialog {
    private Animation anim1;
    private Animation anim2;
    private SuccessTickView msuccessView;
    private ProgressBar custom_image;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * Holds the name of the last query handlertime sent on the PicAppData path. Every state change
     * in spo2Handler clears it. While it is non-empty, received bytes are decoded by
     * DataUtil.getResults instead of being read as plain text. Because it is static, one dialog's
     * value is seen by every other instance.
     */
    private static String commandCache = "";
    /**
     * HTML log of sent and received lines; appendCommand prepends each new line, so the newest
     * entry comes first.
     */
    private String commandsCache = "";
    private TextView title_text;
    /**
     * 1 selects the BluetoothChatService path, 3 makes onStart build a connector, and 2 only
     * changes which query handlertime sends. The short constructor leaves it at 0, which takes the
     * PicAppData teardown in dismiss.
     */
    private int bluetoothType = 0;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private FrameLayout error_frame, success_frame, warning_frame;
    private Context context;
    private OnBlueToothBack mcallback;
    // 血氧蓝牙需要用
    private PicAppData picAppdata;

    // 血压蓝牙需要用
    private BluetoothChatService mChatService = null;

    private BluetoothAdapter mBluetoothAdapter = null;

    // Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * These constants are matched only by mBloodService; spo2Handler switches on bare numbers, of
     * which 1 and 2 have the same meaning.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // 外部接口
    public interface OnBlueToothBack {
        /**
         * value is JSON of a BP or Spo2 object, or raw received text for a glucose reading. The
         * dialog calls this on the looper its handlers were created on, and dismisses itself right
         * before or right after the call.
         */
        void onDataSet(ConnectivityBluetoothDialog2 dialog, String value);
    }

    /**
     * This constructor keeps the callback and the picAppdata that dismiss() needs. bluetoothType
     * stays 0, no handler is registered, and context and the animations stay null.
     */
    public ConnectivityBluetoothDialog2(Context context, OnBlueToothBack onBlueToothBack) {
        super(context);
        picAppdata = new PicAppData(context);
        mcallback = onBlueToothBack;
    }

    /**
     * Full constructor: it loads the four animations and, for every type except 1, registers
     * spo2Handler with PicAppData at once. This means connector messages can arrive before
     * onCreate, when the views are still null.
     */
    public ConnectivityBluetoothDialog2(int theme, Context context, int bluetoothType,
                                       OnBlueToothBack onBlueToothBack, String connectedDeviceName,
                                       String connectedDeviceAddress) {
        super(context, theme);
        this.bluetoothType = bluetoothType;
        this.context = context;
        picAppdata = new PicAppData(context);
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
        mcallback = onBlueToothBack;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
                R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
        // Must follow the picAppdata assignment, since findView calls addHandler on it.
        findView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        // setView has to run after setContentView, because findViewById only finds views in an
        // inflated layout.
        setView();
    }

    private void setView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        // The tick and both masks are looked up inside success_frame, so the layout must contain
        // that frame, or this line throws.
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
    }

    /**
     * 还原控价
     */
    private void restore() {
        // Clears any running animation on the two success masks. It is called at the end of
        // state-change, failure and toast handling.
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * 打开动画
     */
    private void playAnimation() {
        // Starts the tick drawing and the bow rotation on the right mask; the null checks cover
        // calls made before the views are bound.
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // For type 1, the chat service is created once, with mBloodService as the receiver of its
        // messages, and is reused by later onStart calls.
        if (bluetoothType == 1) {
            if (mChatService == null)
                mChatService = new BluetoothChatService(mBloodService);

            // Only start the service while it is still in its initial state
            if (mChatService != null) {
                if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
                    // Start the Bluetooth chat services
                    mChatService.start();
                }
            }
        } else {
            // Type 3 builds a connector only when PicAppData holds none; for types 0 and 2,
            // onStart does nothing.
            if (bluetoothType == 3) {
                if (picAppdata.getConnector() == null) {
                    setupConnector();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Teardown runs after the window is dismissed. Type 1 stops the chat service. Every other
        // type unregisters spo2Handler and stops and deletes the PicAppData connector, so the next
        // type 3 dialog's onStart finds none and builds a fresh one.
        super.dismiss();
        if (bluetoothType == 1) {
            if (mChatService != null)
                mChatService.stop();
        } else {
            picAppdata.removeHandler(spo2Handler);
            if (picAppdata.getConnector() != null) {
                picAppdata.getConnector().stop();
                picAppdata.deleteConnector();
            }
        }

    }

    private void findView() {
        if (bluetoothType != 1) {
            picAppdata.addHandler(spo2Handler);
        }
    }

    /**
     * Replaces any existing connector, resolves the device from connectedDeviceAddress, and
     * registers spo2Handler on the new connector's own handler list before calling connect, so its
     * first state messages reach this dialog.
     */
    private void setupConnector() {
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }
        try {
            BluetoothDevice connectedDevice = picAppdata.getAdapter()
                    .getRemoteDevice(connectedDeviceAddress);
            // A null device and any exception on the way, for example from a missing adapter or an
            // unusable address, lead to the same warning display with a device-not-found title.
            if (connectedDevice != null) {
                picAppdata.createConnector(connectedDevice.getAddress());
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
     * Writes through the chat service only when it reports STATE_CONNECTED and the array is
     * non-empty; it needs mChatService to exist.
     */
    private void sendMessage(byte[] message) {
        if (mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
            if (message.length > 0) {
                mChatService.write(message);
            }
        }
    }

    /**
     * Receives PicAppData connector messages. In msg.what, 1 is a state change with the state in
     * arg1, 2 is received bytes with the valid byte count in arg1, and 4, 5 and 6 update the
     * display for a response, a failed connect and a connect failure.
     */
    private final Handler spo2Handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 连接状态变化
                    // Any state change drops the current query name, so bytes received after it
                    // are read as plain text until handlertime sets a new one.
                    commandCache = "";
                    switch (msg.arg1) {
                        case PicAppData.STATE_NONE:// 未连接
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
                        case PicAppData.STATE_CONNECTING:// 正在连接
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
                        case PicAppData.STATE_CONNECTED:// 已连接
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
                            // Setting time to 1 makes the new ThreadShow loop exactly once. On
                            // this path it sleeps 2000 ms and then triggers handlertime to send
                            // the query.
                            time = 1;
                            new Thread(new ThreadShow()).start();
                            break;
                    }
                    // This runs for every state value, including ones the inner switch does not
                    // match.
                    restore();
                    break;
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
                        title_text.setText("无法连接到" + connectedDeviceName);
                    }
                    restore();
                    break;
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
                case 2:// 收到字节数据
                    // Only the first msg.arg1 bytes of readBuf are valid.
                    byte[] readBuf = (byte[]) msg.obj;
                    String readMessage;

                    if (commandCache.length() > 0) {
                        // DataUtil.getResults interprets the bytes according to the query named in
                        // commandCache.
                        readMessage = DataUtil.getResults(commandCache, readBuf, msg.arg1);

                        if (commandCache == "倍泰血压数据") {
                            if (readMessage.length() > 0) {
                                sendCommandByte(DataUtil._command_4r);
                            }
                        }
                    } else {
                        // With no query pending, the bytes are read as text with the platform
                        // charset; a READY greeting is answered with DataUtil._command_tok.
                        readMessage = new String(readBuf, 0, msg.arg1);

                        if (readMessage.equals("READY")) {
                            sendCommandByte(DataUtil._command_tok);
                        }
                    }
                    // The hex dump of the same valid bytes is appended after an arrow, so
                    // appendCommand and the callback receive the decoded text followed by that
                    // suffix.
                    readMessage += "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ")
                            + "]";

                    // Type 2 marks the line as received, which selects the received color and the
                    // device name in appendCommand.
                    appendCommand(readMessage, 2);
                    break;
            }
        }
    };

    /**
     * Receives BluetoothChatService messages on the type 1 path. State changes update the display
     * the same way spo2Handler does, MESSAGE_READ decodes a blood-pressure frame,
     * MESSAGE_DEVICE_NAME starts the query thread, and MESSAGE_TOAST shows a failure.
     */
    private final Handler mBloodService = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:

                    switch (msg.arg1) {
                        case BluetoothChatService.STATE_NONE:
                        // STATE_LISTEN is handled like STATE_NONE: the spinner stays visible and
                        // both result frames are hidden.
                        case BluetoothChatService.STATE_LISTEN:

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
                    }
                    restore();
                    break;

                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    // Renders the first eight bytes as signed decimals joined by commas, whatever
                    // msg.arg1 says. For example, bytes 00 00 8C 50 48 … give "0,0,-116,80,72,…".
                    // readBuf must hold at least eight bytes, or this loop throws.
                    String cmd = "";
                    for (int i = 0; i < 8; i++) {
                        cmd = cmd + String.format("%d,", readBuf[i]);
                    }
                    // Splitting drops the trailing empty piece, so data has eight entries, and the
                    // size check below never skips a frame built this way.
                    String[] data = cmd.split(",");
                    BP bp = new BP();
                    if (data == null || 1 >= data.length) {// 空
                    } else {
                        // Frames are matched by their header bytes, in order. 0,0 puts systolic,
                        // diastolic and pulse at indexes 2 to 4. 24,0 puts them at 3 to 5. A 0 at
                        // index 0 with zeros at 4 and 5 puts them at 1 to 3. 78,79 with zeros at 5
                        // and 6 puts them at 2 to 4. A frame whose index 1 is 0 always takes the
                        // first branch, and a frame matching none leaves the dialog open.
                        if ("0".equals(data[0]) && "0".equals(data[1])) {
                            if (Integer.parseInt(data[2]) < 0) {
                                // A negative reading is a byte above 0x7F; masking with 0xff gives
                                // back its unsigned value, e.g. -116 gives 140.
                                int sbp = Integer.parseInt(data[2]) & 0xff;
                                bp.setSbp("" + sbp);

                            } else {
                                bp.setSbp(data[2]);
                            }
                            if (Integer.parseInt(data[3]) < 0) {
                                int dbp = Integer.parseInt(data[3]) & 0xff;
                                bp.setDbp("" + dbp);
                            } else {
                                bp.setDbp(data[3]);
                            }
                            // Masking gives the same unsigned value that the sign checks above
                            // produce. For example, the frame 0,0,-116,80,72 yields systolic 140,
                            // diastolic 80 and pulse 72.
                            bp.setPulse("" + (Integer.parseInt(data[4]) & 0xff));
                            mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(bp));
                            dismiss();
                        } else if ("24".equals(data[0]) && "0".equals(data[1])) {
                            if (Integer.parseInt(data[3]) < 0) {
                                int sbp = Integer.parseInt(data[3]) & 0xff;
                                bp.setSbp("" + sbp);

                            } else {
                                bp.setSbp(data[3]);
                            }
                            if (Integer.parseInt(data[4]) < 0) {
                                int dbp = Integer.parseInt(data[4]) & 0xff;
                                bp.setDbp("" + dbp);
                            } else {
                                bp.setDbp(data[4]);
                            }
                            bp.setPulse("" + (Integer.parseInt(data[5]) & 0xff));
                            // In this branch the dialog is dismissed before the callback runs,
                            // unlike in the other three.
                            dismiss();
                            mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(bp));
                        } else if ("0".equals(data[0]) && "0".equals(data[4]) && "0".equals(data[5])) {
                            if (Integer.parseInt(data[1]) < 0) {
                                int sbp = Integer.parseInt(data[1]) & 0xff;
                                bp.setSbp("" + sbp);

                            } else {
                                bp.setSbp(data[1]);
                            }
                            if (Integer.parseInt(data[2]) < 0) {
                                int dbp = Integer.parseInt(data[2]) & 0xff;
                                bp.setDbp("" + dbp);
                            } else {
                                bp.setDbp(data[2]);
                            }
                            bp.setPulse("" + (Integer.parseInt(data[3]) & 0xff));
                            mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(bp));
                            dismiss();
                        } else if ("78".equals(data[0]) && "79".equals(data[1])
                                && "0".equals(data[5]) && "0".equals(data[6])) {
                            if (Integer.parseInt(data[2]) < 0) {
                                int sbp = Integer.parseInt(data[2]) & 0xff;
                                bp.setSbp("" + sbp);

                            } else {
                                bp.setSbp(data[2]);
                            }
                            if (Integer.parseInt(data[3]) < 0) {
                                int dbp = Integer.parseInt(data[3]) & 0xff;
                                bp.setDbp("" + dbp);
                            } else {
                                bp.setDbp(data[3]);
                            }
                            bp.setPulse("" + (Integer.parseInt(data[4]) & 0xff));
                            mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(bp));
                            dismiss();
                        }

                    }
                    break;
                case MESSAGE_DEVICE_NAME:
                    // Once the chat service reports the device name, one ThreadShow round sleeps
                    // 300 ms for type 1, and then handlertime writes the query.
                    time = 1;
                    new Thread(new ThreadShow()).start();
                    break;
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
                        // The failure text comes from the message Bundle under the key "toast".
                        title_text.setText("连接到" + msg.getData().getString("toast") + "失败");
                    }
                    restore();
                    break;
            }
        }
    };

    /**
     * Get formatted date and time
     *
     * @return formatted date and time
     */
    private String getFormattedDateTime() {
        // Combines the locale date format taken from context with a 24-hour time, so it needs the
        // context set by the full constructor.
        Date date = new Date();
        return String.format("%s %s", DateFormat.getDateFormat(context).format(date),
                DateFormat.format("HH:mm:ss", date));
    }

    /**
     * Sends a command.
     *
     * @param buffer A byte array of commands.
     */
    private void sendCommandByte(byte[] buffer) {
        // Writes only while PicAppData reports STATE_CONNECTED and the buffer is non-empty, then
        // logs the bytes as a sent line, with type 3, together with their hex dump.
        if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
            if (buffer.length > 0) {
                picAppdata.getConnector().writeByte(buffer);
                String message = new String(buffer)
                        + "    ==>    [" + Convert.toHexString(buffer, " ") + "]";

                appendCommand(message, 3);
            }
        }
    }

    /**
     * Builds one HTML log line for a sent or received command and prepends it to commandsCache.
     * When mcallback is set, it also extracts a blood-oxygen or glucose reading from the text and
     * ends the dialog.
     */
    private void appendCommand(String command, int messageType) {
        String cl = "";

        // The order matters: "\r\n" is tested before "\r" and "\n", so a CRLF ending is labelled
        // CR+LF and not just LF.
        if (command.endsWith("\r\n")) {
            cl = " CR+LF";
        } else if (command.endsWith("\r")) {
            cl = " CR";
        } else if (command.endsWith("\n")) {
            cl = " LF";
        }

        int intColor = 0;

        String trimmedCommand = command.trim();

        if (trimmedCommand.equals("OK")) {
            // Opaque ARGB colors: green for a bare OK and red for a bare ERROR, compared after
            // trimming whitespace.
            intColor = 0xFF009900;
        }

        if (trimmedCommand.equals("ERROR")) {
            intColor = 0xFF990000;
        }

        String color = "";

        if (intColor != 0) {
            color = ColorPickerPreference.convertToRGB(intColor);
        }

        // intColor is reused here. From this point it holds the per-direction color from
        // PicAppData, 2 for received and anything else for sent.
        if (messageType == 2) {
            intColor = picAppdata.receivedMessageColor;
        } else {
            intColor = picAppdata.sentMessageColor;
        }

        String messageColor = ColorPickerPreference.convertToRGB(intColor);

        // Opaque blue, used for the line-ending label.
        intColor = 0xFF0000FF;

        String postfixColor = ColorPickerPreference.convertToRGB(intColor);
        String name;

        if (messageType == 2) {
            name = connectedDeviceName;
        } else {
            name = "ME";
        }

        String prefix = getFormattedDateTime();

        String coloredCommand = command;
        if (!color.equals("")) {
            coloredCommand = String.format("<font color='%s'>%s</font>", color, command);
        }

        // Produces the colored sender name followed by "> ", then the command, which is colored
        // only for OK or ERROR, then the line-ending label, and then a line break.
        String textToAdd = String.format(
                "<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>", messageColor,
                name, coloredCommand, postfixColor, cl);

        if (picAppdata.showDateTimeLabels) {
            textToAdd = String.format("%s %s", prefix, textToAdd);
        }

        // Prepending keeps the newest line first.
        commandsCache = textToAdd + commandsCache;
        if (mcallback != null) {
            String result = null;
            // Splits on commas and then on colons and takes the second part of each of the first
            // two pieces. For example, a text such as "X:98,Y:72" gives spo2 "98" and pulse "72".
            // The text needs at least two comma-separated pieces that each contain a colon, or
            // this throws.
            if (command.contains("血氧")) {
                result = command;
                String[] xy = result.split(",");
                Spo2 spo2 = new Spo2();
                spo2.setSpo2(xy[0].split(":")[1]);
                spo2.setPulse(xy[1].split(":")[1]);
                mcallback.onDataSet(ConnectivityBluetoothDialog2.this, new Gson().toJson(spo2));
                dismiss();
            } else if (command.contains("血糖")) {
                // The glucose text is passed on unparsed, including any hex suffix that
                // spo2Handler appended.
                result = command;
                mcallback.onDataSet(ConnectivityBluetoothDialog2.this, result);
                dismiss();
            }
        }
    }

    /**
     * Countdown read and decremented by ThreadShow; each start sets it to 1, so every thread runs
     * one round.
     */
    int time = 1;

    /**
     * Background round that shows a fetching message, waits 300 ms for type 1 or 2000 ms
     * otherwise, and then sends what=1 to handlertime.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (time > 0) {

                try {
                    if (title_text != null) {
                        // The title is changed through post because views may only be touched on
                        // their UI thread, not on this background thread.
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
                    // If sleep throws before this decrement, the exception is printed and the loop
                    // runs the round again.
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
     * Sends the query chosen by bluetoothType. Types 3 and 2 store a command name in commandCache
     * before sending, so spo2Handler decodes the replies with DataUtil.getResults. Type 1 writes
     * the same seven-byte inquiry, 'G','M','D' and four NUL bytes, seven times through the chat
     * service. Type 0 sends nothing.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (bluetoothType == 3) {
                    commandCache = "使能发参数";
                    sendCommandByte(DataUtil.getCommands(commandCache.trim()));
                } else if (bluetoothType == 2) {
                    commandCache = "WL-1测试";
                    sendCommandByte(DataUtil.getCommands(commandCache.trim()));
                } else if (bluetoothType == 1) {
                    for (int i = 0; i < 7; i++) {
                        byte[] buffer = new byte[]{'G', 'M', 'D', '\0', '\0', '\0', '\0'};// 问询
                        if (buffer.length > 0) {
                            mChatService.write(buffer);
                        }
                    }
                }
            }

        }
    };

}
