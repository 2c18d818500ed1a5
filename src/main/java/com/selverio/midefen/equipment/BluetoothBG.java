/*
 * Reads a glucose meter over the connector kept in the shared PicAppData and reports connection
 * status and the first glucose reading to OnBGBack as Gson JSON strings. onBGCreate registers
 * bpHandler and creates and connects a connector, and onBGDestroy removes the handler and releases
 * the connector, so the two are paired. bpHandler turns connector messages into status codes
 * through errorJsonBack, or decodes received bytes with DataUtil according to the device name.
 * appendCommand then adds each line to an HTML log and pulls the glucose value from it. The count
 * flag and the static commandCache are state shared across these steps.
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
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

public class BluetoothBG {

    /**
     * Static, so the decode type is shared by every instance. It is cleared on each state-change
     * message and set by device name on each read, and an unmatched name keeps whatever an earlier
     * message or instance left.
     */
    private static String commandCache = "";
    private String commandsCache = "";
    int counter = 0;
    /**
     * Gates the glucose callback: it is cleared after the first reading and set again only by
     * onBGCreate.
     */
    private boolean count = true;
    private PicAppData picAppdata;
    private Context context;
    private String connectedDeviceName;
    private String connectedDeviceAddress;

    private OnBGBack mcallback;

    public BluetoothBG(Context context, OnBGBack onBGBack, String deviceName, String deviceAddress) {
        counter = 0;
        this.context = context;
        picAppdata = new PicAppData(context);
        connectedDeviceName = deviceName;
        connectedDeviceAddress = deviceAddress;
        mcallback = onBGBack;
    }

    /**
     * Resets the one-reading gate and registers bpHandler with PicAppData. It connects only when
     * no connector exists yet, so an existing connector is reused.
     */
    public void onBGCreate() {
        count = true;
        counter = 0;
        // 将Handler添加到picAppData方便全局使用
        picAppdata.addHandler(bpHandler);
        // 连接设备
        if (picAppdata.getConnector() == null) {
            setupConnector();
        }
    }

    /**
     * Removes the handler first, then stops and deletes whatever connector PicAppData holds, even
     * one this instance did not create.
     */
    public void onBGDestroy() {
        counter = 0;
        // 将Handler移除
        picAppdata.removeHandler(bpHandler);
        // 释放连接器
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }
    }

    /**
     * Replaces any existing connector, then creates one for the stored address, adds bpHandler to
     * its handlers and connects. An invalid address makes getRemoteDevice throw
     * IllegalArgumentException, which is caught and reported as code -7, the same as a null
     * device.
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
     * Created with no Looper argument, so it binds to the Looper of the thread that builds this
     * object, and that thread must have one.
     */
    private final Handler bpHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // what 1 carries a connection state in arg1, what 2 carries a received buffer in obj
            // with its length in arg1, and 4, 5 and 6 map to error codes of the same number; other
            // values are ignored.
            String readMessage;
            switch (msg.what) {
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
                        default:
                            break;
                    }
                    break;
                case 2:
                    byte[] readBuf = (byte[]) msg.obj;
                    readMessage = "";
                    System.out.println("connectedDeviceName");
                    // Picks the DataUtil decode type from the exact device name. Any other name
                    // leaves commandCache as it was, and an empty value falls through to raw text.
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
                    // 判断commandCache类型解析数据
                    if ( commandCache.length() > 0) {
                        // A decoding exception is printed and readMessage stays empty, so only the
                        // hex dump is logged for that buffer.
                        try {

                            readMessage = DataUtil.getResults(commandCache, readBuf, msg.arg1);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                     } else {
                        // 将byte[]流转换成String
                        readMessage = new String(readBuf, 0, msg.arg1);
                        // Only in raw mode: a READY string makes the handler answer with
                        // DataUtil._command_tok through sendCommandByte.
                        if (readMessage.equals("READY")) {
                            sendCommandByte(DataUtil._command_tok);
                        }

                    }
                    // 加上16进制后的完整读取数据
                    readMessage = readMessage + "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
                    // Every received buffer is logged with its hex bytes appended, as message type
                    // 2, which also runs the glucose check.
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
     * @param commandSend 传入的数据可能是接受到的数据也可能是本地发送的数据
     * @param messageType 2为接收到的数据，其他为本地发送的数据
     */
    private void appendCommand(String commandSend, int messageType) {
        // 取得command尾部显示的，表示是CR+LF,CR,LF
        String sendCommand;
        String additionalTag = "";
        if (commandSend.endsWith("\r\n")) {
            additionalTag = " CR+LF";
        } else if (commandSend.endsWith("\r")) {
            additionalTag = " CR";
        } else if (commandSend.endsWith("\n")) {
            additionalTag = " LF";
        }
        // 设置OK的颜色（绿色）和ERROR的颜色（红色）
        sendCommand = commandSend.trim();
        // Exact OK and ERROR lines get green or red; any other text keeps tagIntColor at 0 and
        // stays uncolored.
        int tagIntColor = 0;
        if (sendCommand.equals("OK")) {
            tagIntColor = 0xFF009900;
        }
        if (sendCommand.equals("ERROR")) {
            tagIntColor = 0xFF990000;
        }
        String tagColor = "";
        if (tagIntColor != 0) {
            tagColor = ColorPickerPreference.convertToRGB(tagIntColor);
        }
        // 接受的和自己发送的数据使用不同颜色
        String dataColor;
        if (messageType == 2) {
            dataColor = ColorPickerPreference.convertToRGB(picAppdata.receivedMessageColor);
        } else {
            dataColor = ColorPickerPreference.convertToRGB(picAppdata.sentMessageColor);
        }
        String commandColor = ColorPickerPreference.convertToRGB(Color.BLUE);
        // 消息来源
        String receivedFrom;
        if (messageType == 2) {
            receivedFrom = connectedDeviceName;
        } else {
            receivedFrom = "ME";
        }
        String label = getFormattedDateTime();
        String command;
        if (!tagColor.equals("")) {
            command = String.format("<font color='%s'>%s</font>", tagColor, commandSend);
        } else {
            command = commandSend;
        }
        String textToAdd = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>", dataColor, receivedFrom, command, commandColor, additionalTag);
        if (picAppdata.showDateTimeLabels) {
            textToAdd = String.format("%s %s", label, textToAdd);
        }
        // 整个页面显示的内容
        commandsCache = textToAdd + commandsCache;
        System.out.println(commandSend + ":" + commandsCache);

        // commandSend 为总的蓝牙返回
        if (mcallback != null) {
            // Reports only the first glucose line after onBGCreate. The value is the text after
            // the first colon up to the first space, so for "血糖:5.6 mmol/L    ==>    [..]" it is
            // 5.6, and the appended hex dump never reaches the value.
            if (commandSend.contains("血糖") && commandSend.contains(":") && count) {
                count = false;
                BluetoothData<BG> bgBluetoothData = new BluetoothData<>();
                BG bg = new BG();
                if (commandSend.split(":")[1].contains(" ")) {
                    bg.setBg(commandSend.split(":")[1].split(" ")[0]);
                } else {
                    bg.setBg(commandSend.split(":")[1]);
                }

                bgBluetoothData.setData(bg);
                bgBluetoothData.setCode(0);
                bgBluetoothData.setMessage("success");

                mcallback.onBlueToothBGBack(new Gson().toJson(bgBluetoothData));
            }
        }

    }

    /**
     * @return 当前时间
     */
    private String getFormattedDateTime() {
        Date date = new Date();
        return String.format("%s %s", DateFormat.getDateFormat(context).format(date), DateFormat.format("HH:mm:ss", date));
    }

    /**
     * 指令的发送
     *
     * @param command 要发送的指令字节
     */
    private void sendCommandByte(byte[] command) {
        // Writes only when the connector state is STATE_CONNECTED and the command is non-empty;
        // otherwise the bytes are dropped without notice. Each sent command is echoed into the log
        // as type 3, so it shows as ME.
        if (picAppdata.getConnectorState() == PicAppData.STATE_CONNECTED) {
            if (command.length > 0) {

                picAppdata.getConnector().writeByte(command);
                String addText = new String(command) + "    ==>    ["
                        + Convert.toHexString(command, " ") + "]";
                appendCommand(addText, 3);
            }
        }
    }
    /**
     * Loops while time is positive, sleeping two seconds and then posting what 1 to handlertime.
     * With time at 1, it posts once, about two seconds after it starts.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
        while (time > 0) {
            try {
                Thread.sleep(2000);
                time--;
                Message message = new Message();
                message.what = 1;
                handlertime.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }}
    int time = 1;
    /**
     * Runs on the Looper of the constructing thread. It overwrites the static commandCache with a
     * command name and sends the bytes DataUtil.getCommands returns for it.
     */
    Handler handlertime = new Handler() {
        @Override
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
     * @param type 异常情况返回
     */
    private void errorJsonBack(int type) {
        // Maps types 1 to 7 to codes -1 to -7, with type 7 used when the device cannot be
        // obtained. Other values send a BluetoothData with code and message unset.
        BluetoothData<Spo2> bluetoothData = new BluetoothData<>();
        switch (type) {
            case 1:
                bluetoothData.setCode(-1);
                bluetoothData.setMessage("成功连接到" + connectedDeviceName);
                break;
            case 2:
                bluetoothData.setCode(-2);
                bluetoothData.setMessage("尝试与" + connectedDeviceName + "连接");
                break;
            case 3:
                bluetoothData.setCode(-3);
                bluetoothData.setMessage("未连接到" + connectedDeviceName);
                break;
            case 4:
                bluetoothData.setCode(-4);
                bluetoothData.setMessage("与" + connectedDeviceName + "已建立连接响应");
                break;
            case 5:
                // 无法连接到设备
                bluetoothData.setCode(-5);
                bluetoothData.setMessage("无法连接到" + connectedDeviceName);
                break;
            case 6:
                // 连接失败
                bluetoothData.setCode(-6);
                bluetoothData.setMessage("连接到" + connectedDeviceName + "失败");
                break;
            case 7:
                // 该蓝牙未配对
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

    /**
     * Receives every status and the first glucose reading as a JSON string of BluetoothData:
     * negative codes for status, and code 0 with a BG for the reading.
     */
    public interface OnBGBack {
        public void onBlueToothBGBack(String result);
    }
}
