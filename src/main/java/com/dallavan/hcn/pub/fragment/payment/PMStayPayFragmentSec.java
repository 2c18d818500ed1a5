/*
 * Shows a patient's unpaid outpatient charges at one hospital, lets the user tick the ones to pay,
 * and sends them through pre-settlement and a web payment page. initData starts
 * PMStayPayAsyncTask. Its result fills ll_main with one inflated row per charge and sums the
 * amounts into mSummax, and MyOnClickListener keeps tv_total in step with the checkboxes. Submit
 * copies the ticked rows into feeList, then GetPrecalculatedFeeTask stores pmPreVo and opens
 * SDKWebViewActivity. payResult later reuses feeList and pmPreVo in PayResultTask, and dealResult
 * picks the fail or success screen. The host must be PMPayTypeActivity, since several steps cast
 * getActivity() to it.
 */
package com.dallavan.hcn.pub.fragment.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import renvevex.ccb.llbt.ccbpaylibrary.SDKWebViewActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetStayPayListVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMReceiptVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊待缴费
 */
public class PMStayPayFragmentSec extends BaseFragment {


    /**
     * Hospital whose charges are listed, read from the "hosVo" argument. Its orgId goes into every
     * request, and initData skips loading when it is null or its orgId is empty.
     */
    public HosVo hosVo;

    private View mView;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_hava_data;
    private LinearLayout ll_main;
    private CheckBox cb_checkbox;
    private LoadingListener mLoadingListener;
    private TextView tv_allselect, tv_total;
    private View v_selectall;
    private Button btn_submit, btn_other;
    /**
     * Service id and method for the unpaid-records query made by PMStayPayAsyncTask.
     */
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getUnpayedRecords";
    public PMStayPayAsyncTask pmStayPayAsyncTask;
    public GetPrecalculatedFeeTask getPrecalculatedFeeTask;
    private BigDecimal mSummin = new BigDecimal("0");
    /**
     * mSummax is the sum of every loaded charge, and select-all restores tv_total to it. addItem
     * adds onto it, so it must be reset to zero before each reload.
     */
    private BigDecimal mSummax = new BigDecimal("0");    //总计用来存储 item的价格,用于计算 总和

    private Dialog builder;
    /**
     * Action the receiver below listens for to reload the list.
     */
    public static String ACTION_PAY = "com.dallavan.hcn.pub.pmstaypay";
    /**
     * Rows from the last successful query. Index i matches child i of ll_main, and the submit
     * handler relies on that.
     */
    private List<PMGetStayPayListVo> pmGetStayPayListVoList = new ArrayList<>();
    private List<PMReceiptVo> receiptVoList = new ArrayList<>();
    /**
     * Set by GetPrecalculatedFeeTask. PayResultTask reads its xd and yjs.get(0), so a payment
     * result needs a successful pre-settlement first.
     */
    public PMPreSettlementResultVo pmPreVo;

    /**
     * Charges chosen at the last submit. Both payment requests are built from it and read
     * get(0).brid, so it must not be empty when they run.
     */
    private List<PMGetStayPayListVo> feeList = new ArrayList<>();

    /**
     * Clears the totals, the list and the rows before reloading, because addItem accumulates into
     * mSummax. It cancels any running load, starts a fresh one, then switches the host's pager to
     * page 1.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_PAY)) {
                mSummax = new BigDecimal("0");
                mSummin = new BigDecimal("0");
                pmGetStayPayListVoList.clear();
                ll_main.removeAllViews();
                AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
                pmStayPayAsyncTask = new PMStayPayAsyncTask();
                pmStayPayAsyncTask.execute();

                ((PMPayTypeActivity) getActivity()).vp_viewpager.setCurrentItem(1);
            }
        }
    };


    /**
     * hosVo is read before initData, which checks it. Views are bound before the load starts, so
     * the task's onPostExecute finds them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pm_staypay, container, false);
        if (getArguments() != null) {
            hosVo = (HosVo) getArguments().getSerializable("hosVo");
        }
        mSummax = new BigDecimal("0");
        mSummin = new BigDecimal("0");
        initIDListener();
        initData();
        return mView;
    }

    /**
     * Registered here and unregistered in onDestroy, so the receiver lives from activity creation
     * until the fragment is destroyed.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAY);
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Several fixed views share the no-argument MyOnClickListener. Only v_selectall has a case in
     * its switch, so taps on the others only parse tv_total.
     */
    private void initIDListener() {
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        rl_no_data.setOnClickListener(new MyOnClickListener());
        rl_hava_data = (RelativeLayout) mView.findViewById(R.id.rl_have_data);
        rl_hava_data.setOnClickListener(new MyOnClickListener());
        ll_main = (LinearLayout) mView.findViewById(R.id.ll_main);
        cb_checkbox = (CheckBox) mView.findViewById(R.id.cb_checkbox);
        cb_checkbox.setOnClickListener(new MyOnClickListener());
        tv_allselect = (TextView) mView.findViewById(R.id.tv_allselect);
        tv_allselect.setOnClickListener(new MyOnClickListener());
        v_selectall = mView.findViewById(R.id.v_selectall);
        v_selectall.setOnClickListener(new MyOnClickListener());
        tv_total = (TextView) mView.findViewById(R.id.tv_total);
        btn_other = (Button) mView.findViewById(R.id.btn_other);
        btn_submit = (Button) mView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // feeList is rebuilt from scratch on each tap, so earlier selections never carry
                // over.
                feeList.clear();
                for (int i = 0; i < ll_main.getChildCount(); i++) {
                    LinearLayout item = (LinearLayout) ll_main.getChildAt(i);
                    CheckBox checkbox = (CheckBox) item.findViewById(R.id.cb_checkbox_parent);
                    if (checkbox.isChecked() == true) {
                        // Child index equals list index because addItem adds rows in list order
                        // right after removeAllViews.
                        PMGetStayPayListVo receiptVo = pmGetStayPayListVoList.get(i);
                        feeList.add(receiptVo);
                    }
                }
                // With nothing ticked, a toast is shown and no request is made.
                if (feeList.size() > 0) {
                    getPrecalculatedFeeTask = new GetPrecalculatedFeeTask();
                    getPrecalculatedFeeTask.execute();
                } else {
                    Toast.makeText(baseContext, "暂无待结算的项目", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital picker is started from the activity with request code 1 and type
                // "0108", so its result goes to the activity's onActivityResult.
                Intent intentSel = new Intent(getActivity(), PMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0108");
                getActivity().startActivityForResult(intentSel, 1);
            }
        });
    }

    private void initData() {
        // Loads only when the network is available and a hospital with a non-empty orgId was
        // passed in.
        if (CommonUtil.isNetworkAvailable(baseContext) && hosVo != null && !hosVo.orgId.equals("")) {
            pmStayPayAsyncTask = new PMStayPayAsyncTask();
            pmStayPayAsyncTask.execute();
        }
    }

    /**
     * Queries unpaid records for the current patient and hospital over the last three months.
     */
    class PMStayPayAsyncTask extends AsyncTask<Void, Void, ResultModel<List<PMGetStayPayListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetStayPayListVo>> doInBackground(Void... params) {

            // Positional parameters: the selected family member's mpiId, or the logged-in user's
            // when none is selected; then orgId if hosVo is set; then the start date and today.
            List<Object> list = new ArrayList<>();
            if (AppApplication.selectFamilyVo != null) {
                list.add(AppApplication.selectFamilyVo.mpiId);
            } else {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            if (hosVo != null) {
                list.add(hosVo.orgId);
            }
            // Each getDate(3) call formats the current date again; index 0 is three months back
            // and index 1 is today.
            list.add(getDate(3)[0]);
            list.add(getDate(3)[1]);

            return HttpApi.parserArray(PMGetStayPayListVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetStayPayListVo>> pmGetStayPayListVoResultModel) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();
            // Success needs status 1 and a non-empty list. Otherwise the no-data layout is shown,
            // with a toast only when the status is not 1 and a message exists.
            if (pmGetStayPayListVoResultModel.statue == 1 && pmGetStayPayListVoResultModel.list != null && pmGetStayPayListVoResultModel.list.size() > 0) {
                pmGetStayPayListVoList = pmGetStayPayListVoResultModel.list;
                rl_hava_data.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                ll_main.removeAllViews();
                addItem(pmGetStayPayListVoList);
                // Marks select-all as checked, to match tv_total, which addItem has just set to
                // the full sum.
                cb_checkbox.setChecked(true);


            } else {
                if (pmGetStayPayListVoResultModel.statue != 1 && pmGetStayPayListVoResultModel.message != null && !pmGetStayPayListVoResultModel.message.equals("")) {
                    Toast.makeText(baseContext, pmGetStayPayListVoResultModel.message, Toast.LENGTH_SHORT).show();
                }
                rl_hava_data.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 添加CheckBox项目
     */
    private void addItem(List<PMGetStayPayListVo> listVos) {
        // Each row's checkbox is tagged with its row so the click handler can read that row's
        // price. Each hjje is parsed with Double.parseDouble, formatted by
        // CommonUtil.parseDouble2String and added to mSummax; a non-numeric hjje throws
        // NumberFormatException.
        for (int i = 0; i < listVos.size(); i++) {
            LinearLayout mMain = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_staypay_sec, null);
            TextView tv_yf_name = (TextView) mMain.findViewById(R.id.tv_yf_name);
            tv_yf_name.setText(listVos.get(i).xmlx);
            TextView tv_department_name = (TextView) mMain.findViewById(R.id.tv_department_name);
            tv_department_name.setText(listVos.get(i).ksmc);
            TextView tv_price = (TextView) mMain.findViewById(R.id.tv_price);
            tv_price.setText(listVos.get(i).hjje);

            TextView tv_time = (TextView) mMain.findViewById(R.id.tv_time);
            tv_time.setText(listVos.get(i).fyrq);
            CheckBox cb_checkbox_parent = (CheckBox) mMain.findViewById(R.id.cb_checkbox_parent);
            View v_checkbox_parent = mMain.findViewById(R.id.v_checkbox_parent);
            cb_checkbox_parent.setTag(mMain);
            // The click target is the overlay view v_checkbox_parent, not the checkbox. The
            // listener gets both so it can toggle the box itself.
            v_checkbox_parent.setOnClickListener(new MyOnClickListener(v_checkbox_parent, cb_checkbox_parent));
            ll_main.addView(mMain);

            mSummax = mSummax.add(new BigDecimal(CommonUtil.parseDouble2String(Double.parseDouble(listVos.get(i).hjje))));
        }
        // After the loop, tv_total shows the whole sum, which is the selection after a load.
        tv_total.setText(CommonUtil.parseDouble2String(Double.parseDouble(mSummax.toString())));
    }

    /**
     * 改变所有checkbox状态
     */
    private void changeAllCB(boolean flag) {
        // Sets every row checkbox to flag. Updating tv_total is left to the caller.
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            LinearLayout mMain = (LinearLayout) ll_main.getChildAt(i);
            CheckBox cb_checkbox_parent = (CheckBox) mMain.findViewById(R.id.cb_checkbox_parent);
            cb_checkbox_parent.setChecked(flag);
        }
    }

    /**
     * 改变全选按钮状态
     */
    private void changeStatue(CheckBox checkBox, LinearLayout main, int id) {
        // Counts the checked children and checks the given box once the count reaches the child
        // count. It never unchecks it.
        int statue = 0;
        for (int i = 0; i < main.getChildCount(); i++) {
            CheckBox checkBox1 = (CheckBox) main.getChildAt(i).findViewById(id);
            if (checkBox1.isChecked()) statue++;
            if (statue == main.getChildCount()) checkBox.setChecked(true);
        }
    }

    /**
     * 点击事件处理
     */
    class MyOnClickListener implements View.OnClickListener {
        private View mView;
        private CheckBox mCheckBox;

        public MyOnClickListener(View mView, CheckBox mCheckBox) {
            this.mView = mView;
            this.mCheckBox = mCheckBox;
        }

        public MyOnClickListener() {
        }


        @Override
        public void onClick(View v) {
            // The total is adjusted from the displayed text rather than recomputed from the rows.
            // Empty text counts as zero.
            BigDecimal dTotal = new BigDecimal("0");
            if (tv_total.getText().toString() != null && !tv_total.getText().toString().equals("")) {
                dTotal = new BigDecimal(tv_total.getText().toString());
            }
            BigDecimal mid;
            switch (v.getId()) {

                // If select-all was checked, the total becomes 0.0 and every row is unchecked.
                // Otherwise it becomes mSummax and every row is checked.
                case R.id.v_selectall:
                    if (cb_checkbox.isChecked()) {
                        tv_total.setText("0.0");
                    } else {
                        tv_total.setText(String.valueOf(mSummax));
                    }
                    cb_checkbox.setChecked(cb_checkbox.isChecked() ? false : true);
                    changeAllCB(cb_checkbox.isChecked());
                    break;
                case R.id.v_checkbox_parent:
                    // flag keeps the state before the toggle and decides whether to subtract or
                    // add the row price. Example: total 15.5, unticking a row priced 3 gives 12.5.
                    // Unticking any row also clears select-all.
                    boolean flag = mCheckBox.isChecked();
                    mCheckBox.setChecked(mCheckBox.isChecked() ? false : true);
                    if (!mCheckBox.isChecked()) {
                        cb_checkbox.setChecked(false);
                    }
                    LinearLayout mLinearLayout = (LinearLayout) mCheckBox.getTag();
                    BigDecimal dSumin = new BigDecimal("0");
                    if (true == flag) {
                        // The price comes from the row's tv_price text, which addItem set to the
                        // raw hjje.
                        dSumin = dSumin.add(new BigDecimal(((TextView) mLinearLayout.findViewById(R.id.tv_price)).getText().toString()));
                        mid = dTotal.subtract(dSumin);
                        tv_total.setText(mid.toString());
                    } else {
                        dSumin = dSumin.add(new BigDecimal(((TextView) mLinearLayout.findViewById(R.id.tv_price)).getText().toString()));
                        mid = dTotal.add(dSumin);
                        tv_total.setText(mid.toString());
                    }
                    break;


            }
        }
    }

    /**
     * 获取前 dateNum 个月的日期
     */
    private String[] getDate(int dateNum) {
        // Returns [the date dateNum months back, today], both yyyy-MM-dd, keeping today's
        // day-of-month. Month 5 minus 3 gives 2, written "02". Month 2 minus 3 gives -1, so the
        // year drops by one and the month becomes 11. If the month is still outside 1..12 after
        // adding 12 once, the current month text is kept.
        String[] s = new String[2];
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(d);
        String[] split = date.split("-");
        int month = Integer.parseInt(split[1]) - dateNum;
        if (month <= 0) {
            split[0] = String.valueOf(Integer.parseInt(split[0]) - 1);
            month += 12;
        }
        if (month < 10 && month > 0) {
            split[1] = "0" + String.valueOf(month);
        } else if (month >= 10 && month <= 12) {
            split[1] = String.valueOf(month);
        }
        String s1 = split[0] + "-" + split[1] + "-" + split[2];
        s[0] = s1;
        s[1] = date;
        return s;
    }


    /**
     * 判断已缴费
     */
    public void showAlreadyPayDialog(List<PMFeeVo> pmFeeVoList) {
        // Full-screen dialog listing each fee's feeType, numbered from 1, at screen width. The
        // dialog is shown before setContentView gives it its content.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_already_pay, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_sure = (TextView) viewDialog.findViewById(R.id.tv_sure);
        LinearLayout linearLayout = (LinearLayout) viewDialog.findViewById(R.id.ll_duplicate);
        for (int i = 0; i < pmFeeVoList.size(); i++) {
            TextView tv = new TextView(baseContext);
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setTextSize(16);
            tv.setText((i + 1) + "、" + pmFeeVoList.get(i).feeType + "");
            tv.setPadding(5, 5, 5, 5);
            tv.setTextColor(getResources().getColor(R.color.black_text));
            tv.setLayoutParams(childLp);
            linearLayout.addView(tv);
        }
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setContentView(viewDialog, lp);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters once and nulls the field, so a repeated call skips it.
        if (broadcastReceiver != null) {
            ((PMPayTypeActivity) getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both loaders touch views and the host activity in onPostExecute, so they are passed to
        // AsyncTaskUtil.cancelTask when the view goes away.
        AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
        AsyncTaskUtil.cancelTask(getPrecalculatedFeeTask);
    }

    /**
     * 门诊预缴接口自主缴费
     */

    class GetPrecalculatedFeeTask extends AsyncTask<Void, Void, ResultModel<PMPreSettlementResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<PMPreSettlementResultVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(hosVo.orgId);
            list.add(feeList.get(0).brid);
            JSONObject js = new JSONObject();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < feeList.size(); i++) {
                stringBuffer.append(feeList.get(i).brid + "|");
                stringBuffer.append(feeList.get(i).sbxh + "|");
                stringBuffer.append(feeList.get(i).cfyj + "|");
            }
            js.put("sbxhs", stringBuffer.toString());
            js.put("pychnlcd", "2");
            list.add(js);
            return HttpApi.parserData(PMPreSettlementResultVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", list);
        }


        @Override
        protected void onPostExecute(ResultModel<PMPreSettlementResultVo> pmPreSettlementResultVoResultModel) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();
            // On success, pmPreVo.xd is parsed as JSON and its Py_URL is opened in
            // SDKWebViewActivity with versionflag "1". On failure, the ResultModel shows its own
            // toast.
            if (pmPreSettlementResultVoResultModel.statue == 1 && pmPreSettlementResultVoResultModel.data != null) {
                pmPreVo = pmPreSettlementResultVoResultModel.data;
                Intent intent = new Intent();
                intent.putExtra("versionflag", "1");
                intent.putExtra("url", JSON.parseObject(pmPreVo.xd).getString("Py_URL"));
                intent.setClass(baseContext, SDKWebViewActivity.class);
                startActivity(intent);
            } else {
                pmPreSettlementResultVoResultModel.showToast(getActivity());
            }
        }
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    public interface LoadingListener {

        void startProgress();

        void stopProgress();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refresh() {

    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Only "ok" asks the server for the payment state. Any other flag goes straight to the fail
     * screen.
     */
    public void payResult(String flag) {
        if (flag.equals("ok")) {
            payResultTask = new PayResultTask();
            payResultTask.execute();
        } else {
            dealResult("0");
        }
    }

    PayResultTask payResultTask;

    /**
     * 缴费结果
     */
    class PayResultTask extends AsyncTask<String, Void, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(hosVo.orgId);
            list.add(feeList.get(0).brid);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < feeList.size(); i++) {
                stringBuffer.append(feeList.get(i).brid + "|");
                stringBuffer.append(feeList.get(i).sbxh + "|");
                stringBuffer.append(feeList.get(i).cfyj + "|");
            }
            Map<String, Object> map = new HashMap<>();
            map.put("sbxhs", stringBuffer.toString());
            map.put("xjje", pmPreVo.yjs.get(0).xjje);
            map.put("paytype", "4");
            map.put("fphm", pmPreVo.yjs.get(0).fphm);
            map.put("zfxx", JSONObject.parseObject(pmPreVo.xd));
            map.put("paysource", "2");
            list.add(map);
            return HttpApi.parserData(Boolean.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "ClinicPayState", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> booleanResultModel) {
            // A Boolean true maps to "1" and false to "0", each with its toast. A non-success
            // status shows the server message and is treated as "0".
            if (booleanResultModel.statue == 1 && booleanResultModel.data != null) {
                String result = "";
                if (booleanResultModel.data) {
                    result = "1";
                } else {
                    result = "0";
                }
                if (result.equals("1")) {
                    Toast.makeText(baseContext, "交易成功", Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(baseContext, "交易成功，等待处理中", Toast.LENGTH_SHORT).show();
                } else if (result.equals("0")) {
                    Toast.makeText(baseContext, "交易失败", Toast.LENGTH_SHORT).show();
                }
                dealResult(result);
            } else {
                Toast.makeText(baseContext, booleanResultModel.message, Toast.LENGTH_SHORT).show();
                dealResult("0");
            }

        }


    }


    /**
     * "0" opens the fail screen and keeps this screen. Any other result broadcasts
     * PMStayPayFragment.ACTION_PAY, opens the success screen with resultCode, then finishes the
     * host activity.
     */
    public void dealResult(String result) {
        if (result.equals("0")) {
            Intent intent = new Intent(baseContext, PMPayFailActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(PMStayPayFragment.ACTION_PAY);
            getActivity().sendBroadcast(intent);

            Intent intent1 = new Intent(baseContext, PMPaySuccessActivity.class);
            intent1.putExtra("resultCode", result);
            startActivity(intent1);
            getActivity().finish();
        }
    }
}
