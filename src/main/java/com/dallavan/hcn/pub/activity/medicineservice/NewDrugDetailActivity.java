/*
 * Shows a drug's instruction sheet as an expandable list of titled sections. onCreate reads the
 * "add" flag, findView wires the action bar, the views and a group-expand listener, and initData
 * takes the DrugVo from the "vo" extra, shows its name, attaches the adapter and starts
 * GetDataTask. The task queries queryMedicationInstruction by the drug's medicationId, and on a
 * status of 1 showDetail fills detailList and refreshes the adapter with the titles from the
 * drug_content string array. The two click targets open FindDrugActivity, or ChoosePatientActivity
 * with the drug and the flag.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.FindDrugActivity;
import com.dallavan.hcn.pub.adapter.service.ExpandableDrugDetailAdapter1;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DrugDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewDrugDetailActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView ev_detail;                            //expandlist
    private ExpandableDrugDetailAdapter1 adapter;                   //adapter
    private LinearLayout ll_find, ll_ask, ll_related;               //View
    private TextView tv_name, tv_choose;                                     //View
    private List<String> titleList = new ArrayList<>();
    private List<String> detailList = new ArrayList<>();
    private Boolean isCollected = false;                       //iscollected
    public DrugVo vo;
    private Boolean remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdrug_detail);
        // The flag is only forwarded to ChoosePatientActivity in onClick, and it defaults to false
        // when the caller did not set it.
        remark = getIntent().getBooleanExtra("add", false);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品说明书");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        ev_detail = (ExpandableListView) findViewById(R.id.expanded_drug_detail);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        tv_choose.setOnClickListener(this);
        ll_find = (LinearLayout) findViewById(R.id.ll_find);
        ll_find.setOnClickListener(this);
        ev_detail.setGroupIndicator(null);
        ev_detail.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other index means expanding a section closes the one opened
                // before, so at most one section is open after each expand; the loop bound comes
                // from titleList, which holds the string-array titles once initData has run.
                for (int i = 0; i < titleList.size(); i++) {
                    if (i != groupPosition) {
                        ev_detail.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void initData() {
        vo = (DrugVo) getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.medicationName);
        // The adapter is built with the still-empty initial lists; titleList is replaced on the
        // next lines, so the array titles reach the adapter only through the refresh call in
        // showDetail.
        adapter = new ExpandableDrugDetailAdapter1(baseContext, titleList, detailList);
        ev_detail.setAdapter(adapter);
        // Arrays.asList returns a fixed-size view of the array, so titleList cannot be added to or
        // removed from afterwards.
        titleList = Arrays.asList(getResources().getStringArray(R.array.drug_content));
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private GetDataTask getDataTask;

    public void showDetail(DrugDetailVo detailVo) {
        // A null detail leaves detailList empty, but refresh still runs, so the adapter receives
        // the titles either way.
        if (null != detailVo) {
            // Nineteen fields are appended in a fixed order without clearing first, and the list
            // is handed to the adapter next to titleList; the task runs once per screen from
            // initData.
            detailList.add(detailVo.ingredient);
            detailList.add(detailVo.character);
            detailList.add(detailVo.indication);
            detailList.add(detailVo.specifications);
            detailList.add(detailVo.usageAndDosage);
            detailList.add(detailVo.adverseReactions);
            detailList.add(detailVo.contraindication);
            detailList.add(detailVo.notes);
            detailList.add(detailVo.specialDrugs);
            detailList.add(detailVo.medicationForChildren);
            detailList.add(detailVo.medicationForElderly);
            detailList.add(detailVo.interaction);
            detailList.add(detailVo.overdose);
            detailList.add(detailVo.pharma_toxicology);
            detailList.add(detailVo.pharmacokinetic);
            detailList.add(detailVo.periodOfValidity);
            detailList.add(detailVo.approvalNumber);
            detailList.add(detailVo.commodityName);
            detailList.add(detailVo.originName);
        }
        adapter.refresh(titleList, detailList);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<DrugDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DrugDetailVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // The parameters are positional: a literal 0 followed by the drug's medicationId.
            list.add(0);
            list.add(vo.medicationId);
            return HttpApi.parserData(DrugDetailVo.class, "*.jsonRequest", "ckb.medicationRpcServer", "queryMedicationInstruction", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DrugDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                // A status of 1 counts as success; any other status shows a toast that there are
                // no drug details, and a null result only closes the loading dialog.
                if (result.statue == 1) {
                    showDetail(result.data);
                } else {
                    Toast.makeText(baseContext, "暂无药品详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getDataTask was started in initData, and it is handed to cancelTask on teardown in case
        // the request is still running when the screen closes.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find:
                Intent intent = new Intent(baseContext, FindDrugActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_choose:
                Intent intent1 = new Intent(baseContext, ChoosePatientActivity.class);
                // The whole DrugVo travels under the key "drugName", together with the "add" flag
                // from the starting intent.
                intent1.putExtra("drugName", vo);
                intent1.putExtra("add", remark);
                startActivity(intent1);
                break;
        }
    }
}
