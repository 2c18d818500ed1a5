/*
 * Shows the user's registration records for one hospital and lets them check in by scanning a
 * hospital QR code. When the network is available, a Baidu location fix feeds
 * PMSelectHospitalTask. That task asks the server for hospitals offering service code 0107 near
 * that point, settles on one hospital and then runs SignTakeNumberAsyncTask to load the records
 * into the list. The chosen hospital in pmSelectHospitalVo is shared state read by every request,
 * and its service properties decide which row actions the adapter enables and whether paying is
 * allowed. Scanning runs two requests in order, validateQrCode and then takeTicketWithoutPay, and
 * a return from the register screen reloads the list.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.sign.SignTakeNumberAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SignTakeNumberActivity extends BaseActivity implements OnClickListener {
    private ImageView iv_back;
    private TextView tv_hospital_name;
    private ImageView iv_refresh;
    /**
     * Holds the latest record-list task so that a refresh or onDestroy can cancel it before
     * another one starts.
     */
    private SignTakeNumberAsyncTask signTakeNumberAsyncTask;
    private RelativeLayout rl_hos_name;
    /**
     * Service and method names for the record-list request made in SignTakeNumberAsyncTask.
     */
    private String service_id = "hcn.takeTicket";
    private String service_method = "regRecordList";
    // 百度SDK
    private BDLocation bdLocation;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    /**
     * Hospital currently shown; null until one comes from local storage, the server or the picker,
     * and every record, scan and ticket request reads its orgId.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Shared by the check-in and scan confirmation dialogs; when a button is clicked, it cancels
     * whichever dialog this field points to at that moment.
     */
    private Dialog dialog;
    /**
     * orgId of the last hospital picked in PMSelectHospitalActivity; it starts empty so the first
     * pick always reloads, and only onActivityResult updates it.
     */
    private String lastOrgId = "";
    /**
     * Request codes tell onActivityResult which screen returned: 0 for the hospital picker, 1 for
     * the scanner, and 2 for the register list below.
     */
    private int REQUEST_HOSPITAL = 0;
    private int REQUEST_SCAN = 1;
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    /**
     * Records from the last successful load, handed to the adapter by showTakenumberList.
     */
    private List<SignOrderListVo> mSignOrderListVo;

    private SignTakeNumberAdapter signTakeNumberAdapter;
    private TextView tv_out_distance;
    /**
     * Cleared when the hospital has property 010701 with flag 0; checked after a QR code
     * validates, to decide whether the check-in dialog appears.
     */
    private boolean canPay=true;
    /**
     * Row whose scan button was tapped; the barcode and ticket tasks read its ids, fee fields and
     * times.
     */
    private SignOrderListVo scanSingOrderList;
    private int REQUEST_REGISTERLIST = 2;
    /**
     * Non-null only while the refresh icon is spinning; roateAnim creates it and stopRefresh
     * clears it.
     */
    private ObjectAnimator anim;

    /**
     * Key under which the default hospital is saved in LocalDataUtil; initData passes the same
     * text as a literal when loading.
     */
    public static String sType = "SignTakeNumberActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signtakenumber);
        // Views and listeners must be bound before initData, because its offline branch changes
        // list visibility at once.
        findView();
        initIDListener();
        initData();
    }

    private void initIDListener() {
        rl_hos_name = (RelativeLayout) findViewById(R.id.rl_hos_name);
        rl_hos_name.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_listView = (ListView) findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_out_distance = (TextView) findViewById(R.id.tv_out_distance);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
    }

    private void initData() {
        // Without network the location flow never starts, so pmSelectHospitalVo stays null and the
        // refresh button only shows a toast.
        if (CommonUtil.isNetworkAvailable(this)) {
            myListener = new MyLocationListenner();
            // Starts from the hospital saved for this screen, if any; PMSelectHospitalTask later
            // swaps it for the matching server entry or picks one.
            pmSelectHospitalVo = LocalDataUtil.getInstance().getDefaultHospital("SignTakeNumberActivity");
            initLocation();
        } else {
            lv_listView.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
            Toast.makeText(baseContext, getResources().getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void setHospitalName() {
        // Requires a non-null hospital; every caller checks for that first.
        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
    }

    @Override
    public void initLocation() {
        // The listener closes this loading dialog when the first fix arrives.
        showLoadingDialog();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests Baidu's bd09ll latitude/longitude coordinates, which is the form the hospital
        // query receives.
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setProdName("通过GPS定位我当前的位置");
        // Caching is off and updates are requested every 1000 ms, but the listener stops the
        // client after handling a fix.
        option.disableCache(true);
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Views are found in initIDListener; this override does nothing.
     */
    @Override
    public void findView() {

    }

    /**
     * 点击刷新图标后，图标循环旋转，直到刷新结束
     */
    private void roateAnim(View view) {
        // Only starts when no spin is active, so repeated taps during a refresh do not stack
        // animators; each cycle turns 720 degrees in 1000 ms and repeats until stopRefresh ends
        // it.
        if (anim == null) {
            anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 720f);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setRepeatMode(ValueAnimator.RESTART);
            anim.setDuration(1000);
            anim.start();
        }
    }

    /**
     * 结束刷新
     */
    public void stopRefresh() {
        // Posts to the calling thread's looper with no delay, so the end runs after the current
        // callback; clearing anim lets the next refresh build a new animator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                MobclickAgent.onEvent(baseContext, "signInRefresh");
                // Any running record load is cancelled first, so only the newest result fills the
                // list.
                AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
                // The hospital is only known after location and the hospital query succeed, so
                // without it no request can be made.
                if (pmSelectHospitalVo != null) {
                    signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                    signTakeNumberAsyncTask.execute();
                    roateAnim(iv_refresh);
                } else {
                    Toast.makeText(this, "网络异常...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_hos_name:
                Intent intent = new Intent(this, PMSelectHospitalActivity.class);
                // Asks the picker for hospitals with service code 0107, the same code
                // PMSelectHospitalTask sends.
                intent.putExtra("type", "0107");
                startActivityForResult(intent, REQUEST_HOSPITAL);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a coordinate into text with at most two decimals for the hospital query; for example,
     * 120.58631 becomes "120.59" and 31.0 becomes "31.0".
     */
    private String parseDouble2String(double num) {
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat "#.##" drops trailing zeros and rounds half-even, then the text is parsed
        // back to a double, so 31.3 stays "31.3" and 31.305 becomes "31.3"; the format always
        // uses a dot as the decimal separator, so the parse works in any locale.
        return String.valueOf(Double.parseDouble(df.format(num)));
    }

    /**
     * Loads hospitals near the current fix, settles on one to display, then triggers the record
     * load.
     */
    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.wuzhong");
            list.add("0107");
            // Argument order is service code, longitude, latitude; bdLocation must already be set
            // by the listener.
            list.add(parseDouble2String(bdLocation.getLongitude()));
            list.add(parseDouble2String(bdLocation.getLatitude()));
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> listResultModel) {
            closeLoadingDialog();
            // A failed or empty reply keeps whatever hospital was loaded from storage, and the
            // records still load if that hospital exists.
            if (listResultModel.statue == 1 && listResultModel.list != null && listResultModel.list.size() > 0) {
                List<PMSelectHospitalVo> pmSelectHospitalVos = listResultModel.list;
                // A saved hospital is replaced by the server entry with the same fullName, so its
                // servicePropertys are current; with no match the saved one stays, and with none
                // saved the first entry is taken.
                if (pmSelectHospitalVo != null) {
                    for (int i = 0; i < pmSelectHospitalVos.size(); i++) {
                        if (pmSelectHospitalVo.fullName.equals(pmSelectHospitalVos.get(i).fullName)) {
                            pmSelectHospitalVo = pmSelectHospitalVos.get(i);
                            break;
                        }
                    }
                } else {
                    pmSelectHospitalVo = pmSelectHospitalVos.get(0);
                }
                // Saved even when unchanged, so the next visit starts from this hospital.
                LocalDataUtil.getInstance().setDefaultHospital(sType,
                        pmSelectHospitalVo);
            }
            if (pmSelectHospitalVo != null) {
                signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                signTakeNumberAsyncTask.execute();
                setHospitalName();
            }
        }
    }

    /**
     * 挂号记录列表查询
     */
    class SignTakeNumberAsyncTask extends AsyncTask<Void, Void, ResultModel<List<SignOrderListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips showing a dialog on an activity that is already closing.
            if (!isFinishing()) {
                showLoadingDialog();
            }
            // Whenever the progress dialog is dismissed, the refresh icon stops spinning as well.
            customProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stopRefresh();
                }
            });
        }

        @Override
        protected ResultModel<List<SignOrderListVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            // Arguments are the hospital orgId, then the mpiId of the selected family member,
            // falling back to the logged-in user's; if neither exists, only orgId is sent.
            list.add(pmSelectHospitalVo.orgId);
            if (AppApplication.selectFamilyVo != null)
                list.add(AppApplication.selectFamilyVo.mpiId);
            else if (AppApplication.userInfoVo != null)
                list.add(AppApplication.userInfoVo.mpiId);
            return HttpApi.parserArray(SignOrderListVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<SignOrderListVo>> signOrderListVo) {
            // Only a successful, non-empty reply shows the list; anything else shows the empty
            // view.
            if (signOrderListVo.statue == 1 && signOrderListVo.list != null && signOrderListVo.list.size() > 0) {
                mSignOrderListVo = signOrderListVo.list;
                showTakenumberList();
                lv_listView.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
            } else {
                // A toast appears only for a failed reply that carries a message, so a successful
                // empty list stays silent.
                if (signOrderListVo.statue != 1 && signOrderListVo.message != null) {
                    signOrderListVo.showToast(SignTakeNumberActivity.this);
                }
                lv_listView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
            closeLoadingDialog();
            // Calling this after the dismiss listener has already run does nothing, because anim
            // is null by then.
            stopRefresh();
        }
    }

    /**
     * Takes a ticket for the scanned row without payment, once the user confirms after a valid QR
     * code.
     */
    class PMVerifySignTakeNumberTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            List<Object> listP = new ArrayList<>();
            List<Object> listC = new ArrayList<>();

            // The request body is one map with orgId, patientId, regRecordId and feeRecords;
            // feeRecords is a list holding one map of feeTypeCode and feeNo, all taken from
            // scanSingOrderList.
            Map<String, Object> mapParamsP = new HashMap<>();
            Map<String, String> mapParamsC = new HashMap<>();
            mapParamsP.put("orgId", pmSelectHospitalVo.orgId);
            mapParamsP.put("patientId", scanSingOrderList.patientId);
            mapParamsP.put("regRecordId", scanSingOrderList.regRecordId);
            mapParamsC.put("feeTypeCode", scanSingOrderList.feeTypeCode);
            mapParamsC.put("feeNo", scanSingOrderList.feeNo);
            listC.add(mapParamsC);
            mapParamsP.put("feeRecords", listC);
            listP.add(mapParamsP);
            return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.takeTicket", "takeTicketWithoutPay", listP);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> listResultModel) {
            // On success the row gets the current orgId and opens the register list, whose result
            // reloads the records through REQUEST_REGISTERLIST.
            if (listResultModel.statue == 1) {
                Toast.makeText(SignTakeNumberActivity.this, "扫描通过验证", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SignTakeNumberActivity.this, SignRegisterListActivity.class);
                scanSingOrderList.orgId = pmSelectHospitalVo.orgId;
                intent.putExtra("vo", scanSingOrderList);
                startActivityForResult(intent, REQUEST_REGISTERLIST);
            } else {
                Toast.makeText(SignTakeNumberActivity.this, "未通过验证", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * Rebuilds the adapter for mSignOrderListVo, deriving two row flags and canPay from the
     * hospital's servicePropertys.
     */
    private void showTakenumberList() {
        // Both flags stay true when the hospital has no properties or no 010703 entry.
        boolean flagDis = true;
        boolean flagPre = true;
        canPay=true;
        if (pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
            for (int i = 0; i < pmSelectHospitalVo.servicePropertys.size(); i++) {
                // Entry 010703 picks the case by effectiveFlag: 0 reads a distance from entry
                // 010702, 1 gives flagDis true and flagPre false, and any other value makes both
                // false; if 010703 appears more than once, the last entry wins.
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010703")) {
                    if (pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
                        // Stays 0 when there is no 010702 entry, which leads to the below-1000
                        // branch; exPropertyData must be numeric text or parseDouble throws.
                        double distance = 0;
                        for (int j = 0; j < pmSelectHospitalVo.servicePropertys.size(); j++) {
                            if (pmSelectHospitalVo.servicePropertys.get(j).exPropertyCode.equals("010702")) {
                                distance = Double.parseDouble(pmSelectHospitalVo.servicePropertys.get(j).exPropertyData);
                            }
                        }
                        // For example, data "1500" gives both flags false and shows the
                        // out-of-distance notice, while "800" gives flagDis false and flagPre
                        // true.
                        if (distance >= 1000) {
                            flagDis = false;
                            flagPre = false;
                            tv_out_distance.setVisibility(View.VISIBLE);
                        } else {
                            flagDis = false;
                            flagPre = true;
                        }
                    } else if (pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("1")) {
                        flagDis = true;
                        flagPre = false;
                    } else {
                        flagDis = false;
                        flagPre = false;
                    }
                }
                // Entry 010701 with flag 0 marks the hospital as not allowing payment, which
                // blocks the check-in dialog after a scan.
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010701")&&pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
                    // canPay is reset at the start of each list build and set to false here only
                    // for the hospital currently shown.
                    canPay=false;
                }
            }
        }
        signTakeNumberAdapter = new SignTakeNumberAdapter(SignTakeNumberActivity.this, mSignOrderListVo, flagDis, flagPre);
        lv_listView.setAdapter(signTakeNumberAdapter);
        // The adapter calls back for each row's scan, check-in and detail actions.
        signTakeNumberAdapter.setStartActivityForResultListener(new SignTakeNumberAdapter.StartActivityForResultListener() {

            @Override
            public void scan(SignOrderListVo signOrderListVo) {
                MobclickAgent.onEvent(baseContext, "signInScan");
                {
                    // Remembered so the barcode and ticket tasks know which record the scanned
                    // code belongs to.
                    scanSingOrderList =signOrderListVo;
                    Intent intent = new Intent(SignTakeNumberActivity.this, CaptureActivity.class);
                    intent.putExtra("title", "扫一扫");
                    intent.putExtra("type", "03");
                    startActivityForResult(intent, REQUEST_SCAN);
                }
            }

            @Override
            public void sign(SignOrderListVo signOrderListVo) {
                MobclickAgent.onEvent(baseContext, "signInBtn");
                // Uses the same confirmation layout as after a scan, but here the confirm button
                // only records an event and closes the dialog.
                dialog = new Dialog(SignTakeNumberActivity.this, R.style.dialog_fullscreen);
                View view = LayoutInflater.from(SignTakeNumberActivity.this).inflate(R.layout.dialog_pm_signtakenumber, null);
                dialog.setContentView(view);
                dialog.show();
                TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_appointtime = (TextView) view.findViewById(R.id.tv_appointtime);
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
                tv_department.setText(signOrderListVo.deptName);
                tv_name.setText(signOrderListVo.doctorName);
                // startDt and endDt must hold a date and a time separated by a space, with '-' and
                // ':' inside them; the label shows month-day plus the start and end hour:minute,
                // so Y-M-D h:m:s to Y-M-D h2:m2:s gives "M-D h:m-h2:m2".
                String[] stringDTS = signOrderListVo.startDt.split(" ");
                String[] stringYMDS = stringDTS[0].split("-");
                String[] stringTS = stringDTS[1].split(":");
                String[] stringDTE = signOrderListVo.endDt.split(" ");
                String[] stringYMDE = stringDTE[0].split("-");
                String[] stringTE = stringDTE[1].split(":");
                tv_appointtime.setText(stringYMDS[1] + "-" + stringYMDS[2] + " " + stringTS[0] + ":" + stringTS[1] + "-" + stringTE[0] + ":" + stringTE[1]);
                btn_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_sure.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseContext, "signInSure");
                        dialog.cancel();
                    }
                });
            }

            @Override
            public void detail(SignOrderListVo signOrderListVo) {
                MobclickAgent.onEvent(baseContext, "signInDetail");
                // The row carries the current hospital's orgId into the detail screen, which opens
                // without waiting for a result.
                signOrderListVo.orgId = pmSelectHospitalVo.orgId;
                Intent intent = new Intent(SignTakeNumberActivity.this, SignRegisterListActivity.class);
                intent.putExtra("vo", signOrderListVo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked hospital reloads the records only when its orgId differs from the previous
        // pick.
        if (requestCode == REQUEST_HOSPITAL && data != null) {
            pmSelectHospitalVo = (PMSelectHospitalVo) (data
                    .getSerializableExtra("vo"));
            if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId != null) {
                if (!lastOrgId.equals(pmSelectHospitalVo.orgId)) {
                    lastOrgId = pmSelectHospitalVo.orgId;
                    setHospitalName();
                    LocalDataUtil.getInstance().setDefaultHospital(sType,
                            pmSelectHospitalVo);
                    signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                    signTakeNumberAsyncTask.execute();
                }
            }
        }

        // A scanner return without data is ignored.
        if (requestCode == REQUEST_SCAN && data != null) {
            String result = data.getStringExtra("result");
            if (result == null || !result.contains("param=")) {
                Toast.makeText(this, "扫描的二维码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // If "param=" ends the text, split drops the trailing empty part and the code is refused.
            if (result != null && result.split("param=").length > 1) {
                // The text after the first "param=", up to a second one if present, is the code
                // sent for validation; for "x?param=AB12" that code is "AB12".
                result = result.split("param=")[1];
                LogUtil.d("ASDF", result);
                PMVerifyBarcodeTask pmVerifyBarcodeTask = new PMVerifyBarcodeTask();
                pmVerifyBarcodeTask.execute(result);
            } else {
                Toast.makeText(this, "扫描的二维码格式不正确", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for any result code, so returning from the register list always reloads the
        // records.
        if (requestCode == REQUEST_REGISTERLIST) {
            signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
            signTakeNumberAsyncTask.execute();
        }
    }

    /**
     * Checks the scanned code against the current hospital through validateQrCode, then asks the
     * user to confirm check-in.
     */
    class PMVerifyBarcodeTask extends AsyncTask<String, Void, ResultModel<PMSelectHospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // Arguments are the hospital orgId and the text found after "param=".
            list.add(pmSelectHospitalVo.orgId);
            list.add(params[0]);
            return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.takeTicket", "validateQrCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> listResultModel) {
            if (listResultModel.statue == 1) {
                Toast.makeText(SignTakeNumberActivity.this, "二维码通过验证", Toast.LENGTH_SHORT).show();
                // The confirm dialog appears only when showTakenumberList left canPay true;
                // otherwise a toast explains that paying is not supported.
                if(canPay) {
                    dialog = new Dialog(SignTakeNumberActivity.this, R.style.dialog_fullscreen);
                    View view = LayoutInflater.from(SignTakeNumberActivity.this).inflate(R.layout.dialog_pm_signtakenumber, null);
                    dialog.setContentView(view);
                    dialog.show();
                    TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_appointtime = (TextView) view.findViewById(R.id.tv_appointtime);
                    Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                    Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
                    tv_department.setText(scanSingOrderList.deptName);
                    tv_name.setText(scanSingOrderList.doctorName);
                    // Same date and time parsing as the row check-in dialog, applied to the
                    // scanned row.
                    String[] stringDTS = scanSingOrderList.startDt.split(" ");
                    String[] stringYMDS = stringDTS[0].split("-");
                    String[] stringTS = stringDTS[1].split(":");
                    String[] stringDTE = scanSingOrderList.endDt.split(" ");
                    String[] stringYMDE = stringDTE[0].split("-");
                    String[] stringTE = stringDTE[1].split(":");
                    tv_appointtime.setText(stringYMDS[1] + "-" + stringYMDS[2] + " " + stringTS[0] + ":" + stringTS[1] + "-" + stringTE[0] + ":" + stringTE[1]);
                    btn_cancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Toast.makeText(SignTakeNumberActivity.this, "扫描取号失败", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    btn_sure.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming starts the ticket request; cancelling only shows a
                            // failure toast.
                            PMVerifySignTakeNumberTask pmVerifySignTakeNumberTask = new PMVerifySignTakeNumberTask();
                            pmVerifySignTakeNumberTask.execute();
                            dialog.cancel();
                        }
                    });
                }else{
                    Toast.makeText(SignTakeNumberActivity.this, "您选择的医院暂不支持缴费", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignTakeNumberActivity.this, "二维码未通过验证", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * Receives location fixes from the Baidu client started in initLocation.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix closes the loading dialog, stores the location for PMSelectHospitalTask,
            // starts that task, and then stops the client.
            closeLoadingDialog();
            bdLocation = location;
            pmSelectHospitalTask = new PMSelectHospitalTask();
            pmSelectHospitalTask.execute();
            mLocClient.stop();
        }

        /**
         * Only logs the city and city code.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" + poiLocation.getCity() + "citycode:"
                    + poiLocation.getCityCode());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and cancels the hospital and record tasks through AsyncTaskUtil.
        if (mLocClient != null)
            mLocClient.stop();
        AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking start and end use the same page name in onResume and onPause, so the two
        // calls pair up.
        MobclickAgent.onPageStart("SignTakeNumberActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignTakeNumberActivity");
        MobclickAgent.onPause(baseContext);
    }
}
