/*
 * Shows one disease's details as expandable sections. onCreate reads a DiseaseVo from "vo" and
 * loads the section titles once. When the disease carries more than one single disease, it adds
 * one tappable label per entry to a row at the top. Every load, first or from a label, goes
 * through load, which shows the name, replaces the running GetDataTask and requests that id.
 * showDetail then fills the adapter. The task field always holds the latest request, which is what
 * onDestroy cancels.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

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
import com.dallavan.hcn.pub.adapter.service.ExpandableDrugDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SingleDiseaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 疾病详情。"vo" 为 DiseaseVo（diseaseEntityId、diseaseEntityName）；从科室、人群进入时带着其下的
 * singleDiseases，可在顶部切换
 */
public class CycloDiseaseDetailActivity extends BaseActivity {
    private TextView tv_name;
    private LinearLayout ll_single;
    private ExpandableDrugDetailAdapter adapter;
    private List<String> titleList;
    private DiseaseVo vo;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_detail);
        findView();
        // Expects a DiseaseVo under "vo". Its id and name start the first load below.
        vo = (DiseaseVo) getIntent().getSerializableExtra("vo");
        // Read once and reused for every load, because each detail has the same seven sections.
        titleList = Arrays.asList(getResources().getStringArray(R.array.disease_content));
        // The switch row appears only for two or more single diseases. With none or exactly one,
        // it stays in its default state and only the entity itself is loaded.
        if (vo.singleDiseases != null && vo.singleDiseases.size() > 1) {
            for (final SingleDiseaseVo single : vo.singleDiseases) {
                TextView tv = new TextView(baseContext);
                tv.setText(single.name);
                tv.setPadding(20, 10, 20, 10);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each label loads its own single disease by id and name. The whole
                        // screen's sections are replaced by that detail.
                        load(single.id, single.name);
                    }
                });
                ll_single.addView(tv);
            }
            ll_single.setVisibility(View.VISIBLE);
        }
        // The first load is always the entity itself, not one of its single diseases.
        load(vo.diseaseEntityId, vo.diseaseEntityName);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疾病详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_single = (LinearLayout) findViewById(R.id.ll_single);
        ExpandableListView ev_detail = (ExpandableListView) findViewById(R.id.expanded_drug_detail);
        ev_detail.setGroupIndicator(null);
        adapter = new ExpandableDrugDetailAdapter(baseContext, new ArrayList<String>(), new ArrayList<String>());
        ev_detail.setAdapter(adapter);
    }

    /**
     * Shows the requested name at once, so the header changes even before the response arrives.
     */
    private void load(String id, String name) {
        tv_name.setText(name);
        // The previous task is passed to AsyncTaskUtil before the field is overwritten, so fast
        // tapping between labels does not leave older requests tracked by this field.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute(id);
    }

    private void showDetail(DiseaseDetailVo detailVo) {
        // The server's name replaces the header only when it is non-empty. Otherwise the name
        // passed to load stays.
        if (detailVo.diseaseEntityName != null && detailVo.diseaseEntityName.length() > 0) {
            tv_name.setText(detailVo.diseaseEntityName);
        }
        // Seven contents in a fixed order, paired by position with R.array.disease_content.
        List<String> detailList = new ArrayList<String>();
        detailList.add(detailVo.overview);
        detailList.add(detailVo.cause);
        detailList.add(detailVo.symptom);
        detailList.add(detailVo.examination);
        detailList.add(detailVo.diagnosis);
        detailList.add(detailVo.treatment);
        detailList.add(detailVo.prevention);
        adapter.refresh(titleList, detailList);
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<DiseaseDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DiseaseDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // The id passed to execute in load is the request's only parameter.
            list.add(params[0]);
            return HttpApi.parserData(DiseaseDetailVo.class, "*.jsonRequest", "ckb.diseaseRpcServer",
                    "queryDiseaseEntityById", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DiseaseDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Failure leaves the previous sections on screen and only shows a toast.
            if (result.statue == 1 && result.data != null) {
                showDetail(result.data);
            } else {
                Toast.makeText(baseContext, "暂无疾病详情", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever request was started last.
        AsyncTaskUtil.cancelTask(task);
    }
}
