/*
 * Presents a grid of health measurement tiles and opens the matching screen when one is tapped,
 * while uploading today's step count in the background. onCreate reads the UpdateBean and a
 * visibility array from the intent, starts a request for item types, and builds the adapter from
 * initList, so handleIntent must run before initList. When the item-type request succeeds, the
 * list is cached. commitTodayStep then turns the local step count into step, distance and calorie
 * items, attaches them as the only device on the shared updateBean, and posts it.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.view.OnListItemPartClickListener;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.DetectingHealth;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.adapter.DetectingHealthAdapter;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunDayDoctorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DetectingGridActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These kind codes are sent under "key4"; 0 to 5 follow the same numbering as the type values
     * of the list screen.
     */
    public final static int XUEYA = 0;//血压
    public final static int XUEYANG = 1;//血氧
    public final static int TIWEN = 2;//体温
    public final static int XINDIANTU = 3;//心电图
    public final static int TIZHONG = 4;//体重
    public final static int XUETANG = 5;//血糖
    public final static int BUSHU = 6;//步数
    private DetectingHealthAdapter adapter;
    private GridView gridView;
    /**
     * Per-tile visibility flags from the "key4" extra; the index order is set by initList, not by
     * the kind constants above.
     */
    boolean[] isShow;
    /**
     * Read from the "key1" extra and may be null; tiles still open then, but no step data is
     * uploaded.
     */
    public UpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_detecting_haelth);
        handleIntent();
        inintUI();
        getData();
        // Each grid cell is a fifth of the screen height, e.g. 384 px on a 1920 px screen.
        int height = getScreenHeight(context) / 5;
        adapter = new DetectingHealthAdapter(this, initList(),height);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object object, int position) {
                // Starts from the launching intent's extras so anything passed in is forwarded,
                // then adds the user's bean, "key5" false and the kind code in "key4".
                Bundle bundle = null;
                bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Mobile is left null if the launching intent had no UpdateBean under "key1".
                bundle.putString("key2", updateBean != null ? updateBean.mobile : null);
                bundle.putSerializable("key3", updateBean);
                bundle.putBoolean("key5", false);
                // The tap is routed by the tile's label text, so these labels must match the ones
                // in initList exactly.
                DetectingHealth health = (DetectingHealth) object;
                if (health.getShuju().equals("血压")) {
                    bundle.putInt("key4", XUEYA);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class, bundle);
                } else if (health.getShuju().equals("血氧")) {
                    bundle.putInt("key4", XUEYANG);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class, bundle);
                } else if (health.getShuju().equals("体温")) {
                    bundle.putInt("key4", TIWEN);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class, bundle);
                } else if (health.getShuju().equals("心电图")) {
                    bundle.putInt("key4", XINDIANTU);
                    // The ECG list is opened without the bundle, so the values placed in it are
                    // not passed on.
                    JKJCIntentHelper.openClass(context, XDTListActivity.class);
                } else if (health.getShuju().equals("体重")) {
                    bundle.putInt("key4", TIZHONG);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class, bundle);
                } else if (health.getShuju().equals("血糖")) {
                    bundle.putInt("key4", XUETANG);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class, bundle);
                } else if (health.getShuju().equals("步数")) {
                    // Steps use a fresh empty bundle, and the jkjc_step boolean resource picks
                    // which of the two step screens opens.
                    Bundle todayBundle = new Bundle();
                    boolean isHaveMenu = getResources().getBoolean(R.bool.jkjc_step);
                    if (isHaveMenu) {
                        JKJCIntentHelper.openClass(context, RunDayActivity.class, todayBundle);
                    }else {
                        JKJCIntentHelper.openClass(context, RunDayDoctorActivity.class, todayBundle);
                    }
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    private void handleIntent() {
        // Both extras may be absent: a missing bean leaves updateBean null, and a missing array
        // makes initList show every tile.
        updateBean = (UpdateBean) getIntent().getSerializableExtra("key1");
        isShow = getIntent().getBooleanArrayExtra("key4");
        //随时保存一份
        CacheManager.getInstance().setUpdateBean(updateBean);
    }

    protected void inintUI() {
        onCreateBack();
        setTitle("健康监测");
        gridView = (GridView) findViewById(R.id.activity_detectinghealth_gridView);
    }

    /**
     * Builds the tiles in a fixed order: oxygen, glucose, pressure, weight, ECG, temperature,
     * steps. isShow[i] toggles the i-th of these, so isShow[0] controls blood oxygen, not blood
     * pressure.
     */
    public List<DetectingHealth> initList() {
        List<DetectingHealth> healths = new ArrayList<DetectingHealth>();
        DetectingHealth blood = new DetectingHealth(R.drawable.jkjc_monitor_xueya, "血压");
        DetectingHealth hb = new DetectingHealth(R.drawable.jkjc_monitor_xueyang, "血氧");
        DetectingHealth bt = new DetectingHealth(R.drawable.jkjc_monitor_tiwen, "体温");
        DetectingHealth ecg = new DetectingHealth(R.drawable.jkjc_monitor_xindian, "心电图");
        DetectingHealth weight = new DetectingHealth(R.drawable.jkjc_monitor_tizhong, "体重");
        DetectingHealth bg = new DetectingHealth(R.drawable.jkjc_monitor_xuetang, "血糖");
        DetectingHealth bs = new DetectingHealth(R.drawable.jkjc_ic_health_step, "步数");
        // A null array, or one with fewer than seven entries, shows all seven tiles; e.g.
        // {true,false,true,false,false,false,true} gives oxygen, pressure and steps.
        if (isShow != null && isShow.length >= 7) {
            if (isShow[0])
                healths.add(hb);
            if (isShow[1])
                healths.add(bg);
            if (isShow[2])
                healths.add(blood);
            if (isShow[3])
                healths.add(weight);
            if (isShow[4])
                healths.add(ecg);
            if (isShow[5])
                healths.add(bt);
            if (isShow[6])
                healths.add(bs);
        }else{
            healths.add(hb);
            healths.add(bg);
            healths.add(blood);
            healths.add(weight);
            healths.add(ecg);
            healths.add(bt);
            healths.add(bs);
        }

        return healths;
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Requests the item-type list; commitTodayStep depends on it, because item serial numbers are
     * looked up by name in the cached list.
     */
    private void getData() {
        getData(new OnResult() {

            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpRequestPath, String statue,
                                 ALDResult result, String errorInfo) {
                // Status "1" means success; the cast and the step upload run inside the try, so a
                // malformed result only prints a stack trace.
                if (statue.equals("1")) {
                    try{
                        CacheManager.getInstance().setItemType((ArrayList<ItemTypeBean>) result.getObj());
                        commitTodayStep();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (statue.equals(JKJCAppConstant.NET_ERROR) || statue.equals(JKJCAppConstant.NET_TIMEOUT)) {
                    getActivity().showToast(errorInfo);
                }else {
                    // Other failures fall back to a generic network message when the server gave
                    // no text.
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = "网络异常...";
                    }
                    getActivity().showToast(errorInfo);
                }
            }
        }, IndexHttpClient.HttpGetItemType, IndexHttpClient.class).getItemType();



    }
    /**
     * 提交今日的步数数据
     */
    private void commitTodayStep(){

        // Nothing is sent without a bean, and nothing is sent when the stored step count is "0" or
        // empty.
        if (updateBean != null) {
            // 要提交的对象
            Devices device = new Devices();
            // The step record is filed under device serial "00" and stamped with the current local
            // time.
            device.deviceSn = "00";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String formatstr = simpleDateFormat
                    .format(System.currentTimeMillis());
            device.measureDate = formatstr;

            // 步数数据 : 步数   目标  消耗卡路里 距离
            String stepValue = StandardValueUtils
                    .getTodayStep(this);
            Items items = new Items();
            // Each of the three items is added only if its item type exists in the cached list,
            // looked up by its name.
            ItemTypeBean item = CacheManager.getInstance()
                    .getItemTypeBeanByName(this, "步数");
            if (!("0".equals(stepValue)) && !StringUtil.isEmpty(stepValue)) {
                if (item != null) {
                    items.itemSn = item.sn;
                    items.itemTitle = "步数";
                    // If the step text is not an int, the item is still attached, with only its
                    // serial and title set.
                    try {
                        items.measureValue = "" + Integer.parseInt(stepValue);
                        // Upper and lower both hold the step target.
                        items.upper = StandardValueUtils
                                .getStandardStepTarget(this);
                        items.lower = StandardValueUtils
                                .getStandardStepTarget(this);
                        items.measureTip = "normal";
                    } catch (NumberFormatException e) {
                    }
                    device.setItem(items);
                }

                // 步数数据 : 步数 目标 消耗卡路里 距离
                Items items1 = new Items();
                ItemTypeBean item1 = CacheManager.getInstance()
                        .getItemTypeBeanByName(this, "距离");
                if (item1 != null) {
                    items1.itemSn = item1.sn;
                    items1.itemTitle = "距离";
                    try {
                        // Distance in km assumes 0.6 m per step and is cut, not rounded, to two
                        // decimals. For example, 1234 steps gives 740.4 m, then 0.7404 km, then
                        // 74.04, then 74, and finally "0.74".
                        items1.measureValue = (float) ((int) (Integer
                                .parseInt(stepValue) * 0.6f / 1000 * 100)) / 100
                                + "";
                    } catch (NumberFormatException e) {
                    }
                    device.setItem(items1);
                }

                // 步数数据 : 步数 目标 消耗卡路里 距离
                Items items2 = new Items();
                ItemTypeBean item2 = CacheManager.getInstance()
                        .getItemTypeBeanByName(this, "消耗大卡");
                if (item2 != null) {
                    items2.itemSn = item2.sn;
                    items2.itemTitle = "消耗大卡";
                    try {
                        // Calories are steps × 60 × 0.8214 × 0.6 / 1000, cut to two decimals; for
                        // example, 1000 steps gives 29.5704, which becomes "29.57".
                        items2.measureValue = (float) ((int) (Integer
                                .parseInt(stepValue)
                                * 60
                                * 0.8214
                                * 0.6f / 1000 * 100)) / 100
                                + "";
                    } catch (NumberFormatException e) {
                    }
                    device.setItem(items2);
                }
                // Clearing first makes this step device the only device in the bean, and the
                // bean's date gets the same timestamp as the device.
                updateBean.clearDevice();
                updateBean.measureDate = formatstr;
                updateBean.setDevice(device);
                postTodayStepData(updateBean);
            }
        }
    }

    /**
     * Posts the bean through the update-data request; no response status changes the screen.
     */
    private void postTodayStepData(final UpdateBean bean){
        getData(new OnResult() {

            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpRequestPath, String statue,
                                 ALDResult result, String errorInfo) {
                if (statue.equals("1")) {

                } else if (statue.equals(JKJCAppConstant.NET_ERROR) || statue.equals(JKJCAppConstant.NET_TIMEOUT)) {
                } else {
                    if (TextUtils.isEmpty(errorInfo)) {
                    }
                }
            }
        }, IndexHttpClient.HttpUpdateData, IndexHttpClient.class).updateData(bean);
    }
}
