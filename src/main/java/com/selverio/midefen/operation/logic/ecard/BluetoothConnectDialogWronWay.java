/*
 * A dialog that connects to one kind of Bluetooth measuring device or card reader, chosen by an
 * integer type, and waits for its result. show() builds the helper for that type and, for most
 * types, starts a background thread that wakes every threadTime ms, counts down, and posts a
 * message to a handler; the handler calls the helper's connect or read method again. Each helper
 * reports back through one of the On…Back interfaces with a JSON string, which is parsed into a
 * BluetoothData and passed to judgmentStandards. A result code of 0 hands the raw JSON to the
 * caller's callback and dismisses the dialog; other codes switch the view between the progress,
 * failure and success states. dismiss() stops the thread and releases the helper for the current
 * type.
 */
package com.selverio.midefen.operation.logic.ecard;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothIDCard;
import com.selverio.midefen.equipment.BluetoothMLWeight;
import com.selverio.midefen.equipment.BluetoothMLWeight2;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.BluetoothWeight;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.model.Weight;
import com.selverio.midefen.utils.OptAnimationLoader;

/**
 * One dialog instance serves every device type; only the helper matching bluetoothType is created,
 * so the other helper fields stay null.
 */
public class BluetoothConnectDialogWronWay extends Dialog
        implements BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back, BluetoothWeight.OnWeightBack, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
        BluetoothBG.OnBGBack, BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2,
        BluetoothMeiLenWeight.OnMeiLenWeightBack,
        View.OnClickListener {

    /**
     * Selects the device branch in show(), the handler, dismiss() and judgmentStandards. 1 blood
     * pressure, 2 blood glucose, 3 SpO2, 4 weight scale, 10 animal temperature, 99 ID card reader;
     * other values get no behaviour in this class.
     */
    private int bluetoothType = 0;
    private Context context;
    private Context appContext;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * Receives the raw JSON only when a device returns code 0.
     */
    private OnBluetoothConnectBackWW mcallback;
    private BluetoothIDCard bluetoothIDCard;
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * Holds the most recently parsed reply from any helper; each callback overwrites it before
     * judging.
     */
    private BluetoothData bluetoothData;
    private AnimationSet mSuccessLayoutAnimSet;
    private TextView title_text;
    private ProgressBar custom_image;
    private SuccessTickView msuccessView;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation mSuccessBowAnim;
    /**
     * Polling thread; null means none is running. Set only by show() and cleared by dismiss().
     */
    private Thread thread;
    private Animation anim1, anim2;
    private BluetoothBG bluetoothBG;
    private BluetoothBlood bluetoothBlood;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private FrameLayout warning_frame;
    private FrameLayout success_frame;

    /**
     * Sleep between polling ticks in ms. The handler can raise it while polling runs, for example
     * to 13000 for the card reader, and ThreadShow reads it again before every sleep.
     */
    private int threadTime = 3333;
    /**
     * Binding state taken from the device record; type 4 compares it with "0" and "1". It must be
     * non-null for type 4, because show(), dismiss() and judgmentStandards call bind.equals.
     */
    private String bind;
    /**
     * Set to false on a polling tick for types 1, 2, 3 and 10; nothing in this class sets it back
     * to true.
     */
    public boolean flag = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * device create calls below run there rather than on the polling thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only message 1 is sent, once per polling tick; each tick asks the current type's
            // helper to try again.
            if (msg.what == 1) {
                if (bluetoothType == 1) {
                    flag = false;
                    bluetoothBlood.onBPCreate();
                } else if (bluetoothType == 2) {
                    flag = false;
                    bluetoothBG.onBGCreate();
                } else if (bluetoothType == 3) {
                    flag = false;
                    bluetoothSpo2.onSpo2Create();
                } else if (bluetoothType == 4) {
                    // Only this branch and the card reader branch change threadTime, so those
                    // types poll at a slower rate from the next sleep on.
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
                        // The null check covers a tick that arrives when no reader helper has been
                        // built. The first card-reader tick waits 3333 ms and every later one
                        // 13000 ms.
                        threadTime = 13000;
                        bluetoothIDCard.bluetoothCard();
                    }
                }
            }
        }
    };
    /**
     * Remaining polling ticks. show() resets it to 9, dismiss() sets it to 0, and
     * judgmentStandards reads 0 as "time is up" to choose between progress and failure.
     */
    int countdown = 3;

    /**
     * The context is used for the dialog, the animations and most helpers; appContext is used only
     * for the type-4 weight helper.
     */
    public BluetoothConnectDialogWronWay(Context context, Context appContext, OnBluetoothConnectBackWW onBluetoothConnectBack, int bluetoothType,
                                         BluetoothInformationHttp bluetoothInformationHttp) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.bluetoothType = bluetoothType;
        this.context = context;
        this.appContext = appContext;
        // With a null record the device name, address and bind stay null, and each helper is then
        // built with null device details.
        if (bluetoothInformationHttp != null) {
            connectedDeviceName = bluetoothInformationHttp.getBtcode();
            connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
            bind = bluetoothInformationHttp.getBind();
        }
        mcallback = onBluetoothConnectBack;
        // The animations are loaded once here and reused every time the success or failure state
        // is shown.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        // Binds the views here, so any view field stays null until the first show() has run
        // onCreate.
        setView();
    }

    @Override
    public void show() {
        // super.show() must come first: it triggers onCreate on the first show, which binds
        // title_text used just below.
        super.show();

        // With 9 ticks at 3333 ms, polling for types 1, 2, 3 and 10 lasts about 30 s before
        // countdown reaches 0.
        countdown = 9;
        title_text.setText("正在检测你的蓝牙设备");
        switch (bluetoothType) {
            case 1://血压
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                // Only one polling thread runs at a time. dismiss() always nulls thread, so a
                // later show() starts a new one.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 2://血糖
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 3://血氧
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 4://美莲分点体重
                // Type 4 starts no polling thread; it connects once right away, and only when bind
                // is "0".
                if (bind.equals("0")) {
                    // This helper needs Bluetooth Low Energy; without it the dialog goes straight
                    // to the failure state and no helper is created.
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0");
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(appContext, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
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
            case 10://动物体温
                // Each show() builds a new helper, replacing any helper left from an earlier show.
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                break;
            case 99://读卡器
                bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName, connectedDeviceAddress);
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
                // Overrides the generic detecting text set at the top of show().
                title_text.setText("正在检测你的身份证信息");
                break;
            default:
                break;
        }


    }

    @Override
    public void dismiss() {
        // Stops the device work after the window is closed, so a helper callback that arrives late
        // can still reach judgmentStandards on this instance.
        super.dismiss();

        // 停止线程并释放设备
        countdown = 0;
        // The reference is always cleared, so show() can start a new thread.
        if (thread != null && thread.isAlive()) {
            // Interrupting a sleep throws InterruptedException, which ThreadShow catches; its loop
            // then ends only because countdown was already set to 0 above.
            thread.interrupt();
            System.out.println("关闭线程");
        }
        thread = null;

        // Releases the helper for the current type. The card reader case and all types other than
        // 1, 2, 3, 4 and 10 release nothing here.
        switch (bluetoothType) {
            case -1:

                break;
            case 0:

                break;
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
                // Matches the bind check in show(), so onMLWeightDestroy runs only when a helper
                // may have been created.
                if (bind.equals("0") && bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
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
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            case 97:

                break;
            case 98:

                break;
            case 99:
                break;
            default:
                break;
        }
    }

    /**
     * Called once from onCreate; the tick and masks are looked up inside success_frame, and
     * btn_sub's only action is to close the dialog.
     */
    private void setView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);

    }

    /**
     * Clears the success mask animations so a later success state starts from the beginning.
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
     * Runs the tick drawing and the bow rotation on the right mask together when the success state
     * is shown.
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
     * number selects the state: 1 progress (spinner only), 2 failure (warning frame), 3 success
     * (tick frame). Any other number does nothing. The null checks let it run before setView has
     * bound the views.
     */
    private void showPlayAnimation(int number, String string) {
        switch (number) {
            case 1://进行中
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
            case 2://失败
                // anim1 plays on the spinner as it is hidden and anim2 on the frame being shown.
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
            // Unlike states 1 and 2, this state does not call restore(); playAnimation starts the
            // tick and the right-mask animation.
            case 3://成功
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
     * @Description:统一判断标准
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int BluetoothType, String str) {
        // A null reply is handled as a connection error and shows the failure state with a fixed
        // message.
        if (bluetoothData != null) {
            // Success is the same for every type: the caller gets the unparsed JSON and the dialog
            // closes, which also stops polling.
            if (bluetoothData.getCode() == 0) {//标准返回 成功
                mcallback.onBluetoothConnectDataBackWW(str);
                dismiss();
            } else {
                // Non-zero codes are judged per type. For types 1, 2 and 10, codes -1, -2 and -4
                // keep the progress state so the next tick can retry; any other code shows
                // failure.
                switch (BluetoothType) {
                    case -1:// 开机

                        break;
                    case 0:// 体重尿酸

                        break;
                    case 1:// 血压
                        if (bluetoothData.getCode() == -1) {// 初始化失败
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {// 传的参数有问题
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 2:// 血糖
                        if (bluetoothData.getCode() == -1) {// 初始化失败
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {// 传的参数有问题
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 3:// 血氧
                        // For SpO2, code -1 shows the success tick state rather than progress or
                        // failure.
                        if (bluetoothData.getCode() == -1) {// 蓝牙适配器
                            showPlayAnimation(3, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2) {
                            // For example, with code -2 and countdown at 4 the dialog stays in
                            // progress; after the ninth tick sets countdown to 0, the same code
                            // shows failure.
                            if (countdown == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 4:// 美莲分点体重  0  -1   -7
                        // When bind is "1" the code is ignored and only the countdown decides the
                        // state.
                        if (bind.equals("1")) {
                            if (countdown == 0) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            } else {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            }
                        } else if (bind.equals("0")) {
                            // When bind is "0", codes -1 to -3 keep the progress state and -7
                            // shows failure; any other non-zero code leaves the view unchanged.
                            if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                                showPlayAnimation(1, bluetoothData.getMessage());
                            } else if (bluetoothData.getCode() == -7) {
                                showPlayAnimation(2, bluetoothData.getMessage());
                            }
                        }
                        break;
                    case 5:// 美莲三合一

                        break;
                    case 6:// 春雨身高体重

                        break;
                    case 7:// 合体式4合1

                        break;
                    case 8:// 搜索美莲体温仪设备

                        break;
                    case 9:// 搜索合体式美莲的尿酸

                        break;
                    case 10:// 动物耳标红外体温仪
                        if (bluetoothData.getCode() == -1) {// 设备初始化为空或为false
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -2 || bluetoothData.getCode() == -4) {// 传的参数有问题
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        }
                        break;
                    case 97:// 美莲血压--第二代

                        // Types 97, 98 and 99 ignore the code and use only the countdown, as type
                        // 4 does when bind is "1".
                        if (countdown == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    case 98:// 美莲血糖--第二代

                        if (countdown == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }

                        break;
                    case 99:// 读卡器

                        if (countdown == 0) {
                            showPlayAnimation(2, bluetoothData.getMessage());
                        } else {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Reached when the callback's JSON parsed to null, for example when Gson is given a
            // null string.
            showPlayAnimation(2, "连接异常");
        }
    }

    @Override
    public void onBlueToothIDCardSet(String str) {
        // Each callback parses into the payload type of its own device but is judged by
        // bluetoothType, not by which callback fired. Malformed JSON makes Gson throw
        // JsonSyntaxException out of the callback.
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<PersonalInformation>>() {
        }.getType());
        // The raw string is passed along so a successful result reaches the caller without being
        // serialized again.
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothSpo2Back(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothWeightBack(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<Weight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothBGBack(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothBPBack(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothMLWeightBackBack(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothMLWeightBackBack2(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String str) {
        bluetoothData = new Gson().fromJson(str, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, str);
    }

    /**
     * @Description:线程
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            // The loop tests countdown before each sleep, so setting it to 0 ends the thread after
            // its current sleep or interruption.
            while (countdown > 0) {
                try {
                    // threadTime is read again on each pass, so a value changed by the handler
                    // applies to the next sleep.
                    Thread.sleep(threadTime);
                    // Decrementing before posting means the handler and judgmentStandards see 0
                    // from the last tick onward; with countdown at 9, nine messages are sent in
                    // total.
                    countdown--;
                    Message m = new Message();
                    m.what = 1;
                    handlertime.sendMessage(m);
                } catch (Exception e) {
                    // Any exception, including the interrupt from dismiss(), is only printed; the
                    // loop then checks countdown again.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Description: 返回监听
     */
    public interface OnBluetoothConnectBackWW {
        /**
         * Called with the helper's raw JSON string, only for replies whose code is 0, just before
         * the dialog dismisses itself.
         */
        public void onBluetoothConnectDataBackWW(String str);
    }

    /**
     * The only view this dialog registers as a click target; it is bound in setView.
     */
    TextView btn_sub;

    @Override
    public void onClick(View view) {
        // Any click closes the dialog, which also stops polling and releases the device helper.
        dismiss();
    }

}
