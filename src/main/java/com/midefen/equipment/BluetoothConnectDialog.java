/*
 * Runs one measurement from a single Bluetooth health device, picked by bluetoothType, and shows
 * its progress as a detecting, warning or success state in a dialog. show() creates the device
 * helper for that type. BLE helpers start on their own, while classic helpers are driven by a
 * ThreadShow ticker that posts messages to handlertime, which then calls the helper's create or
 * measure method on the handler's thread. Each helper reports a JSON string through its callback
 * interface; the dialog parses it into BluetoothData, and judgmentStandards turns the code into a
 * UI state, may forward the raw JSON to OnBluetoothConnectBack, and may dismiss. dismiss() stops
 * the ticker, sets the shared retry counter index to zero under the dialog's lock, and releases
 * the helper.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import com.midefen.utils.OptAnimationLoader;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Implements every helper's callback interface, so whichever helper show() creates can report
 * straight back to this dialog. Each callback ends in judgmentStandards.
 */
public class BluetoothConnectDialog extends Dialog implements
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
        BluetoothAnimalHeatBle.OnHeatDataBackListener,
        View.OnClickListener {

    /**
     * Selects the device family. The payload types used in stopDetect and the callbacks map 1 to
     * BP, 2 to BG, 3 to Spo2, 4 to weight, 5 to HC, 10 to AnimalHeat, 97 and 98 to the
     * MeiLen-style weight helpers, and 99 to the ID card reader; other values start nothing in
     * show().
     */
    private int bluetoothType = 0;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private FrameLayout warning_frame;
    private ProgressBar custom_image;
    private TextView title_text;
    /**
     * Holds the most recent parsed report, overwritten by each callback before judgmentStandards
     * reads it.
     */
    private BluetoothData<?> bluetoothData;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * "0" selects the BLE helper for types 1, 4 and 10, and any other value selects the classic
     * helper driven by ThreadShow; judgmentStandards also checks for "1" on type 4.
     */
    private String bind;
    private OnBluetoothConnectBack mcallback;
    private BluetoothIDCard bluetoothIDCard;
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * The ticker thread; it stays non-null while a ticker may be running and is cleared by
     * dismiss().
     */
    private Thread thread;
    /**
     * Milliseconds ThreadShow sleeps before each tick, 3333 by default; handlertime raises it to
     * 9000 for weight and 13000 for ID cards, and later sleeps use the new value once the handler
     * has run.
     */
    private int threadTime = 3333;
    private Context context;
    private BluetoothWeight bluetoothWeight;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;
    private BluetoothBG bluetoothBG;
    private BluetoothMLWeight meilenWeight;
    private BluetoothMLWeight2 meilenWeight2;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothHC mBluetoothHC;
    private BluetoothBloodLoop mBluetoothBloodLoop;
    private BluetoothBloodLoopBle bloodLoopBle;
    private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;


    /**
     * These animations are loaded once in the constructor and reused each time showPlayAnimation
     * switches state.
     */
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation anim1;
    private Animation anim2;

    private BluetoothListReturns bluetoothListReturns;
    TextView btn_sub;


    /**
     * Copies the device name, address and bind flag from the server record, then loads the
     * animations. bind is read later by show(), dismiss() and judgmentStandards for types 1, 4 and
     * 10.
     */
    public BluetoothConnectDialog(Context context, OnBluetoothConnectBack onBluetoothConnectBack, int bluetoothType,
                                  BluetoothInformationHttp bluetoothInformationHttp) {
        super(context, R.style.alertDialogTheme2);
        this.bluetoothType = bluetoothType;
        this.context = context;
        if (bluetoothInformationHttp != null) {
            this.connectedDeviceName = bluetoothInformationHttp.getBtcode();
            this.connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
            this.bind = bluetoothInformationHttp.getBind();
            // The device is looked up by its stored address only so it can be classified as BLE or
            // not. getRemoteDevice throws IllegalArgumentException for an address that is not a
            // valid MAC string, so construction fails in that case.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(connectedDeviceAddress);
            if (true == Utils.checkBleDevice(bluetoothDevice)) {/*假如是蓝牙4.0的设备就走独立的蓝牙4.0设备方法*/
                bind = "0";
            }
        }
        mcallback = onBluetoothConnectBack;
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
        setView();
    }

    @Override
    public void show() {
        // super.show() runs first because Dialog.show() invokes onCreate on the first show, which
        // binds title_text through setView before it is used below.
        super.show();
        // Resets the retry budget on every show. With the default 3333 ms sleep, nine ticks span
        // about 30 seconds before index reaches 0 and judgmentStandards starts showing warnings
        // instead of the detecting state.
        index = 9;
        title_text.setText("正在检测你的蓝牙设备");
        // BLE paths create a helper that starts itself, or call its onMLWeightCreate directly, and
        // start no ticker. Classic paths only construct the helper and leave connecting to
        // handlertime on each tick.
        switch (bluetoothType) {
            case 1:
                if (bind.equals("0")) {
                    // The BLE helpers are created only if the device reports the Bluetooth LE
                    // feature; otherwise the warning state is shown and nothing is started.
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bloodLoopBle = new BluetoothBloodLoopBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    // A classic blood-pressure device whose name contains this fixed substring
                    // gets the MaiBoBo helper, and any other name gets the generic loop helper.
                    // handlertime's type 1 branch calls onBPCreate only on the generic helper.
                    if (connectedDeviceName.contains("RBP1702010169")) {
                        bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context, this, connectedDeviceName);
                    } else {
                        mBluetoothBloodLoop = new BluetoothBloodLoop(context, this, connectedDeviceName, connectedDeviceAddress);
                    }
                    // The thread == null guard keeps a second show() from starting a second ticker
                    // while one is still running. dismiss() clears the field.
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
            // Weight. With bind "0" the BLE scale starts at once; otherwise the classic scale is
            // created and ThreadShow triggers its weighings.
            case 4:
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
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
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context, this, connectedDeviceName, connectedDeviceAddress);
                    }
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    if (thread == null) {
                        thread = new Thread(new ThreadShow());
                        thread.start();
                    }
                }
                break;

            // Types 97 and 98 take no device name or address and start no ticker, so index stays 9
            // until dismiss(). judgmentStandards therefore shows the detecting state for their
            // non-zero codes while the dialog is open.
            case 97:
                if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                } else {
                    meilenWeight2 = new BluetoothMLWeight2(context, this);
                    // bluetoothType already equals the case label here, so this assignment leaves
                    // it unchanged.
                    bluetoothType = 97;
                    meilenWeight2.onMLWeightCreate();
                }
                break;
            case 98:
                if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    showPlayAnimation(2, "设备不支持蓝牙4.0");
                } else {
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
                title_text.setText("正在检测你的身份证信息");
                break;
        }
    }

    /**
     * Tells the caller that the user cancelled, by sending an otherwise empty BluetoothData with
     * code -3 serialised by Gson. Types 5, 97, 98 and 99 send nothing.
     */
    private void stopDetect() {
        switch (bluetoothType) {
            case 1:
                BluetoothData<BP> bpData = new BluetoothData<BP>();
                bpData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bpData));
                break;

            case 2:
                BluetoothData<BG> bgData = new BluetoothData<BG>();
                bgData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(bgData));
                break;

            case 3:
                BluetoothData<Spo2> spo2Data = new BluetoothData<Spo2>();
                spo2Data.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(spo2Data));
                break;

            case 4:
                BluetoothData<MeiLenWeight> weiData = new BluetoothData<MeiLenWeight>();
                weiData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(weiData));
                break;

            case 10:
                BluetoothData<AnimalHeat> heatData = new BluetoothData<AnimalHeat>();
                heatData.setCode(-3);
                mcallback.onBluetoothConnectDataBack(new Gson().toJson(heatData));
                break;
        }

    }

    /**
     * Besides closing the dialog, stops retries and releases the helper for the current type, so
     * it is safe to call from judgmentStandards as well as from the close button.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Setting index to 0 under the same lock ThreadShow uses for its re-check means no tick is
        // posted after this block. Removing queued what=1 messages stops an already posted tick
        // from recreating a device after teardown.
        synchronized (this) {
            index = 0;
            handlertime.removeMessages(1);
        }
        // Interrupting cuts a pending sleep short; ThreadShow catches the exception, sees index at
        // 0 and leaves its loop.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            System.out.println("关闭线程");
        }
        // Clearing the field lets the thread == null guard in a later show() start a new ticker.
        thread = null;
        // Each branch calls the helper's own teardown method. Most branches also null the field so
        // the next show() builds a fresh helper; the type 5, 97 and 98 branches leave the field
        // set.
        switch (bluetoothType) {
            case 1:
                if (bind.equals("0")) {
                    if (bloodLoopBle != null) {
                        bloodLoopBle.destory();
                        bloodLoopBle = null;
                    }
                } else {
                    if (mBluetoothBloodLoop != null) {
                        mBluetoothBloodLoop.onBpDestroy();
                        mBluetoothBloodLoop = null;
                    }
                    if (bloodLoopMaiBoBo != null) {
                        bloodLoopMaiBoBo.onDestory();
                        bloodLoopMaiBoBo = null;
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
                // With bind "0" but no BLE scale created, for example when the device lacks
                // Bluetooth LE, control falls through to the classic scale check, which finds it
                // null.
                if (bind.equals("0") && bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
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
                if (bind.equals("0")) {
                    if (bluetoothAnimalHeatBle != null) {
                        bluetoothAnimalHeatBle.destory();
                        bluetoothAnimalHeatBle = null;
                    }
                } else {
                    if (bluetoothAnimalHeat != null) {
                        bluetoothAnimalHeat.onAnimalHeatDestroy();
                        bluetoothAnimalHeat = null;
                    }
                }
                break;

            case 97:
                if (meilenWeight2 != null) {
                    meilenWeight2.onMLWeightDestroy();
                }
                break;
            case 98:
                if (meilenWeight != null) {
                    meilenWeight.onMLWeightDestroy();
                }
                break;
        }
    }

    /**
     * Binds the views of connectivity_bluetooth_dialog; it is called from onCreate, so the view
     * fields stay null until the first show.
     */
    private void setView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        // The tick view and both masks are looked up inside success_frame, so they belong to the
        // success state only.
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);

    }

    /**
     * Clears the mask animations so a later success state starts the bow rotation from the
     * beginning instead of from a stale or finished run.
     */
    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * Plays the success effect: the tick view draws itself while the right mask runs the bow
     * rotation loaded in the constructor.
     */
    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * Switches between the three panels of the dialog and sets the title; every view is
     * null-checked so a call made before setView has bound the views changes nothing instead of
     * throwing.
     */
    private void showPlayAnimation(int type, String string) {
        // type 检测中:1  警告:2  成功:3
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
                    title_text.setText(string);
                }
                restore();
                break;
            case 2:
                // The warning and success states fade the spinner out with anim1 and fade the
                // target frame in with anim2.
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
                    title_text.setText(string);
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
                    title_text.setText(string);
                }
                playAnimation();
                break;

            default:
                break;
        }

    }

    /**
     * Decides from the report's code what to show, whether to pass the raw JSON to the caller and
     * whether to close. Code 0 always plays sound 2, forwards and dismisses. A null report, as
     * Gson returns for null input, shows the warning state. Other codes are handled per device
     * type, and several branches compare index with 0 to tell whether the retry budget has run
     * out.
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String data) {
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                MusicPlayer.getInstance(context).play(2);
                mcallback.onBluetoothConnectDataBack(data);
                dismiss();
            } else {
                // Types 1, 2, 5 and 10 share one pattern. Code -1 plays sound 1, shows the message
                // as detecting and forwards while staying open. Codes -2 and -4 only update the
                // detecting text. Any other code shows a warning, forwards and closes; for
                // example, code -5 on type 2 ends the session.
                switch (bluetoothType) {

                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(data);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(data);
                            dismiss();
                        }
                        break;

                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(data);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(data);
                            dismiss();
                        }
                        break;

                    // Blood oxygen differs from the common pattern: -1 shows the success state
                    // instead of detecting, and -2 or -4 become a warning once index has reached
                    // 0.
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(3, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(data);
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            // index is 0 after the last tick or after dismiss(), so the same code
                            // is shown as a final warning late in the session and as progress
                            // earlier.
                            if (index == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else {
                            mcallback.onBluetoothConnectDataBack(data);
                            showPlayAnimation(2, bluetoothData.getMessage());
                            dismiss();
                        }
                        break;

                    // For weight the outcome depends on the bind flag: with "1" the code is
                    // ignored and only index matters, and with "0" specific codes are matched
                    // while any code not listed there changes nothing.
                    case 4:
                        // Classic scale: every report is forwarded, and the dialog closes with a
                        // warning only once index has reached 0.
                        if (bind.equals("1")) {
                            if (index == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(data);
                                dismiss();
                            } else {
                                mcallback.onBluetoothConnectDataBack(data);
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else if (bind.equals("0")) {
                            // BLE scale: -1, -2 and -3 are treated as progress, and -7 ends the
                            // session with a warning and a forwarded report.
                            if (bluetoothData.getCode() == -1 ||
                                    bluetoothData.getCode() == -2 ||
                                    bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -7) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                                mcallback.onBluetoothConnectDataBack(data);
                                dismiss();
                            }
                        }
                        break;

                    case 5:
                        if (bluetoothData.getCode() == -1) {
                            mcallback.onBluetoothConnectDataBack(data);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(data);
                            dismiss();
                        }
                        break;

                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            mcallback.onBluetoothConnectDataBack(data);
                            MusicPlayer.getInstance(context).play(1);
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                            mcallback.onBluetoothConnectDataBack(data);
                            dismiss();
                        }
                        break;

                    // Types 97, 98 and 99 never forward non-zero reports, so the caller hears from
                    // them only on success or, for 99, never by cancellation.
                    case 97:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;

                    case 98:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;

                    case 99:
                        if (index == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                }
            }
        } else {
            showPlayAnimation(2, "连接异常");
        }
    }

    /**
     * Receives the raw JSON string of each forwarded report, and for types 1, 2, 3, 4 and 10 also
     * the code -3 cancellation built by stopDetect.
     */
    public interface OnBluetoothConnectBack {
        void onBluetoothConnectDataBack(String data);
    }

    @Override
    public void onBlueToothIDCardSet(String data) {
        // Each callback below parses the JSON with the TypeToken for its device's payload so
        // getCode and getMessage can be read, and passes the original string on unchanged.
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<PersonalInformation>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothSpo2Back(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<Spo2>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<Weight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBGBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<BG>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothHCBack(String data) {
        // The HC report is parsed with the MeiLenWeight payload type, as are both MeiLen weight
        // callbacks.
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }


    @Override
    public void onBlueToothMeiLenWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBPLoopBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    /**
     * Remaining retry ticks. ThreadShow decrements it, show() sets it to 9 and dismiss() sets it
     * to 0. The decrement in ThreadShow and the reset in dismiss() hold the dialog's lock.
     */
    int index = 1;
    /**
     * Created with the no-argument constructor, it is bound to the looper of the thread that built
     * the dialog, so device create and measure calls run there and not on ThreadShow. Each what=1
     * message is one retry.
     */
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // For types 1, 2, 3, 5 and 10 each tick clears flag and calls the helper's create
                // method again, so a classic device gets a new connection attempt on every tick
                // until index runs out.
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
                    // Raising threadTime makes later ticks slower. Once it takes effect, a weight
                    // session of nine ticks lasts about 3333 + 8 × 9000 = 75333 ms instead of
                    // about 30 seconds.
                    threadTime = 9000;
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
                        // ID card reads use 13000 ms between ticks, so nine ticks take about 3333
                        // + 8 × 13000 = 107333 ms once the new value is in use.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }

        ;
    };

    /**
     * Background ticker that decrements index and posts one message to handlertime per interval;
     * it ends when index is no longer positive.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            // The loop condition is read without the lock, so it may briefly see a stale index;
            // the locked re-check after the sleep decides whether a tick is actually posted.
            while (true) {
                if (index > 0) {
                    try {
                        // Sleeps before the first tick, so a newly shown dialog waits threadTime,
                        // 3333 ms by default, before the first connection attempt.
                        Thread.sleep(threadTime);
                        synchronized (BluetoothConnectDialog.this) {
                            // The re-check inside the lock stops a tick from being posted if
                            // dismiss() set index to 0 while this thread was sleeping.
                            if (index > 0) {
                                index--;
                                Message msg = new Message();
                                msg.what = 1;
                                handlertime.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions, including the InterruptedException raised by dismiss(), are
                        // printed and the loop goes on; exit depends only on index.
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Cleared by handlertime on each tick for types 1, 2, 3, 5 and 10; the code shown here never
     * sets it back to true.
     */
    public boolean flag = true;

    /**
     * The close button dismisses first, so the helper and ticker are torn down, and only then
     * reports cancellation through stopDetect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sub) {
            dismiss();
            stopDetect();
        }
    }

    /**
     * The two blood-pressure helpers and the BLE thermometer report here, through the same parse
     * and judgmentStandards path as the other callbacks.
     */
    @Override
    public void onBleBPDataBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onMaiBoBoBPDataBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<BP>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onHeatDataBack(String data) {
        bluetoothData = new Gson().fromJson(data,
                new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }
}
