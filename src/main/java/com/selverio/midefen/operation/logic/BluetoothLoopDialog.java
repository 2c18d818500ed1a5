/*
 * Runs a modal dialog that tries the user's saved Bluetooth health devices one after another until
 * one returns a good reading, then hands that reading's JSON and device type to the caller. show()
 * reads a JSON device list from Preference and filters it by dvtype. It then starts a worker
 * thread that posts a tick to handlertime every 5000 ms, and each tick with flag set passes the
 * next device to bluetoothCallType, which builds the matching connector. The connectors answer
 * through the four On*Back callbacks, which parse the JSON into BluetoothData and route it to
 * judgmentStandards; its outcome decides whether the loop delivers, holds on the current device or
 * moves on. dismiss() stops the thread and releases whichever connectors exist.
 */
package com.selverio.midefen.operation.logic;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the listener to each connector it builds, so every connector reports back into
 * this dialog through one of the four callback methods.
 */
public class BluetoothLoopDialog extends Dialog implements BluetoothBlood.OnBPBack, BluetoothBG.OnBGBack,
        BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {

    /**
     * Receives at most one result per successful reading, just before the dialog dismisses itself.
     */
    private OnBluetoothLoopBack mcallback;
    private Context context;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * Holds the devices the loop will try, in stored order; show() replaces it with a freshly
     * filtered list.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
    private String json;
    /**
     * Holds the last parsed connector reply; each callback overwrites it before judging.
     */
    private BluetoothData bluetoothData;

    /**
     * These four fields describe the device currently being tried. bluetoothCallType sets them,
     * and judgmentStandards and closeBlueTooth read bind and connectedDeviceName later.
     */
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    private int bluetoothType;
    private String bind;
    private Preference preference;
    private TextView title_text;
    TextView btn_sub;
    /**
     * anim1 is played on the progress spinner as it is hidden, and anim2 on the warning or success
     * frame as it appears.
     */
    private Animation anim1, anim2;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private SuccessTickView msuccessView;
    /**
     * Worker that posts the timer ticks; dismiss() interrupts it and clears the field so the next
     * showing builds a new one.
     */
    private Thread thread;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;

    public BluetoothLoopDialog(Context context, OnBluetoothLoopBack onBluetoothLoopDataBack) {
        // The dialog theme comes from the jkjc style resource; the animations are loaded once here
        // and reused on every state change.
        super(context, R.style.jkjc_alertDialogTheme2);
        mcallback = onBluetoothLoopDataBack;
        setContext(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        // The cast requires the animation resource's root to be a set, otherwise construction
        // fails with ClassCastException.
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first showing, Dialog.show() triggers onCreate, so findView has run before show()
        // updates the status views below.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * Gates the timer ticks: true lets the next tick try the next device, false holds the loop on
     * the current device while it reports progress.
     */
    public boolean flag = true;

    @Override
    public void show() {
        super.show();
        // Resetting both lets a dismissed dialog be shown again and start the round from the first
        // device.
        flag = true;
        deviceIndex = 0;
        // With Bluetooth switched off, only the warning state is shown and no thread is started,
        // so nothing is polled.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showPlayAnimation(2, "请开启蓝牙设备");
        } else {
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            if (json != null && !json.equals("")) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List element type so Gson
                // builds BluetoothInformationHttp objects.
                List<BluetoothInformationHttp> jsonObjectList = gson.fromJson(json,
                        new TypeToken<List<BluetoothInformationHttp>>() {
                        }.getType());
                // A new list per showing stops devices from an earlier showing from being tried
                // twice.
                bluetoothInformationHttplist = new ArrayList<>();
                for (BluetoothInformationHttp bluetoothInformationHttp : jsonObjectList) {
                    // dvtype "1" to "3" entries are kept, and a "4" entry only when its bind is
                    // "0"; any other dvtype is dropped. For example, entries typed "2", "4" with
                    // bind "1", and "5" leave only the "2" device.
                    if (bluetoothInformationHttp.getDvtype().equals("1") ||
                            bluetoothInformationHttp.getDvtype().equals("2") ||
                            bluetoothInformationHttp.getDvtype().equals("3")
                            ) {
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    } else if (bluetoothInformationHttp.getDvtype().equals("4")) {// 体脂秤单独处理
                        if (bluetoothInformationHttp.getBind().equals("0")) {// 判断解绑还是绑定
                            bluetoothInformationHttplist.add(bluetoothInformationHttp);
                        }
                    }
                }
                blueCirculateConnection();
            } else {
                showPlayAnimation(2, "您未绑定蓝牙设备");
            }
        }
    }

    @Override
    public void dismiss() {
        // The dialog is hidden first, then the worker and connectors are released. Interrupting
        // wakes ThreadShow from its sleep so it returns instead of posting more ticks.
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
        // The scale connector is released whenever one exists; it is only created for a bind "0"
        // entry.
        if (bluetoothMeiLenWeight != null) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }
    }

    /**
     * Builds the Preference from the given context. The constructor calls this, so preference is
     * ready before show() reads the device list.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(this.context);
    }

    /**
     * Nothing is connected here; the first device is only tried on the first tick, one full
     * interval after the thread starts.
     */
    private void blueCirculateConnection() {
        if (bluetoothInformationHttplist != null && bluetoothInformationHttplist.size() > 0) {
            showPlayAnimation(1, " 正在检测你的蓝牙设备");
            if (thread == null) {
                thread = new Thread(new ThreadShow());
            }
            thread.start();
        } else {
            showPlayAnimation(2, "您未绑定蓝牙设备");
        }
    }

    /**
     * 蓝牙数据循环链接Dialog
     */
    public interface OnBluetoothLoopBack {
        /**
         * json is the connector's raw reply, and bluetoothType is 1 to 4 as passed by the matching
         * callback.
         */
        void onBluetoothLoopDataBack(String json, int bluetoothType);
    }

    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        // The tick view and the two masks are looked up inside success_frame, so they belong to
        // the success state.
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);

        // This button is the only view given this listener, so a tap on it dismisses the dialog
        // and runs its cleanup.
        btn_sub.setOnClickListener(this);
    }

    /**
     * Stops any mask animation left from a success state so it does not keep running under the
     * progress or warning state.
     */
    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }

    }

    /**
     * Type 1 shows the spinner with a status text, type 2 the warning frame, and type 3 the
     * success tick; any other type changes nothing. The null checks let calls made before findView
     * pass without effect.
     */
    private void showPlayAnimation(int type, String s) {
        switch (type) {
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
                    title_text.setText(s);
                }
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    // The fade is started before the view is set to GONE, so the spinner fades
                    // rather than vanishing at once.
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
                    title_text.setText(s);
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
                    title_text.setText(s);
                }
                playAnimation();
                break;
        }
    }

    /**
     * 该方法根据蓝牙类型选择相关蓝牙连接器
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind = bluetoothInformationHttp.getBind();
        // Releases any connector of the same type first, so a connector left from an earlier
        // device of that type is not reused.
        closeBlueTooth(bluetoothType);
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        switch (bluetoothType) {
            case 1:
                // Each type keeps one connector; an earlier one of the same type is closed above,
                // so it is rebuilt with this device's name and address.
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
                    // The scale connector requires Bluetooth LE. Without it the warning is shown,
                    // and since flag is still true, the next tick moves on to the next device.
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    } else {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                    }
                }
                break;
            default:
                // Shows a warning for a device type that has no connector; flag is left as it is,
                // so the loop keeps going.
                showPlayAnimation(2, "请检查蓝牙字典是否完善");
                break;
        }
    }

    /**
     * 统一数据判断标准
     *
     * @param bluetoothData
     */
    private void judgmentStandards(BluetoothData bluetoothData, int type, String json) {

        System.out.println(json);

        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {// 连接理想状态
                flag = false;
                showPlayAnimation(3, "连接" + connectedDeviceName + "成功");
                mcallback.onBluetoothLoopDataBack(json, type);
                closeBlueTooth(type);
                dismiss();
            } else {// 关闭这个链接继续链接(失败状态)
                switch (type) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(type);
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(type);
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(type);
                        }
                        break;
                    case 4:
                        // The scale has its own hold codes, -1, -2, -3 and -9. Any other non-zero
                        // code moves on to the next device.
                        if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -1) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -2) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -3) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -9) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(type);
                            }
                        }
                        break;
                }
            }
        } else {
            // A null result only shows a warning and leaves flag unchanged.
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * 血糖
     *
     * @param json
     */
    @Override
    public void onBlueToothBGBack(String json) {
        // Each callback parses the reply with its own payload type and passes a fixed type number,
        // so judgmentStandards releases the matching connector.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, 2, json);
    }

    /**
     * 血压
     *
     * @param json
     */
    @Override
    public void onBlueToothBPBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, 1, json);
    }

    /**
     * 体重
     *
     * @param json
     */
    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, 4, json);
    }

    /**
     * 关闭指定类型的蓝牙连接
     *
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

    @Override
    public void onBlueToothSpo2Back(String json) {
        // The pulse-oximeter reply is judged as type 3, matching the connector built in case 3 of
        // bluetoothCallType.
        bluetoothData = new Gson().fromJson(json, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, 3, json);
    }

    /**
     * Runs on the thread that built the dialog, so every step of the device loop touches views
     * there; the worker thread only posts a tick every 5000 ms. On each tick with flag set, the
     * next listed device is tried and deviceIndex moves on by one.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 在某一时间段内循环发送
                    if (flag) {
                        // deviceIndex counts devices already tried; once it equals the list size
                        // every device has had its turn and each later tick only shows the finished
                        // message again.
                        if (bluetoothInformationHttplist.size() != deviceIndex) {
                            bluetoothCallType(bluetoothInformationHttplist.get(deviceIndex));
                            deviceIndex++;
                        } else {
                            if (bluetoothInformationHttplist.size() == deviceIndex) {
                                // With flag still true, each later tick repeats this message;
                                // ticks keep arriving until dismiss() stops the thread.
                                showPlayAnimation(2, "已经监测完毕");
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * deviceIndex is reset in show(), so every showing on the same instance starts from the first
     * listed device.
     */
    int deviceIndex = 0;
    /**
     * Milliseconds slept between ticks, so each device gets about 5 s before the next tick can try
     * another.
     */
    int time = 5000;

    /**
     * Posts a message with what 1 after each sleep, for as long as the thread runs. Only an
     * interrupt ends the loop; any other exception is printed and the loop goes on.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(time);
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    // dismiss() interrupts the thread to stop polling
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing here also interrupts the worker and releases the connectors, so a tap stops
        // the loop mid-round.
        dismiss();
    }
}
