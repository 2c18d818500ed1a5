/*
 * Starts a Bluetooth measurement for one device type. onCreate checks that the local adapter is on
 * and reads the registered-device JSON stored in Preference. interpretingData parses that JSON
 * with Gson and keeps only the entries whose dvtype matches the requested type. With several
 * matches a chooser dialog opens; with exactly one, the device is connected directly through
 * BluetoothConnectProcessor or BluetoothConnectDialog, picked by needCustomisedUI; otherwise a
 * failure is reported. Readings from either path come back through the implemented callbacks and
 * are forwarded to OnBluetoothSurveyingBack; onDestroy closes whatever was opened.
 */
package com.selverio.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.abandon.ConnectivityBluetoothDialog2;
import com.selverio.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.selverio.midefen.equipment.BluetoothConnectDialog;
import com.selverio.midefen.equipment.BluetoothConnectProcessor;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙测量
 */
public class BluetoothSurveying implements
        BluetoothConnectDialog.OnBluetoothConnectBack,
        BluetoothConnectProcessor.OnBluetoothConnectBack,
        BluetoothChooseSurveryingDialog.OnBluetoothChooseBack {

    /**
     * Receiver of readings and failures; every use is null-checked, so with a null callback
     * results and errors are silently dropped.
     */
    private OnBluetoothSurveyingBack mcallback;

    private Context context;
    /**
     * Numeric device type from onCreate; compared as a string against each entry's dvtype and used
     * for the fallback device label.
     */
    private int bluetoothType;
    private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;

    private String connectedDeviceName = "";//设备名字
    private String connectedDeviceAddress = "";//设备地址
    /**
     * Whole list parsed from the stored JSON; replaced on each interpretingData call.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();// 服务器返回蓝牙连接信息
    /**
     * Subset of the parsed list whose dvtype equals bluetoothType; its size decides between
     * chooser, direct connect and failure.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();// 当前类型的蓝牙连接信息


    /**
     * Read only while interpretingData runs, so it must be set before onCreate; changing it
     * afterwards does not affect a dialog already shown.
     */
    private boolean needCustomisedUI = false;


    private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog;//蓝牙选择弹出框
    private BluetoothConnectDialog bluetoothConnectDialog;//蓝牙测量弹出框
    private BluetoothConnectProcessor bluetoothConnectProcessor;//蓝牙测量提示进度框

    private Preference preference;

    /**
     * 回调
     */
    public interface OnBluetoothSurveyingBack {

        /**
         * 蓝牙测量数据回调
         */
        public void onBluetoothSurveyingDataBack(String data);

        /**
         * 蓝牙测量错误信息数据回调
         * @param errorType
         * @param msg 错误信息
         */
        public void onBluetoothSurveyingFailed(int errorType,String msg);
    }

    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    /**
     * 是否使用ui效果
     * @param needCustomisedUI true显示蓝牙测量提示进度框,false显示蓝牙测量弹出框
     */
    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        this.needCustomisedUI = needCustomisedUI;
    }


    /**
     * 创建
     * @param mcallback 回调obj
     */
    public BluetoothSurveying(OnBluetoothSurveyingBack mcallback)  {
        this.mcallback = mcallback;
    }

    /**
     * 创建
     * @param mcallback 回调obj
     * @param needCustomisedUI 是否使用ui效果
     */
    public BluetoothSurveying(OnBluetoothSurveyingBack mcallback,boolean needCustomisedUI)  {
        this.mcallback = mcallback;
        setNeedCustomisedUI(needCustomisedUI);
    }

    /**
     * 开始执行
     * @param bluetoothType 蓝牙类型
     */
    public void onCreate(Context context, int bluetoothType) {
        // Context and type are stored before any check because the filtering and the dialogs
        // opened later read them from these fields.
        this.context = context;
        this.bluetoothType = bluetoothType;
        //判断本地是否开启蓝牙设置
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Error code -2 marks a disabled adapter; the other failures in this class are reported
        // with -1.
        if(!mBluetoothAdapter.isEnabled()){
            if(mcallback!=null){
                mcallback.onBluetoothSurveyingFailed(-2, "请开启蓝牙设备");
            }
            return;
        }
        //本地蓝牙库是否获取到注册设备信息
        preference = new Preference(context);
        // The stored value is the device list as JSON, saved under NamingRule.BLUETOOTHDEVICE;
        // null and empty both count as no registered devices.
        String bluetoothInformationHttpString = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        if(bluetoothInformationHttpString!=null && !bluetoothInformationHttpString.equals("")){

            interpretingData(bluetoothInformationHttpString);
        }else{
            if(mcallback!=null){
                mcallback.onBluetoothSurveyingFailed(-1, "未在平台找到你所绑定的设备");
            }
        }
    }


    /**
     * 取消蓝牙测量
     */
    public void onDestroy(){
        // Every dialog and progress view opened by this class is dismissed here.
        if(bluetoothChooseSurveryingDialog != null){
            // Each reference is nulled after dismissing, so calling onDestroy again skips dialogs
            // already closed.
            bluetoothChooseSurveryingDialog.dismiss();
            bluetoothChooseSurveryingDialog = null;
        }
        if(bluetoothConnectDialog != null){
            bluetoothConnectDialog.dismiss();
            bluetoothConnectDialog = null;
        }
        if(connectivityBluetoothDialog != null){
            connectivityBluetoothDialog.dismiss();
            connectivityBluetoothDialog = null;
        }
        if(bluetoothConnectProcessor != null){
            bluetoothConnectProcessor.dismiss();
            bluetoothConnectProcessor = null;
        }
    }

    /**
     * 蓝牙状态
     * @return true 已连接 false 未连接
     */
    public boolean isConnected(){
        // Only the processor path tracks connection state; after the chooser or the plain
        // BluetoothConnectDialog path the processor is null and this returns false.
        return bluetoothConnectProcessor!=null?bluetoothConnectProcessor.isConnected():false;
    }


    /**
     * 筛选出当前蓝牙类型的注册设备
     */
    private List<BluetoothInformationHttp> booleanEquipmentMeny(List<BluetoothInformationHttp> bluetoothInformationHttplist) {
        List<BluetoothInformationHttp> equipmentList = new ArrayList<BluetoothInformationHttp>();
        for (BluetoothInformationHttp InformationHttp : bluetoothInformationHttplist) {
            // Match is by string: with type 2 only entries whose dvtype is exactly "2" are kept,
            // so "02" would not match.
            if (InformationHttp.getDvtype().equals(String.valueOf(bluetoothType))) {
                equipmentList.add(InformationHttp);
            }
        }
        // Source order is kept; an empty result means no registered device of this type.
        return equipmentList;
    }

    /**
     * 获取连接的蓝牙设备信息名字
     */
    private String getBluetoothName(int bluetoothType) {
        String bluetoothName = "";
        // Unknown codes fall through to the empty string, so type 4 gives "体重" while type 11 gives
        // "".
        switch (bluetoothType) {
            case 1:
                bluetoothName = "血压";
                break;
            case 2:
                bluetoothName = "血糖";
                break;
            case 3:
                bluetoothName = "血氧";
                break;
            case 4:
                bluetoothName = "体重";
                break;
            case 5:
                bluetoothName = "体脂";
                break;
            case 6:
                bluetoothName = "腰围";
                break;
            case 7:
                bluetoothName = "身高";
                break;
            case 8:
                bluetoothName = "心电";
                break;
            case 9:
                bluetoothName = "计步器";
                break;
            case 10:
                bluetoothName = "体温计";
                break;
            case 99:
                bluetoothName = "身份证";
                break;
        }

        return bluetoothName;
    }

    /**
     * 解析服务器给的信息,判断是否注册信息
     *
     * @param bluetoothInformationHttpString 蓝牙信息字符串
     */
    private void interpretingData(String bluetoothInformationHttpString) {
        Gson gson = new Gson();
        // The TypeToken lets Gson build a List of BluetoothInformationHttp instead of generic
        // maps; JSON that is literally null yields a null list, which the next check handles.
        bluetoothInformationHttplist = gson.fromJson(bluetoothInformationHttpString, new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType());
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();
            bluetoothInformationHttpEquipmentlist = booleanEquipmentMeny(bluetoothInformationHttplist);
            if (bluetoothInformationHttpEquipmentlist != null) {
                // Several matches: the user picks one in the chooser, which receives this object
                // as its callback and the current needCustomisedUI value.
                if (bluetoothInformationHttpEquipmentlist.size() > 1) {
                    bluetoothChooseSurveryingDialog = new BluetoothChooseSurveryingDialog(context, this, bluetoothInformationHttpEquipmentlist, bluetoothType);
                    bluetoothChooseSurveryingDialog.setNeedCustomisedUI(isNeedCustomisedUI());
                    bluetoothChooseSurveryingDialog.show();
                } else if (bluetoothInformationHttpEquipmentlist.size() == 1) {
                    // Exactly one match: its model is used as the label, falling back to the type
                    // label when the model is null or empty.
                    connectedDeviceAddress = bluetoothInformationHttpEquipmentlist.get(0).getDeviceaddress();
                    connectedDeviceName = bluetoothInformationHttpEquipmentlist.get(0).getModel();
                    if (connectedDeviceName == null || "".equals(connectedDeviceName)) {
                        connectedDeviceName = getBluetoothName(bluetoothType);
                    }
                    // An address is required to connect; without one the measurement fails before
                    // any dialog opens.
                    if (connectedDeviceAddress != null && !"".equals(connectedDeviceAddress)) {
                        // true opens the progress-style processor, which isConnected can later
                        // query; false opens the standard connect dialog.
                        if(isNeedCustomisedUI()){
                            bluetoothConnectProcessor = new BluetoothConnectProcessor(context,this,bluetoothType,bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectProcessor.show();
                        }else{
                            bluetoothConnectDialog = new BluetoothConnectDialog(context, this, bluetoothType, bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectDialog.show();
                        }
                    } else {
                        if (mcallback != null) {
                            mcallback.onBluetoothSurveyingFailed(-1, "未找到蓝牙设备型号");
                        }
                    }
                } else {
                    // Zero matches means the stored list has entries, but none for this type.
                    if (mcallback != null) {
                        mcallback.onBluetoothSurveyingFailed(-1, "您的设备未在设备平台注册");
                    }
                }

            } else {
                if (mcallback != null) {
                    mcallback.onBluetoothSurveyingFailed(-1, "您的设备未在设备平台注册");
                }
            }
        } else {
            // Reached when the stored JSON parses to null or to an empty list.
            if (mcallback != null) {
                mcallback.onBluetoothSurveyingFailed(-1, "未在蓝牙字典中找到你所绑定的蓝牙信息,请下载最新蓝牙字典");
            }
        }
    }


    /**
     * Reading delivered after the user picked a device in the chooser dialog; passed through
     * unchanged.
     */
    @Override
    public void onBluetoothChooseDataBack(String data) {
        if (mcallback != null) {
            mcallback.onBluetoothSurveyingDataBack(data);
        }
    }

    /**
     * Reading from the single-device connect path; forwarded the same way as the chooser's.
     */
    @Override
    public void onBluetoothConnectDataBack(String data) {
        if(mcallback!=null){
            mcallback.onBluetoothSurveyingDataBack(data);
        }
    }


}
