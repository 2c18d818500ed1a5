/*
 * Runs one Bluetooth measurement screen in which the integer extra "key1" selects the device path
 * that getData() uses. Type 2 uses the Belvatix SDK, type 0 the iknet BluetoothManager, types 4
 * and 5 DeviceHandleForBle, and all other types BluetoothSurveying. Each path calls back into
 * linkOK(), linkFail(), and either onBluetoothSurveyingDataBack() or the two SDK result callbacks,
 * which fill a MonitorDataBean and display it. The flags hasLinkOk, hasLinkFail and hasGetData, a
 * shared 30-second CountDownTimer and a Handler-driven status animation keep the connect, receive
 * and success states apart. Bluetooth must be on and coarse location granted before getData()
 * runs, and saveData() then posts the reading.
 */
package com.dalroro.healthy.view.index.detect;

import android.Manifest;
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

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.widget.Dialog;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.premission.EasyPermission;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.widget.wheelView.AbstractWheel;
import com.midefen.equipment.DeviceHandleForBle;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.operation.logic.BluetoothSurveying;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 测量界面
 */
public class DetectingActivity extends BaseActivity implements View.OnClickListener, BluetoothSurveying.OnBluetoothSurveyingBack, EasyPermission.PermissionCallback, BelvatixSDK.BelvatixCallback, BluetoothManager.OnBTMeasureListener {

    /**
     * Meal-timing codes. bloodsugar_modes lists the same four values in wheel order (10, 20, 21,
     * 22), so getBloodsugarMode() returns one of these.
     */
    public static final int AFTER_DINNER = 20;
    public static final int AFTER_DINNER_ONE_HOUR = 21;
    public static final int AFTER_DINNER_TWO_HOUR = 22;
    public static final int BEFORE_DINNER = 10;
    /**
     * The values -1, -2 and 2 are the error codes that onBluetoothSurveyingFailed() switches on.
     * The values 1, 3 and 4 are the Handler message codes that drive the status text.
     */
    public static final int DETECTING_NOBINDDIVICE = -1;//未绑定设备
    public static final int BLOOTH_NOTOPEN = -2;//未打开蓝牙
    public static final int DETECTING_LINKING = 1;//连接中
    public static final int DETECTING_LINKINGFAIL = 2;//连接失败
    public static final int DETECTING_RECEIVING = 3;//等待数据传输
    public static final int DETECTING_SUCCESS = 4;//获取数据成功

    /**
     * Measurement kind read from extra "key1", defaulting to 0. Almost every method branches on
     * it, and initUI() and getMearsureType() give the per-type mapping.
     */
    private int type;
    private ImageView link_img;
    private TextView link_state;
    private LinearLayout link_fail, bloodpressure_result, value_result;
    private View detect_reset, detect_save;
    private AbstractWheel bloodsugar_modechoose;
    /**
     * Indexed by the wheel's current item, so its order must match the entries of
     * R.array.bloodsugar_modes shown in the wheel.
     */
    public int[] bloodsugar_modes = new int[]{10, 20, 21, 22};
    /**
     * Passed, together with the user id built from mobile, to every Belvatix signIn() and
     * createUser() call.
     */
    private String appkey = "YOUR_BELVATIX_APP_KEY";
    /**
     * Read from extra "key2". It is prefixed with "1" and parsed by Long.valueOf(), so a null or
     * non-digit value throws NumberFormatException at sign-in.
     */
    private String mobile;
    /**
     * Written only by onBluetoothSurveyingFailed(), which stores the last error code here before
     * switching on it.
     */
    private int detecting_status;
    /**
     * True from linkOK() until linkFail() or a reading clears it. While true, repeated connect
     * callbacks do not restart the receiving animation, and the two SDK result callbacks accept a
     * reading only in this state.
     */
    private boolean hasLinkOk;
    /**
     * When true, linkFail() has already run, so further failure callbacks are ignored. For types 0
     * and 2 it also tells getData() to open a new connection instead of treating the link as live.
     */
    private boolean hasLinkFail;
    /**
     * Set when the first reading arrives, so later readings are dropped and later -6 or -3 codes
     * count as plain disconnects. linkOK() and linkFail() reset it.
     */
    private boolean hasGetData;
    /**
     * Counts failures reported by BluetoothSurveying codes -7, -5, -6 and -3. For types outside 0,
     * 2, 4 and 5, linkFail() offers unbinding once the count reaches 3. It is reset whenever the
     * timer is cancelled on success.
     */
    private int timeOutCount;

    /**
     * Executes the BIND and UN_BIND tasks, always with the current measure code.
     */
    private IWork mIWork;
    /**
     * Holds the latest reading. It is replaced on each accepted reading and read by saveData().
     */
    private MonitorDataBean dataBean;
    private TextView enter_heigh, enter_low, enter_heartrate;
    /**
     * Used for type 1, type 3 and any other value not handled by an earlier branch of getData().
     */
    BluetoothSurveying bluetoothSurveying;
    /**
     * Used only for types 4 and 5. It is created lazily in getData() and reused on later attempts.
     */
    DeviceHandleForBle handleForBle;
    /**
     * Used only for type 0. onDestroy() only drops this reference.
     */
    private BluetoothManager bluetoothManager;


    /**
     * Created lazily in getData() for types 0 and 2 and restarted on every connect attempt. If it
     * runs its full 30 seconds it calls linkFail(), and linkOK() and the reading callbacks cancel
     * it.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajk_activity_detecting);
        mIWork = new DetectingWork(this);
        handleIntent();
        initUI();
        // Set after initUI() so that the first getData() for types 0 and 2 takes the connect
        // branch instead of linkOK().
        hasLinkFail = true;
        if (type == 2) {
            // Registered before any getData() call because sign-in, connect and temperature
            // results for type 2 all arrive through this activity's BelvatixCallback methods.
            BelvatixSDK.getInstance().registerCallback(this);
            BelvatixSDK.getInstance().enableDebug();
        }
        // If Bluetooth or the permission is not ready, getData() is skipped here and later run
        // from onActivityResult() or onEasyPermissionGranted().
        if (checkIfBluetoothEnabled()) {
            if (type == 0) {
                bluetoothManager = BluetoothManager.getInstance(this);
                bluetoothManager.initSDK();
            }
            getData();
        }
    }

    /**
     * Returns true only when an adapter exists, it is enabled and mPermissions are held. Otherwise
     * it starts the enable-Bluetooth activity or the permission request and returns false, leaving
     * the follow-up to those callbacks. A device with no adapter also gets the enable request.
     */
    private boolean checkIfBluetoothEnabled() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null || !mAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, AppConstant.REQUEST_BLUETOOTH_ENABLE);
            return false;
        } else if (EasyPermission.hasPermissions(context, mPermissions)) {
            return true;
        } else {
            requestPermission();
            return false;
        }
    }

    /**
     * "key1" falls back to 0, which selects blood pressure. "key2" may be null, which matters only
     * for type 2 sign-in.
     */
    private void handleIntent() {
        type = getIntent().getIntExtra("key1", 0);
        mobile = getIntent().getStringExtra("key2");
    }

    /**
     * Type 0 shows the three-field blood-pressure layout. Types 1, 2, 4 and 5 share the
     * single-value layout with their own label and unit, and type 3 only sets a title. Only type 5
     * fills and shows the meal-mode wheel, so bloodsugar_modechoose stays null for every other
     * type.
     */
    private void initUI() {
        onCreateBack();
        link_state = (TextView) $(R.id.link_state);
        bloodpressure_result = (LinearLayout) $(R.id.bloodpressure_result);
        value_result = (LinearLayout) $(R.id.test_value_result);


        if (type == 0) {
            setTitleStr(R.string.test_bloodpressure);
            VISIBLE(bloodpressure_result);
        } else if (type == 2) {
            setTitleStr(R.string.test_temperature);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.temperature);
            setText(R.id.detect_unit, R.string.detect_unit_tempature);
        } else if (type == 1) {
            setTitleStr(R.string.test_bloodoxygen);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.bloodoxygen);
            setText(R.id.detect_unit, R.string.test_bloodoxygen_unit);
        } else if (type == 4) {
            setTitleStr(R.string.test_weight);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.weight);
            setText(R.id.detect_unit, R.string.test_weight_unit);
        } else if (type == 3) {
            setTitleStr(R.string.test_electrocardio);
        } else if (type == 5) {
            setTitleStr(R.string.test_bloodsugar);
            VISIBLE(value_result);
            VISIBLE(value_result);
            setText(R.id.test_type_name, R.string.bloodsugar);
            setText(R.id.detect_unit, R.string.bloodsugar_unit);
            bloodsugar_modechoose = $(R.id.bloodsugar_modechoose);
            bloodsugar_modechoose.setItems(getResources().getStringArray(R.array.bloodsugar_modes));
            VISIBLE(bloodsugar_modechoose);
        }

        // These are the three views that onClick() handles. startLink(), linkOK(), linkFail(), the
        // -8 code and DETECTING_SUCCESS switch their enabled state.
        link_img = (ImageView) $(R.id.link_img, this);
        link_fail = (LinearLayout) findViewById(R.id.link_fail_layout);
        detect_reset = $(R.id.detect_reset, this);
        detect_save = $(R.id.detect_save, this);
        enter_heigh = (TextView) findViewById(R.id.detect_systolic);
        enter_low = (TextView) findViewById(R.id.detect_diastolic);
        enter_heartrate = (TextView) findViewById(R.id.detect_heart_rate);
    }

    /**
     * Releases whichever device path the type used and only the objects that were created.
     * removeCallbacks() runs before super.onDestroy() so no queued animation message touches views
     * afterwards.
     */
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
        if (handleForBle != null) {
            handleForBle.destory();
        }
        if (bluetoothSurveying != null) {
            bluetoothSurveying.onDestroy();
            bluetoothSurveying = null;
        }
        removeCallbacks();
        super.onDestroy();
    }


    /**
     * Clearing hasLinkFail re-arms linkFail() for this attempt. All three buttons are disabled
     * while connecting, and the first DETECTING_LINKING message starts the self-reposting dot
     * animation.
     */
    private void startLink() {
        hasLinkFail = false;
        link_img.setEnabled(false);
        detect_reset.setEnabled(false);
        detect_save.setEnabled(false);
        handler.sendEmptyMessage(DETECTING_LINKING);
    }

    /**
     * Cancels the connect timeout and resets hasGetData so the next reading is accepted. The
     * switch to the receiving animation happens once per connection because hasLinkOk stays true
     * until linkFail() or a reading clears it. removeCallbacks() first stops the linking loop;
     * without it both loops would keep rewriting link_state.
     */
    private void linkOK() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeOutCount = 0;
        }
        hasGetData = false;
        hasLinkFail = false;
        if (!hasLinkOk) {
            hasLinkOk = true;
            detect_reset.setEnabled(false);
            removeCallbacks();
            handler.sendEmptyMessage(DETECTING_RECEIVING);
        }

    }

    /**
     * Type 0 fills the systolic, diastolic and pulse fields, types 1, 2, 4 and 5 put value into
     * the single result view, and type 3 displays nothing.
     */
    private void setData(MonitorDataBean dataBean) {
        if (type == 0) {
            enter_heigh.setText(dataBean.systolic + "");
            enter_low.setText(dataBean.diastolic + "");
            enter_heartrate.setText(dataBean.pulse + "");
        } else if (type == 2) {
            setText(R.id.detect_value_result, dataBean.value);
        } else if (type == 1) {
            setText(R.id.detect_value_result, dataBean.value);
        } else if (type == 4) {
            setText(R.id.detect_value_result, dataBean.value);
        } else if (type == 3) {
        } else if (type == 5) {
            setText(R.id.detect_value_result, dataBean.value);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detect_save) {
            // When isClick() returns false for save or reset, the method returns early. Reset
            // re-enters getData() directly without the Bluetooth check, whereas link_img goes
            // through linkRestart(), which does check.
            if (isClick(v)) {
                saveData();
            } else {
                return;
            }
        }
        if (v.getId() == R.id.detect_reset) {
            if (isClick(v)) {
                link_state.setText(R.string.wait_link);
                getData();
            } else {
                return;
            }
        }
        if (v.getId() == R.id.link_img) {
            if (isClick(v)) {
                linkRestart();
            }
        }
    }

    /**
     * Clears hasLinkOk and hasGetData so that the next linkOK() and the next reading are
     * processed. The rest runs only once per failure, because hasLinkFail stays true until
     * startLink() or linkOK() clears it; repeated disconnect callbacks therefore do not stack
     * dialogs. It swaps the status text for the failure layout and leaves only link_img enabled
     * for a retry.
     */
    public void linkFail() {
        hasLinkOk = false;
        hasGetData = false;
        if (!hasLinkFail) {
            hasLinkFail = true;
            link_img.setEnabled(true);
            link_state.setVisibility(View.GONE);
            link_fail.setVisibility(View.VISIBLE);
            detect_reset.setEnabled(false);
            detect_save.setEnabled(false);
            removeCallbacks();
            // Types 0, 2, 4 and 5 never accumulate failures. For the remaining types, the third
            // counted failure, for example a third -5 code, shows the unbind prompt, and the
            // counter resets whether or not the user accepts.
            if (type == 2 || type == 0 || type == 4 || type == 5) {
                timeOutCount = 0;
            } else if (timeOutCount >= 3) {
                // Both dialog variants call unbindDevice() on confirm, and cancelling does nothing
                // further.
                if (ApiUtils.isLolinpop()) {
                    new AlertDialog.Builder(this).setCancelable(false).setMessage("是否解绑当前设备，绑定新设备").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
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
                timeOutCount = 0;
            }

        }

    }


    /**
     * On success it restores the status text, hides the failure layout and calls getData().
     * Otherwise the enable or permission flow calls getData() later.
     */
    public void linkRestart() {
        if (checkIfBluetoothEnabled()) {
            link_state.setVisibility(View.VISIBLE);
            link_fail.setVisibility(View.GONE);
            getData();
        }
    }

    /**
     * Both loops must be broken at the runnable and at the message level, because each handled
     * LINKING or RECEIVING message posts its runnable again after 500 ms.
     */
    private void removeCallbacks() {
        handler.removeCallbacks(linkingRun);
        handler.removeCallbacks(receivingRun);
        handler.removeMessages(DETECTING_RECEIVING);
        handler.removeMessages(DETECTING_LINKING);
        handler.removeMessages(DETECTING_SUCCESS);
    }

    public void saveData() {
        // For blood sugar the reading is not uploaded. Only bg_type is taken from the wheel, a
        // success toast is shown and save is disabled.
        if (dataBean != null && type == 5) {
            dataBean.bg_type = getBloodsugarMode();
            showToast("保存成功");
            detect_save.setEnabled(false);
        } else {

            detect_save.setEnabled(false);
            getActivity().showProgressDialog("");
            // All other types post the bean's fields along with DetectingGridActivity's static
            // idcard, title and secret values through IndexHttpClient.HttpAddHealthyMonitor().
            getActivity().getData(new OnResult() {
                @Override
                public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result, String msg) {
                    // Save is re-enabled on every response, then disabled again on code "1" so the
                    // same reading cannot be posted twice. After a success, a "bloodpressurelist"
                    // broadcast carries the bean under "bean".
                    getActivity().$(R.id.detect_save).setEnabled(true);
                    if (code.equals("1")) {
                        showToast("保存成功");
                        Intent intent = new Intent("bloodpressurelist");
                        Bundle abundle = new Bundle();
                        abundle.putSerializable("bean", dataBean);
                        intent.putExtras(abundle);
                        getActivity().sendBroadcast(intent);
                        detect_save.setEnabled(false);
                    } else {
                        detect_save.setEnabled(true);
                        // Network errors and timeouts show the client's message as it is. Other
                        // failures show the server message, or a default text when that message is
                        // empty.
                        if (code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)) {
                            getActivity().showToast(msg);
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                msg = "保存失败...";
                            }
                            getActivity().showToast(msg);
                        }
                    }
                }
            }, IndexHttpClient.HttpPostHealthyMonitorData, IndexHttpClient.class).HttpAddHealthyMonitor(dataBean.category, dataBean.date, "心电图描述", dataBean.diastolic, DetectingGridActivity.idcard, DetectingGridActivity.title, 2, dataBean.systolic, DetectingGridActivity.title, dataBean.value, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
        }

    }


    /**
     * Maps the wheel index to a meal code, e.g. index 2 gives 21. It is valid only for type 5, the
     * only type where the wheel is set up.
     */
    public int getBloodsugarMode() {
        int index = bloodsugar_modechoose.getCurrentItem();
        return bloodsugar_modes[index];
    }

    /**
     * Translates the screen type into the code that DeviceHandleForBle, BluetoothSurveying and the
     * bind tasks expect: 0→1, 1→3, 2→10, 4→4 and 5→2. Type 3 and any other value yield 0.
     */
    public int getMearsureType() {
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
        if (type == 2) {
            if (!BelvatixSDK.getInstance().isLogin(context)) {
                // Returns here, because sign-in finishes asynchronously and login() calls
                // getData() again once it succeeds.
                BelvatixSDK.getInstance().signIn(context, appkey, Long.valueOf("1" + mobile), "123456");
                return;
            }
            // With no live link, it arms the timeout, shows the linking state and asks the SDK to
            // connect, and connect() or disconnect() then reports the outcome. A BelvatixException
            // is swallowed, so the timer's linkFail() after 30 seconds is then the only failure
            // signal. With a live link, linkOK() re-enters the receiving state to wait for
            // receiveTemperature().
            if (hasLinkFail) {
                if (countDownTimer == null) {
                    // The timer is built once and shared by retries: 30 seconds in total, with a
                    // log line each second.
                    countDownTimer = new CountDownTimer(30000, 1000) {
                        @Override
                        public void onTick(long l) {
                            LogCat.e("connecTimeLeft-" + l / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            linkFail();
                            countDownTimer.cancel();
                        }
                    };
                }
                countDownTimer.start();
                startLink();
                try {
                    BelvatixSDK.getInstance().connect();
                } catch (BelvatixException e) {
                }
            } else {
                linkOK();
            }
        } else if (type == 0) {
            // Uses the same timeout pattern as type 2. The manager may still be null because
            // onCreate() builds it only when Bluetooth was ready at start, and getData() can be
            // reached later from onActivityResult() or a permission grant.
            if (hasLinkFail) {
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(30000, 1000) {
                        @Override
                        public void onTick(long l) {
                            LogCat.e("connecTimeLeft-" + l / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            linkFail();
                            countDownTimer.cancel();
                        }
                    };
                }
                countDownTimer.start();
                startLink();
                if (bluetoothManager == null) {
                    bluetoothManager = BluetoothManager.getInstance(this);
                    bluetoothManager.initSDK();
                }
                bluetoothManager.startBTAffair(this);
            } else {
                // With a link already up, it returns to the receiving state and broadcasts a fixed
                // hex command through sendData().
                linkOK();
                sendData("cc80020304040001");
            }
        } else if (type == 5 || type == 4) {
            // The handler is built once, and every data string it produces goes to
            // onBluetoothSurveyingDataBack(), so these types share that method's JSON code
            // handling. No timeout timer is armed, so failures arrive only as codes.
            if (handleForBle == null) {
                handleForBle = new DeviceHandleForBle(this, new DeviceHandleForBle.OnBleBPDataBackListener() {
                    @Override
                    public void onBleBPDataBack(String data) {
                        onBluetoothSurveyingDataBack(data);
                    }
                }, getMearsureType());
            }
            startLink();
            handleForBle.handleStart();
        } else {
            // startLink() runs before the connection check, so an existing connection moves
            // straight from linking to receiving through linkOK(). Otherwise
            // BluetoothSurveying.onCreate() starts the connection and later reports through the
            // two OnBluetoothSurveyingBack callbacks.
            startLink();
            if (bluetoothSurveying == null) {
                bluetoothSurveying = new BluetoothSurveying(this, true);
            }
            if (bluetoothSurveying.isConnected()) {
                linkOK();
            } else {
                bluetoothSurveying.onCreate(this, getMearsureType());
            }
            hasLinkFail = false;
        }

    }

    /**
     * Runs the BIND task for the current measure code, with no result callback.
     */
    public void bindDivice() {
        mIWork.Execute(DetectingWork.BIND, null, getMearsureType());
    }

    /**
     * Runs UN_BIND, and once its result arrives starts binding a new device with bindDivice().
     */
    private void unbindDevice() {
        mIWork.Execute(DetectingWork.UN_BIND, new IWorkResult() {
            @Override
            public void OnPostResult(int taskType, Object... objects) {
                LogCat.e("unbind", "解绑成功");
                bindDivice();
            }
        }, getMearsureType());
    }

    /**
     * Reads an integer "code" and a "message" from the JSON text. Nonzero codes are status events:
     * -1 and -4 call linkOK(), -2 restarts linking, -9, -7 and -5 fail the link (-7 and -5 also
     * count toward timeOutCount), and -6 and -3 fail it only before a reading has arrived. Code -8
     * shows the message and enables reset, -10 only shows a toast, and unlisted codes are only
     * logged.
     */
    @Override
    public void onBluetoothSurveyingDataBack(String data) {
        JSONObject jobj = JSONOpUtils.getJSONObject(data);
        int code = JSONOpUtils.getIntData(jobj, "code");
        String message = JSONOpUtils.getString(jobj, "message");
        if (code != 0) {
            switch (code) {
                case -10:
                    showToast(message);
                    break;
                case -9:
                    showToast(message);
                    linkFail();
                    break;
                case -8:
                    // Leaves the link image disabled and enables only reset, so the user can retry
                    // through getData().
                    link_img.setEnabled(false);
                    detect_reset.setEnabled(true);
                    detect_save.setEnabled(false);
                    link_state.setText(message + "");
                    removeCallbacks();
                    showToast(message);
                    break;
                case -7:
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
                case -4:
                    linkOK();
                    break;
                case -3:
                    if (!hasGetData) {
                        timeOutCount++;
                        linkFail();
                    }
                    break;
                case -2:
                    startLink();
                    break;
                case -1:
                    linkOK();
                    break;
            }
            LogCat.e("code", code + "--code");
            LogCat.e("message", code + "--message");
        } else if (!hasGetData) {
            // Set and the timer cancelled before parsing, so a later -6 or -3 code is treated as a
            // disconnect and not as a failure.
            hasGetData = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                timeOutCount = 0;
            }
            dataBean = new MonitorDataBean();
            // The same JSON is parsed again with Gson into BluetoothData of the model class
            // matching the type, and category is set to the type number.
            if (type == 0) {

                BluetoothData<BP> bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BP>>() {
                }.getType());
                BP bp = bluetoothData.getData();
                dataBean.systolic = bp.getSbp();
                dataBean.diastolic = bp.getDbp();
                dataBean.pulse = bp.getPulse();
                dataBean.category = 0;
            } else if (type == 2) {
                BluetoothData<AnimalHeat> bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<AnimalHeat>>() {
                }.getType());
                AnimalHeat heat = bluetoothData.getData();
                if (heat != null) {
                    dataBean.value = heat.getThermometer();
                }
                dataBean.category = 2;
            } else if (type == 1) {
                BluetoothData<Spo2> bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<Spo2>>() {
                }.getType());
                Spo2 spo2 = bluetoothData.getData();
                if (spo2 != null) {
                    dataBean.value = spo2.getSpo2();
                }
                dataBean.category = 1;
            } else if (type == 4) {
                BluetoothData<MeiLenWeight> bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<MeiLenWeight>>() {
                }.getType());
                MeiLenWeight weight = bluetoothData.getData();
                if (weight != null) {
                    dataBean.value = weight.getWeight();
                }
                dataBean.category = 4;
                // The weight path disconnects the BLE handler after its first reading.
                handleForBle.disconnect();
            } else if (type == 5) {
                BluetoothData<BG> bluetoothData = new Gson().fromJson(data, new TypeToken<BluetoothData<BG>>() {
                }.getType());
                BG bg = bluetoothData.getData();
                if (bg != null) {
                    dataBean.value = bg.getBg();
                }
                dataBean.category = 5;
            }
            // source 2 and meter_type 10 are the same fixed values that the two SDK result
            // callbacks set, and date is the local time of receipt.
            dataBean.source = 2;
            dataBean.meter_type = 10;
            dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            setData(dataBean);
            // The success message stops both animations and enables reset and save.
            handler.sendEmptyMessage(DETECTING_SUCCESS);
        }
    }

    /**
     * Posted 500 ms after each LINKING message to send the next one. removeCallbacks() breaks the
     * cycle by removing both the runnable and the queued messages.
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
     * Dot suffixes for the status animation, indexed by the handler's count, which runs from 0 to
     * 2.
     */
    private final String[] states = new String[]{".", "..", "..."};

    /**
     * count is shared by both animations and wraps from 3 to 0 before indexing, so successive
     * ticks show ".", "..", "...", "." and so on. Returning false passes the message on to the
     * Handler's own handleMessage(), which does nothing for a plain Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        private int count;

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DETECTING_LINKING:
                    count = (count == 3 ? 0 : count);
                    String state1 = "设备连接中" + states[count];
                    link_state.setText(state1);
                    count++;
                    handler.postDelayed(linkingRun, 500);
                    break;
                case DETECTING_RECEIVING:
                    count = (count == 3 ? 0 : count);
                    String state3 = "等待数据传输" + states[count];
                    link_state.setText(state3);
                    count++;
                    handler.postDelayed(receivingRun, 500);
                    break;
                // Unlike the two loops, this case does not repost itself, and removeCallbacks()
                // clears any loop still pending.
                case DETECTING_SUCCESS:
                    String state = "测量成功";
                    link_img.setEnabled(false);
                    detect_reset.setEnabled(true);
                    detect_save.setEnabled(true);
                    link_state.setText(state);
                    removeCallbacks();
                    break;
            }
            return false;
        }
    });

    /**
     * bindDivice() and linkFail() are posted to the handler so they run on its looper. Any code
     * other than -1, -2 and 2 is only logged and stored.
     */
    @Override
    public void onBluetoothSurveyingFailed(int errorCode, final String errorMsg) {
        LogCat.e("onBluetoothSurveyingFailed", errorCode + errorMsg);
        detecting_status = errorCode;
        switch (detecting_status) {
            case DETECTING_NOBINDDIVICE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindDivice();
                    }
                });
                break;
            case BLOOTH_NOTOPEN:
                showToast(errorMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        linkFail();
                    }
                });
                break;
            case DETECTING_LINKINGFAIL:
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
     * Used both by the permission check in checkIfBluetoothEnabled() and by the request.
     * requestPermission() reassigns it to the same single coarse-location entry.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * Request code 16061 is the value that onActivityResult() matches to re-check the permission.
     */
    public void requestPermission() {
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermission.with(this)
                .addRequestCode(16061)
                .permissions(mPermissions)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16061) {
            if (EasyPermission.hasPermissions(this, mPermissions)) {
                onEasyPermissionGranted(requestCode, mPermissions);
            } else {
                onEasyPermissionDenied(requestCode, mPermissions);
            }
        } else if (requestCode == AppConstant.REQUEST_BLUETOOTH_ENABLE) {
            if (resultCode == RESULT_OK) {
                if (EasyPermission.hasPermissions(context, mPermissions)) {
                    getData();
                } else {
                    requestPermission();
                }
            } else {
                showToast(R.string.bluetooth_not_open);
                finish();
            }
        }
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        if (checkIfBluetoothEnabled()) {
            getData();
        }

    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        if (!EasyPermission.checkDeniedPermissionsNeverAskAgain(this,
                "应用未获得定位权限，是否去设置?", android.R.string.ok, android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        linkFail();
                    }
                }, mPermissions)) {
            linkFail();
        }
    }

    @Override
    public void createUser(Response response) {
        LogCat.e("createUser--" + response.getCode() + "-" + response.getMessage());
        if (response.isSuccessful()) {
            BelvatixSDK.getInstance().signIn(context, appkey, Long.valueOf("1" + mobile), "123456");
        } else if (response.getCode() == 409 || response.getMessage().equals("用户已经存在")) {
            BelvatixSDK.getInstance().signIn(context, appkey, Long.valueOf("1" + mobile), "123456");
        } else {
            showToast("登录棒米失败");
            finish();
        }
    }

    @Override
    public void login(Response response) {
        LogCat.e("login--" + response.getCode() + "-" + response.getMessage());
        if (response.isSuccessful()) {
            getData();
        } else if (response.getCode() == 404 || response.getMessage().equals("用户不存在")) {
            BelvatixSDK.getInstance().createUser(context, appkey, Long.valueOf("1" + mobile), "123456");
            return;
        } else {
            showToast("登录棒米失败");
            finish();
        }

    }

    @Override
    public void connect() {
        LogCat.e("connected\n");
        linkOK();
    }

    @Override
    public void disconnect() {
        LogCat.e("disconnect\n");
        linkFail();
    }

    @Override
    public void receiveTemperature(Temperature temperature) {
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
                dataBean.value = temperature.getTemperatureInt() / 100f + "";
                dataBean.category = 2;
                dataBean.source = 2;
                dataBean.meter_type = 10;
                dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                setData(dataBean);
                hasLinkOk = false;
                handler.sendEmptyMessage(DETECTING_SUCCESS);
            }
        }
    }

    @Override
    public void onFoundFinish(List<BluetoothDevice> list) {
        if (list.size() == 0) {
            showToast("未找到脉搏波血压计，请确认设备已开启");
            linkFail();
        }
        LogCat.e("onFoundFinish\n");
    }

    @Override
    public void onConnected(boolean b, BluetoothDevice bluetoothDevice) {
        if (b) {
            LogCat.e("connected\n");
            linkOK();
        }
    }

    @Override
    public void onPower(String s) {
        LogCat.e("onPower-" + s);
        if (Integer.parseInt(s) <= 3600) {
            showToast("血压计电量不足，请充电~");
        }
    }

    @Override
    public void onRunning(String s) {
        LogCat.e("onRunning-" + s);
    }

    @Override
    public void onMeasureError() {
        showToast("测量错误");
        linkFail();
    }

    @Override
    public void onMeasureResult(MeasurementResult measurementResult) {
        if (hasLinkOk) {
            if (measurementResult == null) {
                showToast("数据错误");
            } else {
                LogCat.e("数据--" + measurementResult.toString() + "\n");
                hasGetData = true;
                dataBean = new MonitorDataBean();
                dataBean.systolic = measurementResult.getCheckShrink() + "";
                dataBean.diastolic = measurementResult.getCheckDiastole() + "";
                dataBean.pulse = measurementResult.getCheckHeartRate() + "";
                dataBean.category = 0;
                dataBean.source = 2;
                dataBean.meter_type = 10;
                dataBean.date = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                setData(dataBean);
                hasLinkOk = false;
                handler.sendEmptyMessage(DETECTING_SUCCESS);
            }
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice bluetoothDevice) {
        LogCat.e("disconnect\n");
        linkFail();
    }

    /**
     * Turns the hex text into raw bytes with Utils.hex2byte() and broadcasts them as a byte-array
     * extra under the write action. The broadcast is sent whether or not any receiver is
     * listening.
     */
    private void sendData(String data) {
        byte[] data1 = Utils.hex2byte(data.getBytes());
        Intent temp = new Intent("com.action.ACTION_BLUETOOTH_DATA_WRITE");
        temp.putExtra("com.action.ACTION_BLUETOOTH_DATA_EXTRA_BYTEARRAY", data1);
        sendBroadcast(temp);
    }
}
