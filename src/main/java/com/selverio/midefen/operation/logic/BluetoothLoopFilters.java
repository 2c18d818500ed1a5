/*
 * Runs a dialog that works through the requested measurement types, connects to each matching
 * cached Bluetooth device in turn and reports every finished reading to the caller. show() resets
 * the counters and calls setData, which uses ismatch to check that every requested type has a
 * cached device and then starts a thread that posts a tick to handlertime every time milliseconds.
 * On each tick the handler starts the next entry of filtereList only when flag is true. flag stays
 * false while a device is connecting and is set true again by judgmentStandards, by an unsupported
 * or unknown device, or by a reply that parsed to null. When the list is used up, the handler
 * either closes after a success animation or rebuilds the list from the types still left and
 * starts another pass; dismiss() stops everything by clearing flag, destroying the drivers,
 * cancelling timers and interrupting the thread.
 */
package com.selverio.midefen.operation.logic;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//设备循环过滤
public class BluetoothLoopFilters extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack, View.OnClickListener {

    private AnimationSet mSuccessLayoutAnimSet;
    /**
     * Rotation animation started on the right mask by playAnimation and cleared again by restore.
     */
    private Animation mSuccessBowAnim;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private TextView title_text;


    /**
     * anim1 is started on the progress bar as it is hidden and anim2 on the warning or success
     * frame as it is shown, in modes 2 and 3 of showPlayAnimation.
     */
    private Animation anim1, anim2;
    /**
     * Shrinks through deleteString after each finished reading; a zero-length array is what makes
     * the handler end with the success view.
     */
    private String[] recodeTypes;//要监测的设备类型
    /**
     * Gate between the poll tick and the device callbacks: the handler starts a device only while
     * it is true and clears it at once, so one device is in progress at a time; dismiss clears it
     * so queued ticks do nothing.
     */
    private boolean flag = true;//为true时允许处理下一个设备
    List<BindModel> bindlist = new ArrayList<BindModel>();
    private Context context;
    private String json;
    private BluetoothBlood bluetoothBlood;//血压
    private BluetoothBG bluetoothBG;//血糖
    private BluetoothSpo2 bluetoothSpo2;//血氧
    private BluetoothAnimalHeat bluetoothAnimalHeat;//体温计

    private BluetoothData bluetoothData;//数据包转模型操作对象
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;//美龙秤
    /**
     * Receives each finished reading as raw JSON with its type, and an empty message with type 0
     * when the button is pressed.
     */
    private OnBluetoothLoopFilters mcallback;
    private String searchFilter = "";
    private Preference preference;
    // 蓝牙地址
    private String connectedDeviceAddress;
    // 蓝牙名称
    private String connectedDeviceName;
    // 绑定类型
    private String bind;
    // 蓝牙类型
    private int bluetoothType;
    private boolean isFirst = false;
    //重连次数默认是一次
    private int recodeNo = 1;
    //当前重连次数
    private int reconnectCount = 0;
    //设备名称
    private String DeviceName;

    /**
     * Cached devices to try, one per requested type in the order of recodeTypes; every ismatch
     * call rebuilds it.
     */
    private List<BluetoothInformationHttp> filtereList;
    /**
     * Polling thread running ThreadShow; setData starts one only when this is null, and dismiss
     * interrupts it and sets it to null so a later show starts a fresh one.
     */
    private Thread thread;
    /**
     * Position of the next filtereList entry the handler will start; equal to filtereList.size()
     * means the current pass is over.
     */
    int filterIndex = 0;

    int scan = 0;


    /**
     * Stores the context through setContext, which also builds the Preference that setData and
     * ismatch read; nothing connects until show.
     */
    public BluetoothLoopFilters(Context context, OnBluetoothLoopFilters mback, String recodeTypes[]) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = mback;
        setContext(context);
        this.recodeTypes = recodeTypes;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);

        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after this inflation, so findView has to come after it.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * Looks up the views that showPlayAnimation toggles; the tick view and both masks are searched
     * inside success_frame, and btn_sub sends its clicks to onClick.
     */
    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView= (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Dialog.show() creates the dialog on its first call, running onCreate, so the views are
        // in place before setData updates them.
        super.show();
        //显示自身时能够循环监测新数据
        flag = true;
        // Resetting these before setData lets a dialog shown again start a fresh pass: the first
        // entry, a cleared retry count and an open gate.
        filterIndex = 0;
        scan = 0;
        reconnectCount = 0;
        setData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared first so a tick already queued on handlertime starts no new device after
        // teardown.
        flag = false;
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

        // The scale is only destroyed when the last started device had bind "0", the only value
        // for which bluetoothCallType and openConnect start it.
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
        // timer2 and task2 hold the delayed dismiss scheduled by the handler; cancelling them here
        // drops it if the dialog closes sooner.
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }

        // Interrupting wakes the thread from Thread.sleep with an InterruptedException, which
        // makes ThreadShow.run return.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }

    }


    /**
     * Replaces the Preference along with the context, so later cache reads go through the new
     * context.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

    /**
     * 设置绑定列表
     */
    private void setData() {
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);

        // A null or empty bound list ends here with the not-found warning, and no polling thread
        // is started.
        if (json != null && !json.equals("")) {
            Gson gson = new Gson();
            // The device queue itself comes from the separate BLUETOOTHDEVICE cache read in
            // ismatch, not from this list.
            bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            // Polling only starts when every requested type has a cached device; otherwise the
            // mismatch warning is shown and nothing connects.
            if (ismatch()) {
                showPlayAnimation(1, "正在搜索设备");
                flag = true;
                // The null check keeps a second setData call from starting a second poller while
                // one is running.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }

            } else {
                showPlayAnimation(2, "所要监测的设备与绑定设备不匹配,请绑定或同步数据");
            }
        } else {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        }

    }

    /**
     * Returns true only when every entry of recodeTypes found a device, taking the first cached
     * device with that dvtype and striking the type from a working copy. Example: types {"1","3"}
     * with cached dvtypes 3, 1, 1 give filtereList [first type-1 device, the type-3 device] and
     * true; types {"1","4"} with the same cache give [first type-1 device] and false. An empty
     * recodeTypes returns true with an empty list.
     */
    private boolean ismatch() {
        filtereList = new ArrayList<BluetoothInformationHttp>();
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < recodeTypes.length; i++) {
            list.add(recodeTypes[i]);
        }

        // 获取缓存中的绑定设备信息
        String json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        List<BluetoothInformationHttp> httplist;
        // Gson returns null for a null or empty string, which the size check below treats as no
        // cached devices.
        httplist = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType());

        if (httplist != null && httplist.size() > 0) {
            for (int i = 0, leng = recodeTypes.length; i < leng; i++) {
                for (int j = 0, jleng = httplist.size(); j < jleng; j++) {
                    if (recodeTypes[i].equals(httplist.get(j).getDvtype())) {
                        // list.remove(Object) drops a single occurrence, so a type listed twice is
                        // removed once per match and its device is added twice.
                        list.remove(recodeTypes[i]);
                        filtereList.add(httplist.get(j));
                        break;
                    }
                }
            }
        }

        if (list.size() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Mode 1 shows the spinner with a status text, mode 2 hides it and shows the warning frame,
     * mode 3 hides it and plays the success tick; other values do nothing. Each view is
     * null-checked, so a call before findView has run only skips that view.
     */
    private void showPlayAnimation(int i, String mmessage) {
        switch (i) {
            case 1:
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
                    title_text.setText(mmessage);
                }
                // Modes 1 and 2 clear the mask animations so a tick started by an earlier mode 3
                // does not keep running.
                restore();
                break;

            case 2:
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
                    title_text.setText(mmessage);
                }
                restore();
                break;
            case 3:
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
                    title_text.setText(mmessage);
                }
                playAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the tick drawing and the bow rotation on the right mask; restore later clears the
     * mask animations.
     */
    private void playAnimation() {
        if (msuccessView!=null){
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    private void restore() {// 清除动画
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * Maps a dvtype code to the label used in status text: 1, 2, 3, 4 and 10 get their own names,
     * and anything else, null included, gets the generic label because the constant sits on the
     * left of equals.
     */
    private String setName(String type) {
        String name;
        if ("1".equals(type)) {
            name = "血压";
        } else if ("2".equals(type)) {
            name = "血糖";
        } else if ("3".equals(type)) {
            name = "血氧 ";
        } else if ("4".equals(type)){
            return "体重";
        }else if ("10".equals(type)){
            return "体温计";
        }else {
            name = "设备";
        }
        return name;
    }

    /**
     * 根据蓝牙类型获取数据
     */
    private void bluetoothCallType(BluetoothInformationHttp info) {
        // Records the device being started in shared fields; the reply callbacks, openConnect and
        // dismiss later rely on bluetoothType, bind, name and address from here.
        DeviceName = setName(info.getDvtype());
        connectedDeviceName = info.getBtcode();
        connectedDeviceAddress = info.getDeviceaddress();
        // A dvtype that is not a whole number makes Integer.parseInt throw NumberFormatException
        // before any connection starts.
        bluetoothType = Integer.parseInt(info.getDvtype());
        bind = String.valueOf(info.getType());
        showPlayAnimation(1, "尝试连接" + DeviceName);
        // Each device gets a fresh retry count; judgmentStandards counts it up towards recodeNo.
        reconnectCount = 0;
        // Known types reuse an existing driver object or create one with this name and address,
        // then start it; flag stays false until that driver reports back through
        // judgmentStandards.
        switch (bluetoothType) {
            case 1:// 血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(
                            context, this,
                            connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:// 血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(
                            context, this, connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:// 血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(
                            context,
                            this, connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;

            case 4:// 体重
                // Only bind "0" connects the scale. Any other bind value sets flag true, so the
                // poll moves on to the next queued device.
                if (bind.equals("0")) {// 普通绑定
                    // 设备是否支持低功耗模式
                    if (!(context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE))) {
                        showPlayAnimation(2,
                                "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
                                    context, this, connectedDeviceName,
                                    connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                } else {
                    flag = true;
                }
                break;


            case 10:// 体温计
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;

            // An unknown type sets flag at once, so the next tick moves on to the following entry.
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你搜索下一个设备");
                break;
        }
    }

    /**
     * Implemented by the owner of the dialog: meg is the raw JSON of a finished reading and
     * bluetoothType its type, or an empty string and 0 after the button.
     */
    public interface OnBluetoothLoopFilters {
        void onBluetoothLoopFiltersBack(String meg, int bluetoothType);
    }


    TextView btn_sub;


    @Override
    public void onClick(View v) {
        // The owner is told before dismiss tears down drivers, timers and thread; type 0 matches
        // none of the device types used here.
        mcallback.onBluetoothLoopFiltersBack("", 0);
        dismiss();
    }


    @Override
    public void onBlueToothBGBack(String receiverMsg) {
        // Each callback parses with its own payload type and then shares judgmentStandards; the
        // field bluetoothType, set by the last bluetoothCallType, tells which device replied.
        bluetoothData = new Gson().fromJson(receiverMsg, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, receiverMsg);
    }


    @Override
    public void onBlueToothBPBack(String receiverMsg) {
        bluetoothData = new Gson().fromJson(receiverMsg, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, receiverMsg);

    }

    @Override
    public void onBlueToothMeiLenWeightBack(String receiverMsg) {
        // Scale replies go through their own code rules in case 4 of judgmentStandards.
        bluetoothData = new Gson().fromJson(receiverMsg, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, receiverMsg);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String receiverMsg) {
        bluetoothData = new Gson().fromJson(receiverMsg, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, receiverMsg);
    }

    @Override
    public void onBlueToothSpo2Back(String receiverMsg) {
        bluetoothData = new Gson().fromJson(receiverMsg, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, receiverMsg);
    }


    /**
     * Decides what happens after a device reply. Code 0 is a finished reading: close, drop the
     * type from the remaining list, report it and release the queue. Retryable failure codes
     * reconnect the same device while reconnectCount is below recodeNo, so one retry with the
     * default of 1, and then give up and release the queue. Code -1 only updates the status text
     * and keeps flag unchanged, so the queue waits for a later callback. Codes not listed also
     * leave flag unchanged.
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String receiverMsg) {
        // Writes the device type and reply code to standard output for every reply, null replies
        // included.
        System.out.println(bluetoothType + ":" + (bluetoothData != null ? bluetoothData.getCode() : null));

        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                // The driver is closed and the type removed from recodeTypes before flag opens the
                // gate, so the next tick sees the shorter list.
                closeConnect(bluetoothType);
                deleteString(bluetoothType);
                mcallback.onBluetoothLoopFiltersBack(receiverMsg, bluetoothType);
                flag = true;

            } else {
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount++;
                                // flag stays false during the reconnect so a poll tick cannot
                                // start another device while this one retries.
                                flag = false;
                                // Closing first means the existing driver object is stopped and
                                // then started again by openConnect rather than created anew.
                                closeConnect(bluetoothType);
                                openConnect(bluetoothType);
                            } else {
                                // Out of retries: the type stays in recodeTypes, so a later pass
                                // of the handler can try this device again.
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(bluetoothType);
                                flag = true;
                            }
                        }
                        break;


                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount++;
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
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount++;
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
                        // The scale treats -2 and -3 as status updates like -1, and only -7 leads
                        // to a reconnect.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount++;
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
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (reconnectCount != recodeNo) {
                                reconnectCount++;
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
            // A reply that parsed to null releases the queue at once with a warning and tries no
            // reconnect.
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }


    /**
     * Rebuilds recodeTypes without each entry that equals the given type after trimming, and keeps
     * the other entries trimmed. Example: {" 1","2","1"} with 1 gives {"2"}; with 4 it gives
     * {"1","2","1"}.
     */
    private void deleteString(int recodeType) {
        int recodeTypeIndex;
        String[] recodeTypes1 = recodeTypes;
        List<String> list = new ArrayList<String>();
        for (recodeTypeIndex = 0; recodeTypeIndex < recodeTypes1.length; recodeTypeIndex++) {
            if (!recodeTypes1[recodeTypeIndex].trim().equals(String.valueOf(recodeType))) {
                list.add(recodeTypes1[recodeTypeIndex].trim());
            }
        }

        // An empty result leaves a zero-length array, which the handler reads as all types done.
        recodeTypes = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                recodeTypes[i] = list.get(i);
            }
        }
    }

    // 关闭蓝牙连接
    private void closeConnect(int type) {
        // Only stops the driver of the given type and keeps the object, so openConnect or a later
        // bluetoothCallType can start it again; other type values do nothing.
        switch (type) {
            case 1:// 血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2:// 血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3:// 血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4:// 体重
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10:// 体温计
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
        }
    }

    // 重新打开蓝牙连接
    private void openConnect(int type) {
        // Starts the driver of the given type again with the stored name and address, creating it
        // if dismiss had set it to null; a missing Bluetooth LE feature for the scale, or an
        // unknown type, releases the queue instead.
        showPlayAnimation(1, "连接失败,正在重新连接...");
        switch (type) {
            case 1:// 血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this,
                            connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:// 血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(
                            context, this, connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:// 血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(
                            context,
                            this, connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:// 体重
                // bind still holds the value that bluetoothCallType set for the device being
                // retried.
                if (bind.equals("0")) {// 普通绑定
                    // 设备是否支持低功耗模式
                    if (!(context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE))) {
                        showPlayAnimation(2,
                                "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
                                    context, this, connectedDeviceName,
                                    connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }
                break;
            case 10:// 体温计
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,connectedDeviceName,
                            connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
    }



    Timer timer;
    /**
     * timer2 and task2 are assigned by the handler for its delayed dismiss and kept here so
     * dismiss can cancel them.
     */
    Timer timer2;
    Timer timer3;
    TimerTask task;
    TimerTask task2;
    TimerTask task3;


    /**
     * Sleeps for time milliseconds, then posts message 1 to handlertime, until interrupted; it
     * touches no queue state, so every decision about devices is made in the handler.
     */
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
                    // 对话框关闭时中断线程，结束轮询
                    return;
                } catch (Exception e) {
                    // Any other exception is printed and the loop keeps ticking.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the dialog.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A tick that finds flag false is dropped, so ticks are just ignored while a
                    // device is connecting.
                    if (flag) {
                        flag = false;
                        // Example pass with recodeTypes {"1","2"}: tick one starts blood pressure
                        // and filterIndex becomes 1; its code 0 removes "1" and sets flag; tick
                        // two starts glucose; if glucose gives up, tick three finds the list used
                        // up, recodeTypes {"2"} not empty and ismatch true, so the counters reset
                        // and tick four starts glucose again.
                        if (filtereList.size() != filterIndex) {
                            bluetoothCallType(filtereList.get(filterIndex));
                            filterIndex++;
                            return;
                        }

                        // Every type finished: show the success state and close after 1500 ms
                        // through timer2.
                        if (recodeTypes.length == 0) {
                            showPlayAnimation(3, "已经监测完毕");
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                            return;
                        }

                        // ismatch rebuilds filtereList for the types still left, and flag true
                        // lets the next tick begin a new pass from index 0.
                        if (ismatch()){
                            reconnectCount = 0;
                            filterIndex = 0;
                            flag = true;
                        }else {
                            // A remaining type no longer has a cached device, so the session ends
                            // with the same closing view as a full success.
                            showPlayAnimation(3, "已经监测完毕");
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                        }


                    }
                    break;

            }
        }


    };

    /**
     * Poll interval in milliseconds that ThreadShow sleeps before each tick; with 5000 a device is
     * started at most once every five seconds.
     */
    int time = 5000;

}
