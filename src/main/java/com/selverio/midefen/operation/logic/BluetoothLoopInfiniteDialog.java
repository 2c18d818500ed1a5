/*
 * Runs a timed round-robin over stored Bluetooth device records and shows the state of each
 * attempt inside a dialog. show() parses the saved JSON device list, keeps the usable entries, and
 * starts a background thread that posts a tick every time milliseconds. While flag is true, each
 * tick moves deviceIndex on and hands that record to a per-type helper; flag stays false while the
 * attempt is pending. Helper callbacks parse the reply into BluetoothData, and judgmentStandards
 * passes successful JSON to the OnBluetoothLoopInfiniteBack listener, closes the helper and sets
 * flag again so a later tick moves to the next device. dismiss() stops the loop and tears down the
 * helpers.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for all four helper types, and as the click listener of the close
 * button found in findView.
 */
public class BluetoothLoopInfiniteDialog extends Dialog implements BluetoothBlood.OnBPBack,
        BluetoothBG.OnBGBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back, View.OnClickListener {
    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout warning_frame;
    private FrameLayout success_frame;

    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation anim1;
    private Animation anim2;
    private FrameLayout error_frame;
    /**
     * Holds the most recent reply parsed by any of the four callbacks; it is overwritten on every
     * reply.
     */
    private BluetoothData bluetoothData;
    private Context context;
    private OnBluetoothLoopInfiniteBack mcallback;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothSpo2 bluetoothSpo2;
    private int bluetoothType; //判断当前是哪种设备
    private Preference preference;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    /**
     * Rebuilt on every show() from the stored JSON and indexed by deviceIndex; it holds only
     * records that passed the type and bind filter.
     */
    private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();

    /**
     * bind of the record last passed to bluetoothCallType; closeBlueTooth and dismiss read it to
     * decide whether the type 4 helper is torn down.
     */
    private String bind;

    TextView btn_sub;
    /**
     * Raw JSON list read from Preference under NamingRule.BLUETOOTHDEVICE.
     */
    private String json;

    private String connectedDeviceAddress;//输入的目标设备Mac地址
    private String connectedDeviceName;//网络请求的蓝牙标识

    /**
     * Gate for the polling handler. The handler moves to a new device only while this is true.
     * bluetoothCallType clears it, and judgmentStandards sets it again once an attempt has
     * finished.
     */
    public boolean flag = true;

    /**
     * Loads the four animations once so showPlayAnimation can reuse them. setContext also builds
     * the Preference that show() reads, so it must run before show().
     */
    public BluetoothLoopInfiniteDialog(Context context, OnBluetoothLoopInfiniteBack OnBluetoothLoopInfiniteDataBack) {
        super(context, R.style.jkjc_alertDialogTheme2);
        mcallback = OnBluetoothLoopInfiniteDataBack;
        setContext(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must follow setContentView, because the views only exist once the layout is
        // inflated.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * Re-arms flag and polling on every show so the polling loop and tick handling work again after an
     * earlier dismiss.
     */
    @Override
    public void show() {
        super.show();
        flag = true;
        polling = true;
        // When Bluetooth is off, only a warning is shown and no polling thread is started, so the
        // dialog stays idle until it is dismissed.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showPlayAnimation(2, "请开启蓝牙设备");
        } else {
            json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
            // A null or empty stored list means nothing is bound, which is reported with the same
            // warning as an empty filtered list.
            if (null != json && !json.equals("")) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<BluetoothInformationHttp>>() {
                }.getType();
                List<BluetoothInformationHttp> bluetoothInformationHttps = gson.fromJson(json, listType);
                // deviceIndex is not reset here, so the rotation continues from the position it
                // reached before.
                bluetoothInformationHttplist = new ArrayList<>();
                for (BluetoothInformationHttp bluetoothInformationHttp : bluetoothInformationHttps) {
                    // Types "1", "2" and "3" are always kept, while type "4" is kept only when
                    // bind is "0". For example, a record with dvtype "4" and bind "1" is dropped,
                    // and every other type is dropped too.
                    if (bluetoothInformationHttp.getDvtype().equals("1") || bluetoothInformationHttp.getDvtype().equals("2") || bluetoothInformationHttp.getDvtype().equals("3")) {
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    } else if (bluetoothInformationHttp.getDvtype().equals("4") && bluetoothInformationHttp.getBind().equals("0")) {
                        bluetoothInformationHttplist.add(bluetoothInformationHttp);
                    }
                }
                blueCirculateConnection();
            } else {
                showPlayAnimation(2, "您未绑定蓝牙设备");
            }

        }
    }

    /**
     * Clearing polling stops the polling loop. The interrupt wakes it from its sleep so it can exit
     * sooner.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        polling = false;
        // The interrupt breaks the worker out of Thread.sleep. Its catch block swallows the
        // exception, and the loop then sees polling false and ends.
        if (null != thread) {
            if (thread.isAlive()) {
                thread.interrupt();
                thread = null;
            }
        }
        if (null != bluetoothBlood) {
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if (null != bluetoothBG) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }
        if (null != bluetoothSpo2) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }
        // The type 4 helper is destroyed only when the bind of the last attempted record is "0",
        // which mirrors the condition closeBlueTooth uses.
        if (null != bind && !bind.equals("") && bind.equals("0") && null != bluetoothMeiLenWeight) {
            bluetoothMeiLenWeight.onMLWeightDestroy();
            bluetoothMeiLenWeight = null;
        }
    }

    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

    /**
     * Starts the polling worker once the filtered list is non-empty. Before that, it switches the
     * dialog to the loading state.
     */
    private void blueCirculateConnection() {
        //有可连接的设备时启动轮询线程
        if (null != bluetoothInformationHttplist && bluetoothInformationHttplist.size() > 0) {
            showPlayAnimation(1, " 正在检测你的蓝牙设备");
            // An existing thread object is reused instead of replaced. dismiss only clears the
            // field when the thread is still alive.
            if (null == thread) {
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
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);


        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    /**
     * Clears any running animation on the success masks, so that a later success state starts its
     * mask animation from a fresh state.
     */
    private void restore() {
        if (mSuccessLeftMask != null)
            mSuccessLeftMask.clearAnimation();
        if (mSuccessRightMask != null)
            mSuccessRightMask.clearAnimation();
    }

    /**
     * Starts the tick drawing and the bow animation on the right mask. showPlayAnimation calls it
     * only for the success state.
     */
    private void playAnimation() {
        if (msuccessView != null)
            msuccessView.startTickAnim();//成功的动画进行展示
        if (mSuccessRightMask != null)
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
    }

    /**
     * Switches the dialog between three states and sets the title in each. Type 1 shows the
     * progress bar, type 2 fades the progress out and shows the warning frame, and type 3 fades
     * the progress out, shows the success frame and plays the tick. Other values change nothing.
     */
    private void showPlayAnimation(int type, String str) {
        switch (type) {
            case 1:
                //正在加载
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
                    title_text.setText(str);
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
                    title_text.setText(str);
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
                    title_text.setText(str);
                }
                playAnimation();
                break;
        }

    }

    /**
     * new Handler() binds to the Looper of the thread that builds the dialog. Ticks from the
     * worker therefore run bluetoothCallType and the view updates on that thread.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    if (flag) {
                        // Wraps deviceIndex to 0 after the last entry. With three devices,
                        // deviceIndex starts at -1 and the ticks select 0, 1, 2, then 0 again.
                        // With one device, every tick selects 0.
                        if (deviceIndex >= bluetoothInformationHttplist.size() - 1) {
                            deviceIndex = 0;
                            bluetoothCallType(bluetoothInformationHttplist.get(deviceIndex));
                        } else {
                            ++deviceIndex;
                            bluetoothCallType(bluetoothInformationHttplist.get(deviceIndex));
                        }

                    }
                    break;
            }
        }
    };
    /**
     * Starts at -1 so that the first tick, which increments before use, picks entry 0.
     */
    int deviceIndex = -1;
    /**
     * Delay in milliseconds between polling ticks, so each device gets at least about seven
     * seconds before the rotation can move on.
     */
    int time = 7000;
    private boolean polling = true;
    private Thread thread;

    //蓝牙设备轮训
    class ThreadShow implements Runnable {
        public void run() {
            while (polling) {
                try {
                    // An interrupt from dismiss lands here as InterruptedException, is caught
                    // below, and ends the loop on the next check of polling.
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

    /**
     * Records the target device in the name, address, type and bind fields, then starts the
     * matching helper. The helper later answers through one of the on...Back callbacks.
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        // Cleared first so that ticks arriving during this attempt do not start another device.
        flag = false;
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        // dvtype is parsed as an int. Records that reach this method come from the filtered list,
        // so the value is one of 1 to 4.
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind = bluetoothInformationHttp.getBind();
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        switch (bluetoothType) {
            case 1:
                // An existing helper is re-created in place instead of being rebuilt, so it keeps
                // the name and address it was first constructed with.
                if (null != bluetoothBlood) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                if (null != bluetoothBG) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                if (null != bluetoothSpo2) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:
                if (bind.equals("0")) {
                    //判断手机设备是否支持4.0蓝牙
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        flag = true;
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                    } else {
                        if (null != bluetoothMeiLenWeight) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }
                break;
            default:
                showPlayAnimation(2, "请检查蓝牙字典是否完善");
                break;
        }
    }

    /**
     * Each callback parses the same JSON with its own generic BluetoothData type. All four then
     * share judgmentStandards, using the type of the device currently being tried.
     */
    @Override
    public void onBlueToothBGBack(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<BG>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothBPBack(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<BP>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * Decides from the reply code whether the rotation may continue. Code 0 is a success and moves
     * on. Certain negative codes keep flag false and show the helper's message in the loading
     * state, so the same device keeps the slot. Any other code is treated as a failure: the helper
     * is closed and flag is set so that rotation resumes.
     */
    private void judgmentStandards(BluetoothData bluetoothData, int bluetoothType, String json) {
        System.out.println(json + "    i是" + deviceIndex);
        if (null != bluetoothData) {
            if (bluetoothData.getCode() == 0) {
                // On success, the raw JSON goes to the listener before the helper is closed. flag
                // is set last, so the next tick rotates to the following device.
                showPlayAnimation(3, "连接" + connectedDeviceName + "成功,正在获取数据,并尝试连接下一个蓝牙设备");
                mcallback.onBluetoothLoopInfiniteDataBack(json, bluetoothType);
                closeBlueTooth(bluetoothType);
                flag = true;
            } else {
                switch (bluetoothType) {
                    case 1:
                        // For types 1 to 3, codes -1, -2 and -4 mean the attempt is still in
                        // progress. For example, code -3 falls to the else branch and counts as a
                        // failure.
                        if (bluetoothData.getCode() == -1) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            flag = false;
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            flag = true;
                            showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                            closeBlueTooth(bluetoothType);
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
                            closeBlueTooth(bluetoothType);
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
                            closeBlueTooth(bluetoothType);
                        }
                        break;
                    case 4:
                        if (bind.equals("0")) {
                            // Type 4 uses its own in-progress codes: -1, -2, -3 and -9. For
                            // example, code -4 is treated as a failure here, although it means in
                            // progress for types 1 to 3.
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3 || bluetoothData.getCode() == -9) {
                                flag = false;
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else {
                                flag = true;
                                showPlayAnimation(2, "连接" + connectedDeviceName + "失败,正在尝试为你连接下一个蓝牙设备");
                                closeBlueTooth(bluetoothType);
                            }
                        }
                        break;
                }

            }

        } else {
            // When the reply cannot be parsed into an object, flag is left unchanged, so the
            // rotation stays paused.
            showPlayAnimation(2, "连接异常");
        }
    }

    @Override
    public void onBlueToothSpo2Back(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<BluetoothData<Spo2>>() {
        }.getType();
        bluetoothData = gson.fromJson(json, type);
        judgmentStandards(bluetoothData, bluetoothType, json);
    }

    /**
     * Destroys and nulls only the helper for the given type, so the next attempt at that type
     * builds a fresh helper with the new device's name and address.
     */
    private void closeBlueTooth(int type) {
        switch (type) {
            case 1:
                if (null != bluetoothBlood) {
                    bluetoothBlood.onBpDestroy();
                    bluetoothBlood = null;
                }
                break;
            case 2:
                if (null != bluetoothBG) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = null;
                }
                break;
            case 3:
                if (null != bluetoothSpo2) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = null;
                }
                break;
            case 4:
                // Depends on the bind field of the last attempted record, as in dismiss.
                if (bind.equals("0")) {
                    if (null != bluetoothMeiLenWeight) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = null;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Receives the raw reply JSON of each successful device together with its numeric device type
     * from 1 to 4.
     */
    public interface OnBluetoothLoopInfiniteBack {
        public void onBluetoothLoopInfiniteDataBack(String json, int type);//type为蓝牙类型
    }
}
