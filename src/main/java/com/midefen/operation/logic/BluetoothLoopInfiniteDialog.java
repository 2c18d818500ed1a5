/*
 * Runs a dialog that cycles through the saved list of bound Bluetooth devices, trying one
 * connection at a time and passing each successful reading to the caller. show() reads a JSON
 * device list from Preference, keeps the supported entries and starts a background thread that
 * posts a tick to handlertime every time milliseconds. On each tick, if flag is true, the handler
 * advances deviceIndex and calls bluetoothCallType, which clears flag and starts the matching
 * device helper. The helper answers through one of the On...Back callbacks, and judgmentStandards
 * reads the outcome, updates the status view and sets flag back to true on success or on a final
 * failure so the next tick moves on. dismiss() stops the thread and destroys the helpers.
 */
package com.midefen.operation.logic;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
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
 * 循环连接已绑定的蓝牙设备，并返回获取到的数据
 *
 */
public class BluetoothLoopInfiniteDialog extends Dialog implements BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {

    /**
     * Receives the raw JSON of every reading whose code is 0, together with the device type
     * number.
     */
    private OnBluetoothLoopInfiniteBack mcallback;
    private ProgressBar custom_image;
    private FrameLayout error_frame, success_frame,
            warning_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation mSuccessBowAnim;
    private TextView title_text;
    private AnimationSet mSuccessLayoutAnimSet;

    private Animation anim1;
    private Animation anim2;

    private Context context;
    private Preference preference;


    /**
     * Last parsed reply from a device callback; each callback replaces it.
     */
    private BluetoothData bluetoothData;
    private String json;//保存的是蓝牙字典
    /**
     * Devices to cycle through, rebuilt by show() from the stored JSON; only entries with dvtype
     * 1, 2 or 3, or dvtype 4 with bind "0", are kept, and deviceIndex ranges over this list.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();

    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * Gate between the tick handler and the device callbacks: true means the current attempt is
     * over and the next tick may start another. bluetoothCallType clears it, and judgmentStandards
     * sets it again on success or failure.
     */
    public boolean flag = true;
    /**
     * Type of the device in the current attempt, parsed from dvtype; the callbacks pass it to
     * judgmentStandards to pick the outcome rules.
     */
    private int bluetoothType;
    /**
     * bind value of the device in the current attempt; the type 4 branches in bluetoothCallType,
     * judgmentStandards, closeBlueTooth and dismiss act only when it is "0".
     */
    private String bind;
    private String connectedDeviceAddress;

    private String connectedDeviceName;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * dialog; the polling thread only posts what=1 ticks here, and device helpers are started on
     * that looper thread.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1 && flag) {
                // Steps through the filtered list in a round robin. With 3 devices and deviceIndex
                // starting at -1, the ticks pick indexes 0, 1, 2, 0, 1 and so on.
                if (bluetoothInformationHttplist.size() - 1 == deviceIndex) {
                    deviceIndex = 0;
                    bluetoothCallType(bluetoothInformationHttplist.get(deviceIndex));
                } else {
                    deviceIndex++;
                    bluetoothCallType(bluetoothInformationHttplist.get(deviceIndex));
                }
            }
        }
    };
    /**
     * Index of the last device attempted; -1 means none yet, so the first tick picks index 0.
     */
    int deviceIndex = -1;
    private Thread thread;
    TextView btn_sub;
    /**
     * Milliseconds between ticks; an attempt that ends early still waits for the next tick before
     * the next device starts.
     */
    int time = 7000;
    /**
     * Keeps ThreadShow looping; show() sets it true and dismiss() sets it false.
     */
    private boolean polling = true;

    public BluetoothLoopInfiniteDialog(Context context, OnBluetoothLoopInfiniteBack onBluetoothLoopInfiniteDataBack) {
        // Animations are loaded once here, but the views are bound only later in onCreate, which
        // is why showPlayAnimation checks each view for null.
        super(context, R.style.alertDialogTheme2);
        this.mcallback = onBluetoothLoopInfiniteDataBack;
        // setContext also builds the Preference that show() reads the device list from, so it has
        // to run before show().
        setContext(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
                R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
                .loadAnimation(getContext(), R.anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connectivity_bluetooth_dialog);
        // findView needs the layout inflated by setContentView, or every lookup returns null.
        findView();
    }

    @Override
    public void show() {
        super.show();
        // Loop state is reset on every show so a reopened dialog starts again from the first
        // device.
        flag = true;
        polling = true;
        deviceIndex = -1;
        // With Bluetooth off, only the warning is shown and no polling thread starts.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showPlayAnimation(2, "请开启蓝牙设备");
        } else {
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            if (json == null || json.equals("")) {
                showPlayAnimation(2, "您未绑定蓝牙设备");
            } else {
                // The generic TypeToken gives Gson the element type, so each entry is built as a
                // BluetoothInformationHttp.
                List<BluetoothInformationHttp> list = new Gson().fromJson(json,
                        new TypeToken<List<BluetoothInformationHttp>>() {
                        }.getType());
                bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
                // Example: for stored entries with dvtype "1", "4" with bind "1", "4" with bind
                // "0" and "5", only the first and third are kept.
                for (BluetoothInformationHttp bluetoothInformationHttp : list) {
                    if (bluetoothInformationHttp.getDvtype().equals("1") || bluetoothInformationHttp.getDvtype().equals("2") || bluetoothInformationHttp.getDvtype().equals("3")) {
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    } else if (bluetoothInformationHttp.getDvtype().equals("4")) {
                        if (bluetoothInformationHttp.getBind().equals("0")) {
                            bluetoothInformationHttplist.add(bluetoothInformationHttp);
                        }
                    }
                }
                blueCirculateConnection();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing polling before the interrupt means that when the sleep ends with an exception,
        // the loop sees false and exits.
        polling = false;
        // Nulling the reference lets blueCirculateConnection create a fresh thread on the next
        // show(), since a Thread object can be started only once.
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
        // The weight helper is destroyed only when the last attempted device had bind "0", the
        // only case in which bluetoothCallType creates it.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

    private void blueCirculateConnection() {
        // An empty filtered list, for example when every stored entry has an unsupported dvtype,
        // shows the not-bound warning and starts no thread.
        if (bluetoothInformationHttplist == null || bluetoothInformationHttplist.size() <= 0) {
            showPlayAnimation(2, "您未绑定蓝牙设备");
        } else {
            showPlayAnimation(1, " 正在检测你的蓝牙设备");
            if (thread == null) {
                thread = new Thread(new ThreadShow());
            }
            // The first tick, and so the first connection attempt, arrives only after one full
            // sleep of time milliseconds.
            thread.start();
        }
    }

    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame
                .findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        // This is the only button, and onClick answers it by dismissing the dialog.
        btn_sub.setOnClickListener(this);
    }

    /**
     * Clears the animations on the success masks so a later success can play them again.
     */
    private void restore() {
        if (mSuccessLeftMask != null)
            mSuccessLeftMask.clearAnimation();
        if (mSuccessRightMask != null)
            mSuccessRightMask.clearAnimation();
    }

    private void playAnimation() {
        if (msuccessView != null)
            msuccessView.startTickAnim();
        if (mSuccessRightMask != null)
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
    }

    /**
     * 设置播放动画
     *
     * @param who 哪个播放动画
     */
    private void showPlayAnimation(int who, String title_text_value) {
        // who selects the state: 1 shows the spinner with a status line, 2 fades the spinner out
        // and the warning frame in, 3 fades the spinner out and the success frame in with the tick
        // animation; any other value changes nothing.
        switch (who) {
            // 数据获取
            case 1:
                if (custom_image != null)
                    custom_image.setVisibility(View.VISIBLE);
                if (warning_frame != null)
                    warning_frame.setVisibility(View.GONE);
                if (success_frame != null)
                    success_frame.setVisibility(View.GONE);
                if (title_text != null)
                    title_text.setText(title_text_value);
                restore();
                break;
            // 连接失败
            case 2:
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null)
                    success_frame.setVisibility(View.GONE);
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (title_text != null)
                    title_text.setText(title_text_value);
                restore();
                break;
            // 连接成功
            case 3:
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null)
                    warning_frame.setVisibility(View.GONE);
                if (title_text != null)
                    title_text.setText(title_text_value);
                playAnimation();
                break;
            default:
                break;
        }
    }

    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        // Cleared first so that ticks arriving while this device connects are ignored until
        // judgmentStandards sets it again.
        flag = false;
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        // show() admits only dvtype "1" to "4", so the parsed value reaches one of the numbered
        // cases below.
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind = bluetoothInformationHttp.getBind();
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        switch (bluetoothType) {
            case 1:
                // A helper still held from an earlier attempt is restarted; once closeBlueTooth
                // has nulled it, a new one is built with this device's name and address.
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
                // show() admits type 4 only with bind "0", so this branch is the normal path for
                // that type.
                if (bind.equals("0")) {
                    // This device needs Bluetooth LE. Without it, a warning is shown and flag is
                    // set so the next tick moves on.
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    } else {
                        flag = true;
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                    }
                }
                break;
            default:
                showPlayAnimation(2, "请检查蓝牙字典是否完善");
                break;
        }
    }

    /**
     * 判断连接成功
     */
    private void judgmentStandards(BluetoothData bluetoothData, int bluetoothType, String json) {
        // Debug output of the raw reply and the current index.
        System.out.println(json + "    i是" + deviceIndex);
        if (bluetoothData != null) {
            // Code 0 counts as success for every device type: the reading goes to the caller, the
            // helper is released, and flag lets the next tick move to the next device.
            if (bluetoothData.getCode() == 0) {
                showPlayAnimation(3, "连接" + connectedDeviceName + "成功,正在获取数据,并尝试连接下一个蓝牙设备");
                mcallback.onBluetoothLoopInfiniteDataBack(json, bluetoothType);
                closeBlueTooth(bluetoothType);
                flag = true;
            } else {
                // For nonzero codes each type has its own set of codes that keep the attempt open:
                // flag stays false and the helper's message replaces the status line. Any other
                // code is a failure that releases the helper and sets flag. For example, type 2
                // with code -3 is a failure, while type 4 with code -3 keeps waiting.
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            if (bluetoothData.getCode() == -2 ||
                                    bluetoothData.getCode() == -4) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(1);
                            }
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            if (bluetoothData.getCode() == -2 ||
                                    bluetoothData.getCode() == -4) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(2);
                            }
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            if (bluetoothData.getCode() == -2 ||
                                    bluetoothData.getCode() == -4) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(3);
                            }
                        }

                        break;
                    case 4:
                        if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -1 ||
                                    bluetoothData.getCode() == -2 ||
                                    bluetoothData.getCode() == -3 ||
                                    bluetoothData.getCode() == -9) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(4);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // A reply that parses to null only shows a warning; flag and the helper are left as
            // they are.
            showPlayAnimation(2, "连接异常");
        }
    }


    @Override
    public void onBlueToothBGBack(String json) {
        // Each callback parses the same envelope with its own payload class, then hands the raw
        // json on unchanged, so the caller gets the device's original reply.
        bluetoothData = new Gson().fromJson(json,
                new TypeToken<BluetoothData<BG>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBPBack(String json) {
        bluetoothData = new Gson().fromJson(json,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        bluetoothData = new Gson().fromJson(json,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * Implemented by the caller to receive successful readings; data is the raw JSON, and
     * bluetoothType is 1 to 4 as in dvtype.
     */
    public interface OnBluetoothLoopInfiniteBack {
        void onBluetoothLoopInfiniteDataBack(String data, int bluetoothType);
    }

    @Override
    public void onBlueToothSpo2Back(String json) {
        bluetoothData = new Gson().fromJson(json,
                new TypeToken<BluetoothData<Spo2>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Destroys the helper for the given type and nulls it, so the next attempt of that type builds
     * a new one with that device's name and address.
     */
    private void closeBlueTooth(int bluetoothType) {
        switch (bluetoothType) {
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
            default:
                break;
        }
    }


    /**
     * Background ticker: sleeps time milliseconds, then posts what=1 to handlertime, and repeats
     * until polling is false.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (polling) {
                try {
                    Thread.sleep(time);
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
