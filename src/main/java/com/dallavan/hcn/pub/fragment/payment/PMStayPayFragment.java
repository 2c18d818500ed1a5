/*
 * Loads a hospital's unpaid fee records for the selected family member, or else the logged-in
 * user, over about the last three months, and shows them grouped with one checkable row per fee.
 * The user picks fees, watches a running total, and submits them for pre-settlement.
 * PMStayPayAsyncTask fetches the groups and addItem builds the rows. addItem links the views
 * through tags so MyOnClickListener can climb from a fee checkbox to its group and adjust
 * tv_total, whose text is the only copy of the running total. Submit turns checked rows into
 * feeList by view position and runs GetPrecalculatedFeeTask. An ACTION_PAY broadcast clears
 * everything and reloads, and every callback casts getActivity() to PMPayTypeActivity, so that
 * must be the host.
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

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.NewPMPayActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayDetailActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 待缴费
 */
public class PMStayPayFragment extends BaseFragment {
    /**
     * Service id and method for the unpaid-records query, passed to HttpApi.parserArray together
     * with the patient, hospital and date-range parameters.
     */
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getUnpayedRecords";
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_hava_data;
    private LinearLayout ll_main;
    private CheckBox cb_checkbox;
    private TextView tv_allselect;
    private TextView tv_total;
    private Button btn_other;
    private Button btn_submit;
    private View mView;
    private View v_selectall;
    //选择医院
    public HosVo hosVo;
    private LoadingListener mLoadingListener;
    //总和，max表示全部，min表示获得最小值
    private BigDecimal mSummin = new BigDecimal("0");
    private BigDecimal mSummax = new BigDecimal("0");
    //待缴费信息集合
    private List<PMGetStayPayListVo> pmGetStayPayListVoList = new ArrayList<PMGetStayPayListVo>();
    private List<PMReceiptVo> receiptVoList = new ArrayList<PMReceiptVo>();
    /**
     * Rebuilt on every submit from the checked rows, then read by GetPrecalculatedFeeTask in the
     * background and handed on to NewPMPayActivity.
     */
    private List<PMFeeVo> feeList = new ArrayList<PMFeeVo>();
    public static String ACTION_PAY = "com.dallavan.hcn.pub.pmstaypay";
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a payment elsewhere, the same action resets totals, data and rows, cancels any
            // load still running, starts a fresh one and switches the host pager to page index 1.
            if (intent.getAction().equals(ACTION_PAY)) {
                //缴费后刷新页面,将param清空，重新刷新一遍
                //总和，max表示全部，min表示获得最小值
                mSummax = new BigDecimal("0");
                mSummin = new BigDecimal("0");
                pmGetStayPayListVoList.clear();
                ll_main.removeAllViews();
                // An AsyncTask instance can run only once, so a new task object is created for
                // each reload.
                AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
                pmStayPayAsyncTask = new PMStayPayAsyncTask();
                pmStayPayAsyncTask.execute();
                //刷新完   将页面切换到待缴费
                ((PMPayTypeActivity) getActivity()).vp_viewpager.setCurrentItem(1);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pm_staypay, container, false);
        // Without a "hosVo" argument hosVo stays null, and initData then skips the load.
        if (getArguments() != null) {
            hosVo = (HosVo) getArguments().getSerializable("hosVo");
        }
        //总和，max表示全部，min表示获得最小值
        mSummax = new BigDecimal("0");
        mSummin = new BigDecimal("0");
        // View lookup must come before initData because the load's result callback writes into
        // these views.
        initIDListener();
        initData();
        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered on the activity here and unregistered in onDestroy, so the receiver lives as
        // long as the fragment, not just its view.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAY);
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    private void initIDListener() {
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        // These plain listeners carry no fields; rl_no_data, rl_have_data and cb_checkbox match no
        // case in onClick, so their clicks do nothing, while tv_allselect matches only if its id
        // equals one of the cases.
        rl_no_data.setOnClickListener(new MyOnClickListener());
        rl_hava_data = (RelativeLayout) mView.findViewById(R.id.rl_have_data);
        rl_hava_data.setOnClickListener(new MyOnClickListener());
        ll_main = (LinearLayout) mView.findViewById(R.id.ll_main);
        cb_checkbox = (CheckBox) mView.findViewById(R.id.cb_checkbox);
        cb_checkbox.setOnClickListener(new MyOnClickListener());
        tv_allselect = (TextView) mView.findViewById(R.id.tv_allselect);
        tv_allselect.setOnClickListener(new MyOnClickListener());
        v_selectall = mView.findViewById(R.id.v_selectall);
        // Select-all is handled through this view's id, using fragment fields rather than listener
        // fields.
        v_selectall.setOnClickListener(new MyOnClickListener());
        tv_total = (TextView) mView.findViewById(R.id.tv_total);
        btn_other = (Button) mView.findViewById(R.id.btn_other);
        btn_submit = (Button) mView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so each submit sends only the current selection, not fees left from an
                // earlier attempt.
                feeList.clear();
                for (int i = 0; i < ll_main.getChildCount(); i++) {
                    // The i and j view positions are used directly as data indices, so this only
                    // lines up while ll_main was built from pmGetStayPayListVoList in the same
                    // order.
                    LinearLayout linearLayoutP = (LinearLayout) ((LinearLayout) ll_main.getChildAt(i)).findViewById(R.id.ll_item);
                    for (int j = 0; j < linearLayoutP.getChildCount(); j++) {
                        CheckBox checkbox = (CheckBox) linearLayoutP.getChildAt(j).findViewById(R.id.cb_checkbox_child);
                        if (checkbox.isChecked()) {
                            PMReceiptVo receiptVo = pmGetStayPayListVoList.get(i).feeRecords.get(j);
                            PMFeeVo pmFeeVo = new PMFeeVo();
                            pmFeeVo.feeNo = receiptVo.feeNo;
                            pmFeeVo.feeTypeCode = receiptVo.feeTypeCode;
                            pmFeeVo.feeType = receiptVo.feeType;
                            feeList.add(pmFeeVo);
                        }
                    }
                }
                // Pre-settlement runs only when at least one fee is checked; otherwise a short
                // toast tells the user there is nothing to settle.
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
                Intent intentSel = new Intent(getActivity(), PMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0108");
                // Started from the activity, so the chosen hospital comes back to the activity's
                // onActivityResult, not this fragment.
                getActivity().startActivityForResult(intentSel,1);
            }
        });
    }

    private void initData() {
        // With no network, no hosVo or an empty orgId, no request is made and the layout keeps its
        // initial panel visibility.
        if (CommonUtil.isNetworkAvailable(baseContext) && hosVo != null && !hosVo.orgId.equals("")) {
            pmStayPayAsyncTask = new PMStayPayAsyncTask();
            pmStayPayAsyncTask.execute();
        }
    }

    //获取预结算项目信息
    public GetPrecalculatedFeeTask getPrecalculatedFeeTask;
    public PMPreSettlementResultVo pmPreVo;

    /**
     * Sends the checked fees for pre-settlement, then either lists fees already paid, opens the
     * pay screen, or shows the server's message.
     */
    class GetPrecalculatedFeeTask extends AsyncTask<Void, Void, ResultModel<PMPreSettlementResultVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<PMPreSettlementResultVo> doInBackground(Void... params) {
            // Parameter order is hospital orgId, the first group's patientId, then feeList; the
            // same patientId is later passed to NewPMPayActivity.
            List<Object> list = new ArrayList<Object>();
            list.add(hosVo.orgId);
            list.add(pmGetStayPayListVoList.get(0).patientId);
            list.add(feeList);
            return HttpApi.parserData(PMPreSettlementResultVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMPreSettlementResultVo> result) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();
            // A result counts as usable only with statue 1 and non-null data; anything else shows
            // the result's own toast.
            if (result.statue == 1 && result.data != null) {
                pmPreVo = result.data;
                if (pmPreVo.duplicated != null && pmPreVo.duplicated.size() > 0) {//是否有重复支付的列表
                    List<String> duplicateList = pmPreVo.duplicated;
                    List<PMFeeVo> payedFeeList = new ArrayList<PMFeeVo>();
                    // Picks out the selected fees whose feeNo the server reported as duplicated;
                    // for example duplicated ["A"] against fees A and B gives a dialog listing
                    // only A.
                    for (int i = 0; i < duplicateList.size(); i++) {
                        for (int j = 0; j < feeList.size(); j++) {
                            if (duplicateList.get(i).equals(feeList.get(j).feeNo)) {
                                payedFeeList.add(feeList.get(j));
                            }
                        }
                    }
                    showAlreadyPayDialog(payedFeeList);
                } else if (pmPreVo != null && pmPreVo.precalId != null && !pmPreVo.precalId.equals("")) {
                    // Pay screen gets the pre-settlement result under both "pmPreVo" and
                    // "PMPreSettlementResultVo", plus hospital, patient and the selected fee list.
                    Intent intent = new Intent(getActivity(), NewPMPayActivity.class);
                    intent.putExtra("pmPreVo", pmPreVo);
                    intent.putExtra("hospitalId", hosVo.orgId);
                    intent.putExtra("patientId", pmGetStayPayListVoList.get(0).patientId);
                    intent.putExtra("feeList",(Serializable)feeList);
                    intent.putExtra("PMPreSettlementResultVo", pmPreVo);
                    getActivity().startActivity(intent);
                } else {
                    // Neither duplicates nor a precalId: the server's resultMessage is shown when
                    // non-empty, else a generic failure toast.
                    if (pmPreVo.resultMessage != null && !pmPreVo.resultMessage.equals("")) {
                        Toast.makeText(getActivity(), pmPreVo.resultMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "结算失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                result.showToast(getActivity());
            }
        }
    }

    //判断是否已经支付过
    public void showAlreadyPayDialog(List<PMFeeVo> pmFeeVoList) {
        // Dialog is kept in a field so the confirm button's listener can dismiss it; it is shown
        // first and its content set at the end.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_already_pay, null);
        // Dialog content spans the full screen width and wraps its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_sure = (TextView) viewDialog.findViewById(R.id.tv_sure);
        LinearLayout linearLayout = (LinearLayout) viewDialog.findViewById(R.id.ll_duplicate);
        for (int i = 0; i < pmFeeVoList.size(); i++) {
            TextView tv = new TextView(baseContext);
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setTextSize(16);
            // Each duplicated fee becomes a numbered line, e.g. the second entry reads "2、"
            // followed by its feeType.
            tv.setText((i + 1) + "、" + pmFeeVoList.get(i).feeType);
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

    public interface LoadingListener {
        public void startProgress();

        public void stopProgress();
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * One listener class serves several click cases; each constructor fills only the fields its
     * case reads: positions for v_middle, view, box, amount and receipt for a fee row, and view,
     * box and receipt list for a group header.
     */
    class MyOnClickListener implements View.OnClickListener {
        private View mView;
        private CheckBox mCheckBox;
        private TextView mTextView;
        private PMReceiptVo mPmReceiptVo;
        private String mrequired;
        private int mPositionP;
        private int mPositionC;

        public MyOnClickListener() {
            super();
        }

        public MyOnClickListener(View view, CheckBox checkBox) {
            mView = view;
            mCheckBox = checkBox;
        }

        private List<PMReceiptVo> mReceipetVos;

        public MyOnClickListener(View view, CheckBox checkBox, List<PMReceiptVo> pmReceiptVos) {
            mView = view;
            mCheckBox = checkBox;
            mReceipetVos = pmReceiptVos;
        }

        public MyOnClickListener(View view, CheckBox checkBox, TextView textView) {
            mView = view;
            mCheckBox = checkBox;
            mTextView = textView;
        }

        public MyOnClickListener(View view, CheckBox checkBox, TextView textView, PMReceiptVo pmReceiptVo) {
            mView = view;
            mCheckBox = checkBox;
            mTextView = textView;
            mPmReceiptVo = pmReceiptVo;
            // Caching required here means a fee row's listener needs a receipt with a non-null
            // required value.
            mrequired = mPmReceiptVo.required;
        }

        public MyOnClickListener(int positionP, int potionC) {
            mPositionC = potionC;
            mPositionP = positionP;
        }

        @Override
        public void onClick(View v) {

            // Running total is parsed back from tv_total each click, so that text must remain a
            // plain decimal number for BigDecimal.
            BigDecimal dTotal = new BigDecimal("0");//总合
            if (tv_total.getText().toString() != null && !tv_total.getText().toString().equals("")) {
                dTotal = new BigDecimal(tv_total.getText().toString());
            }
            // Dispatch is by the clicked view's id, not by which constructor built the listener.
            switch (v.getId()) {
                case R.id.v_middle:
                    Intent intent = new Intent(getActivity(), PMPayDetailActivity.class);
                    // Detail screen is found by the group and fee positions captured when addItem
                    // created this listener.
                    String patientId = pmGetStayPayListVoList.get(mPositionP).patientId;
                    String feeTypeCode = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeTypeCode;
                    String feeNo = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeNo;
                    intent.putExtra("hospitalId", hosVo.orgId);
                    intent.putExtra("patientId", patientId);
                    intent.putExtra("feeTypeCode", feeTypeCode);
                    intent.putExtra("feeNo", feeNo);
                    // Passes the last pre-settlement result, when one has been made.
                    if (pmPreVo != null) {
                        intent.putExtra("selfPay", pmPreVo.selfPay);
                        intent.putExtra("pmPreVo", pmPreVo);
                    }
                    getActivity().startActivity(intent);
                    break;
                //   点击全选
                case R.id.v_selectall:
                    // Going from checked to unchecked leaves required fees selected, so the total
                    // drops to mSummin; going the other way selects everything and shows mSummax.
                    if (cb_checkbox.isChecked()) {
                        tv_total.setText(String.valueOf(mSummin));
                    } else {
                        tv_total.setText(String.valueOf(mSummax));
                    }
                    cb_checkbox.setChecked(!cb_checkbox.isChecked());
                    changeAllCB(cb_checkbox.isChecked());
                    break;
                //   点击小item
                case R.id.v_checkbox_child: {

                    //item的金额
                    BigDecimal dItem = new BigDecimal(mTextView.getText().toString());
                    // Adds before toggling only when the box is unchecked; with a checked optional
                    // fee nothing is added, the toggle clears it and the block below subtracts,
                    // e.g. total 30.00 with a 10.00 fee gives 20.00.
                    if (!mCheckBox.isChecked()) {//mCheckBox Item状态在改变之前就是为/false的
                        //Item金额加到总合中在tv_total中体现
                        BigDecimal mid = dTotal.add(dItem);
                        tv_total.setText(mid.toString());
                    }

                    //div标签里面的状态与child的状态是一一对应的，Z字型赋值，div标签里面的checkbox由下级的checkbox状态决定的，如果Item都选中了div标签checkbox就选中

                    if (!mrequired.equals("1")) {
                        mCheckBox.setChecked(!mCheckBox.isChecked());
                    } else {
                        Toast.makeText(getActivity(), "该条目不能取消", Toast.LENGTH_SHORT).show();
                    }

                    //当mCheckBox从true到false状态，总和就要减去item的值，在tv_total中有所体现
                    if (!mCheckBox.isChecked()) {//当mCheckBox改变时
                        // Fee row's tag is its group header checkbox, set in addItem; clearing any
                        // fee clears both that group box and the select-all box.
                        CheckBox checkBox = (CheckBox) mView.getTag();
                        //由于childview自身点击事件已经改变mCheckBox的状态，所以这里不用在次改变mCheckBox的状态
                        checkBox.setChecked(false);//改变checkbox状态前取出displayDivShow的Tag值，设置DIV上checkbox的状态
                        cb_checkbox.setChecked(false);
                        BigDecimal mid = dTotal.subtract(dItem);
                        tv_total.setText(mid.toString());
                    }

                    //div中mCheckBox是否选中，由下级Item中checkbox决定,当点击Item时要整理下级所有Item状态
                    LinearLayout linearLayoutC = (LinearLayout) mCheckBox.getTag();
                    LinearLayout linearLayoutP = (LinearLayout) linearLayoutC.getTag();
                    int k = 0;
                    for (int i = 0; i < linearLayoutC.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) linearLayoutC.getChildAt(i).findViewById(R.id.cb_checkbox_child);
                        if (checkBox.isChecked()) {
                            k++;
                        }
                        // Since k only grows, it can equal the child count only on the last pass,
                        // once all children were seen checked.
                        if (k == linearLayoutC.getChildCount()) {
                            CheckBox cb_parent = (CheckBox) linearLayoutP.findViewById(R.id.cb_checkbox_parent);
                            cb_parent.setChecked(true);
                        }
                    }
                    // changeStatue only ever sets the select-all box; clearing it is left to the
                    // branches above.
                    changeStatue(cb_checkbox, ll_main, R.id.cb_checkbox_parent);
                    break;
                }

                //   点击开头  如影随形item
                case R.id.v_checkbox_parent:
                    // State before the toggle decides whether this click clears or fills the
                    // group.
                    boolean flag = mCheckBox.isChecked();
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    if (!mCheckBox.isChecked()) {
                        cb_checkbox.setChecked(false);
                    }

                    //通过mCheckBox取自身TAG，获得自身DIV形式parentnode,找到其square子节点相应CHECKBOX，
                    LinearLayout linearLayout = (LinearLayout) mCheckBox.getTag();
                    BigDecimal sum = new BigDecimal("0");

                    // Clearing a group leaves required fees checked and subtracts only the
                    // optional ones; for fees 5 (required) and 7 (optional), a total of 12 becomes
                    // 5.
                    if (flag) {//mCheckBox改变之前是选中状态，判断是否还属于必交费

                        int k = 0;
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i).findViewById(R.id.cb_checkbox_child);
                            if (mReceipetVos.get(i).required.equals("1")) {
                                k++;
                                // When every fee in the group is required, the group box is forced
                                // back on and a toast says the rest must be paid.
                                if (k == linearLayout.getChildCount()) {
                                    mCheckBox.setChecked(true);
                                    Toast.makeText(getActivity(), "剩下的都得付钱...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                checkBox.setChecked(mCheckBox.isChecked());
                                //所有的总和
                                sum = sum.add(new BigDecimal(((TextView) linearLayout.getChildAt(i).findViewById(R.id.tv_money)).getText().toString()));
                            }
                        }
                        //当前总和  减去总和
                        BigDecimal mid = dTotal.subtract(sum);
                        tv_total.setText(mid.toString());

                    } else {

                        //连同下面所有childitem
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i).findViewById(R.id.cb_checkbox_child);
                            if (!checkBox.isChecked()) {
                                checkBox.setChecked(mCheckBox.isChecked());
                                //TextView tv_money  对应金额，计算要缴费的总合金额，默认全选
                                sum = sum.add(new BigDecimal(((TextView) linearLayout.getChildAt(i).findViewById(R.id.tv_money)).getText().toString()));
                            }
                        }
                        //当前总和  加总和
                        BigDecimal mid = dTotal.add(sum);
                        tv_total.setText(mid.toString());
                    }

                    changeStatue(cb_checkbox, ll_main, R.id.cb_checkbox_parent);
                    break;
            }
        }
    }


    /**
     * Each group header is wired to its fee container through tags, and each fee row gets
     * listeners that capture its group and fee positions.
     */
    private void addItem(List<PMGetStayPayListVo> listVos) {
        for (int i = 0; i < listVos.size(); i++) {
            final LinearLayout mMain = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_staypay_sec, null);
            TextView tv_yf_name = (TextView) mMain.findViewById(R.id.tv_yf_name);
            tv_yf_name.setText(listVos.get(i).xmlx);
            TextView tv_department_name = (TextView) mMain.findViewById(R.id.tv_department_name);
            tv_department_name.setText(listVos.get(i).ksmc);
            TextView tv_price = (TextView) mMain.findViewById(R.id.tv_price);
            tv_price.setText(listVos.get(i).hjje);
            TextView tv_time = (TextView) mMain.findViewById(R.id.tv_time);
            tv_time.setText(listVos.get(i).fyrq);
            CheckBox box = (CheckBox) mMain.findViewById(R.id.cb_checkbox_parent);
            // One row per fee goes into ll_item, with the tags and listeners the click handler and
            // the submit handler read: fee box -> ll_item -> group row, fee row -> group box.
            LinearLayout ll_item = (LinearLayout) mMain.findViewById(R.id.ll_item);
            ll_item.setTag(mMain);
            box.setTag(ll_item);
            List<PMReceiptVo> records = listVos.get(i).feeRecords;
            // Groups with a null feeRecords list get a header with no fee rows.
            for (int j = 0; records != null && j < records.size(); j++) {
                View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_childstaypay, ll_item, false);
                CheckBox cb = (CheckBox) child.findViewById(R.id.cb_checkbox_child);
                TextView tv_money = (TextView) child.findViewById(R.id.tv_money);
                ((TextView) child.findViewById(R.id.tv_text)).setText(records.get(j).feeType);
                tv_money.setText(records.get(j).totalFee);
                cb.setTag(ll_item);
                // Every fee starts checked, which is why the initial total is mSummax.
                cb.setChecked(true);
                child.setTag(box);
                child.findViewById(R.id.v_checkbox_child).setOnClickListener(new MyOnClickListener(child, cb, tv_money, records.get(j)));
                child.findViewById(R.id.v_middle).setOnClickListener(new MyOnClickListener(i, j));
                // totalFee must parse as a BigDecimal; each fee adds to mSummax, and only fees
                // with required "1" add to mSummin.
                mSummax = mSummax.add(new BigDecimal(records.get(j).totalFee));
                if ("1".equals(records.get(j).required)) {
                    mSummin = mSummin.add(new BigDecimal(records.get(j).totalFee));
                }
                ll_item.addView(child);
            }
            box.setChecked(true);
            mMain.findViewById(R.id.v_checkbox_parent).setOnClickListener(new MyOnClickListener(mMain, box, records));
            ll_main.addView(mMain);
        }
        // Initial total is formatted through a double by CommonUtil, and later clicks parse that
        // text back with BigDecimal.
        tv_total.setText(CommonUtil.parseDouble2String(Double.parseDouble(mSummax.toString())));
    }


    //点击添加所有的子Item
    private void changeAllCB(boolean flag) {
        //点击全选-----点击全部
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            // Row i of ll_main pairs with group i of the data list, and fee row j with feeRecords
            // index j.
            LinearLayout linearLayout = (LinearLayout) ll_main.getChildAt(i);
            CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.cb_checkbox_parent);
            checkBox.setChecked(flag);
            LinearLayout ll_item = (LinearLayout) linearLayout.findViewById(R.id.ll_item);
            for (int j = 0; j < ll_item.getChildCount(); j++) {
                // When clearing, fees with required "1" are skipped, matching the mSummin total
                // the select-all click has just shown.
                if (flag || !"1".equals(pmGetStayPayListVoList.get(i).feeRecords.get(j).required)) {
                    ((CheckBox) ll_item.getChildAt(j).findViewById(R.id.cb_checkbox_child)).setChecked(flag);
                }
            }
        }
    }


    //当且仅当次ll布局里面的所有的mCheckBox全勾选时，tag changeCB才选中
    private void changeStatue(CheckBox checkBox, LinearLayout main, int id) {
        //当所有div都选中时，checkbox也要选中
        int k = 0;
        // Sets the passed box once every row's box with the given id is checked; like the fee-row
        // loop, the equality can only hold on the last pass.
        for (int i = 0; i < main.getChildCount(); i++) {
            CheckBox child = (CheckBox) main.getChildAt(i).findViewById(id);
            if (child.isChecked()) {
                k++;
            }
            if (k == main.getChildCount()) {
                checkBox.setChecked(true);
            }
        }
    }

    public PMStayPayAsyncTask pmStayPayAsyncTask;

    /**
     * Loads unpaid groups for the selected patient and hospital, then rebuilds the list or shows
     * the empty panel.
     */
    class PMStayPayAsyncTask extends AsyncTask<Void, Void, ResultModel<List<PMGetStayPayListVo>>> {
        @Override
        protected ResultModel<List<PMGetStayPayListVo>> doInBackground(Void... params) {
            // Parameter order is patient mpiId, hospital orgId only when hosVo is set, then start
            // and end dates.
            List<Object> list = new ArrayList<Object>();
            if (AppApplication.selectFamilyVo != null) {
                list.add(AppApplication.selectFamilyVo.mpiId);
            } else {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            if (hosVo != null) {
                list.add(hosVo.orgId);
            }
            list.add(getDate(3)[0]);
            list.add(getDate(3)[1]);
            return HttpApi.parserArray(PMGetStayPayListVo.class, "*.jsonRequest", service_id, service_method, list);
        }


        //前3月默认时间
        private String[] getDate(int mount) {
            // Returns the date mount months back and today, both as yyyy-MM-dd text, keeping the
            // day part of today.
            String[] result = new String[2];
            String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String[] split = endDate.split("-");
            int month = Integer.parseInt(split[1]) - mount;
            // A month of zero or less moves back one year and adds 12; for month 02 minus 3, the
            // result is -1, giving month 11 of the previous year.
            if (month <= 0) {
                split[0] = String.valueOf(Integer.parseInt(split[0]) - 1);
                month = month + 12;
            }
            // Months 1 to 9 are zero-padded so the result keeps the two-digit form used in
            // endDate.
            if (month < 10 && month > 0) {
                split[1] = "0" + String.valueOf(month);
            } else if (month >= 10 && month <= 12) {
                split[1] = String.valueOf(month);
            }
            String ymd = split[0] + "-" + split[1] + "-" + split[2];
            result[0] = ymd;
            result[1] = endDate;
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetStayPayListVo>> pmGetStayPayListVoResultModel) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();
            // Only a successful, non-empty result replaces the data list and rebuilds the rows;
            // the select-all box starts checked because every fee does.
            if (pmGetStayPayListVoResultModel.statue == 1 && pmGetStayPayListVoResultModel.list != null && pmGetStayPayListVoResultModel.list.size() > 0) {
                pmGetStayPayListVoList = pmGetStayPayListVoResultModel.list;
                rl_hava_data.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                ll_main.removeAllViews();
                addItem(pmGetStayPayListVoList);
                cb_checkbox.setChecked(true);
            } else {
                // Server message is shown only when the call did not succeed; an empty success
                // just shows the no-data panel.
                if (pmGetStayPayListVoResultModel.statue != 1) {
                    if (pmGetStayPayListVoResultModel.message != null && !pmGetStayPayListVoResultModel.message.equals("")) {
                        Toast.makeText(baseContext, pmGetStayPayListVoResultModel.message, Toast.LENGTH_SHORT).show();
                    }
                }
                rl_hava_data.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();
        }
    }


    public void refresh() {
    }

    private Dialog builder;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity it was registered on, then nulls the field so this
        // block runs once.
        if (broadcastReceiver != null) {
            ((PMPayTypeActivity) getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both requests when the view goes, since their callbacks write into views and
        // cast the activity.
        AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
        AsyncTaskUtil.cancelTask(getPrecalculatedFeeTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in onResume and onPause for analytics under this
        // fragment's name.
        MobclickAgent.onPageStart("PMStayPayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMStayPayFragment");
    }
}
