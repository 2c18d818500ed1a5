/*
 * Lets the user pick a hospital and returns it to the caller as the "vo" extra with RESULT_OK.
 * onCreate asks for fine-location permission (code 14) when the network is up; the grant handler,
 * the dialog's cancel button or a return from app settings starts a location fix, and the first
 * fix stops the client and starts PMSelectHospitalTask lookups chosen by the "type" extra. Type
 * 0108 fills the list from one lookup, while type 0102 runs lookups for 0107 and 0102 and merges
 * them once both have finished. Tapping a list row, a visited-hospital tag or a result from the
 * search screen finishes the activity with that choice.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.service.SearchServiceHosActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMSelectHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zzj.library.PermissionRequest;

/**
 * 缴费--选择医院
 */
public class PMSelectHospitalActivity extends BaseActivity {

    // 医院列表
    private List<PMSelectHospitalVo> pmSelectHospitalVos = new ArrayList<>();

    /**
     * Rebuilt with pmSelectHospitalVos each time results are shown, so a tapped row position
     * indexes straight into that list.
     */
    private PMSelectHospitalAdapter pmSelectHospitalAdapter;
    /**
     * Used only for type 0108; SignHosTask and QueueHosTask serve type 0102, and onDestroy cancels
     * all three.
     */
    private PMSelectHospitalTask pmSelectHospitalTask;

    /**
     * Service id and method sent with every lookup through HttpApi.parserArray.
     */
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";

    private ListView lv_listview;
    private TextView tv_tip;
    // 定位
    private LocationClient mLocClient;
    private BDLocation bdLocation;
    private MyLocationListenner myListener;
    // 已访问医院
    private FlowLayout fl_common_disease;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * The "type" extra: 0108 or 0102 selects the flow, and it is also the key under which visited
     * hospitals are saved and read.
     */
    private String sharePreType;
    /**
     * Visited hospitals in tag order; each tag keeps the index of its entry here.
     */
    private List<PMSelectHospitalVo> listHospital;
    PMSelectHospitalTask SignHosTask, QueueHosTask;
    /**
     * Each flag is set once its 0102-flow lookup ends, whether with data, no data or an error; the
     * merge runs when both are set.
     */
    boolean hasGetQueueData, hasGetSignData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmselecthospital);
        // findView must run before initData, because initData writes to tv_tip, which findView
        // looks up.
        findView();
        initIDListener();
        initData();
    }

    private void initIDListener() {

        fl_common_disease = findViewById(R.id.fl_common_disease);
        lv_listview = findViewById(R.id.lv_listview);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index by position because the adapter and this list are always assigned
                // together.
                PMSelectHospitalVo vo = pmSelectHospitalVos.get(position);
                // Saving the pick under sharePreType makes it appear as a tag the next time this
                // screen opens with the same type.
                updateHis(vo);
                Intent intent = new Intent();
                intent.putExtra("vo", vo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void updateHis(PMSelectHospitalVo vo) {
        LocalDataUtil.getInstance().saveVisitHos(vo, sharePreType);
    }

    private void initData() {
        sharedPreferences = getSharedPreferences("visithospital", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        sharePreType = getIntent().getStringExtra("type");
        // Only 0108 and 0102 set a tip, and the location listener likewise starts lookups only for
        // these two types.
        if (sharePreType.equals("0108")) {
            tv_tip.setText("已开通诊间支付医院");
        } else if (sharePreType.equals("0102")) {
            tv_tip.setText("已开通取号排队医院");
        }

        // Created before the permission request so that initLocation can register it as soon as
        // permission is granted.
        myListener = new MyLocationListenner();
        // Without a network no permission request is made, so no fix is taken and the list stays
        // empty.
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            PermissionRequest.requestPermissions(this, 14, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void initLocation() {
        // The dialog stays up until a lookup result closes it in onPostExecute or dealwithData.
        showLoadingDialog();
        mLocClient = new LocationClient(this);

        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);        // 打开gps
        option.setCoorType("bd09ll");   // 设置坐标类型
        option.setAddrType("all");
        option.setProdName("通过GPS定位我当前的位置");
        // 禁用缓存定位数据
        option.disableCache(true);
        // 定位间隔1秒
        option.setScanSpan(1000);
        // Although the option asks for a fix every second, the listener stops the client on its
        // first callback, so each start leads to one round of lookups.
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医院");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        actionBar.setRefreshImageView(R.drawable.btn_top_search, new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(PMSelectHospitalActivity.this, SearchServiceHosActivity.class);
                intent.putExtra("list", (Serializable) pmSelectHospitalVos);
                // The search screen receives the current list and answers with request code 1,
                // which onActivityResult forwards as this activity's result.
                startActivityForResult(intent, 1);
            }
        });

        tv_tip = findViewById(R.id.tv_tip);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stored before any task starts, because doInBackground reads longitude and latitude
            // from it.
            bdLocation = location;
            mLocClient.stop();
            if (sharePreType.equals("0108")) {
                tv_tip.setText("已开通诊间支付医院");
                pmSelectHospitalTask = new PMSelectHospitalTask();
                pmSelectHospitalTask.execute(sharePreType);
            } else if (sharePreType.equals("0102")) {
                tv_tip.setText("已开通排队取号医院");
                // Two lookups: 0107 fills signHosData and 0102 fills queueHosData; each task's key
                // tells onPostExecute which result it holds.
                SignHosTask = new PMSelectHospitalTask();
                SignHosTask.execute("0107");
                QueueHosTask = new PMSelectHospitalTask();
                QueueHosTask.execute(sharePreType);
            }
        }

        /**
         * Only logs the city and city code.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" + poiLocation.getCity() + "citycode:" + poiLocation.getCityCode());
        }
    }

    /**
     * position is the tag's index in listHospital, captured when the tag is built.
     */
    public View getItem(FlowLayout flowLayout, String item, final int position) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowLayout, false);
        TextView tv = (TextView) tagView.getTagView();
        tv.setText(item);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads listHospital at click time; it is reassigned just before the tags are
                // built, so the index still matches.
                PMSelectHospitalVo vo = listHospital.get(position);
                Intent intent = new Intent();
                intent.putExtra("vo", vo);
                updateHis(vo);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        return tagView;
    }

    class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {
        /**
         * Service code this task was started with; set in doInBackground and read on the main
         * thread in onPostExecute.
         */
        String key;

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(
                String... params) {
            // Parameters go in this order: a fixed string, the service code, then longitude and
            // latitude, each rounded to two decimals as a string.
            List<Object> list = new ArrayList<>();
            list.add("hcn.wuzhong");
            key = params[0];
            list.add(key);
            list.add(parseDouble2String(bdLocation.getLongitude()));
            list.add(parseDouble2String(bdLocation.getLatitude()));
            return HttpApi.parserArray(PMSelectHospitalVo.class,
                    "*.jsonRequest", service_id, service_method,
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            // Only statue 1 counts as success; any other value shows the result's own toast.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    if (sharePreType.equals("0108")) {
                        // For 0108 the single lookup result becomes the whole list.
                        pmSelectHospitalVos = result.list;
                        pmSelectHospitalAdapter = new PMSelectHospitalAdapter(PMSelectHospitalActivity.this, pmSelectHospitalVos);
                        lv_listview.setAdapter(pmSelectHospitalAdapter);

                        listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
                        if (null != listHospital && listHospital.size() > 0) {
                            for (int i = 0; i < listHospital.size(); i++) {
                                String hosName = listHospital.get(i).fullName;
                                if (!StringUtil.isEmpty(hosName) && !hosName.equals("null")) {
                                    // i is passed even when an entry with an empty or "null" name
                                    // is skipped, so each tag still maps to its own listHospital
                                    // entry.
                                    fl_common_disease.addView(getItem(fl_common_disease, hosName, i));
                                }
                            }
                        }
                        closeLoadingDialog();
                    } else if (sharePreType.equals("0102")) {
                        // Both results arrive on the main thread in any order; each sets its flag,
                        // and whichever comes second triggers the merge. A call that fails or
                        // returns empty still sets its flag through finishPartial.
                        if (key.equals("0102")) {
                            queueHosData.clear();
                            // The field now refers to the returned list, which dealwithData reads.
                            queueHosData = result.list;
                            hasGetQueueData = true;
                        } else {
                            hasGetSignData = true;
                            signHosData.clear();
                            signHosData = result.list;
                        }
                        if (hasGetQueueData && hasGetSignData) {
                            dealwithData();
                        }
                    }
                } else if (!finishPartial()) {
                    Toast.makeText(baseContext, "暂无可选择的医院", Toast.LENGTH_SHORT).show();
                    closeLoadingDialog();
                }
            } else {
                result.showToast(baseContext);
                // For 0102 a failed lookup can still lead to a merge of the other lookup's data.
                if (!finishPartial()) {
                    closeLoadingDialog();
                }
            }
        }

        /**
         * Records that this 0102 lookup ended without hospitals; returns false if nothing is left
         * to wait for or show.
         */
        private boolean finishPartial() {
            // Example: the 0107 lookup returns 3 hospitals first and sets its flag without
            // merging; then 0102 fails, this sets hasGetQueueData, both flags are true and
            // signHosData is not empty, so dealwithData shows the 3 and true is returned. If both
            // lists were empty, false makes the caller close the dialog.
            if (!sharePreType.equals("0102")) {
                return false;
            }
            if (key.equals("0102")) {
                hasGetQueueData = true;
            } else {
                hasGetSignData = true;
            }
            if (!hasGetQueueData || !hasGetSignData) {
                return true;
            }
            if (signHosData.isEmpty() && queueHosData.isEmpty()) {
                return false;
            }
            dealwithData();
            return true;
        }

        private void dealwithData() {
            // Sign results come first, then each queue result that contains() reports as absent,
            // e.g. sign [A, B] and queue [B, C] give [A, B, C] when the two Bs compare equal.
            pmSelectHospitalVos.clear();
            pmSelectHospitalVos.addAll(signHosData);
            for (PMSelectHospitalVo vo : queueHosData) {
                if (!pmSelectHospitalVos.contains(vo)) {
                    pmSelectHospitalVos.add(vo);
                }
            }

            // A new adapter over the merged list keeps row positions in step with
            // pmSelectHospitalVos.
            pmSelectHospitalAdapter = new PMSelectHospitalAdapter(PMSelectHospitalActivity.this, pmSelectHospitalVos);
            lv_listview.setAdapter(pmSelectHospitalAdapter);

            // Builds the same visited-hospital tags as the 0108 path, but from the merged flow.
            listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
            if (null != listHospital && listHospital.size() > 0) {
                for (int i = 0; i < listHospital.size(); i++) {
                    String hosName = listHospital.get(i).fullName;
                    if (!StringUtil.isEmpty(hosName) && !hosName.equals("null")) {
                        fl_common_disease.addView(getItem(fl_common_disease, hosName, i));
                    }
                }
            }
            // Reached only once both 0102 lookups have ended, so the dialog closes after the final
            // update.
            closeLoadingDialog();

        }
    }

    /**
     * Rounds to at most two decimals and drops trailing zeros, e.g. 120.5678 gives "120.57" and
     * 31.1 gives "31.1". The format always uses a '.' decimal point so the round trip through
     * Double.parseDouble works in any locale.
     */
    private String parseDouble2String(double value) {
        DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return String.valueOf(Double.parseDouble(format.format(value)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the search screen; its "vo" extra is passed on unchanged.
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("vo", data.getSerializableExtra("vo"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
        // Returning from app settings starts locating whatever the result code is, since the user
        // may have granted the permission there.
        if (requestCode == LOCATION) {
            initLocation();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null) {
            // Stopping the client prevents further fixes, which would start new lookups after the
            // activity is gone.
            mLocClient.stop();
        }
        // Cancels every lookup task that may still be pending.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        AsyncTaskUtil.cancelTask(SignHosTask);
        AsyncTaskUtil.cancelTask(QueueHosTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: start here and end in onPause.
        MobclickAgent.onPageStart("PMSelectHospitalActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMSelectHospitalActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionRequest passes the result to the generated proxy, which calls
        // permissiongranted or permissiondenied for code 14.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGranted(14)
    public void permissiongranted() {
        initLocation();
    }

    @PermissionDenied(14)
    public void permissiondenied() {
        // Explains in a dialog that location permission is needed.
        showPermissionRequest("位置");
    }

    @Override
    public void showPermissionRequest(String type) {
        Map<String, String> mapP = new HashMap<>();
        // Each key joins a view id and the view's name with a colon, and each value is the text
        // for that view in the dialog layout.
        mapP.put(R.id.tv_cancel + ":tv_cancel", "取消");
        mapP.put(R.id.tv_confirm + ":tv_confirm", "配置权限");
        mapP.put(R.id.tv_title + ":tv_title", "温馨提示");
        mapP.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用" + type
                + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");

        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, mapP, isVisitorOnclick);
        isVisitor.showDialog();
    }

    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as its view id to tell the two buttons apart.
            int viewId = (int) v.getTag();
            switch (viewId) {
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    // Cancel still tries to locate, even though permission was denied.
                    initLocation();
                    break;
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    Uri packageURI = Uri.parse("package:" + baseContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // Opens this app's settings page; coming back arrives in onActivityResult with
                    // LOCATION, which starts locating.
                    startActivityForResult(intent, LOCATION);
                    break;
            }
        }
    };

    /**
     * Request code for the settings screen; it differs from 1, which the search screen uses.
     */
    private int LOCATION = 99;

    /**
     * Both lists start empty, so a lookup that fails or finds nothing adds no hospitals to the
     * merge.
     */
    List<PMSelectHospitalVo> signHosData = new ArrayList<>();
    List<PMSelectHospitalVo> queueHosData = new ArrayList<>();
}
