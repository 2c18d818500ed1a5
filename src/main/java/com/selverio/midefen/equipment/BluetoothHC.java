/*
 * Drives a classic Bluetooth connection held in the shared PicAppData connector and turns its
 * handler messages into JSON callbacks. onHCCreate registers hcHandler and, when no connector
 * exists, creates and connects one for the stored address. onHCDestroy stops and deletes that
 * connector and silences status callbacks. hcHandler maps connection-state messages to negative
 * status codes and decodes incoming bytes by device name through DataUtil. appendCommand then logs
 * each line as HTML and forwards the first JSON-like reading; commandCache is static, so every
 * instance shares its value.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.HC;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 通过同一个蓝牙连接与各测量设备通信
 */
public class BluetoothHC {
    private Context context;
    private String connectedDeviceName;
    private String connectedDeviceAddress;

    private PicAppData picAppdata;
    private static String commandCache = "";
    /**
     * HTML log of sent and received lines, with the newest line first.
     */
    private String commandsCache = "";
    /**
     * Allows one reading callback per onHCCreate; appendCommand clears it after the first parsed
     * reading.
     */
    private boolean count = true;
    /**
     * Gates errorJsonBack only; a reading can still reach mcallback through appendCommand.
     */
    private boolean isCallback = true;
    private OnHCBack mcallback;

    public BluetoothHC(Context context, OnHCBack onBlueToothHCBack, String connectedDeviceName, String connectedDeviceAddress) {
        this.context = context;
        this.picAppdata = new PicAppData(context);
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
        this.mcallback = onBlueToothHCBack;
    }

    public void onHCCreate() {
        // Both flags are reset so a reused instance reports status and one new reading again.
        count = true;
        isCallback = true;
        picAppdata.addHandler(hcHandler);
        // An existing connector is reused as is and not reconnected here.
        if (picAppdata.getConnector() == null)
            setupConnector();
    }

    public void onHCDestroy() {
        isCallback = false;//断开连接之后就不进行返回了
        picAppdata.removeHandler(hcHandler);
        if (picAppdata.getConnector() != null) {
            // Stopped before deletion so the shared connector does not keep running after it
            // leaves PicAppData.
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }
    }

    //与目标蓝牙设备建立连接
    private void setupConnector() {
        // Any existing connector is torn down first, so at most one connector is held.
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }

        try {
            // getRemoteDevice throws on a malformed address; that and any other failure are
            // reported as status 7.
            BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
            if (device != null) {
                String address = device.getAddress();
                picAppdata.createConnector(address);
                // hcHandler is added before connect() so it is in place when the connection starts
                // reporting.
                picAppdata.getConnector().getHandlers().add(hcHandler);
                picAppdata.getConnector().connect();
            } else {
                errorJsonBack(7);
            }

        } catch (Exception e) {
            errorJsonBack(7);
        }
    }


    /**
     * Handles connector messages: what 1 is a state change in arg1, what 2 is received bytes in
     * obj with arg1 bytes valid, and 4, 5 and 6 map straight to status codes.
     */
    private final Handler hcHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://连接状态变化
                    // Any state change clears the shared decoder key, so decoding starts again
                    // from the device name.
                    commandCache = "";
                    switch (msg.arg1) {
                        case PicAppData.STATE_CONNECTED://已连接
                            errorJsonBack(1);
                            break;
                        case PicAppData.STATE_CONNECTING://连接中
                            errorJsonBack(2);
                            break;
                        case PicAppData.STATE_NONE://未连接
                            // Disconnected is reported with status 6 (code -6), the same code as
                            // message 6.
                            errorJsonBack(6);
                            break;
                    }
                    break;
                case 2://总的读取接口
                    byte[] readBuf = (byte[]) msg.obj;
                    String readMessage = "";
                    // connectedDeviceName must not be null because equals is called on it; each
                    // known name picks the DataUtil decoder key, and for any other name the key
                    // keeps its current value.
                    if (connectedDeviceName.equals("SPO2:HC-801B")) {
                        commandCache = "SPO2";
                    }
                    if (connectedDeviceName.equals("MEDXING-IRT")) {
                        commandCache = "MEDXING-IRT";
                    }
                    if (connectedDeviceName.equals("BP:HC-503B")) {
                        commandCache = "BP:HC-503B";
                    }
                    if (connectedDeviceName.equals("BG:HC-601B")) {//血糖的命令
                        commandCache = "BG:HC-601B";
                    }
                    if (connectedDeviceName.equals("FAT:HC-301B")) {
                        commandCache = "FAT:HC-301B";
                    }
                    if (commandCache.length() > 0) {
                        // If the decoder throws, readMessage stays empty and the empty string is
                        // still passed to appendCommand.
                        try {
                            readMessage = DataUtil.getResults(commandCache, readBuf, msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        readMessage = new String(readBuf, 0, msg.arg1);
                        //血氧会传回来ready即下一个参数是tok
                        if (readMessage.equals("READY")) {
                            // A raw READY reply is answered with the tok command.
                            sendCommandByte(DataUtil._command_tok);
                        }
                    }
                    // The hex dump is printed unless the decoder returned its error text.
                    if (!readMessage.equals("数据错误")) {
                        System.out.println("====>>>>:" + Convert.toHexString(readBuf, 0, msg.arg1, " "));
                    }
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
     * Builds one HTML log line for command, prepends it to commandsCache, then parses JSON-like
     * text into HC and sends it once. messageType 2 means received and uses the device name and
     * received colour; any other value, such as 3 from sendCommandByte, is shown as ME with the
     * sent colour.
     */
    private void appendCommand(String command, int messageType) {
        String color = "";
        int bgColor = 0x00000000;
        String done = "";

        // For "OK\r\n", done becomes " CR+LF" and the trimmed "OK" gives the green background
        // 0xFF009900.
        if (command.endsWith("\r\n")) {
            done += " CR+LF";
        } else if (command.endsWith("\r")) {
            done += " CR";
        } else if (command.endsWith("\n")) {
            done += " LF";
        }

        String trimmedCommand = command.trim();
        if (trimmedCommand.equals("OK"))
            bgColor = 0xFF009900;
        if (trimmedCommand.equals("ERROR"))
            bgColor = 0xFF990000;

        String bgColorString = "";

        // A transparent bgColor means neither OK nor ERROR, so no background font tag is added.
        if (bgColor != 0x00000000) {
            bgColorString = ColorPickerPreference.convertToRGB(bgColor);
        }

        if (messageType == 2)
            color = ColorPickerPreference.convertToRGB(picAppdata.receivedMessageColor);
        else
            color = ColorPickerPreference.convertToRGB(picAppdata.sentMessageColor);

        int doneColor = 0xFF0000FF;//指令完成颜色

        String doneColor2 = ColorPickerPreference.convertToRGB(doneColor);

        String direction = messageType == 2 ? connectedDeviceName : "ME";
        String s1 = getFormattedDateTime();
        String coloredCommand = command;
        if (!bgColorString.equals(""))
            coloredCommand = String.format("<font color='%s'>%s</font>", bgColorString, command);
        String s = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>", color, direction, coloredCommand, doneColor2, done);

        if (picAppdata.showDateTimeLabels)
            s = String.format("%s %s", s1, s);

        commandsCache = s + commandsCache;//新接收到的值直接追加到上个值的上面
        if (mcallback != null) {
            // A cheap test for JSON text such as {"a":1,"b":2}; messageType is not checked, so a
            // sent line with both characters is also tried. Once count is false, later readings
            // are not sent until onHCCreate resets it.
            if (command.contains(",") && command.contains(":") && count) {
                BluetoothData<HC> dataHC = new BluetoothData<>();
                Type cType = new TypeToken<HC>() {
                }.getType();
                HC entity;
                try {
                    entity = new Gson().fromJson(command, cType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                count = false;
                dataHC.setData(entity);
                dataHC.setCode(0);
                dataHC.setMessage("success");
                mcallback.onBlueToothHCBack(new Gson().toJson(dataHC));
            }
        }
    }

    /**
     * 以指定的格式获取当前日期和时间
     *
     * @return the formatted date time
     */
    private String getFormattedDateTime() {
        Date s1 = new Date(); // 当前时间
        String dateString = DateFormat.format("HH:mm:ss", s1).toString(); // 获取时间，格式为 HH:mm:ss
        // Combines the locale's date format with a 24-hour time, giving the date followed by a
        // time such as 14:05:09.
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        return String.format("%s %s", dateFormat.format(s1), dateString);
    }

    // 发送参数和指令
    private void sendCommandByte(byte[] bytes) {
        // Nothing is written unless the shared connector reports connected; empty arrays are
        // skipped too.
        if (picAppdata.getConnectorState() != PicAppData.STATE_CONNECTED)
            return;
        if (bytes.length > 0) {
            picAppdata.getConnector().writeByte(bytes);
            // Logged as a sent line showing both the text and its hex form.
            appendCommand(new String(bytes) + "    ==>    " + "[" + Convert.toHexString(bytes, " ") + "]", 3);
        }
    }

    /**
     * Receives measurement results and connection status as JSON.
     */
    public interface OnHCBack {
        /**
         * Called with a JSON-encoded result or status.
         *
         * @param resultjson the resultjson
         */
        void onBlueToothHCBack(String resultjson);
    }

    /**
     * 回传连接状态和错误信息
     *
     * @param code the code
     */
    private void errorJsonBack(int code) {
        // Status n from 1 to 7 becomes code -n; 8 also maps to -6, sharing a code with status 6
        // but with its own message. For other values code and message are never set.
        BluetoothData<HC> errorHC = new BluetoothData<>();
        switch (code) {
            case 1:
                errorHC.setCode(-1);
                errorHC.setMessage("成功连接到" + connectedDeviceName);
                break;
            case 2:
                errorHC.setCode(-2);
                errorHC.setMessage("尝试与" + connectedDeviceName + "连接");
                break;
            case 3:
                errorHC.setCode(-3);
                errorHC.setMessage("未连接到" + connectedDeviceName);
                break;
            case 4:
                errorHC.setCode(-4);
                errorHC.setMessage("与" + connectedDeviceName + "已建立连接响应");
                break;
            case 5:
                errorHC.setCode(-5);
                errorHC.setMessage("无法连接到" + connectedDeviceName);
                break;
            case 6:
                errorHC.setCode(-6);
                errorHC.setMessage("连接到" + connectedDeviceName + "失败");
                break;
            case 7:
                errorHC.setCode(-7);
                errorHC.setMessage("未找到该设备配对的蓝牙");
                break;
            case 8:
                errorHC.setCode(-6);
                errorHC.setMessage("数据传输错误");
                break;
        }
        // isCallback is false after onHCDestroy, so statuses raised by the teardown are not
        // reported.
        if (isCallback && mcallback != null) {
            mcallback.onBlueToothHCBack(new Gson().toJson(errorHC));
        }
    }

    /**
     * Counts the remaining ThreadShow iterations; with 1, a single command is sent.
     */
    int time = 1;
    /**
     * Built with the no-argument constructor, it runs on the looper of the thread that constructs
     * this object. Message 1 sets the shared key and sends the bytes DataUtil.getCommands returns
     * for it.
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
     * Every 2 seconds this decrements time and posts message 1 to handlertime until time reaches
     * 0; with time at 1 it posts once, after 2 seconds. If sleep is interrupted, time is not
     * decremented and the loop tries again.
     */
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
}
