/*
 * Runs a modal dialog that connects, one at a time, to the Bluetooth health devices whose type
 * codes the caller passes in. It uses device records saved in Preference and reports each
 * successful reading back through OnBluetoothLoopFilters. show() checks the requested types
 * against the stored records and starts a background thread that posts a message every five
 * seconds. On each tick the handler starts at most one device, gated by the shared flag field.
 * Device helpers report results as JSON to the on*Back callbacks, which hand them to
 * judgmentStandards to record a success, retry once or move on. Types that succeed are removed
 * from deviceTypes, and the rest are tried again in later rounds until none are left or the stored
 * records no longer cover them; then the dialog shows its success state and dismisses itself.
 */
package com.midefen.operation.logic;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙自动搜索类,统一实现接口
 */
public class BluetoothLoopFilters  extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack,  BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack, View.OnClickListener {

    /**
     * One helper per device family. Each is created on its first connection, reused by later
     * connects and retries, and destroyed and nulled in dismiss; the weight helper is torn down
     * there only when the last bind value was "0".
     */
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothBlood bluetoothBlood;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothBG bluetoothBG;
    private Context context;
    /**
     * Ticker thread started by setData; dismiss interrupts it, which makes ThreadShow.run return.
     */
    private Thread thread;
    /**
     * Gate shared by the tick handler and the result callbacks. True lets the next tick start the
     * next device. False means a connection is in progress or the dialog is closed. A tick clears
     * it as soon as it claims it, and dismiss clears it too.
     */
    private boolean flag = true;
    /**
     * timer2/task2 carry the 1.5 s self-dismiss after the last device; dismiss cancels every timer
     * and task that is non-null.
     */
    Timer timer, timer3, timer2;
    TimerTask task, task3, task2;
    /**
     * Filled from the BLUETOOTHTYPE record in setData, which only requires that record to be
     * non-empty before matching.
     */
    List<BindModel> bindlist = new ArrayList<>();
    private Preference preference;
    /**
     * bind holds the current record's getType() value as a string. A weight device is connected
     * only when it is "0", and dismiss destroys the weight helper only under that same value.
     */
    private String json, searchFilter = "", bind;
    private OnBluetoothLoopFilters mcallback;
    private BluetoothData bluetoothData;
    /**
     * Stored device records, one per requested type in deviceTypes order. Every ismatch call
     * rebuilds it, and the tick handler walks it with deviceIndex.
     */
    private List<BluetoothInformationHttp> filtereList;
    private boolean isFirst = false;
    /**
     * Label, Bluetooth code and address of the device now being connected; openConnect reuses them
     * to rebuild a helper for a retry.
     */
    private String connectedDeviceName, connectedDeviceAddress, DeviceName;
    /**
     * bluetoothType is the numeric type of the current device, recodeNo the retry limit per
     * attempt, and reconnectCount the retries used so far. With recodeNo 1, the first retryable
     * error reconnects (count 0 to 1) and the second gives up.
     */
    private int bluetoothType, recodeNo = 1, reconnectCount = 0;
    /**
     * Type codes still to be measured, as strings such as "1" or "10". deleteString drops a type
     * after its successful reading, and a zero-length array marks the run as finished.
     */
    private String[] deviceTypes;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private TextView title_text;
    private Animation mSuccessBowAnim;
    private Animation anim1;
    private Animation anim2;
    private AnimationSet mSuccessLayoutAnimSet;

    TextView btn_sub;

    /**
     * Takes the owner callback and the requested type codes. setContext also builds the Preference
     * that setData and ismatch read. The fade and tick animations are loaded once here and reused
     * by showPlayAnimation.
     */
    public BluetoothLoopFilters(Context context, OnBluetoothLoopFilters mback, String[] recode) {
        super(context, R.style.alertDialogTheme2);
        mcallback = mback;
        this.setContext(context);
        deviceTypes = recode;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connectivity_bluetooth_dialog);
        // Must follow setContentView, since the lookups search the inflated layout.
        findView();
    }

    private void findView() {
        title_text = (TextView) this.findViewById(R.id.title_text);
        custom_image = (ProgressBar) this.findViewById(R.id.custom_image);
        error_frame = (FrameLayout) this.findViewById(R.id.error_frame);
        success_frame = (FrameLayout) this.findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) this.findViewById(R.id.warning_frame);
        // The tick view and both masks are looked up inside success_frame, not the whole dialog.
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) this.findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    /**
     * Receives the raw JSON and type code of each successful reading; the close button reports an
     * empty string with type 0.
     */
    public interface OnBluetoothLoopFilters {
        void onBluetoothLoopFiltersBack(String json, int type);
    }

    /**
     * Resets the device cursor, scan counter and retry count, so a reopened dialog starts again
     * from the first stored device. setData runs after super.show, which has created the views.
     */
    @Override
    public void show() {
        super.show();
        flag = true;// 打开搜索方法的开关
        deviceIndex = 0;
        scan = 0;
        reconnectCount = 0;
        setData();
    }

    /**
     * Clearing flag first keeps the tick handler from starting another device. Then each helper is
     * destroyed and dropped so the next show builds new ones, pending timers are cancelled, and
     * the ticker thread is interrupted.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        flag = false;// 重新置空，不搜索

        if (bluetoothBlood != null) {
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }

        if (bluetoothBG != null) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }

        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }

        if (bluetoothAnimalHeat != null) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;
        }

        // The weight helper is only created when bind is "0", so it is only torn down under that
        // value.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }

        if (task3 != null) {
            task3.cancel();
            task3 = null;
        }

        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }

        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }

        // Interrupting makes Thread.sleep in ThreadShow throw InterruptedException, which ends its
        // loop.
        if (thread != null) { // 判断是否存在
            if (thread.isAlive()) { // 判断是否在运行
                thread.interrupt(); // 中断线程
                thread = null;
            }
        }
    }

    /**
     * Also rebuilds preference, so the context must be set before setData reads the stored
     * records.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }


    /**
     * 读取绑定设备信息,匹配后开始轮询搜索
     */
    private void setData() {
        // The BLUETOOTHTYPE record only has to be present and non-empty; the records used for
        // matching come from the BLUETOOTHDEVICE record read in ismatch.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);//http设备信息
        if (json != null && !json.equals("")) {
            Type type = new TypeToken<List<BindModel>>() {
            }.getType();
            bindlist = new Gson().fromJson(json, type);
            // ismatch also fills filtereList, which the tick handler then walks.
            if (ismatch()) {
                showPlayAnimation(1, "正在搜索设备");
                flag = true;// 打开搜索方法的开关
                // A ticker is only started when none is held, so repeated show calls do not start
                // a second one.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();// 启动定时获取控制状态线程
                }
            } else {
                showPlayAnimation(2, "所要监测的设备与绑定设备不匹配,请绑定或同步数据");
            }
        } else {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        }
    }

    /**
     * Returns true only when every requested type has a stored record with the same dvtype; for
     * each type, the first such record goes into filtereList. Example: deviceTypes {"1","3"} and
     * stored dvtypes 3, 1, 1 give filtereList [second record, first record]. With no stored
     * records, every type stays unmatched and the result is false. With an empty deviceTypes, the
     * result is true and filtereList is empty.
     */
    private boolean ismatch() {
        filtereList = new ArrayList<>();
        List<String> s = new ArrayList<>();
        for (int i = 0; i < deviceTypes.length; i++) {
            s.add(deviceTypes[i]);
        }

        String json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);// 接收搜蓝牙http数据状态序列化
        Type types = new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType();
        List<BluetoothInformationHttp> list = new Gson().fromJson(json, types);
        // The null check covers a missing record as well as one that parses to nothing.
        if (list != null && list.size() > 0) {
            for (int i = 0, leng = deviceTypes.length; i < leng; i++) {
                for (int j = 0, jleng = list.size(); j < jleng; j++) {
                    if (deviceTypes[i].equals(list.get(j).getDvtype())) {
                        // Removes one occurrence of the matched type; the break keeps later
                        // records of the same dvtype out of filtereList.
                        s.remove(deviceTypes[i]);
                        filtereList.add(list.get(j));//过滤出符合规则的设备
                        break;
                    }
                }
            }
        }
        // Any type left in s had no stored record.
        if (s.size() > 0) {
            return false;// 不匹配
        }
        return true;
    }


    /**
     * Switches the dialog between three states. 1 shows the progress spinner while searching or
     * connecting. 2 fades the spinner out and shows the warning frame. 3 fades to the success
     * frame and plays the tick. Each view is null-checked, so a call made before findView skips
     * that view; any other type value changes nothing.
     */
    private void showPlayAnimation(int type, String msg) {
        switch (type) {
            case 1:
                if (custom_image != null) {
                    this.custom_image.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    this.warning_frame.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    this.success_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    this.title_text.setText(msg);
                }
                // Clears the success mask animations so a tick started earlier does not keep
                // running under the searching state.
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    this.custom_image.startAnimation(anim1);
                    this.custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    this.success_frame.setVisibility(View.GONE);
                }
                if (warning_frame != null) {
                    this.warning_frame.setVisibility(View.VISIBLE);
                    this.warning_frame.startAnimation(anim2);
                }
                if (title_text != null) {
                    this.title_text.setText(msg);
                }
                restore();
                break;
            case 3:
                if (custom_image != null) {
                    this.custom_image.startAnimation(anim1);
                    this.custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    this.success_frame.startAnimation(anim2);
                    this.success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    this.warning_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    this.title_text.setText(msg);
                }
                playAnimation();
                break;
        }
    }

    /**
     * Starts the tick drawing and the bow rotation on the right mask; the left mask is only
     * cleared, in restore.
     */
    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }


    /**
     * 进行判断对应蓝牙设设备
     *
     * @param type
     */
    private String setName(String type) {
        // Maps a dvtype code to the label used in the "尝试连接" status text; any unknown code keeps
        // the generic "设备".
        String typeString = "设备";
        if ("1".equals(type)) {
            typeString = "血压";
        } else if ("2".equals(type)) {
            typeString = "血糖";
        } else if ("3".equals(type)) {
            typeString = "血氧 ";
        } else if ("4".equals(type)) {
            typeString = "体重";
        } else if ("10".equals(type)) {
            typeString = "体温计";
        }
        return typeString;
    }

    /**
     * deviceIndex is the position in filtereList of the next device to connect; show resets both
     * counters.
     */
    int deviceIndex = 0, scan = 0;
    /**
     * Created without a Looper, so it runs on the thread that constructed the dialog, not on the
     * ticker thread. A tick does work only when flag is true and clears it at once, so no other
     * tick can start a device until a result callback, a skip or a round restart sets it again.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && flag) {
                flag = false;
                // deviceIndex indexes filtereList. When it reaches the size, every matched device
                // has had one turn. If filtereList is empty, this branch is taken on the first tick.
                if (filtereList.size() != deviceIndex) {
                    bluetoothCallType(filtereList.get(deviceIndex));
                    deviceIndex++;
                } else {
                    // An empty deviceTypes means every requested type has reported a successful
                    // reading.
                    if (deviceTypes.length == 0) {
                        showPlayAnimation(3, "已经监测完毕");
                        timer2 = new Timer();
                        task2 = new TimerTask() {
                            @Override
                            public void run() {
                                BluetoothLoopFilters.this.dismiss();
                            }
                        };
                        // The dismiss is delayed 1500 ms so the success tick stays visible; the
                        // TimerTask runs on the Timer's own thread.
                        timer2.schedule(task2, 1500);
                    } else {
                        //查新
                        if (ismatch()) {
                            reconnectCount = 0;
                            deviceIndex = 0;
                            flag = true;
                        } else {
                            // If the remaining types no longer all have stored records, the run
                            // ends with the same success screen and delayed dismiss.
                            showPlayAnimation(3, "已经监测完毕");
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                @Override
                                public void run() {
                                    BluetoothLoopFilters.this.dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                        }
                    }
                }
            }
        }
    };
    /**
     * Delay in ms before each tick, so the first device is tried about 5 s after setData starts
     * the thread, and each later one at least 5 s after the previous tick.
     */
    int time = 5000;

    // 定时发送轮询消息
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 蓝牙类型统一实现
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        // Copies the record's label, code, address, numeric type and bind value into the
        // current-device fields that openConnect and judgmentStandards use. Integer.parseInt
        // throws NumberFormatException for a non-numeric dvtype.
        DeviceName = setName(bluetoothInformationHttp.getDvtype());
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind = String.valueOf(bluetoothInformationHttp.getType());
        showPlayAnimation(1, "尝试连接" + DeviceName);
        // 重连次数清零
        reconnectCount = 0;
        // Each branch that starts no connection sets flag back to true so the next tick moves on.
        // A started connection leaves flag false until its callback arrives, and an existing
        // helper is reused by calling its create method again.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);//血压
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);//血糖
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);//血氧
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:
                // Only bind "0" weight devices are connected. For any other bind value, the device
                // is skipped and flag is reopened for the next tick.
                if (bind.equals("0")) {
                    // Weight devices need Bluetooth Low Energy; without that system feature the
                    // device is skipped.
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);//梅伦体重
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                } else {
                    flag = true;
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);//体温计
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你搜索下一个设备");
                break;
        }

    }

    /**
     * Reports an empty result with type 0 before closing, so the owner can tell a cancel from a
     * reading.
     */
    @Override
    public void onClick(View v) {
        mcallback.onBluetoothLoopFiltersBack("", 0);
        dismiss();
    }

    /**
     * Each result callback parses the JSON with its own reading type and passes the raw string on
     * unchanged. The bluetoothType field, not the callback, decides how judgmentStandards reads
     * the code.
     */
    @Override
    public void onBlueToothBGBack(String data) {
        Type type = new TypeToken<BluetoothData<BG>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(data, type);
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBPBack(String data) {
        Type type = new TypeToken<BluetoothData<BP>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(data, type);
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String data) {
        Type type = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(data, type);
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String data) {
        Type type = new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(data, type);
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothSpo2Back(String data) {
        Type type = new TypeToken<BluetoothData<Spo2>>() {
        }.getType();
        bluetoothData = new Gson().fromJson(data, type);
        judgmentStandards(bluetoothData, bluetoothType, data);
    }


    /**
     * 对异常编码集进行判断，并且实现相关处理
     *
     * @param bluetoothData
     * @param bluetoothType
     * @param data
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String data) {
        // Logs the type and result code, or null when parsing gave nothing.
        System.out.println(bluetoothType + ":" + (bluetoothData != null ? bluetoothData.getCode() : null));
        if (bluetoothData != null) {
            // Code 0 is a reading. The connection is closed, the type is dropped from deviceTypes
            // so later rounds skip it, the owner gets the raw JSON, and flag lets the next tick
            // move on.
            if (bluetoothData.getCode() == 0) {//成功提示
                closeConnect(bluetoothType);
                deleteString(bluetoothType);
                mcallback.onBluetoothLoopFiltersBack(data, bluetoothType);
                flag = true;//关闭监听方法,并且进行下一个设备监听
            } else {
                // For types 1, 2, 3 and 10, code -1 only shows the helper's message and keeps
                // waiting, and codes -3, -5, -6 and -7 go to the retry logic. Any other code, like
                // any code for another type, leaves flag as it is.
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            // reconnectCount is reset by bluetoothCallType and by the round
                            // restart, so the retry limit applies per device attempt.
                            if (reconnectCount != recodeNo) {
                                reconnectCount = reconnectCount + 1;
                                flag = false;
                                closeConnect(bluetoothType);
                                // The helper is destroyed before its create method runs again, and
                                // flag stays false so no tick starts another device during the
                                // retry.
                                openConnect(bluetoothType);
                            } else {
                                // After the retry is used, the type stays in deviceTypes, so the
                                // round-end check in the handler can try it again in a later
                                // round.
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount = reconnectCount + 1;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount = reconnectCount + 1;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 4:
                        // Weight results treat -1, -2 and -3 as status messages only, and only -7
                        // as retryable.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount = reconnectCount + 1;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount = reconnectCount + 1;
                                flag = false;
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // When parsing yields null, the device is abandoned with a warning and the next tick
            // moves on.
            flag = true;//关闭监听方法,并且进行下一个设备监听
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }

    /**
     * Rebuilds deviceTypes without every entry equal to the given type. Entries are trimmed before
     * comparing, and the kept ones are stored trimmed. Example: {"1", " 3", "10"} with type 3
     * gives {"1", "10"}.
     */
    private void deleteString(int bluetoothType2) {
        String[] types = deviceTypes;
        List<String> s = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            if (!types[i].trim().equals(String.valueOf(bluetoothType2))) {
                s.add(types[i].trim());
            }
        }
        // Removing the last type leaves a zero-length array, which the tick handler reads as
        // finished.
        deviceTypes = new String[s.size()];
        if (s.size() > 0) {
            for (int i = 0; i < s.size(); i++) {
                deviceTypes[i] = s.get(i);
            }
        }
    }

    /**
     * 关闭连接设备
     *
     * @param bluetoothType
     */
    private void closeConnect(int bluetoothType) {
        // Destroys only the helper for the given type and keeps the reference, so openConnect or a
        // later bluetoothCallType can reuse the object; any other type does nothing.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4:
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            default:

                break;
        }
    }

    /**
     * 打开连接设备
     */
    private void openConnect(int bluetoothType) {
        // Repeats the connect part of bluetoothCallType using the current-device fields, for a
        // retry. It leaves reconnectCount alone, so the count raised in judgmentStandards carries
        // over. For type 4 with a bind value other than "0", no connection is made and flag keeps
        // its value.
        showPlayAnimation(1, "连接失败,正在重新连接...");
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);//血压
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);//血糖
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);//血氧
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:

                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);//梅伦体重
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }

                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);//体温计
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
    }

}
