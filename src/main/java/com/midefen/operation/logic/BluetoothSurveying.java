/*
 * Reads the stored JSON list of bound Bluetooth devices, keeps those whose type matches the
 * requested one, and starts the matching connect flow. onCreate drives the flow: it checks that
 * Bluetooth is enabled, reads the list from Preference and hands it to interpretingData. Several
 * matches open a chooser dialog, and exactly one with an address opens either
 * BluetoothConnectProcessor or BluetoothConnectDialog depending on needCustomisedUI. Measurement
 * strings from those dialogs come back through the implemented listener methods and are forwarded
 * to OnBluetoothSurveyingBack, and every failure is reported there as a code and message.
 * onDestroy dismisses whichever dialogs were created.
 */
package com.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.midefen.abandon.ConnectivityBluetoothDialog2;
import com.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.equipment.BluetoothConnectProcessor;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance passes itself as the listener to every dialog it creates, so results from the
 * chooser and connect steps all funnel back through the methods below.
 */
public class BluetoothSurveying implements BluetoothConnectDialog.OnBluetoothConnectBack, BluetoothConnectProcessor.OnBluetoothConnectBack, BluetoothChooseSurveryingDialog.OnBluetoothChooseBack{

    /**
     * Device type code set in onCreate and compared as a string against each device's getDvtype,
     * for example 3 matches "3".
     */
    private int bluetoothType;
    /**
     * Set only when exactly one device matches, and falls back to the type label when the model is
     * null or empty.
     */
    private String connectedDeviceName="";
    private String connectedDeviceAddress="";
    /**
     * Full parsed list from the stored JSON, replaced on each interpretingData call.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
    /**
     * Subset of the parsed list whose type matches bluetoothType; its size decides chooser, direct
     * connect or failure.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<>();
    private Preference preference;
    private Context context;
    private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;
    private OnBluetoothSurveyingBack mcallback;
    private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog;
    private BluetoothConnectDialog bluetoothConnectDialog;
    private BluetoothConnectProcessor bluetoothConnectProcessor;

    /**
     * True selects BluetoothConnectProcessor for a single match and is also passed on to the
     * chooser dialog; false selects BluetoothConnectDialog.
     */
    private boolean needCustomisedUI;

    /**
     * Leaves needCustomisedUI at its default of false, so a single match uses
     * BluetoothConnectDialog.
     */
    public BluetoothSurveying(OnBluetoothSurveyingBack callback) {
        mcallback = callback;
    }

    public BluetoothSurveying(OnBluetoothSurveyingBack callback, boolean needCustomisedUI) {
        mcallback = callback;
        setNeedCustomisedUI(needCustomisedUI);
    }

    /**
     * 是否使用定制的连接界面
     * @return
     */
    public boolean isNeedCustomisedUI() {
        return needCustomisedUI;
    }

    public void setNeedCustomisedUI(boolean needCustomisedUI) {
        this.needCustomisedUI = needCustomisedUI;
    }

    /**
     * 读取已绑定的设备并开始连接
     * @param context
     * @param bluetoothType 设备类型 血压1，血糖2，血氧3，体重4，体脂5，腰围6，身高7，心电8，计步器9，体温计10
     */
    public void onCreate(Context context, int bluetoothType) {
        this.context = context;
        this.bluetoothType = bluetoothType;
        // With Bluetooth off, nothing is read and the callback gets code -2.
        if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
            preference = new Preference(context);
            // The stored string is the JSON array of bound devices that interpretingData parses.
            String age = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            // A null or empty stored value reports code -1 instead of parsing.
            if(age!=null&&!age.equals("")){
                interpretingData(age);
            }else{
                if(mcallback!=null){
                    mcallback.onBluetoothSurveyingFailed(-1,"未在平台找到你所绑定的设备");
                }
            }
        }else{
            if(mcallback!=null){
                mcallback.onBluetoothSurveyingFailed(-2,"请开启蓝牙设备");
            }
        }
    }

    /**
     * 销毁对话框
     */
    public void onDestroy(){
        // Each dialog is dismissed and nulled, so a second onDestroy call does nothing.
        if (bluetoothChooseSurveryingDialog != null) {
            bluetoothChooseSurveryingDialog.dismiss();
            bluetoothChooseSurveryingDialog = null;
        }
        if (bluetoothConnectDialog != null) {
            bluetoothConnectDialog.dismiss();
            bluetoothConnectDialog = null;
        }
        if (connectivityBluetoothDialog!=null){
            connectivityBluetoothDialog.dismiss();
            connectivityBluetoothDialog = null;
        }
        if (bluetoothConnectProcessor != null) {
            bluetoothConnectProcessor.dismiss();
            bluetoothConnectProcessor = null;
        }
    }

    /**
     * 是否已连接设备
     * @return boolean false：未链接设备
     */
    public boolean isConnected(){
        // Only the processor is asked; when the standard BluetoothConnectDialog path was used the
        // processor is null and this returns false.
        return bluetoothConnectProcessor != null? bluetoothConnectProcessor.isConnected() : false;
    }

    /**
     * 过滤出当前设备类型的设备数据
     * @param bluetoothInformationHttp
     * @return
     */
    private List<BluetoothInformationHttp> booleanEquipmentMeny(List<BluetoothInformationHttp> bluetoothInformationHttp) {
        // Builds a fresh list on each call, so the result is empty rather than null when no type
        // matches.
        List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
        for (BluetoothInformationHttp InformationHttp : bluetoothInformationHttp) {
            if (InformationHttp.getDvtype().equals(String.valueOf(bluetoothType))) {
                bluetoothInformationHttplist.add(InformationHttp);
            }
        }
        return bluetoothInformationHttplist;
    }

    /**
     * 根据设备类型获取设备名称
     * @param number
     * @return
     */
    private String getBluetoothName(int number) {
        // Maps type codes 1 to 10 and 99 to labels; any other code, for example 11, yields an
        // empty string.
        String policeName = "";
        switch (number) {
            case 1:
                policeName = "血压";
                break;
            case 2:
                policeName = "血糖";
                break;
            case 3:
                policeName = "血氧";
                break;
            case 4:
                policeName = "体重";
                break;
            case 5:
                policeName = "体脂";
                break;
            case 6:
                policeName = "腰围";
                break;
            case 7:
                policeName = "身高";
                break;
            case 8:
                policeName = "心电";
                break;
            case 9:
                policeName = "计步器";
                break;
            case 10:
                policeName = "体温计";
                break;
            case 99:
                policeName = "身份证";
                break;
            default:
                break;
        }
        return policeName;
    }

    /**
     * 解析已绑定的设备信息并连接设备
     * @param jsonString 设备信息的Json数据
     */
    private void interpretingData(String jsonString) {
        Gson gson = new Gson();
        // The Gson TypeToken is needed so the generic element type BluetoothInformationHttp
        // survives erasure during parsing.
        bluetoothInformationHttplist = gson.fromJson(jsonString, new TypeToken<List<BluetoothInformationHttp>>() {}.getType());
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            bluetoothInformationHttpEquipmentlist = new ArrayList<>();
            bluetoothInformationHttpEquipmentlist = booleanEquipmentMeny(bluetoothInformationHttplist);
            if (bluetoothInformationHttpEquipmentlist != null) {
                // More than one match lets the user pick in the chooser dialog, which then runs
                // its own connect step.
                if (bluetoothInformationHttpEquipmentlist.size() > 1) {
                    bluetoothChooseSurveryingDialog = new BluetoothChooseSurveryingDialog(context, this,bluetoothInformationHttpEquipmentlist,bluetoothType);
                    bluetoothChooseSurveryingDialog.setNeedCustomisedUI(isNeedCustomisedUI());
                    bluetoothChooseSurveryingDialog.show();
                } else if (bluetoothInformationHttpEquipmentlist.size() ==1) {
                    // Exactly one match connects directly to that device without showing the
                    // chooser.
                    connectedDeviceAddress = bluetoothInformationHttpEquipmentlist.get(0).getDeviceaddress();
                    connectedDeviceName = bluetoothInformationHttpEquipmentlist.get(0).getModel();
                    if (connectedDeviceName ==null||"".equals(connectedDeviceName)){
                        connectedDeviceName = getBluetoothName(bluetoothType);
                    }
                    // The connect step only runs with a non-empty address; otherwise code -1 is
                    // reported.
                    if (connectedDeviceAddress!=null&&!"".equals(connectedDeviceAddress)){
                        if (isNeedCustomisedUI()) {
                            bluetoothConnectProcessor = new BluetoothConnectProcessor(context,this,bluetoothType,bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectProcessor.show();
                        } else {
                            bluetoothConnectDialog = new BluetoothConnectDialog(context,this,bluetoothType,bluetoothInformationHttpEquipmentlist.get(0));
                            bluetoothConnectDialog.show();
                        }
                    }else{
                        if (mcallback!=null){
                            mcallback.onBluetoothSurveyingFailed(-1,"未找到蓝牙设备型号");
                        }
                        return;
                    }
                } else {
                    // Devices were parsed but none had the requested type, so code -1 is reported.
                    if (mcallback != null) {
                        mcallback.onBluetoothSurveyingFailed(-1,"您的设备未在设备平台注册");
                    }
                }
            }else{
                if (mcallback != null) {
                    mcallback.onBluetoothSurveyingFailed(-1,"您的设备未在设备平台注册");
                }
            }
        } else {
            // Reached when the JSON parses to null or an empty list.
            if (mcallback != null) {
                mcallback.onBluetoothSurveyingFailed(-1,"未在蓝牙字典中找到你所绑定的蓝牙信息,请下载最新蓝牙字典");
            }
        }
    }

    /**
     * 选择设备回调
     * @param data
     */
    @Override
    public void onBluetoothChooseDataBack(String data) {
        // Data chosen through the chooser dialog is forwarded unchanged.
        if (mcallback!=null){
            mcallback.onBluetoothSurveyingDataBack(data);
        }
    }

    /**
     * 获取设备测数据回调
     * @param data
     */
    @Override
    public void onBluetoothConnectDataBack(String data) {
        // Measurement data from the connect step is forwarded unchanged; nothing is sent when no
        // callback was given.
        if (mcallback!=null){
            mcallback.onBluetoothSurveyingDataBack(data);
        }
    }

    /**
     * 结果接口回调
     */
    public interface OnBluetoothSurveyingBack {
        void onBluetoothSurveyingDataBack(String Data);
        void onBluetoothSurveyingFailed(int errorCode, String errorMsg);
    }
}
