/*
 * Connects to one kind of measuring device and reports its readings as JSON strings to an
 * OnBluetoothConnectBack listener. The constructor takes the device type and the server record
 * that gives the device code, address and bind flag. show() builds the handler object for that
 * type and, for classic (non-BLE) paths, starts a one-shot ThreadShow timer that later tells
 * handlertime to begin the measurement. Every device handler reports back through one of the
 * implemented callback methods. Each callback parses the JSON with Gson and passes it to
 * judgmentStandards, which decides from the code and type whether to play a sound, forward the
 * JSON, or call dismiss(). dismiss() stops the timer and tears down the handler for the current
 * type.
 */
package com.selverio.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.model.Weight;
import com.selverio.midefen.utils.MusicPlayer;
import com.selverio.midefen.utils.Utils;

/**
 * 蓝牙连接设备的处理类
 */
public class BluetoothConnectProcessor implements BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothHC.OnHCBack, BluetoothBloodLoop.OnBPLoopBack,
        BluetoothBloodLoopBle.OnBleBPDataBackListener, BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener, BluetoothAnimalHeatBle.OnHeatDataBackListener {

    /**
     * Used to build every device handler, to check for the BLE system feature, and to get the
     * MusicPlayer instance.
     */
    private Context context;
    /**
     * 数据回调
     */
    private OnBluetoothConnectBack mcallback;
    /**
     * 判断蓝牙类型
     **/
    private int bluetoothType = 0;
    /**
     * Holds the result parsed by the most recent callback; each callback overwrites it before
     * calling judgmentStandards.
     */
    private BluetoothData<?> bluetoothData;


    /**
     * Taken from getBtcode(). show() and handlertime search it for substrings such as
     * "RBP1702010169" and "VScale" to pick a device-specific handler.
     */
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * "0" selects the BLE paths in show(), dismiss() and judgmentStandards. The weight branch of
     * judgmentStandards also checks for "1". It stays null when no server record was given, so
     * types 1, 4 and 10 need a non-null record before show() or dismiss() run.
     */
    private String bind;

    //不同设备的处理类
    private BluetoothIDCard bluetoothIDCard;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothWeight bluetoothWeight;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothBG bluetoothBG;
    private BluetoothMLWeight meilenWeight;
    private BluetoothMLWeight2 meilenWeight2;
    private BluetoothBloodLoop mBluetoothBloodLoop;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothHC mBluetoothHC;
    private BluetoothBloodLoopBle bloodLoopBle;
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;
    private BluetoothListReturns bluetoothListReturns;

    /**
     * Receives either the device JSON as it arrived or, from stopDetect(), a serialized
     * BluetoothData with code -3.
     */
    public interface OnBluetoothConnectBack {
        void onBluetoothConnectDataBack(String json);
    }

    public BluetoothConnectProcessor(Context context, OnBluetoothConnectBack mcallback, int bluetoothType, BluetoothInformationHttp bluetoothInformationHttp) {
        this.bluetoothType = bluetoothType;
        this.context = context;
        if (bluetoothInformationHttp != null) {
            this.connectedDeviceName = bluetoothInformationHttp.getBtcode();
            this.connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
            this.bind = bluetoothInformationHttp.getBind();
            // getRemoteDevice rejects a malformed hardware address, so the record's address must
            // be valid. When Utils.checkBleDevice accepts the device, bind is forced to "0", so
            // the BLE branches win over the server's flag.
            if (Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectedDeviceAddress)))
                bind = "0";
        }
        this.mcallback = mcallback;

    }


    /**
     * 分配线程等待 方便后续回调返回的UI修改
     */
    private Thread thread;
    /**
     * 等待时间 默认为3.3S 依据蓝牙测量的时间来确定
     */
    private int threadTime = 3333;
    /**
     * Cleared by handlertime when it starts a blood pressure, blood glucose, blood oxygen, breath
     * or animal temperature measurement; weight and ID card starts leave it unchanged.
     */
    public boolean flag = true;
    
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the processor and runs handleMessage there. That thread needs a looper. ThreadShow
     * posts what == 1 here once its sleep ends.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each branch calls the start method of the handler that show() built for the same
                // type, so show() must have run first.
                if (bluetoothType == 1) {//血压
                    flag = false;
                    if (mBluetoothBloodLoop != null)
                        mBluetoothBloodLoop.onBPCreate();
                } else if (bluetoothType == 2) {//血糖
                    //获取返回的数据
                    flag = false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {//血氧
                    //获取返回的数据
                    flag = false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {//体重
                    //获取返回的数据
                    threadTime = 9000;
                    //检测时间启动 测量视图完成
                    if (connectedDeviceName.contains("VScale")) //美伶体重设备
                        meilenWeight.onMLWeightCreate();
                    else if (bluetoothWeight != null)
                        bluetoothWeight.bluetoothWeight();
                } else if (bluetoothType == 5) {//呼息
                    flag = false;
                    //获取返回的数据
                    mBluetoothHC.onHCCreate();
                } else if (bluetoothType == 6) {
                } else if (bluetoothType == 7) {
                } else if (bluetoothType == 8) {
                } else if (bluetoothType == 9) {
                } else if (bluetoothType == 10) {//动物体温
                    //获取返回的数据
                    flag = false;
                    if (bluetoothAnimalHeat != null) bluetoothAnimalHeat.onAnimalHeatCreate();
                } else if (bluetoothType == 98) {//美伶体重
                    //获取返回的数据
                    meilenWeight.onMLWeightCreate();
                } else if (bluetoothType == 99) {//身份证模块
                    //获取返回的数据
                    if (bluetoothIDCard != null) {
                        // The first ID card start waits 3333 ms; after dismiss() and show() again,
                        // the next wait is 13000 ms.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }

            }
        }
    };

    /**
     * Starts at 1, show() sets it to 9 and dismiss() sets it to 0. Only the bound ("1") weight
     * branch of judgmentStandards acts on it, calling dismiss() again when it is 0.
     */
    int index = 1;


    /**
     * Builds the handler for bluetoothType. Classic paths start the ThreadShow timer, and the
     * measurement begins when it fires. BLE and weight paths start at once or start on their own,
     * with no timer. The thread is created only when the field is null, so calling show() twice
     * does not start a second timer.
     */
    public void show() {
        index = 9;
        switch (bluetoothType) {
            case 1:// 血压
                // On the BLE path, break leaves the switch before the timer code runs. If the
                // system lacks the BLE feature, no handler is built at all.
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                        bloodLoopBle = new BluetoothBloodLoopBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    break;
                } else if (connectedDeviceName.contains("RBP1702010169")) {
                    bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context, this, connectedDeviceName);
                } else {
                    mBluetoothBloodLoop = new BluetoothBloodLoop(context, this, connectedDeviceName, connectedDeviceAddress);
                }
                //检测时间启动 测量视图完成
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 2: //血糖
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                //检测时间启动 测量视图完成
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3://血氧
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                //检测时间启动 测量视图完成
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 4://体重
                // Only the BLE scale is handled here; with any other bind value no weight handler
                // is created and nothing starts.
                if (bind.equals("0")) {//连接蓝牙体重秤
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                }
                break;
            case 5:
                mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName, connectedDeviceAddress);
                //检测时间启动 测量视图完成
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 10://动物体温
                if (bind.equals("0")) {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                        bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, this, connectedDeviceName, connectedDeviceAddress);
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    //检测时间启动 测量视图完成
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;
            case 97:// 美伶体重
                // Type 97 and type 98 ignore the device name and address. Assigning bluetoothType
                // writes back the value it already holds.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    meilenWeight2 = new BluetoothMLWeight2(context, this);
                    bluetoothType = 97;
                    meilenWeight2.onMLWeightCreate();
                }
                break;
            case 98:// 美伶体重
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                	meilenWeight = new BluetoothMLWeight(context, this);
                    bluetoothType = 98;
                    meilenWeight.onMLWeightCreate();
                }
                break;
            case 99://身份证
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                //检测时间启动 测量视图完成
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
     * 停止检测
     */
    private void stopDetect() {
        // Sends a code -3 JSON to the listener for types 1, 2, 3, 4 and 10, and sends nothing for
        // other types. The generic argument differs per case, but only the code is set.
        BluetoothData bluetoothData = null;
        switch (bluetoothType) {
            case 1:// 血压
                bluetoothData = new BluetoothData<>();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;
            case 2: //血糖
                bluetoothData = new BluetoothData<BG>();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;
            case 3://血氧
                bluetoothData = new BluetoothData<Spo2>();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;
            case 4://体重
                bluetoothData = new BluetoothData<MeiLenWeight>();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;
            case 10://动物体温
                bluetoothData = new BluetoothData<AnimalHeat>();
                bluetoothData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bluetoothData));
                break;
            default:
                break;
        }
    }

    /**
     * 关闭检测蓝牙
     */
    public void dismiss() {
        // index goes to 0 first, so a weight reading that arrives later sees the stopped state.
        index = 0;
        if (thread != null && thread.isAlive()) {
            // Interrupting the sleeping ThreadShow throws inside its sleep. The exception is
            // caught there, so no start message is posted.
            thread.interrupt();
            thread = null;
            System.out.println("关闭线程");
        }
        //停止测量
        switch (bluetoothType) {
            case 1:// 血压
                // Tears down the first handler found, in this order: BLE (only when bind is "0"),
                // classic, then MaiBoBo. Each handler is nulled so a second dismiss() skips it.
                if (bind.equals("0") && bloodLoopBle != null) {
                    bloodLoopBle.destory();
                    bloodLoopBle = null;
                } else if (mBluetoothBloodLoop != null) {
                    mBluetoothBloodLoop.onBpDestroy();
                    mBluetoothBloodLoop = null;
                } else if (bloodLoopMaiBoBo != null) {
                    bloodLoopMaiBoBo.onDestory();
                    bloodLoopMaiBoBo = null;
                }
                break;
            case 2: //血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = null;
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = null;
                }
                break;
            case 4://体重
                // Only the BLE scale built by show() is destroyed; the VScale meilenWeight used by
                // handlertime is released only under type 98.
                if (bind.equals("0") && bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
                break;
            case 10://动物体温
                if (bind.equals("0") && bluetoothAnimalHeatBle != null) {
                    bluetoothAnimalHeatBle.destory();
                    bluetoothAnimalHeatBle = null;
                } else if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                    bluetoothAnimalHeat = null;
                }
                break;
            // The breath handler is destroyed but the field keeps its reference.
            case 5:// 呼息
                if (mBluetoothHC != null) {
                    mBluetoothHC.onHCDestroy();
                }
                break;
            case 98:// 美伶体重
                if (meilenWeight != null)
                    meilenWeight.onMLWeightDestroy();
                break;
            case 97:// 美伶体重
                if (meilenWeight2 != null)
                    meilenWeight2.onMLWeightDestroy();
                break;
            default:
                break;
        }
    }

    private void setView() {

    }

    /**
     * 检测时间启动 测量视图完成
     */
    class ThreadShow implements Runnable {
        /**
         * Sleeps threadTime (3333 ms unless handlertime has raised it) and then sends what == 1 to
         * handlertime. Any exception, including the interrupt from dismiss(), is printed and ends
         * the run without sending.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(threadTime);
                Message msg = new Message();
                msg.what = 1;
                handlertime.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 蓝牙返回的数据合理性判断
     * bluetoothData 返回的实体类
     * bluetoothType 蓝牙类型
     * data 返回的json数据
     **/
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String data) {
        // Code 0 means a result for every type: it plays sound 2 and forwards the JSON. Other
        // codes are routed by type. For types 1, 2, 3, 5 and 10, code -1 plays sound 1 and
        // forwards, and -2 and -4 are dropped. For types 97, 98 and 99, every non-zero code is
        // dropped. The bluetoothType parameter hides the field, and every caller passes the field.
        LogCat.e(data.toString());
        // A null result is ignored silently; Gson returns null when the JSON text is empty.
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                // 获取Qmp3Windows的单例对象
                MusicPlayer musicPlayer = MusicPlayer.getInstance(context);
                //播放音乐的ID
                musicPlayer.play(2);
                mcallback.onBluetoothConnectDataBack(data);
            } else {
                switch (bluetoothType) {
                    case 1:// 血压
                        if (bluetoothData.getCode() == -1) {// 检测中
                            // 获取Qmp3Windows的单例对象
                            MusicPlayer musicPlayer = MusicPlayer.getInstance(context);
                            //播放音乐的ID
                            musicPlayer.play(1);
                            mcallback.onBluetoothConnectDataBack(data);
                        } else if (bluetoothData.getCode() == -2) {// 未连接，请检查设备
                        } else if (bluetoothData.getCode() == -4) {// 数据上传失败
                        } else {
                            mcallback.onBluetoothConnectDataBack(data);
                        }
                        break;
                    case 2: //血糖
                        if (bluetoothData.getCode() == -1) {// 检测中
                            // 获取Qmp3Windows的单例对象
                            MusicPlayer musicPlayer = MusicPlayer.getInstance(context);
                            //播放音乐的ID
                            musicPlayer.play(1);
                            mcallback.onBluetoothConnectDataBack(data);
                        } else if (bluetoothData.getCode() == -2) {// 未连接，请检查设备
                        } else if (bluetoothData.getCode() == -4) {// 数据上传失败
                        } else {
                            mcallback.onBluetoothConnectDataBack(data);
                        }
                        break;
                    // Blood oxygen also keeps mConnected up to date for isConnected(). Example:
                    // code -8 sets it to false, forwards the JSON, then dismiss() destroys and
                    // nulls bluetoothSpo2.
                    case 3://血氧
                        if (bluetoothData.getCode() == -1) {// 检测中
                            mConnected = true;
                            // 获取Qmp3Windows的单例对象
                            MusicPlayer musicPlayer = MusicPlayer.getInstance(context);
                            //播放音乐的ID
                            musicPlayer.play(1);
                            mcallback.onBluetoothConnectDataBack(data);
                        } else if (bluetoothData.getCode() == -2) {// 未连接，请检查设备
                        } else if (bluetoothData.getCode() == -4) {// 数据上传失败
                            if (index == 0) {
                            }
                        } else if (bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6) {// 解析异常
                            mConnected = false;
                            mcallback.onBluetoothConnectDataBack(data);
                        } else if (bluetoothData.getCode() == -8) {// 设备在接入其他机构使用了
                            mConnected = false;
                            mcallback.onBluetoothConnectDataBack(data);
                            dismiss();
                        } else {
                            mcallback.onBluetoothConnectDataBack(data);
                        }
                        break;
                    case 4://体重
                        // For a bound scale, every code is forwarded. The processor also closes
                        // itself when dismiss() has already set index to 0.
                        if (bind.equals("1")) {
                            if (index == 0) {
                                mcallback.onBluetoothConnectDataBack(data);
                                dismiss();
                            } else {
                                mcallback.onBluetoothConnectDataBack(data);
                            }
                        } else if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -7) {// 称重解析异常
                                //秤测量异常
                                mcallback.onBluetoothConnectDataBack(data);
                                dismiss();
                            }
                        }
                        break;
                    // For breath and animal temperature, any code other than -1, -2 or -4 ends the
                    // session: the JSON is forwarded, then dismiss() runs.
                    case 5:
                        if (bluetoothData.getCode() == -1) {// 检测中
                            mcallback.onBluetoothConnectDataBack(data);
                            // 获取Qmp3Windows的单例对象
                            MusicPlayer musicPlayer = MusicPlayer.getInstance(context);
                            //播放音乐的ID
                            musicPlayer.play(1);
                        } else if (bluetoothData.getCode() == -2) {// 未连接，请检查设备

                        } else if (bluetoothData.getCode() == -4) {// 数据上传失败
                        } else {
                            mcallback.onBluetoothConnectDataBack(data);
                            dismiss();
                        }
                        break;
                    case 10://动物体温
                        if (bluetoothData.getCode() == -1) {// 检测中
                            mcallback.onBluetoothConnectDataBack(data);
                            // 获取Qmp3Windows的单例对象
                            MusicPlayer musicPlayer = MusicPlayer.getInstance(context);
                            //播放音乐的ID
                            musicPlayer.play(1);
                        } else if (bluetoothData.getCode() == -2) {// 未连接，请检查设备
                        } else if (bluetoothData.getCode() == -4) {// 数据上传失败

                        } else {
                            mcallback.onBluetoothConnectDataBack(data);
                            dismiss();
                        }
                        break;
                    case 97:// 自定义美伶体重

                        if (index == 0) {
                        }
                        break;
                    case 98:// 自定义美伶体重
                        if (index == 0) {
                        }
                        break;
                    case 99://身份证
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
     * 身份证数据返回
     */
    @Override
    public void onBlueToothIDCardSet(String json) {
        // Each callback parses with a TypeToken for its device's payload type so the generic data
        // matches that device. judgmentStandards reads only the code, and it also receives the raw
        // JSON to forward.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothSpo2Back(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothWeightBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBGBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }


    @Override
    public void onBlueToothAnimalHeatHandlerBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothHCBack(String json) {
        // Breath results are parsed with the MeiLenWeight payload type, the same as both scale
        // callbacks.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBPLoopBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }


    //血氧设备是否处于检测中
    boolean mConnected;

    /**
     * Each call also restarts the blood oxygen search when that handler exists. The returned value
     * is the last state set by judgmentStandards, not the result of this new search.
     */
    public boolean isConnected() {
        if (bluetoothSpo2 != null) bluetoothSpo2.onSpo2Create();//血氧搜索
        return mConnected;
    }


    @Override
    public void onBleBPDataBack(String json) {
        // Results from the BLE blood pressure handler go through the same checks as the classic
        // and MaiBoBo ones.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onMaiBoBoBPDataBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }


    @Override
    public void onHeatDataBack(String json) {
        // BLE animal temperature results share the AnimalHeat payload type and the type 10 rules
        // with the classic handler.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }
}
