/*
 * Runs a modal dialog that connects to one health-measurement Bluetooth device chosen by
 * bluetoothType, shows a progress, warning or success state, and hands a successful reading back
 * as raw JSON. show() builds the device helper for the type and, for most types, starts a
 * background thread that wakes every threadTime ms and posts a message, on which the handler asks
 * the helper to read again, up to i times. Each helper reports through one of the On...Back
 * callbacks, which parse the JSON with Gson and route it to judgmentStandards. A code of 0 goes to
 * the caller's OnBluetoothConnectBackWW and closes the dialog; other codes switch the view state,
 * using i to tell whether retries remain. dismiss() zeroes i, stops the thread and tears down the
 * helper.
 */
package com.midefen.operation.logic.ecard;

import android.annotation.SuppressLint;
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
import com.midefen.equipment.BluetoothIDCard;
import com.midefen.equipment.BluetoothMLWeight;
import com.midefen.equipment.BluetoothMLWeight2;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.BluetoothWeight;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.PersonalInformation;
import com.midefen.model.Spo2;
import com.midefen.model.Weight;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Implements every device callback interface so that this one instance can be passed as the
 * listener to whichever helper show() creates; all callbacks end in the same judgmentStandards
 * path.
 */
public class BluetoothConnectDialogWronWay extends Dialog implements
        BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack,
        BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
        BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2,
        BluetoothMeiLenWeight.OnMeiLenWeightBack, View.OnClickListener {
    /**
     * Dialog context, used for the theme, animations and most helpers; appContext is passed only
     * to the weight-scale helper in case 4.
     */
    private Context context;
    private Context appContext;
    /**
     * Selects the helper in show(), the re-read in the handler, the teardown in dismiss() and the
     * result rules in judgmentStandards.
     */
    private int bluetoothType = 0;
    /**
     * Holds the last parsed result; each callback overwrites it.
     */
    private BluetoothData bluetoothData;
    /**
     * Filled from BluetoothInformationHttp in the constructor, together with bind; all three stay
     * null when that argument is null.
     */
    private String connectedDeviceName, connectedDeviceAddress;
    private BluetoothIDCard bluetoothIDCard;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    /**
     * At most one poll thread per dialog; null when none is running.
     */
    private Thread thread;
    private OnBluetoothConnectBackWW mcallback;
    private String bind;
    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout success_frame, warning_frame;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation anim1;
    private Animation anim2;
    /**
     * Sleep interval of the poll thread in milliseconds, read on every loop; the handler raises it
     * for types 4 and 99.
     */
    private int threadTime = 3333;
    /**
     * Public; the handler sets it false before each re-read of types 1, 2, 3 and 10.
     */
    public boolean flag = true;
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (bluetoothType == 1) {
                    flag = false;
                    // Each tick calls the helper's create method again, so a reading is retried on
                    // every tick until i runs out.
                    bluetoothBlood.onBPCreate();
                } else if (bluetoothType == 2) {
                    flag = false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {
                    flag = false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {
                    // For type 4 the interval grows to 9000 ms before reading again.
                    threadTime = 9000;
                    bluetoothMeiLenWeight.onMLWeightCreate();
                } else if (bluetoothType == 5) {

                } else if (bluetoothType == 6) {

                } else if (bluetoothType == 7) {

                } else if (bluetoothType == 8) {

                } else if (bluetoothType == 9) {

                } else if (bluetoothType == 10) {
                    flag = false;
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else if (bluetoothType == 99) {
                    if (bluetoothIDCard != null) {
                        // From the next sleep after this handler runs, ticks come 13000 ms apart:
                        // with i = 9 that is one wait of about 3.3 s, then up to eight waits of 13
                        // s.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }
    };
    /**
     * Remaining poll ticks, shared between the UI thread and ThreadShow. show() resets it to 9,
     * each tick takes one off, dismiss() sets it to 0, and judgmentStandards treats 0 as no
     * retries left.
     */
    int i = 3;

    // Ticks every threadTime ms until i reaches zero, asking the handler to poll the device.
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            // i is written on the UI thread and read here without synchronization. The loop
            // ends once it sees 0 or less.
            while (i > 0) {
                try {
                    // The first re-read is posted only after one full interval. An interrupt from
                    // dismiss() lands here and is caught below, after which the loop test decides
                    // whether to continue.
                    Thread.sleep(threadTime);
                    // Decrementing before posting means the last message goes out with i already
                    // 0: from 9 with the default interval, the ninth tick posts at about 9 × 3333
                    // ≈ 30 s and the loop then ends, so a failure reported for that read is judged
                    // with no retries left.
                    i--;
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
     * Only stores arguments and preloads animations; views are looked up later in onCreate, so
     * nothing here may touch title_text or the frames.
     */
    public BluetoothConnectDialogWronWay(Context context, Context appContext,
                                         OnBluetoothConnectBackWW onBluetoothConnectBack, int bluetoothType,
                                         BluetoothInformationHttp bluetoothInformationHttp) {
        super(context, R.style.alertDialogTheme2);
        this.bluetoothType = bluetoothType;
        this.context = context;
        this.appContext = appContext;
        if (bluetoothInformationHttp != null) {
            connectedDeviceName = bluetoothInformationHttp.getBtcode();
            connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
            bind = bluetoothInformationHttp.getBind();
        }
        this.mcallback = onBluetoothConnectBack;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(
                getContext(), R.anim.success_mask_layout);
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
        // Must run first: on the first showing Dialog.show() triggers onCreate, which fills
        // title_text through setView; setting the text before it would reach a null field.
        super.show();
        // Grants nine poll ticks for this showing, whatever value i held before.
        i = 9;
        title_text.setText("正在检测你的蓝牙设备");
        switch (bluetoothType) {
            case 1:
                // A new helper is built on every show(), replacing any earlier one held in the
                // field.
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                // A thread that is still running is reused, so showing again does not start a
                // second poller. dismiss() clears the field.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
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
                // Only an unbound scale (bind "0") is connected; for any other bind value this
                // case creates nothing and starts no thread, so the dialog keeps its progress
                // title.
                if (bind.equals("0")) {
                    if (!context.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        // Without the Bluetooth LE system feature the warning state is shown at
                        // once and no helper is created.
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        // Built with appContext rather than the dialog context, and started once
                        // directly instead of through the poll thread.
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(appContext, this,
                                connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                }
                break;
            case 10:
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 99:
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                // Replaces the generic title set above, so the ID-card text is the one shown.
                title_text.setText("正在检测你的身份证信息");
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The window closes before cleanup; the same steps also run when judgmentStandards calls
        // dismiss() after a successful read.
        super.dismiss();
        // Setting i to 0 before the interrupt matters: the interrupted sleep throws, the exception
        // is caught inside the loop, and only i <= 0 makes ThreadShow leave instead of sleeping
        // again.
        i = 0;
        if (thread != null) {
            thread.interrupt();
            // Clearing the field lets the next show() start a fresh poll thread.
            thread = null;
            System.out.println("关闭线程");
        }
        // Releases the helper for the current type; types 5 to 9 and 99 fall to default and
        // release nothing here.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null)
                    bluetoothBlood.onBpDestroy();
                break;
            case 2:
                if (bluetoothBG != null)
                    bluetoothBG.onBGDestroy();
                break;
            case 3:
                if (bluetoothSpo2 != null)
                    bluetoothSpo2.onSpo2Destroy();
                break;
            case 4:
                // Mirrors show(): only the bind "0" scale was created, so only it is destroyed.
                if (bind.equals("0") && bluetoothMeiLenWeight != null)
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                break;

            case 10:
                if (bluetoothAnimalHeat != null)
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                break;

            default:
                break;
        }

    }

    /**
     * Called from onCreate; the tick view and both masks are looked up inside success_frame.
     * showPlayAnimation, restore and playAnimation null-check each view before use.
     */
    private void setView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame
                .findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

        btn_sub = (TextView) findViewById(R.id.btn_sub);
        // The only click target registered; onClick does not check which view was clicked.
        btn_sub.setOnClickListener(this);
    }

    /**
     * Stops the mask animations, so a bow rotation started by playAnimation does not keep running
     * once the progress or warning state is shown.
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
     * Starts the tick drawing and the bow rotation on the right mask; the left mask is not
     * animated here.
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
     * Switches between three view states: 1 keeps the spinner and hides both result frames, 2
     * fades the spinner out and the warning frame in, 3 fades the spinner out and the success
     * frame in and plays the tick. Each state also replaces the title with message; any other type
     * changes nothing.
     */
    private void showPlayAnimation(int type, String message) {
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
                if (title_text != null)
                    title_text.setText(message);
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
                if (title_text != null)
                    title_text.setText(message);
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
                if (title_text != null)
                    title_text.setText(message);
                playAnimation();
                break;

            default:
                break;
        }
    }

    // 1：血压 2：血糖 3：血氧 4：美澜体脂秤 10:体温

    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String data) {

        // A null parse result, which Gson returns for null or empty JSON, falls to the final else
        // and shows the warning state with a fixed connection-error text.
        if (bluetoothData != null) {
            // Only the code and message are read here; the payload type chosen by each callback
            // does not affect the decision.
            if (bluetoothData.getCode() == 0) {

                // The caller receives the original JSON string, not the parsed object, and
                // dismiss() then stops polling and releases the helper.
                mcallback.onBluetoothConnectDataBackWW(data);
                dismiss();
            } else {
                // Non-zero codes map per device type to state 1 (keep waiting, show the message)
                // or 2 (warning). Example for type 1: code -1, -2 or -4 gives state 1, code -3
                // gives state 2.
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {

                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {
                            showPlayAnimation(1, bluetoothData.getMessage());

                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            // For type 3, code -1 selects state 3, the success tick, while the
                            // dialog stays open and no data goes to the caller.
                            showPlayAnimation(3, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2) {
                            // i == 0 means the poll thread has used its last tick, so -2 then
                            // becomes a warning; with i = 4 the message is instead shown under the
                            // spinner and the next tick retries.
                            if (i == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }

                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 4:
                        // A bound scale (bind "1") ignores the code and only checks whether ticks
                        // remain; with bind "0", codes -1 to -3 keep waiting, -7 warns, and any
                        // other code leaves the view unchanged.
                        if (bind.equals("1")) {
                            if (i == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }

                        } else if (bind.equals("0")) {
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2
                                    || bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -7) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            }
                        }

                        break;

                    case 5:

                        break;
                    case 6:

                        break;
                    case 7:

                        break;
                    case 8:

                        break;
                    case 9:

                        break;
                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {

                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;

                    // Types 97, 98 and 99 share one rule: warning once i is 0, otherwise the
                    // message under the spinner.
                    case 97:
                        if (i == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 98:
                        if (i == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 99:
                        if (i == 0) {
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

    @Override
    public void onBlueToothIDCardSet(String data) {
        // Each callback parses with its own payload type and stores the result in the shared
        // bluetoothData field before deciding; Gson throws on malformed JSON, and nothing in these
        // callbacks catches it.
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);

    }

    @Override
    public void onBlueToothSpo2Back(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBGBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothBPBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    /**
     * Implemented by the caller and invoked only for a result whose code is 0, with the unparsed
     * JSON.
     */
    public interface OnBluetoothConnectBackWW {
        public void onBluetoothConnectDataBackWW(String data);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String data) {
        bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, data);
    }

    /**
     * Close button, looked up and given this listener in setView.
     */
    TextView btn_sub;

    @Override
    public void onClick(View v) {
        // Any click closes the dialog through the same dismiss() path, which stops polling and
        // releases the device helper.
        dismiss();
    }

}
