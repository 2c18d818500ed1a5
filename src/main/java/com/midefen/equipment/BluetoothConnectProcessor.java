/*
 * Connects the app to one of several Bluetooth health devices, chosen by a type code, and relays
 * each device's JSON results to a single OnBluetoothConnectBack listener. The constructor records
 * the device name, address and bind value. show() then builds the device object for the type. On
 * the BLE paths and for types 97 and 98 no timer is used; the other paths start a ThreadShow that
 * sleeps and then posts to handlertime, whose handleMessage calls the device's create or read
 * method. Every device callback parses its JSON into bluetoothData with Gson and hands it to
 * judgmentStandards, which plays sounds and forwards or drops the JSON by status code, and may
 * call dismiss(). dismiss() sets index to 0, stops the pending timer thread and destroys the
 * device object for most types.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalroro.android.common.utils.LogCat;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.PersonalInformation;
import com.midefen.model.Spo2;
import com.midefen.model.Weight;
import com.midefen.utils.MusicPlayer;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 蓝牙设备连接处理类
 */
public class BluetoothConnectProcessor implements
        BluetoothIDCard.OnIDCardBack,
        BluetoothSpo2.OnSpo2Back,
        BluetoothWeight.OnWeightBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
        BluetoothBG.OnBGBack,
        BluetoothMLWeight.OnMLWeightBack,
        BluetoothMLWeight2.OnMLWeightBack2,
        BluetoothMeiLenWeight.OnMeiLenWeightBack,
        BluetoothHC.OnHCBack,
        BluetoothBloodLoop.OnBPLoopBack,
        BluetoothBloodLoopBle.OnBleBPDataBackListener,
        BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener,
        BluetoothAnimalHeatBle.OnHeatDataBackListener
{

    /**
     * 当前用户选择typeid蓝牙设备 <br>
     * =1 是血压<br>
     * =2 是血糖<br>
     * =3 是血氧<br>
     * =4 是体重<br>
     * =5 是身高<br>
     * =6 体温<br>
     * =7 双向<br>
     * =8 尿酸<br>
     * =9 胆固醇<br>
     * =10 动物体温<br>
     * =97 MAIWEI蓝牙设四合一体重秤备(血糖自动测BMI)<br>
     * =98 MAIWEI蓝牙设备五合一16电阻 体重秤备(血糖自动测BMI)<br>
     * =99 蓝牙二代证卡<br>
     */
    private int bluetoothType = 0;

    /**
     * 血糖
     */
    private BluetoothBG bluetoothBG;

    /**
     * Holds the last parsed callback payload. Each device callback overwrites it before
     * judgmentStandards reads it, so it reflects only the most recent message.
     */
    private BluetoothData bluetoothData;

    private BluetoothListReturns bluetoothListReturns;
    /**
     * 血压
     */
    private BluetoothBloodLoop mBluetoothBloodLoop;

    /**
     * 体重
     */
    private BluetoothWeight bluetoothWeight;

    /**
     * Delay in milliseconds that ThreadShow sleeps before posting to handlertime. handleMessage
     * raises it to 9000 for type 4 and 13000 for type 99; the thread already sleeping has read the
     * old value, so a new delay applies only to a ThreadShow started after dismiss() clears
     * thread.
     */
    private int threadTime = 3333;

    /**
     * 血氧
     */
    private BluetoothSpo2 bluetoothSpo2;

    /**
     * 体温
     */
    private BluetoothAnimalHeat bluetoothAnimalHeat;

    /**
     * 二代证
     */
    private BluetoothIDCard bluetoothIDCard;

    private BluetoothMLWeight meilenWeight;

    private BluetoothMLWeight2 meilenWeight2;

    private BluetoothMeiLenWeight bluetoothMeiLenWeight;

    /**
     * 身高
     */
    private BluetoothHC mBluetoothHC;

    /**
     * Session marker read by judgmentStandards: it starts at 1, show() sets it to 9 and dismiss()
     * sets it to 0, so a zero means teardown has already run.
     */
    int index = 1;

    // Name of the connected device
    private String connectedDeviceName;

    // address of the connected device
    private String connectedDeviceAddress;

    /**
     * Only the type 3 branch of judgmentStandards changes this: true on code -1, false on -5, -6
     * or -8. isConnected() returns it.
     */
    boolean mConnected;

    private Context context;

    /**
     * Receiver of every string forwarded by judgmentStandards and stopDetect; judgmentStandards
     * passes on the device's original JSON rather than a re-serialized copy of bluetoothData.
     */
    private OnBluetoothConnectBack mcallback;

    // 延时运行线程
    private Thread thread;

    // 血压
    private BluetoothBloodLoopBle bloodLoopBle;
    // 脉搏波
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;

    // 测量体温
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;

    /**
     * 判断是否蓝牙未绑定 0 未绑定 1 已绑定
     */
    private String bind;

    /**
     * 初始化
     *
     * @param context       上下文
     * @param over          接口事件
     * @param bluetoothType 蓝牙类型 <br>
     *                      =1 是血压<br>
     *                      =2 是血糖<br>
     *                      =3 是血氧<br>
     *                      =4 是体重<br>
     *                      =5 是身高<br>
     *                      =6 体温<br>
     *                      =7 双向<br>
     *                      =8 尿酸<br>
     *                      =9 胆固醇<br>
     *                      =10 智能体温<br>
     *                      =97 MAIWEI蓝牙设四合一体重秤备(血糖自动测BMI)<br>
     *                      =98 MAIWEI蓝牙设备五合一16电阻 体重秤备(血糖自动测BMI)<br>
     *                      =99 蓝牙二代证卡<br>
     * @param bluetoothInformation 设备信息
     */
    public BluetoothConnectProcessor(Context context, OnBluetoothConnectBack over,
                                     int bluetoothType, BluetoothInformationHttp bluetoothInformation) {
        // The type is stored even when bluetoothInformation is null, but name, address and bind
        // are filled only from it; show() and dismiss() read bind for types 1, 4 and 10.
        this.bluetoothType = bluetoothType;
        this.context = context;
        if (bluetoothInformation != null) {
            this.connectedDeviceName = bluetoothInformation.getBtcode();
            this.connectedDeviceAddress = bluetoothInformation.getDeviceaddress();
            this.bind = bluetoothInformation.getBind();

            // Utils.checkBleDevice inspects the remote device at this address. When it returns
            // true, the stored bind value is replaced by "0", which show() and dismiss() treat as
            // the BLE path for blood pressure, weight and temperature.
            if (Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                    connectedDeviceAddress))) {
                this.bind = "0";
            }
        }
        this.mcallback = over;
    }

    /**
     * 一个接口回调
     */
    public interface OnBluetoothConnectBack {

        void onBluetoothConnectDataBack(String data);

    }

    /**
     * 设备显示功能页面
     */
    public void show() {
        // The value 9 marks an active session; judgmentStandards compares index with 0 to tell
        // whether dismiss() has already run.
        index = 9;
        switch (bluetoothType) {
            case 1:
                //判断是否绑定
                if (bind.equals("0")) {
                    // BLE path: the object is created only if the system reports Bluetooth LE
                    // support, and no ThreadShow is started, so on a device without LE nothing is
                    // built for this type.
                    if (context.getPackageManager()
                            .hasSystemFeature("android.hardware.bluetooth_le")) {
                        bloodLoopBle = new BluetoothBloodLoopBle(context, this,
                                connectedDeviceName, connectedDeviceAddress);
                    }
                } else {

                    //判别是 脉搏波 还是血压
                    if (connectedDeviceName.contains("RBP1702010169")) {
                        // A device name containing this code selects the pulse-wave class. All
                        // other names on the non-BLE path use the classic blood-pressure class,
                        // whose onBPCreate is later called by handlertime.
                        bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context, this, connectedDeviceName);
                    } else {
                        mBluetoothBloodLoop = new BluetoothBloodLoop(context, this,
                                connectedDeviceName, connectedDeviceAddress);
                    }

                    // The thread field keeps the timer single: once a ThreadShow has been started,
                    // the field stays non-null until dismiss(). A second show() therefore builds a
                    // new device object but schedules no new create call.
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 2:
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3:
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 4:
                if (bind.equals("0")) {
                    if (context.getPackageManager()
                            .hasSystemFeature("android.hardware.bluetooth_le")) {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this,
                                connectedDeviceName, connectedDeviceAddress);
                        // The BLE scale is started immediately with onMLWeightCreate instead of
                        // through handlertime.
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                } else {
                    bluetoothWeight = new BluetoothWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 5:
                mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 10:
                //判断是否绑定
                if (bind.equals("0")) {
                    if (context.getPackageManager()
                            .hasSystemFeature("android.hardware.bluetooth_le")) {
                        bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, this,
                                connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 97:
                // Types 97 and 98 need Bluetooth LE and start their scale immediately; the stored
                // name and address are not passed to these classes.
                if (context.getPackageManager().hasSystemFeature(
                        "android.hardware.bluetooth_le")) {
                    meilenWeight2 = new BluetoothMLWeight2(context, this);
                    bluetoothType = 97;
                    meilenWeight2.onMLWeightCreate();
                }
                break;
            case 98:
                if (context.getPackageManager().hasSystemFeature(
                        "android.hardware.bluetooth_le")) {
                    meilenWeight = new BluetoothMLWeight(context, this);
                    bluetoothType = 98;
                    meilenWeight.onMLWeightCreate();
                }
                break;
            case 99:
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 以 -3 状态码通知回调检测已停止
     */
    private void stopDetect() {
        // Only types 1, 2, 3, 4 and 10 produce a message, each a BluetoothData with only its code
        // set here to -3 and serialized by Gson; other types send nothing.
        switch (bluetoothType) {
            case 1: {
                BluetoothData<BP> bpData = new BluetoothData<>();
                bpData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bpData));
                break;
            }
            case 2: {
                BluetoothData<BG> bgData = new BluetoothData<>();
                bgData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bgData));
                break;
            }
            case 3: {
                BluetoothData<Spo2> spo2Data = new BluetoothData<>();
                spo2Data.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(spo2Data));
                break;
            }
            case 4: {
                BluetoothData<MeiLenWeight> weiData = new BluetoothData<>();
                weiData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(weiData));
                break;
            }
            case 10: {
                BluetoothData<AnimalHeat> heatData = new BluetoothData<>();
                heatData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(heatData));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置显示界面
     */
    private void setView() {
    }

    /**
     * 判断各项设备状态是否与正常
     *
     * @param json 设备返回的数据
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData,
                                   int bluetoothType, String json) {
        // Every incoming JSON is logged before the parsed object is checked.
        LogCat.e(json.toString());
        // A null parse result, which Gson returns for empty input, skips all handling, so the
        // listener hears nothing.
        if (bluetoothData != null) {
            // 测量完毕 -0
            if (bluetoothData.getCode() == 0) {
                MusicPlayer.getInstance(context).play(2);
                mcallback.onBluetoothConnectDataBack(json);
            } else {
                // Non-zero codes are handled per type. For types 1, 2, 3, 5 and 10, code -1 plays
                // sound 1 and is forwarded, while -2 and -4 are dropped without notifying the
                // listener.
                switch (bluetoothType) {
                    case 1:
                        // 连接成功 -1
                        if ((bluetoothData.getCode() == -1)) {
                            MusicPlayer.getInstance(context).play(1);
                            mcallback.onBluetoothConnectDataBack(json);
                        }
                        // 蓝牙未开启 or 无法连接 -2 or 系统蓝牙
                        else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        }
                        // 数据正在获取中
                        else {
                            // Any other non-zero code for types 1 and 2, such as -3, is forwarded
                            // without ending the session.
                            mcallback.onBluetoothConnectDataBack(json);
                        }

                        break;
                    case 2:
                        // 连接成功 -1
                        if ((bluetoothData.getCode() == -1)) {
                            MusicPlayer.getInstance(context).play(1);
                            mcallback.onBluetoothConnectDataBack(json);
                        }
                        // 蓝牙未开启 or 无法连接 -2 or 系统蓝牙
                        else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        }
                        // 数据正在获取中
                        else {
                            mcallback.onBluetoothConnectDataBack(json);
                        }
                        break;
                    case 3:
                        // 连接成功 -1
                        if ((bluetoothData.getCode() == -1)) {
                            // For the oximeter, -1 also records the connection before the JSON is
                            // forwarded.
                            mConnected = true;
                            MusicPlayer.getInstance(context).play(1);
                            mcallback.onBluetoothConnectDataBack(json);
                        }
                        // 蓝牙未开启 or 无法连接 -2 or 系统蓝牙
                        else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            //index 0 为结束，解除连接
                            if (index == 0) {
                            }
                        }
                        //连接断开
                        else if (bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6) {
                            // Codes -5 and -6 mark the oximeter as disconnected but keep the
                            // session, so a later isConnected() call can restart it through
                            // onSpo2Create.
                            mConnected = false;
                            mcallback.onBluetoothConnectDataBack(json);
                        } else if (bluetoothData.getCode() == -8) {
                            // Example: a type 3 message with code -8 sets mConnected to false and
                            // forwards the JSON. dismiss() then sets index to 0, stops the timer
                            // thread, and destroys and clears bluetoothSpo2.
                            mConnected = false;
                            mcallback.onBluetoothConnectDataBack(json);
                            dismiss();
                        }
                        // 数据正在获取中
                        else {
                            mcallback.onBluetoothConnectDataBack(json);
                        }
                        break;
                    case 4:
                        // For type 4 the bind value picks the handling. With "1" every non-zero
                        // code is forwarded, and dismiss() follows only when index is already 0.
                        // With "0" only code -7 is forwarded, followed by dismiss(); every other
                        // non-zero code is dropped.
                        if (bind.equals("1")) {   //老的体重秤
                            //index 0 为结束，解除连接
                            if (index == 0) {
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            } else {
                                //数据正在获取中
                                mcallback.onBluetoothConnectDataBack(json);
                            }

                        } else if (bind.equals("0")) {                //新的体重秤
                            if (bluetoothData.getCode() == -1) {
                            } else if (bluetoothData.getCode() == -2) {

                            } else if (bluetoothData.getCode() == -3) {

                            } else if (bluetoothData.getCode() == -7) {
                                mcallback.onBluetoothConnectDataBack(json);
                                dismiss();
                            }
                        }

                        break;
                    case 5:
                        // 连接成功 -1
                        if ((bluetoothData.getCode() == -1)) {
                            mcallback.onBluetoothConnectDataBack(json);
                            MusicPlayer.getInstance(context).play(1);
                        }
                        // 蓝牙未开启 or 无法连接 -2 or 系统蓝牙
                        else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        }
                        // 数据正在获取中
                        else {
                            // For types 5 and 10, any code other than -1, -2 and -4 is forwarded
                            // and then ends the session with dismiss(), so a single status after
                            // connecting closes the device.
                            mcallback.onBluetoothConnectDataBack(json);
                            dismiss();
                        }

                        break;
                    case 10:
                        // 连接成功 -1
                        if ((bluetoothData.getCode() == -1)) {
                            mcallback.onBluetoothConnectDataBack(json);
                            MusicPlayer.getInstance(context).play(1);
                        }
                        // 蓝牙未开启 or 无法连接 -2 or 系统蓝牙
                        else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                        }
                        // 数据正在获取中
                        else {
                            mcallback.onBluetoothConnectDataBack(json);
                            dismiss();
                        }

                        break;
                    case 97:
                        // For types 97, 98 and 99, a non-zero code is neither forwarded nor acted
                        // on; only code 0 reaches the listener for these types.
                        if (index == 0) {
                        }
                        break;
                    case 98:
                        if (index == 0) {
                        }
                        break;
                    case 99:
                        if (index == 0) {
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 二代证获取数据后赋值,判断是否正常
     */
    @Override
    public void onBlueToothIDCardSet(String json) {
        // Each callback follows the same two steps: it parses the JSON into bluetoothData with a
        // TypeToken whose payload type matches the device, then passes both the parsed object and
        // the original string to judgmentStandards. The anonymous TypeToken subclass keeps the
        // generic argument at runtime, so Gson can build the nested payload type.
        bluetoothData = new Gson().fromJson(
                json,
                new TypeToken<BluetoothData<PersonalInformation>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 血氧获取数据后赋值,判断是否正常
     */
    @Override
    public void onBlueToothSpo2Back(String json) {
        bluetoothData = new Gson().fromJson(json,
                new TypeToken<BluetoothData<Spo2>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 体重获取数据后赋值,判断是否正常
     */
    @Override
    public void onBlueToothWeightBack(String json) {
        bluetoothData = new Gson().fromJson(json,
                new TypeToken<BluetoothData<Weight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 血糖获取数据后赋值,判断是否正常
     */
    @Override
    public void onBlueToothBGBack(String json) {
        bluetoothData = new Gson().fromJson(json,
                new TypeToken<BluetoothData<BG>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 体温获取数据后赋值,判断是否正常
     */
    @Override
    public void onBlueToothAnimalHeatHandlerBack(String json) {
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<AnimalHeat>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * maiwei体重数据判断
     */
    @Override
    public void onBlueToothMLWeightBackBack(String json) {
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<MeiLenWeight>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * maiwei 体重 2 判断
     */
    @Override
    public void onBlueToothMLWeightBackBack2(String json) {
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<MeiLenWeight>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 身高
     */
    @Override
    public void onBlueToothHCBack(String json) {

        // The height callback parses with the MeiLenWeight payload type. judgmentStandards reads
        // only the code, and the listener receives the original JSON string.
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<MeiLenWeight>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * 体重
     */
    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<MeiLenWeight>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBPLoopBack(String json) {
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<BP>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * Timer task for the non-BLE paths: it sleeps threadTime milliseconds, then posts message 1 to
     * handlertime. If dismiss() interrupts it during the sleep, the exception is caught and
     * printed and no message is sent.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(threadTime);
                // 发送消息 告诉UI线程去更新
                Message msg = new Message();
                msg.what = 1;
                // handlertime was built with the no-argument Handler constructor, so handleMessage
                // runs on the Looper of the thread that constructed this processor, not on the
                // timer thread.
                handlertime.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cleared by handlertime when it starts a device of type 1, 2, 3, 5 or 10; types 4, 98 and 99
     * leave it unchanged.
     */
    public boolean flag = true;

    public boolean isConnected() {
        // Besides returning mConnected, each call restarts the oximeter with onSpo2Create whenever
        // a bluetoothSpo2 object exists.
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Create();
        }
        return mConnected;

    }

    /**
     * handler Message 异步线程刷新Ui的 Thread
     */
    Handler handlertime = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // This runs once per ThreadShow. Each branch calls the create or read method of the
            // device object that show() built for the current type; types 1, 10 and 99 check for
            // null first.
            if (msg.what == 1) {
                // 这里去更新UI
                if (bluetoothType == 1) {
                    flag = false;
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBPCreate();
                    }
                } else if (bluetoothType == 2) {
                    flag = false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {
                    flag = false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {
                    threadTime = 9000;
                    // Type 4 picks its path by device name: names containing VScale call
                    // onMLWeightCreate on meilenWeight, and other names read the scale through
                    // bluetoothWeight when it exists.
                    if (connectedDeviceName.contains("VScale")) {
                        meilenWeight.onMLWeightCreate();
                    } else {

                        if (bluetoothWeight != null) {
                            bluetoothWeight.bluetoothWeight();
                        }
                    }
                } else if (bluetoothType == 5) {
                    flag = false;
                    mBluetoothHC.onHCCreate();
                } else if (bluetoothType == 10) {
                    flag = false;
                    if (bluetoothAnimalHeat != null) {
                        bluetoothAnimalHeat.onAnimalHeatCreate();
                    }
                } else if (bluetoothType == 98) {
                    meilenWeight.onMLWeightCreate();
                } else if (bluetoothType == 99) {
                    if (bluetoothIDCard != null) {
                        // The ID card reader sets a 13000 ms delay for any timer started later,
                        // and bluetoothCard() begins the read.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }
    };

    /**
     * 解除绑定
     */
    public void dismiss() {
        // A zero index lets judgmentStandards treat later messages as arriving after teardown; for
        // the old type 4 scale this makes the next message also call dismiss().
        index = 0;
        if (thread != null) {
            // A pending thread is interrupted; the field is cleared either way, so a later show()
            // starts a new ThreadShow.
            if (thread.isAlive()) {
                thread.interrupt();
                System.out.println("关闭线程");
            }
            thread = null;
        }

        // Teardown follows the same type and bind choice as show(), so each destroy call matches
        // the object show() created. Type 99 has no case here, so for it only the timer thread is
        // stopped and index is reset.
        switch (bluetoothType) {
            case 1:
                // With bind "0" and a BLE object present, that object is destroyed. Otherwise the
                // classic blood-pressure object is preferred, and the pulse-wave object is
                // destroyed only when the classic one is null, matching show() creating just one
                // of them.
                if (bind.equals("0") && bloodLoopBle != null) {
                    bloodLoopBle.destory();
                    bloodLoopBle = null;
                } else {
                    //解绑
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBpDestroy();
                        mBluetoothBloodLoop = null;
                    } else {
                        if (bloodLoopMaiBoBo != null) {
                            bloodLoopMaiBoBo.onDestory();
                            bloodLoopMaiBoBo = null;
                        }
                    }
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = null;
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = null;
                }
                break;
            case 4:
                //判断新蓝牙
                if (bind.equals("0")) {   //新蓝牙
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = null;
                    }
                } else if (bluetoothWeight != null) {
                    bluetoothWeight.onWeightDestroy();
                    bluetoothWeight = null;
                }

                break;
            case 5:
                if (mBluetoothHC != null) {
                    mBluetoothHC.onHCDestroy();
                }
                break;
            case 10:
                // Same choice as case 1: the BLE thermometer when bind is "0" and the object
                // exists, otherwise the classic thermometer if present.
                if (bind.equals("0") && bluetoothAnimalHeatBle != null) {
                    bluetoothAnimalHeatBle.destory();
                    bluetoothAnimalHeatBle = null;
                } else {
                    if (bluetoothAnimalHeat != null) {
                        bluetoothAnimalHeat.onAnimalHeatDestroy();
                        bluetoothAnimalHeat = null;
                    }
                }
                break;
            case 97:
                // The scale for 97 or 98 is null when show() skipped it, which happens on
                // devices without bluetooth_le.
                if (meilenWeight2 != null) {
                    meilenWeight2.onMLWeightDestroy();
                }
                break;
            case 98:
                if (meilenWeight != null) {
                    meilenWeight.onMLWeightDestroy();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBleBPDataBack(String json) {
        // Callbacks from the BLE blood-pressure and pulse-wave objects both parse a BP payload and
        // go through the type 1 rules in judgmentStandards.
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<BP>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onMaiBoBoBPDataBack(String json) {
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<BP>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onHeatDataBack(String json) {
        // BLE thermometer results parse as AnimalHeat, the same payload as the classic
        // thermometer, and go through the type 10 rules.
        bluetoothData = new Gson()
                .fromJson(json,
                        new TypeToken<BluetoothData<AnimalHeat>>() {
                        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }
}
