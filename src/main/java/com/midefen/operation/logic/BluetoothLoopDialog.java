/*
 * Cycles through the user's stored Bluetooth health devices, trying to connect to each in turn
 * until one returns a reading, and shows progress, warning or success states in the dialog. show()
 * reads the saved device list as JSON, keeps only the supported entries, and starts a background
 * timer thread. Every `time` milliseconds the timer posts a message to a Handler, which starts the
 * driver for the next device through bluetoothCallType(). Each driver replies through one of the
 * four callbacks, and judgmentStandards() then decides whether to pass the reply on and close, to
 * hold the cycle, or to move to the next device, using the shared `flag`. dismiss() stops the
 * timer and releases every open driver.
 */
package com.midefen.operation.logic;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the listener for every driver it creates, so all replies arrive here whichever
 * device type is being tried.
 */
public class BluetoothLoopDialog extends Dialog implements BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {
    /**
     * judgmentStandards() calls this listener without a null check when a reading succeeds, so the
     * constructor must receive a non-null one.
     */
    private OnBluetoothLoopBack mcallback;
    /*视图与动画*/
    private ProgressBar custom_image;
    private FrameLayout error_frame, success_frame, warning_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask, mSuccessRightMask;
    /**
     * anim1 plays on the progress bar as it is hidden, and anim2 plays on the warning or success
     * frame as it is shown; mSuccessBowAnim runs on the right mask during the success tick.
     */
    private Animation mSuccessBowAnim, anim2, anim1;
    private AnimationSet mSuccessLayoutAnimSet;
    private TextView title_text;
    TextView btn_sub;
    private Context context;
    private Preference preference;

    /*其它数据*/
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
    /**
     * connectedDeviceName, connectedDeviceAddress and bind describe the device most recently
     * passed to bluetoothCallType(), and later status messages and closeBlueTooth() read them.
     */
    private String connectedDeviceName, connectedDeviceAddress, bind, json;
    /**
     * Parsed from the current device's dvtype, so it is always in the range 1 to 4 for list
     * entries.
     */
    private int bluetoothType;
    /*设备*/
    private BluetoothData bluetoothData;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;

    /**
     * setContext() builds the Preference before show() reads from it, and the animations are
     * loaded once here and reused on every state change.
     */
    public BluetoothLoopDialog(Context context, OnBluetoothLoopBack onrecodedatabacks) {
        super(context, R.style.alertDialogTheme2);
        this.mcallback = onrecodedatabacks;
        setContext(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until this runs, which is why showPlayAnimation() and the
        // animation helpers check each one before use.
        setContentView(R.layout.connectivity_bluetooth_dialog);
        findView();
    }

    @Override
    public void show() {
        super.show();
        // Resetting both values starts a fresh cycle: flag true lets the first tick try a device,
        // and index 0 makes that device the first in the list.
        flag = true;
        deviceIndex = 0;
        // When the adapter is off, no list is read and no timer starts, so only the warning is
        // shown.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showPlayAnimation(2, "请开启蓝牙设备");
        } else {
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            if (json != null && !json.equals("")) {
                // Filtering example: entries with dvtype "1", then "4" with bind "1", then "5"
                // leave one device, because only types 1 to 3, and type 4 with bind "0", are kept.
                List<BluetoothInformationHttp> alist = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType());
                // A new list on each showing keeps devices from an earlier showing from piling up.
                bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
                for (BluetoothInformationHttp bInformationHttp : alist) {
                    if (bInformationHttp.getDvtype().equals("1") || bInformationHttp.getDvtype().equals("2") || bInformationHttp.getDvtype().equals("3")) {
                        bluetoothInformationHttplist.add(bInformationHttp);
                    } else if (bInformationHttp.getDvtype().equals("4")) {
                        if (bInformationHttp.getBind().equals("0")) {
                            bluetoothInformationHttplist.add(bInformationHttp);
                        }
                    }

                }
                // The filtered list can still be empty, and blueCirculateConnection() shows the
                // not-bound warning in that case.
                blueCirculateConnection();
            } else {
                showPlayAnimation(2, "您未绑定蓝牙设备");
            }
        }
    }

    /**
     * Stops the timer first so no further tick starts a device, then releases every driver that is
     * still open. The scale driver is created only for a device with bind "0", and it is released
     * whenever it is still open, whatever the bind of the last device tried.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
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
        if (bluetoothMeiLenWeight != null) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }
    }

    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

    /**
     * The first device is tried only after the timer's first sleep, so with `time` at 5000 the
     * dialog shows the checking message for about 5 seconds first.
     */
    private void blueCirculateConnection() {
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            showPlayAnimation(1, " 正在检测你的蓝牙设备");
            // dismiss() sets thread to null, so a later showing builds a fresh timer here.
            if (thread == null) {
                thread = new Thread(new ThreadShow());
            }
            thread.start();
        } else {
            showPlayAnimation(2, "您未绑定蓝牙设备");
        }
    }

    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = (View) success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = (View) success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(BluetoothLoopDialog.this);
    }


    /**
     * Clears the success mask animations so the bow does not keep running after the dialog
     * switches to progress or warning.
     */
    private void restore() {
        if (this.mSuccessLeftMask != null) {
            this.mSuccessLeftMask.clearAnimation();
        }
        if (this.mSuccessRightMask != null) {
            this.mSuccessRightMask.clearAnimation();
        }
    }

    private void playAnimation() {
        if (this.msuccessView != null) {
            this.msuccessView.startTickAnim();
        }
        if (this.mSuccessRightMask != null) {
            this.mSuccessRightMask.startAnimation(this.mSuccessBowAnim);
        }
    }


    /**
     * PlayType 1 shows the progress bar, 2 shows the warning frame and 3 shows the success frame
     * with its tick; each branch hides the other two so only one of them is visible, and any other
     * value changes nothing.
     */
    private void showPlayAnimation(int PlayType, String title) {
        switch (PlayType) {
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
                    title_text.setText(title);
                }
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
                    title_text.setText(title);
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
                    title_text.setText(title);
                }
                playAnimation();
                break;
        }
    }

    /**
     * Records the device being tried, since judgmentStandards() and closeBlueTooth() read
     * bluetoothType and bind later, then starts the driver matching dvtype. A dvtype that is not a
     * number makes parseInt throw. A driver left open for this type by an earlier device is closed
     * first, so the driver is rebuilt with this device's name and address.
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        // bind is set before closeBlueTooth() runs because that method reads it for type 4.
        bind = bluetoothInformationHttp.getBind();
        // For a type whose driver is already open, this closes it and sets it to null, so the
        // create branch that builds a new driver is taken below.
        closeBlueTooth(bluetoothType);
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:
                if (bind.equals("0")) {
                    // Without Bluetooth LE support, the method returns without starting a driver;
                    // flag stays true, so the next tick moves on to the next device.
                    if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        return;
                    }
                    /*美令体重体脂秤*/
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                }
                break;
            default:
                // flag is left as it was, so when it is true the next tick moves past this device.
                showPlayAnimation(2, "请检查蓝牙字典是否完善");
                break;
        }
    }

    /**
     * Gate read by the timer Handler: true lets the next tick try another device, false holds the
     * cycle while a device is connecting or after a reading has been accepted.
     */
    public boolean flag = true;

    /**
     * Code 0 is success: flag goes false so no other device is tried, the raw reply and type go to
     * mcallback, and the dialog closes. For types 1 to 3, codes -1, -2 and -4 hold the cycle and
     * show the driver's message; any other nonzero code reopens it. Example: type 2 with code -3
     * sets flag true, shows the failure warning and closes the BG driver, so the next tick tries
     * the next device.
     */
    private void judgmentStandards(BluetoothData bluetoothData, int type, String data) {
        System.out.println(data);
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                flag = false;
                showPlayAnimation(3, "连接" + connectedDeviceName + "成功");
                mcallback.onBluetoothLoopDataBack(data, type);
                // dismiss() would release this driver too, but closing it first frees it before
                // the dialog teardown and timer stop.
                closeBlueTooth(type);
                dismiss();
            } else {
                switch (type) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败," + "正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(type);
                            }
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败," + "正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(type);
                            }
                        }
                        break;

                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败," + "正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(type);
                            }
                        }
                        break;
                    // For the scale, the codes that hold the cycle are -1, -2, -3 and -9 rather
                    // than the set used by the other types.
                    case 4:
                        if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3 || bluetoothData.getCode() == -9) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败," + "正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(type);
                            }
                        }
                        break;
                }
            }
        } else {
            // A null parse result shows a warning but leaves flag unchanged, so the cycle goes on
            // only if flag was already true.
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * Each driver callback parses the reply with its own payload type but reads only the shared
     * code and message. The type passed is the one of the callback that fired, not the last one
     * set by bluetoothCallType().
     */
    @Override
    public void onBlueToothBGBack(String bluetooth_data) {
        bluetoothData = new Gson().fromJson(bluetooth_data, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, 2, bluetooth_data);
    }

    @Override
    public void onBlueToothBPBack(String bluetooth_data) {
        bluetoothData = new Gson().fromJson(bluetooth_data, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, 1, bluetooth_data);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String bluetooth_data) {
        bluetoothData = new Gson().fromJson(bluetooth_data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, 4, bluetooth_data);
    }


    /**
     * Releases only the driver for the given type and sets its field to null, so
     * bluetoothCallType() builds a new one with fresh name and address; the scale driver is
     * touched only when the current bind is "0".
     */
    private void closeBlueTooth(int type) {
        switch (type) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                    bluetoothBlood = null;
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
                if (bind.equals("0")) {
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = null;
                    }
                }
                break;
        }
    }

    /**
     * 血氧
     */
    @Override
    public void onBlueToothSpo2Back(String bluetooth_data) {
        bluetoothData = new Gson().fromJson(bluetooth_data, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        // Type 3 selects the Spo2 branch of judgmentStandards() and the Spo2 driver in
        // closeBlueTooth().
        judgmentStandards(bluetoothData, 3, bluetooth_data);
    }

    /**
     * type is 1 for blood pressure, 2 for BG, 3 for Spo2 and 4 for the scale, matching the
     * callback that produced bluetooth_data.
     */
    public interface OnBluetoothLoopBack {
        void onBluetoothLoopDataBack(String bluetooth_data, int type);
    }

    @Override
    public void onClick(View v) {
        // The button ends the whole cycle, stopping the timer and releasing every driver through
        // dismiss().
        dismiss();
    }

    /**
     * Runs on the thread that built the dialog, so device calls and view changes happen there, not
     * on the timer thread. Each tick tries the next device in list order. If flag is false, a
     * device is mid-connection or has answered, and the tick is skipped without advancing
     * deviceIndex. Once deviceIndex reaches the list size, every later tick only re-shows the
     * finished message until dismiss() stops the timer.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only what == 1 is acted on, which is the only code the timer thread sends.
            if (msg.what == 1) {
                if (!flag) {
                    return;
                }
                if (bluetoothInformationHttplist.size() != deviceIndex) {
                    bluetoothCallType(bluetoothInformationHttplist.get(deviceIndex));
                    deviceIndex++;
                } else if (bluetoothInformationHttplist.size() == deviceIndex) {
                    showPlayAnimation(2, "已经监测完毕");
                }
            }

        }
    };
    /**
     * Background timer that drives the cycle; it is created in blueCirculateConnection() and
     * interrupted in dismiss().
     */
    private Thread thread;
    /**
     * Index of the next entry in bluetoothInformationHttplist. show() resets it, so every showing
     * starts from the first listed device.
     */
    int deviceIndex = 0;
    /**
     * Milliseconds between ticks. With three devices that never reply, and flag true after each
     * attempt, they are tried at about 5, 10 and 15 seconds, and the finished message appears at
     * about 20 seconds.
     */
    int time = 5000;

    /*定时触发下一个设备的连接*/
    class ThreadShow implements Runnable {
        @Override
        public void run() {

            // The loop ends only through interruption. An interrupt during sleep throws
            // InterruptedException and returns, and an interrupt that arrives between sleeps makes
            // the next sleep throw at once.
            while (true) {
                try {
                    Thread.sleep(time);
                    // The message is handled on the Handler's thread, so the timer thread itself
                    // never touches views or drivers.
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // Any other failure is printed, and the loop goes on to the next tick instead
                    // of ending the timer.
                    e.printStackTrace();
                }
            }
        }
    }
}
