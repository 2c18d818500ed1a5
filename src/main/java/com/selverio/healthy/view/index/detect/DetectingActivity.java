/*
 * Runs a single measurement session with a Bluetooth health device, chosen by the integer "key1"
 * extra: 0 blood pressure through BluetoothManager, 2 temperature through the thermometer SDK
 * (sign-in first), 4 weight and 5 blood sugar through DeviceHandleForBle, and 1 or 3 through
 * BluetoothSurveying. onCreate first makes sure Bluetooth is on and coarse location is granted,
 * then getData opens the link for that type. Device callbacks feed linkOK, linkFail and the
 * reading handlers, which share the hasLinkOk, hasLinkFail and hasGetData flags and one Handler
 * that animates the status text. A reading fills a MonitorDataBean for display and replaces the
 * device entry in the cached UpdateBean, which saveData uploads before it broadcasts and finishes.
 */
package com.selverio.healthy.view.index.detect;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.be.exception.BelvatixException;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.widget.Dialog;
import com.selverio.basics.utils.Utils;
import com.selverio.midefen.equipment.DeviceHandleForBle;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.operation.logic.BluetoothSurveying;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.utils.premission.EasyPermission;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.widget.wheelView.AbstractWheel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One activity serves every device kind. Each library's callbacks are implemented here and all of
 * them lead into the same linkOK, linkFail and result code, so the on-screen state does not depend
 * on which library reported it.
 */
public class DetectingActivity extends BaseActivity implements View.OnClickListener, BluetoothSurveying.OnBluetoothSurveyingBack, EasyPermission.PermissionCallback, BelvatixSDK.BelvatixCallback, BluetoothManager.OnBTMeasureListener {

    /**
     * Meal-relative blood sugar codes (10, 20, 21 and 22 in decimal). They are listed in
     * bloodsugar_modes in this order, so a wheel position maps to exactly one code.
     */
    public static final int BEFORE_DINNER = 0x00a; // 0x0a，餐前
    public static final int AFTER_DINNER = 0x14;
    public static final int AFTER_DINNER_ONE_HOUR = 0x15;
    public static final int AFTER_DINNER_TWO_HOUR = 0x16;

    /**
     * Holds the last error passed to onBluetoothSurveyingFailed and is read only by that method's
     * switch.
     */
    private int detecting_status;

    /**
     * Negative values are failure codes matched against the error argument of
     * onBluetoothSurveyingFailed.
     */
    public static final int DETECTING_NOBINDDIVICE = -1; //未绑定设备
    public static final int BLOOTH_NOTOPEN = -2; //蓝牙未开启

    /**
     * LINKING, RECEIVING and SUCCESS also serve as Handler message "what" values. LINKINGFAIL is
     * used only as a failure code in onBluetoothSurveyingFailed.
     */
    public static final int DETECTING_LINKING = 1; //连接中
    public static final int DETECTING_LINKINGFAIL = 2; //设备连接失败
    public static final int DETECTING_RECEIVING = 3; //等待数据传输
    public static final int DETECTING_SUCCESS = 4; //测量成功
    /**
     * Selects the device path everywhere in this class. It comes from the "key1" extra and
     * defaults to 0, the blood pressure path.
     */
    private int type;
    /**
     * From the "key2" extra. The thermometer path turns it into a numeric account id with
     * Long.valueOf, so a null or non-digit value throws NumberFormatException at sign-in.
     */
    private String mobile;
    private LinearLayout link_fail; //链接失败布局
    private LinearLayout bloodpressure_result; //血压结果布局
    private LinearLayout value_result; //其他结果布局

    private TextView enter_heigh;//血压高压
    private TextView enter_low;//血压低压
    private TextView enter_heartrate;//心率

    private TextView link_state;//连接状态显示
    private ImageView link_img;
    private AbstractWheel bloodsugar_modechoose;//血糖模式选择
    /**
     * Position i of the blood sugar wheel maps to bloodsugar_modes[i], so the wheel must offer
     * exactly these four entries in this order.
     */
    public int[] bloodsugar_modes = new int[]{BEFORE_DINNER, AFTER_DINNER, AFTER_DINNER_ONE_HOUR,
            AFTER_DINNER_TWO_HOUR};

    /**
     * Set by linkOK on the first connect after a failure. It keeps linkOK from restarting the
     * receiving animation, and receiveTemperature and onMeasureResult accept readings only while
     * it is true. Those two methods clear it after a reading.
     */
    private boolean hasLinkOk; // 设备已连接
    /**
     * Starts true in onCreate and is cleared by startLink and linkOK. linkFail acts only when it
     * goes from false to true. getData for types 0 and 2 treats true as "no live link, connect
     * again".
     */
    private boolean hasLinkFail; // 设备连接异常
    /**
     * Stops duplicate code-0 readings from being processed twice. It also decides whether codes -3
     * and -6 count as failures. linkOK and linkFail reset it.
     */
    private boolean hasGetData; // 获取到数据
    /**
     * Raised before linkFail on several failure codes and reset when data arrives or the timeout
     * timer is cancelled. For types 1 and 3, reaching 3 triggers the unbind prompt.
     */
    private int timeOutCount; // 辅助判断连接中断

    private View detect_reset; //重新测量按钮
    private View detect_save; //保存按钮

    /**
     * A 30-second connection timeout shared by types 0 and 2. It is created lazily only once and
     * restarted on every connect attempt.
     */
    private CountDownTimer countDownTimer;
    private BluetoothManager bluetoothManager;

    /**
     * The latest reading. saveData sends it in the "graph_work_get_data" broadcast.
     */
    private MonitorDataBean dataBean;

    /**
     * Runs the bind and unbind tasks. The device kind passed to it comes from getMearsureType.
     */
    private IWork mIWork;

    /**
     * Passed to every thermometer SDK signIn and createUser call.
     */
    private String appkey = "YOUR_BELVATIX_APP_KEY";

    /**
     * Order matters: updateBean and type must be set before initUI and getData, because both
     * branch on type and every reading writes into updateBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.jkjc_activity_detecting);
        updateBean = CacheManager.getInstance().getUpdateBean();
        mIWork = new DetectingWork(this);
        handleIntent();
        initUI();
        // Forces the first getData for types 0 and 2 into the connect branch instead of treating
        // the link as already up.
        hasLinkFail = true;
        // Captured once when the screen opens and reused as the measureDate of every device entry
        // in this session, including re-measures. Each reading's own date is taken separately when
        // it arrives.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        measureDate = formatter.format(curDate);
        // The SDK callback must be registered before getData, because getData may only start a
        // sign-in and the login callback is what calls getData again.
        if (type == 2) {
            BelvatixSDK.getInstance().registerCallback(this);
            BelvatixSDK.getInstance().enableDebug();
        }
        // When this returns false, getData is deferred to onActivityResult or
        // onEasyPermissionGranted, which call it once Bluetooth or the permission is granted.
        if (checkIfBluetoothEnabled()) {
            if (type == 0) {
                // Created here for type 0. getData recreates it too if it is null when a connect
                // starts.
                bluetoothManager = BluetoothManager.getInstance(this);
                bluetoothManager.initSDK();
            }
            getData();
        }
    }

    /**
     * Returns true only when an adapter exists, it is enabled and location is granted. Otherwise
     * it launches the enable request (even when there is no adapter at all) or the permission
     * request, returns false, and leaves the follow-up to the result callbacks.
     */
    private boolean checkIfBluetoothEnabled() {
        boolean flag = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enable, JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE);
        } else {
            if (!EasyPermission.hasPermissions(context, mPermissions)) {
                requestPermission();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void handleIntent() {
        // A missing extra gives type 0, so an intent without "key1" opens the blood pressure
        // screen.
        type = getIntent().getIntExtra("key1", 0);
        mobile = getIntent().getStringExtra("key2");
    }

    /*根据使用的项的不同对UI进行改变*/
    private void initUI() {
        this.onCreateBack();
        link_state = $(R.id.link_state);
        bloodpressure_result = $(R.id.bloodpressure_result);
        value_result = $(R.id.test_value_result);
        // Sets the title and which result layout is visible for each type. Type 3 gets only a
        // title, and neither result layout is made visible.
        if (type == 0) {
            this.setTitleStr(R.string.jkjc_test_bloodpressure);
            VISIBLE(bloodpressure_result);
        } else if (type == 2) {
            this.setTitleStr(R.string.jkjc_test_temperature);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_temperature);
            setText(R.id.detect_unit, R.string.jkjc_detect_unit_tempature);
        } else if (type == 1) {
            this.setTitleStr(R.string.jkjc_test_bloodoxygen);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_bloodoxygen);
            setText(R.id.detect_unit, R.string.jkjc_test_bloodoxygen_unit);
        } else  if(type==4){
            this.setTitleStr(R.string.jkjc_test_weight);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_weight);
            setText(R.id.detect_unit, R.string.jkjc_test_weight_unit);
        }else if (type == 3) {
            this.setTitleStr(R.string.jkjc_test_electrocardio);
        }
        else if (type == 5) {
            this.setTitleStr(R.string.jkjc_test_bloodsugar);
            VISIBLE(value_result);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.jkjc_bloodsugar);
            setText(R.id.detect_unit, R.string.jkjc_bloodsugar_unit);
        }
        // The three views looked up with "this" as the second argument are exactly the ones
        // onClick handles.
        link_img = $(R.id.link_img, this);
        link_fail = (LinearLayout) this.findViewById(R.id.link_fail_layout);
        detect_reset = $(R.id.detect_reset, this);
        detect_save = $(R.id.detect_save, this);
        enter_heigh = (TextView) findViewById(R.id.detect_systolic);
        enter_low = (TextView) findViewById(R.id.detect_diastolic);
        enter_heartrate = (TextView) findViewById(R.id.detect_heart_rate);
    }

    // 重写OnDestroy方法，确保activity销毁时反注册。
    @Override
    public void onDestroy() {
        if (type == 2) {
            BelvatixSDK.getInstance().signOut(context);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        if (type == 0) {
            bluetoothManager = null;
        }

        if (this.handleForBle != null) {
            this.handleForBle.destory();
        }

        if (this.bluetoothSurveying != null) {
            this.bluetoothSurveying.onDestroy();
            this.bluetoothSurveying = null;
        }
        // Pending animation runnables are cleared before super.onDestroy, so none of them touches
        // views after the activity is gone.
        removeCallbacks();
        super.onDestroy();
    }

    private void startLink() { //连接显示
        // Clearing hasLinkFail lets the next linkFail update the screen again. The buttons stay
        // disabled until SUCCESS or a failure re-enables them, and the LINKING message starts the
        // 500 ms dot animation.
        hasLinkFail = false;
        link_img.setEnabled(false);
        detect_reset.setEnabled(false);
        detect_save.setEnabled(false);
        handler.sendEmptyMessage(DETECTING_LINKING);
    }

    private void linkOK() {//获取数据
        // The timeout timer is cancelled first, so a link that comes up just before 30 seconds is
        // not later reported as a failure by onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeOutCount = 0;
        }
        // A new link expects a new reading, so the duplicate guard is reset.
        hasGetData = false;
        hasLinkFail = false;
        // Only the first call after a failure switches the animation. removeCallbacks stops the
        // linking loop first; without it, both loops would keep rewriting the status text in turn.
        if (!hasLinkOk) {
            hasLinkOk = true;
            detect_reset.setEnabled(false);
            removeCallbacks();
            handler.sendEmptyMessage(DETECTING_RECEIVING);
        }
    }

    private void setData(MonitorDataBean dataBean1) {
        // Blood pressure fills three fields. The single-value types write dataBean1.value into one
        // shared text view, and type 3 shows nothing.
        if (type == 0) {
            enter_heigh.setText("" + dataBean1.systolic);
            enter_low.setText("" + dataBean1.diastolic);
            enter_heartrate.setText("" + dataBean1.pulse);

        } else if (type == 2) {
            setText(R.id.detect_value_result, dataBean1.value);
        } else if (type == 1) {
            setText(R.id.detect_value_result, dataBean1.value);
        } else if(type == 4){
            setText(R.id.detect_value_result, dataBean1.value);
        } else if (type == 3) {
            // 心电不显示数值
        } else if (type == 5) {
            setText(R.id.detect_value_result, dataBean1.value);
        }
    }

    @Override
    public void onClick(View v) {

        // 当确认保存时，发送广播，更新列表和图表数据。
        if (v.getId() == R.id.detect_save) {
            // Each button returns early when isClick rejects the click.
            if (!isClick(v)) {
                return;
            }
            saveData();
        }

        // 重新测量
        if (v.getId() == R.id.detect_reset) {
            if (!isClick(v)) {
                return;
            }
            // Re-measure calls getData directly without re-checking Bluetooth or permission,
            // unlike the link image, which goes through linkRestart.
            link_state.setText(R.string.jkjc_wait_link);
            getData();
        }
        if (v.getId() == R.id.link_img) {
            if (!isClick(v)) {
                return;
            }
            linkRestart();
        }

    }

    /**
     * 连接失败时更新界面状态，多次超时后提示解绑当前设备
     */
    public void linkFail() {
        // Both flags are cleared so the next connection goes through linkOK's full path and a new
        // reading is accepted.
        hasLinkOk = false;
        hasGetData = false;
        // One-shot guard: if several failures arrive together (for example timer onFinish and a
        // disconnect callback), the screen updates only once, until startLink or linkOK clears
        // hasLinkFail again.
        if (!hasLinkFail) {
            hasLinkFail = true;
            link_img.setEnabled(true);//连接失败，链接按钮可用
            link_state.setVisibility(View.GONE);//状态不可见
            link_fail.setVisibility(View.VISIBLE);
            detect_reset.setEnabled(false);
            detect_save.setEnabled(false);
            removeCallbacks();

            // Types 0, 2, 4 and 5 never reach the unbind prompt. For types 1 and 3 the count keeps
            // rising across attempts. Example: -5 three times with a relink between each gives 1,
            // 2, 3, and the third failure shows the prompt.
            if (type == 2 || type == 0 || type == 4 || type== 5) {
                timeOutCount = 0;
            } else {
                if (timeOutCount >= 3) {
                    // The platform AlertDialog is used when ApiUtils.isLolinpop() is true,
                    // otherwise the app's own Dialog. In both, confirming leads to unbindDevice
                    // and cancelling does nothing.
                    if (ApiUtils.isLolinpop()) {
                        new AlertDialog.Builder(this).setCancelable(false).setMessage(
                                "是否解绑当前设备，绑定新设备").setPositiveButton(
                                "确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        unbindDevice();
                                    }
                                }).setNegativeButton("取消", null).create().show();

                    } else {

                        Dialog.showSelectDialog(context, "是否解绑当前设备，绑定新设备", new Dialog.DialogClickListener() {

                            @Override
                            public void confirm() {
                                unbindDevice();
                            }

                            @Override
                            public void cancel() {
                            }
                        });

                    }
                    // Reset right after the prompt is shown, whatever the user answers, so three
                    // more counted failures are needed before it appears again.
                    timeOutCount = 0;
                }
            }
        }
    }

    public void linkRestart() {
        // Retries only when Bluetooth and permission are ready. It also restores the status text
        // that linkFail hid and hides the failure layout.
        if (checkIfBluetoothEnabled()) {
            link_state.setVisibility(View.VISIBLE);
            link_fail.setVisibility(View.GONE);
            getData();
        }
    }

    /**
     * Re-sends the LINKING message so the Handler keeps looping every 500 ms until removeCallbacks
     * removes the runnable.
     */
    private Runnable linkingRun = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(DETECTING_LINKING);
        }
    };

    private Runnable receivingRun = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(DETECTING_RECEIVING);
        }
    };

    /**
     * Dot suffixes for the status animation, indexed by the handler's count field.
     */
    private final String[] states = new String[]{".", "..", "..."};
    /**
     * Built on the thread that creates the activity (the main thread), so posting to it moves UI
     * work there. Its count field is shared by both animations.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        private int count;
        @Override
        public boolean handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                case DETECTING_LINKING:
                    // count cycles 0, 1, 2. For example, count 3 is reset to 0 to show one dot,
                    // and is 1 afterwards.
                    count = count == 3 ? 0 : count;
                    text = "设备连接中" + states[count];
                    link_state.setText(text);
                    count += 1;
                    handler.postDelayed(linkingRun, 500);
                    break;
                case DETECTING_RECEIVING:
                    count = count == 3 ? 0 : count;
                    text = "等待数据传输" + states[count];
                    link_state.setText(text);
                    count += 1;
                    handler.postDelayed(receivingRun, 500);
                    break;
                // Ends the animation and enables re-measure and save, while keeping the link
                // button disabled.
                case DETECTING_SUCCESS:
                    text = "测量成功";
                    link_img.setEnabled(false);
                    detect_reset.setEnabled(true);
                    detect_save.setEnabled(true);
                    link_state.setText(text);
                    removeCallbacks();
                    break;

            }
            // Returning false lets Handler's own handleMessage run too. For a plain Handler that
            // method does nothing.
            return false;
        }
    });

    /**
     * Removes the queued runnables and also queued messages of all three kinds, so a stale
     * LINKING, RECEIVING or SUCCESS cannot overwrite the current status later.
     */
    private void removeCallbacks() {
        handler.removeCallbacks(linkingRun);
        handler.removeCallbacks(receivingRun);
        handler.removeMessages(DETECTING_RECEIVING);
        handler.removeMessages(DETECTING_LINKING);
        handler.removeMessages(DETECTING_SUCCESS);
    }

    /**
     * 保存当前增加的数据
     */
    public void saveData() {
        // updateBean comes from CacheManager in onCreate. Without it nothing is uploaded.
        if (updateBean == null) {
            showToast("保存失败");
            return;
        }
        // Save stays disabled while the request runs and is re-enabled in the callback whatever
        // the result.
        detect_save.setEnabled(false);
        getActivity().showProgressDialog("");
        getActivity().getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code,
                                 ALDResult result, String msg) {
                getActivity().$(R.id.detect_save).setEnabled(true);
                // Code "1" is success. The "bloodpressurelist" broadcast asks lists to refresh,
                // "graph_work_get_data" carries the reading for charts, and then the screen
                // closes.
                if (code.equals("1")) {
                    getActivity().showToast("保存成功");
                    Intent intent = new Intent("bloodpressurelist");
                    getActivity().sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("graph_work_get_data");
                    intent2.putExtra("data", dataBean);
                    getActivity().sendBroadcast(intent2);
                    getActivity().finish();
                } else if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) {
                    getActivity().showToast(msg);
                } else {
                    // The server message is shown as given for network errors. For other failures
                    // a default text replaces an empty message.
                    msg = TextUtils.isEmpty(msg) ? "保存失败..." : msg;
                    getActivity().showToast(msg);
                }
            }
        }, IndexHttpClient.HttpUpdateData, IndexHttpClient.class).updateData(updateBean);
    }

    public int getBloodsugarMode() {
        // The wheel position must lie in 0..3, the bounds of bloodsugar_modes.
        int index = bloodsugar_modechoose.getCurrentItem();
        return bloodsugar_modes[index];
    }

    public int getMearsureType() {
        // Maps screen type to the device kind code used for bind, unbind and the device handlers:
        // 0→1, 1→3, 2→10, 4→4, 5→2. Type 3 and any other value give 0.
        int mearsureType = 0;
        if (type == 0) {
            mearsureType = 1;
        } else if (type == 2) {
            mearsureType = 10;
        } else if (type == 1) {
            mearsureType = 3;
        } else if (type == 4) {
            mearsureType = 4;
        } else if (type == 5) {
            mearsureType = 2;
        }
        return mearsureType;
    }

    private void getData() {
        // Four connection paths: the thermometer SDK (2), BluetoothManager (0), DeviceHandleForBle
        // (4, 5), and BluetoothSurveying for everything else.
        if (type == 2) { //检测仪和体温计获取数据的方式不同
            // When not logged in, it only starts sign-in and returns. The login callback calls
            // getData again on success, and this time the check passes.
            if (!BelvatixSDK.getInstance().isLogin(context)) {
                // The account id is "1" followed by the mobile digits, so mobile "23" gives 123.
                BelvatixSDK.getInstance().signIn(context, appkey, Long.valueOf("1" + mobile), "123456");
                return;
            }
            // hasLinkFail true means no live link: start the 30-second timeout and connect.
            // Otherwise the link is treated as up and we wait for the next reading.
            if (hasLinkFail) {
                if (countDownTimer == null) {
                    // Ticks every second only log the time left. When the full 30 seconds pass
                    // without a cancel, the link is declared failed.
                    countDownTimer = new CountDownTimer(30000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            LogCat.e(
                                    "connecTimeLeft-" + (millisUntilFinished / 1000 + "秒"));
                        }

                        @Override
                        public void onFinish() {
                            linkFail();
                            countDownTimer.cancel();
                        }
                    };
                }
                // start() on an existing CountDownTimer restarts it from the full 30 seconds.
                countDownTimer.start();
                startLink();
                // A BelvatixException from connect is swallowed, so the failure surfaces through
                // the timer's onFinish after 30 seconds.
                try {
                    BelvatixSDK.getInstance().connect();
                } catch (BelvatixException e) {
                }
            } else {
                linkOK();
            }
        } else if (type == 0) {
            // Same timeout scheme as the thermometer path, sharing the same timer object.
            if (hasLinkFail) {
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(30000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            LogCat.e(
                                    "connecTimeLeft-" + (millisUntilFinished / 1000 + "秒"));
                        }

                        @Override
                        public void onFinish() {
                            linkFail();
                            countDownTimer.cancel();
                        }
                    };
                }
                // Recreated when missing, for example if the activity was resumed into this path
                // without onCreate's setup.
                if (bluetoothManager == null) {
                    bluetoothManager = BluetoothManager.getInstance(this);
                    bluetoothManager.initSDK();
                }
                countDownTimer.start();
                startLink();
                // The activity is passed as the listener, so scan, connect, power and result
                // events arrive in the OnBTMeasureListener methods below.
                bluetoothManager.startBTAffair(this);
            } else {
                linkOK();
                // A re-measure on a live blood pressure link writes a fixed command through
                // sendData instead of reconnecting.
                sendData("cc80020304040001");
            }
        } else if(type==5 || type == 4){
            // Created once with the device kind of the current type. Every result string it
            // returns is handled as a BluetoothSurveying-style JSON result. This path starts no
            // timeout timer, so failures depend on the codes it reports.
            if (handleForBle==null)
            {
                handleForBle = new DeviceHandleForBle(this, new DeviceHandleForBle.OnBleBPDataBackListener() {
                    @Override
                    public void onBleBPDataBack(String result) {
                        onBluetoothSurveyingDataBack(result);
                    }
                }, getMearsureType());
            }
            startLink();
            handleForBle.handleStart();
        } else {
            startLink();
            // Reused across attempts. When it is already connected, linkOK switches to waiting for
            // data right away; otherwise onCreate starts the connection.
            if (bluetoothSurveying == null)
                bluetoothSurveying = new BluetoothSurveying(this, true);
            if (bluetoothSurveying.isConnected()) {
                linkOK();
            } else {
                bluetoothSurveying.onCreate(this, getMearsureType());
            }
            hasLinkFail = false;
        }
    }

    //绑定设备
    public void bindDivice() {
        // No result callback is needed for binding.
        mIWork.Execute(DetectingWork.BIND, null, getMearsureType());
    }

    //解绑设备
    private void unbindDevice() {
        // After a successful unbind it immediately starts binding a new device of the same kind.
        mIWork.Execute(DetectingWork.UN_BIND, new IWorkResult() {
            @Override
            public void OnPostResult(int taskType, Object... params) {
                LogCat.e("unbind", "解绑成功");
                bindDivice();
            }
        }, getMearsureType());
    }

    @Override
    public void onBluetoothSurveyingDataBack(String result) { //设备返回的数据
        // The result is JSON with an int "code" and a "message". Code 0 carries a reading under
        // "data"; negative codes report link states.
        JSONObject jobj = JSONOpUtils.getJSONObject(result);
        int code = JSONOpUtils.getIntData(jobj, "code");
        String message = JSONOpUtils.getString(jobj, "message");
        switch (code) {
            case 0:
                // Extra code-0 results are dropped until linkOK or linkFail resets hasGetData.
                if (hasGetData) {
                    return;
                }
                hasGetData = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    timeOutCount = 0;
                }
                // The date is set again near the end of this case; both use the current time.
                dataBean = new MonitorDataBean();
                dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                if (type == 0) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic parameter, so "data" is parsed as BP instead
                    // of a plain map.
                    BluetoothData<BP> bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<BP>>() {
                    }.getType());
                    BP bp = bluetoothData.getData();
                    dataBean.systolic = bp.getSbp();
                    dataBean.diastolic = bp.getDbp();
                    dataBean.pulse = bp.getPulse();
                    dataBean.category = 0;

                    // Every device entry built here uses serial "100" plus a fixed title and model
                    // for its device kind.
                    Devices devices = new Devices();
                    devices.deviceSn = "100";
                    devices.deviceTitle = "脉搏波血压计";
                    devices.deviceModel = "BP-88B";
                    // Without updateBean the method returns here, so the blood pressure reading is
                    // neither displayed nor marked as successful.
                    if (updateBean == null) {
                        return;
                    }
                    devices.inputer = updateBean.inputer;
                    devices.measureDate = measureDate;


                    Items item_shou = new Items();
                    // The item serial is looked up in the cache by its display name. When the name
                    // is not cached, the item is left out and the device is stored without it.
                    ItemTypeBean itemTypeBeanShou = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "收缩压");

                    if (itemTypeBeanShou != null) {
                        item_shou.itemSn = itemTypeBeanShou.sn;
                        item_shou.itemTitle = "收缩压";
                        item_shou.measureValue = bp.getSbp();
                        // The limits and status text come from StandardValueUtils, so the stored
                        // record carries the thresholds in force when it was measured.
                        item_shou.upper = StandardValueUtils.getStandardSystolicUpper(DetectingActivity.this);
                        item_shou.lower = StandardValueUtils.getStandardSystolicLower(DetectingActivity.this);
                        item_shou.measureTip = StandardValueUtils.getSystolicStatus(DetectingActivity.this, item_shou.measureValue);
                        item_shou.measureUnits = "mmHg";
                        devices.setItem(item_shou);
                    }

                    Items item_shu = new Items();
                    ItemTypeBean itemTypeBeanShu = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "舒张压");
                    if (itemTypeBeanShu != null) {
                        item_shu.itemSn = itemTypeBeanShu.sn;
                        item_shu.itemTitle = "舒张压";
                        item_shu.measureValue = bp.getDbp();
                        item_shu.upper = StandardValueUtils.getStandardDiastolicUpper(DetectingActivity.this);
                        item_shu.lower = StandardValueUtils.getStandardDiastolicLower(DetectingActivity.this);
                        item_shu.measureTip = StandardValueUtils.getDiastolicStatus(DetectingActivity.this, item_shu.measureValue);
                        item_shu.measureUnits = "mmHg";
                        devices.setItem(item_shu);
                    }

                    if (updateBean == null) {
                        return;
                    }
                    // Clearing first means a re-measure replaces the previous device entry instead
                    // of adding a second one.
                    updateBean.clearDevice();
                    updateBean.setDevice(devices);

                } else if (type == 2) {
                    // Temperature delivered as JSON follows the same shape as receiveTemperature,
                    // but takes the value straight from the parsed object.
                    Gson gson = new Gson();
                    BluetoothData<AnimalHeat> bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<AnimalHeat>>() {
                    }.getType());
                    AnimalHeat animalHeat = bluetoothData.getData();

                    if (animalHeat != null) {
                        dataBean.value = animalHeat.getThermometer();
                    }
                    dataBean.category = 2;

                    Devices devices = new Devices();
                    devices.deviceSn = "100";
                    devices.deviceTitle = "棒米体温计";
                    devices.deviceModel = "BT-A41";
                    devices.inputer = updateBean.inputer;
                    devices.measureDate = measureDate;


                    Items item_shou = new Items();
                    ItemTypeBean itemTypeBeanShou = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "体温");

                    if (itemTypeBeanShou != null) {
                        item_shou.itemSn = itemTypeBeanShou.sn;
                        item_shou.itemTitle = "体温";
                        item_shou.measureValue = dataBean.value;
                        item_shou.upper = StandardValueUtils.getStandardTemperatureUpper(this);
                        item_shou.lower = StandardValueUtils.getStandardTemperatureLower(this);
                        item_shou.measureTip = StandardValueUtils.getTemperatureStatus(this, item_shou.measureValue);
                        item_shou.measureUnits = "℃";
                        devices.setItem(item_shou);
                    }

                    if (updateBean == null) {
                        return;
                    }
                    updateBean.clearDevice();
                    updateBean.setDevice(devices);

                } else if (type == 1) {
                    // Blood oxygen stores only a lower limit, no upper one, and its device title
                    // and model are empty.
                    Gson gson = new Gson();
                    BluetoothData<Spo2> bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<Spo2>>() {
                    }.getType());
                    Spo2 spo2 = bluetoothData.getData();
                    if (spo2 != null) {
                        dataBean.value = spo2.getSpo2();
                    }

                    dataBean.category = 1;

                    Devices devices = new Devices();
                    devices.deviceSn = "100";
                    devices.deviceTitle = "";
                    devices.deviceModel = "";
                    devices.inputer = updateBean.inputer;
                    devices.measureDate = measureDate;

                    Items item = new Items();

                    ItemTypeBean itemTypeBeanOxygen = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "血氧饱和度");

                    if (itemTypeBeanOxygen != null) {
                        item.itemSn = itemTypeBeanOxygen.sn;
                        item.itemTitle = "血氧饱和度";
                        item.measureValue = dataBean.value;
                        item.lower = StandardValueUtils.getStandardOxygenLower(DetectingActivity.this);
                        item.measureTip = StandardValueUtils.getOxygenStatus(DetectingActivity.this, item.measureValue);
                        item.measureUnits = "%";
                        devices.setItem(item);
                    }

                    if (updateBean == null) {
                        return;
                    }
                    updateBean.clearDevice();
                    updateBean.setDevice(devices);
                } else if (type ==4){
                    Gson gson = new Gson();
                    BluetoothData<MeiLenWeight> bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<MeiLenWeight>>(){}.getType());
                    MeiLenWeight meiLenWeight = bluetoothData.getData();
                    if(meiLenWeight != null){
                        dataBean.value = meiLenWeight.getWeight();
                    }

                    //注意： 4代表体重
                    dataBean.category = 4;

                    // The scale is disconnected as soon as a reading arrives, so the next
                    // re-measure reconnects through handleStart.
                    handleForBle.disconnect();
                    Devices devices = new Devices();
                    devices.deviceSn = "100";
                    devices.deviceTitle = "Meilen体重器";
                    devices.deviceModel = "ML617";
                    devices.inputer = updateBean.inputer;
                    devices.measureDate = measureDate;

                    Items item = new Items();
                    ItemTypeBean itemTypeBeanWeight = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "体重");

                    if (itemTypeBeanWeight != null) {
                        item.itemSn = itemTypeBeanWeight.sn;
                        item.itemTitle = "体重";
                        item.measureValue = dataBean.value;
                        item.upper = StandardValueUtils.getStandardWeightUpper(DetectingActivity.this);
                        item.lower = StandardValueUtils.getStandardWeightLower(DetectingActivity.this);
                        item.measureTip = StandardValueUtils.getWeightStatus(DetectingActivity.this, item.measureValue);
                        item.measureUnits = "kg";
                        devices.setItem(item);
                    }
                    Items itemHeight = new Items();
                    ItemTypeBean itemTypeBeanHeight = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "身高");
                    // Height and BMI are added only when a non-zero height is stored. BMI is
                    // computed from that height and the weight just read.
                    if (itemTypeBeanHeight != null && StandardValueUtils.getHeight(this)!=0) {
                        itemHeight.itemSn = itemTypeBeanHeight.sn;
                        itemHeight.itemTitle = "身高";
                        itemHeight.measureValue = ""+StandardValueUtils.getHeight(this);
                        itemHeight.measureUnits = "cm";
                        devices.setItem(itemHeight);
                    }
                    Items itemBMI = new Items();
                    ItemTypeBean itemTypeBeanBMI = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "BMI");
                    if (itemTypeBeanBMI != null && StandardValueUtils.getHeight(this)!=0) {
                        itemBMI.itemSn = itemTypeBeanBMI.sn;
                        itemBMI.itemTitle = "BMI";
                        itemBMI.measureValue = ""+StandardValueUtils.getBMI(StandardValueUtils.getHeight(this),dataBean.value);
                        itemBMI.upper = StandardValueUtils.getStandardBMIUpper(DetectingActivity.this);
                        itemBMI.lower = StandardValueUtils.getStandardBMILower(DetectingActivity.this);
                        itemBMI.measureTip = StandardValueUtils.getBMIStatus(DetectingActivity.this, dataBean.value);
                        devices.setItem(itemBMI);
                    }
                    if(updateBean==null){
                    return;
                     }
                    updateBean.clearDevice();
                    updateBean.setDevice(devices);
                }else if (type == 5) {
                    Gson gson = new Gson();
                    BluetoothData<BG> bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<BG>>() {
                    }.getType());
                    BG bgInfo = bluetoothData.getData();
                    if (bgInfo != null) {
                        dataBean.value = bgInfo.getBg();
                    }
                    dataBean.category = 5;


                    Devices devices = new Devices();
                    devices.deviceSn = "100";
                    devices.deviceTitle = "微测一诺血糖仪";
                    devices.deviceModel = "VGS01";
                    devices.inputer = updateBean.inputer;
                    devices.measureDate = measureDate;

                    Items item = new Items();

                    // The stored fasting flag decides whether the reading is recorded as fasting
                    // or after-meal. Only one of fastingXT and postprandialXT is filled.
                    String itemTitle;
                    if (StandardValueUtils.getIsAddFasting(context))
                    {
                        itemTitle = "空腹血糖";
                    }
                    else
                    {
                        itemTitle = "餐后血糖";
                    }
                    ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(context, itemTitle);

                    if (itemTypeBean != null) {
                        item.itemSn = itemTypeBean.sn;
                        item.itemTitle = itemTitle;
                        item.measureValue = dataBean.value;
                        item.measureUnits = "mmol/L";
                        devices.setItem(item);

                        if (StandardValueUtils.getIsAddFasting(context))
                        {
                            item.upper = StandardValueUtils.getStandardFastingBloodUpper(context);
                            item.lower = StandardValueUtils.getStandardFastingBloodLower(context);
                            item.measureTip = StandardValueUtils.getFastingBloodStatus(context, item.measureValue);
                            dataBean.fastingXT = dataBean.value;
                        }
                        else
                        {
                            item.upper = StandardValueUtils.getStandardPostprandialBloodUpper(context);
                            item.lower = StandardValueUtils.getStandardPostprandialBloodLower(context);
                            item.measureTip = StandardValueUtils.getPostprandialBloodStatus(context, item.measureValue);
                            dataBean.postprandialXT = dataBean.value;
                        }
                    }

                    if (updateBean == null) {
                        return;
                    }
                    updateBean.clearDevice();
                    updateBean.setDevice(devices);
                }
                // Common tail for every device type: the source and meter type codes are fixed,
                // and SUCCESS stops the animation and enables save.
                dataBean.source = 2;
                dataBean.meter_type = 10;
                dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                setData(dataBean);
                handler.sendEmptyMessage(DETECTING_SUCCESS);
                // Returns here so the final logging runs only for status codes.
                return;
            // Codes -1 and -4 mean connected, and -2 means connecting.
            case -1:
                linkOK();
                break;
            case -2:
                startLink();
                break;
            // -3 and -6 count as failures only before a reading. After one, -6 only tells the user
            // the device disconnected.
            case -3:
                if (!hasGetData) {
                    timeOutCount++;
                    linkFail();
                }
                break;
            case -4:
                linkOK();
                break;
            // -5 and -7 always count toward the unbind threshold.
            case -5:
                timeOutCount++;
                linkFail();
                break;
            case -6:
                if (!hasGetData) {
                    timeOutCount++;
                    linkFail();
                } else {
                    showToast("与设备断开连接");
                }
                break;
            case -7:
                timeOutCount++;
                linkFail();
                break;
            // Shows the device message and allows re-measure but not save. The animation stops,
            // but the link flags stay as they are.
            case -8:
                link_img.setEnabled(false);
                detect_reset.setEnabled(true);
                detect_save.setEnabled(false);
                link_state.setText("" + message);
                removeCallbacks();
                showToast(message);
                break;
            // -9 fails the link without raising timeOutCount, and -10 only shows the message.
            case -9:
                showToast(message);
                linkFail();
                break;
            case -10:
                showToast(message);
                break;
            default:
                break;
        }
        LogCat.e("code", code + "--code");
        LogCat.e("message", code + "--message");
    }

    @Override
    public void onBluetoothSurveyingFailed(int error, String errorMsg) {
        // Only the three listed errors are handled; any other value is logged and ignored.
        LogCat.e("onBluetoothSurveyingFailed", error + errorMsg);
        detecting_status = error;
        switch (detecting_status) {
            case DETECTING_NOBINDDIVICE: //未绑定设备
                // Unbound device: the bind flow starts instead of a connection.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindDivice();
                    }
                });
                break;
            case DETECTING_LINKINGFAIL://设备连接中断
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        linkFail();
                    }
                });
                break;
            case BLOOTH_NOTOPEN: //蓝牙未打开
                // The toast is shown directly, while linkFail goes through the handler like the
                // other cases.
                showToast(errorMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        linkFail();
                    }
                });
                break;
        }
    }

    /**
     * Coarse location must be granted before every connection attempt; checkIfBluetoothEnabled
     * checks it each time.
     */
    private String[] mPermissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION,};
    /**
     * Session timestamp set in onCreate and copied into every device entry.
     */
    String measureDate;

    public void requestPermission() {
        mPermissions = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,};
        // Request code 16061 is matched again in onActivityResult, where a return from the
        // settings screen is re-checked.
        EasyPermission.with(this).addRequestCode(16061).permissions(mPermissions).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermission turns the result into a call to onEasyPermissionGranted or
        // onEasyPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings, the permission is checked again and routed to the same
        // granted or denied handler.
        if (requestCode == 16061) {
            if (EasyPermission.hasPermissions(this, mPermissions)) {
                onEasyPermissionGranted(requestCode, mPermissions);
            } else {
                onEasyPermissionDenied(requestCode, mPermissions);
            }
        } else if (requestCode == JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE) {
            // Bluetooth turned on: continue with getData, or ask for the permission first. A
            // refusal closes the screen, because no measurement can run.
            if (resultCode == RESULT_OK) {
                if (EasyPermission.hasPermissions(context, mPermissions)) {
                    getData();
                } else {
                    requestPermission();
                }
            } else {
                showToast(R.string.jkjc_bluetooth_not_open);
                finish();
            }
        }
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        // Bluetooth is re-checked because it may have been switched off while the permission
        // dialog was showing.
        if (checkIfBluetoothEnabled()) {
            getData();
        }
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        // When the library shows its go-to-settings dialog, the listener passed here calls
        // linkFail. When it returns false, linkFail runs at once. Either way the failure layout
        // offers a retry.
        if (!EasyPermission.checkDeniedPermissionsNeverAskAgain(this, "应用未获得定位权限，是否去设置?", android.R.string.ok,
                android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        linkFail();
                    }
                }, mPermissions)) {
            linkFail();
        }
    }

    @Override
    public void createUser(Response response) { //注册用户回调
        LogCat.e("createUser--" + response.getCode() + "-" + response.getMessage());
        if (response.isSuccessful()) {
            BelvatixSDK.getInstance().signIn(context, appkey, Long.valueOf("1" + mobile), "123456");

        } else if (response.getCode() == 409 || response.getMessage().equals("用户已经存在")) { //用户存在
            // On an "already exists" reply, this sign-in uses the plain mobile value, without the
            // "1" prefix.
            BelvatixSDK.getInstance().signIn(context, appkey, Long.valueOf(mobile), "123456");
        } else {
            // Any other failure closes the screen, since the thermometer cannot be used without an
            // account.
            showToast("登录棒米失败");
            finish();
        }
    }

    @Override
    public void login(Response response) { //登录回调
        LogCat.e("login--" + response.getCode() + "-" + response.getMessage());
        if (response.isSuccessful()) {
            // Success re-enters getData, which now passes isLogin and starts the connection.
            getData();
        } else if (response.getCode() == 404 || response.getMessage().equals("用户不存在")) {
            BelvatixSDK.getInstance().createUser(context, appkey, Long.valueOf("1" + mobile), "123456");
        } else {
            showToast("登录棒米失败");
            finish();
        }
    }

    @Override
    public void connect() { //连接设备成功回调
        LogCat.e("connected" + "\n");
        linkOK();
    }

    @Override
    public void disconnect() { //连接设备失败回调
        LogCat.e("disconnect" + "\n");
        linkFail();
    }

    @Override
    public void receiveTemperature(Temperature temperature) {
        // Readings that arrive while no link is marked up are ignored.
        if (hasLinkOk) {
            if (temperature == null) {
                showToast("数据错误");
            } else {
                LogCat.e("数据--" + temperature.toString() + "\n");
                hasGetData = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    timeOutCount = 0;
                }
                dataBean = new MonitorDataBean();
                // The device reports hundredths of a degree. For example 3650 / 100f gives 36.5,
                // stored as the text "36.5".
                dataBean.value = "" + temperature.getTemperatureInt() / 100f;
                //注意： 2代表温度类型
                dataBean.category = 2;
                dataBean.source = 2;
                dataBean.meter_type = 10;
                dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                setData(dataBean);
                // Cleared so later readings are ignored until a re-measure runs linkOK again.
                // linkOK sets the flag again only because it is false here.
                hasLinkOk = false;
                handler.sendEmptyMessage(DETECTING_SUCCESS);

                Devices devices = new Devices();
                devices.deviceSn = "100";
                devices.deviceTitle = "棒米体温计";
                devices.deviceModel = "BT-A41";
                devices.measureDate = measureDate;
                // Without updateBean the reading is still shown and marked successful, but no
                // device entry is built, so saveData will report a failure.
                if(updateBean!=null) {
                    devices.inputer = updateBean.inputer;
                    Items item_shou = new Items();
                    ItemTypeBean itemTypeBeanShou = null;
                    itemTypeBeanShou = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "体温");
                    if (itemTypeBeanShou != null) {
                        item_shou.itemSn = itemTypeBeanShou.sn;
                        item_shou.itemTitle = "体温";
                        item_shou.measureValue = dataBean.value;
                        item_shou.upper = StandardValueUtils.getStandardTemperatureUpper(this);
                        item_shou.lower = StandardValueUtils.getStandardTemperatureLower(this);
                        item_shou.measureTip = StandardValueUtils.getTemperatureStatus(this, item_shou.measureValue);
                        item_shou.measureUnits = "℃";
                        devices.setItem(item_shou);
                    }

                    updateBean.clearDevice();
                    updateBean.setDevice(devices);
                }
            }
        }
    }

    @Override
    public void onFoundFinish(List<BluetoothDevice> list) {
        // An empty scan result fails the link at once instead of waiting for the 30-second timer.
        // A non-empty one only logs and waits for onConnected.
        if (list.size() == 0) {
            showToast("未找到脉搏波血压计，请确认设备已开启");
            linkFail();
        }
        LogCat.e("onFoundFinish" + "\n");
    }

    @Override
    public void onConnected(boolean isConnected, BluetoothDevice device) {
        // Only successful connections are handled here; disconnects arrive through onDisconnected.
        if (isConnected) {
            LogCat.e("connected" + "\n");
            linkOK();
        }
    }

    @Override
    public void onPower(String data) {
        LogCat.e("onPower-" + data);
        // data must be an integer string, otherwise parseInt throws NumberFormatException. Values
        // of 3600 or less trigger the low-battery warning.
        if(Integer.parseInt(data) <= 3600){
            showToast("血压计电量不足，请充电~");
        }
    }

    @Override
    public void onRunning(String data) {
        LogCat.e("onRunning-" + data);
    }

    @Override
    public void onMeasureError() {
        // A measurement error fails the link, so the user retries through the link image.
        showToast("测量错误");
        linkFail();
    }

    @Override
    public void onMeasureResult(MeasurementResult data) {

        if (hasLinkOk) {
            if (data == null) {
                showToast("数据错误");
            } else {
                LogCat.e("数据--" + data.toString() + "\n");
                hasGetData = true;

                dataBean = new MonitorDataBean();
                // The numeric results are converted to strings, the form MonitorDataBean and the
                // items use.
                dataBean.systolic = data.getCheckShrink() + "";
                dataBean.diastolic = data.getCheckDiastole() + "";
                dataBean.pulse = data.getCheckHeartRate() + "";
                dataBean.category = 0;
                dataBean.source = 2;
                dataBean.meter_type = 10;
                dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                setData(dataBean);
                hasLinkOk = false;
                handler.sendEmptyMessage(DETECTING_SUCCESS);

                Devices devices = new Devices();
                devices.deviceSn = "100";
                devices.deviceTitle = "脉搏波血压计";
                devices.deviceModel = "BP-88B";
                // Without updateBean it returns after the reading has been shown and marked
                // successful, leaving the stored device entry as it was.
                if (updateBean == null) {
                    return;
                }
                devices.inputer = updateBean.inputer;
                devices.measureDate = measureDate;


                Items item_shou = new Items();
                ItemTypeBean itemTypeBeanShou = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "收缩压");

                if (itemTypeBeanShou != null) {
                    item_shou.itemSn = itemTypeBeanShou.sn;
                    item_shou.itemTitle = "收缩压";
                    item_shou.measureValue = dataBean.systolic;
                    item_shou.upper = StandardValueUtils.getStandardSystolicUpper(DetectingActivity.this);
                    item_shou.lower = StandardValueUtils.getStandardSystolicLower(DetectingActivity.this);
                    item_shou.measureTip = StandardValueUtils.getSystolicStatus(DetectingActivity.this, item_shou.measureValue);
                    item_shou.measureUnits = "mmHg";
                    devices.setItem(item_shou);
                }

                Items item_shu = new Items();
                ItemTypeBean itemTypeBeanShu = CacheManager.getInstance().getItemTypeBeanByName(DetectingActivity.this, "舒张压");
                if (itemTypeBeanShu != null) {
                    item_shu.itemSn = itemTypeBeanShu.sn;
                    item_shu.itemTitle = "舒张压";
                    item_shu.measureValue = dataBean.diastolic;
                    item_shu.upper = StandardValueUtils.getStandardDiastolicUpper(DetectingActivity.this);
                    item_shu.lower = StandardValueUtils.getStandardDiastolicLower(DetectingActivity.this);
                    item_shu.measureTip = StandardValueUtils.getDiastolicStatus(DetectingActivity.this, item_shu.measureValue);
                    item_shu.measureUnits = "mmHg";
                    devices.setItem(item_shu);
                }

                // Unchanged since the check above, so this return is never taken.
                if (updateBean == null) {
                    return;
                }
                updateBean.clearDevice();
                updateBean.setDevice(devices);

            }
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        LogCat.e("disconnect" + "\n");
        linkFail();
    }

    private void sendData(String cmd) {
        // The command's ASCII hex text is passed to Utils.hex2byte, and the result goes out as the
        // byte-array extra of the write broadcast.
        byte[] cmd_byte = cmd.getBytes();
        cmd_byte = Utils.hex2byte(cmd_byte);
        Intent intent = new Intent("com.action.ACTION_BLUETOOTH_DATA_WRITE");
        intent.putExtra("com.action.ACTION_BLUETOOTH_DATA_EXTRA_BYTEARRAY", cmd_byte);
        sendBroadcast(intent);
    }

    /**
     * Created lazily in getData for types 1 and 3, and destroyed and nulled in onDestroy.
     */
    BluetoothSurveying bluetoothSurveying ;
    /**
     * Taken from CacheManager in onCreate. Each reading replaces its device entry, and saveData
     * uploads it.
     */
    UpdateBean updateBean;
    /**
     * Created once in getData for types 4 and 5, and destroyed in onDestroy.
     */
    DeviceHandleForBle handleForBle;

}
