/*
 * Shows the details of one lab test (type 0) or exam (other types) as expandable sections.
 * onCreate reads type and the TestOrCheckItemVo, shows the item's name and starts GetDataTask. The
 * task asks the examine or inspection service for the detail by the matching code. showDetail
 * pairs five contents with the R.array.test_item_content titles in the adapter.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.service.ExpandableDrugDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.TestItemDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 检验（"type" 0，按 examineCode 查）或检查（"type" 1，按 inspectionCode 查）项目的详情。"data" 为
 * TestOrCheckItemVo
 */
public class TestItemDetailActivity extends BaseActivity {
    private int type;
    private TestOrCheckItemVo itemVo;
    private TextView tv_name;
    private ExpandableDrugDetailAdapter adapter;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_detail);
        type = getIntent().getIntExtra("type", 0);
        // Both extras are read before findView, because the title depends on type and the name
        // below comes from itemVo.
        itemVo = (TestOrCheckItemVo) getIntent().getSerializableExtra("data");
        findView();
        // Type 0 shows examineName; any other type shows inspectionName.
        tv_name.setText(type == 0 ? itemVo.examineName : itemVo.inspectionName);
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(type == 0 ? "检验项目" : "检查项目");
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
        ExpandableListView ev_detail = (ExpandableListView) findViewById(R.id.expanded_drug_detail);
        ev_detail.setGroupIndicator(null);
        adapter = new ExpandableDrugDetailAdapter(baseContext, new ArrayList<String>(), new ArrayList<String>());
        ev_detail.setAdapter(adapter);
    }

    /**
     * The server name replaces the header only when it is non-empty.
     */
    private void showDetail(TestItemDetailVo detailVo) {
        if (!TextUtils.isEmpty(detailVo.name)) {
            tv_name.setText(detailVo.name);
        }
        // Five contents in a fixed order, matched by position to the title array, so this order
        // must follow it.
        List<String> detailList = new ArrayList<String>();
        detailList.add(detailVo.introduction);
        detailList.add(detailVo.clinicalSignificance);
        detailList.add(detailVo.referenceRange);
        detailList.add(detailVo.preparation);
        detailList.add(detailVo.attention);
        adapter.refresh(Arrays.asList(getResources().getStringArray(R.array.test_item_content)), detailList);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<TestItemDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<TestItemDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Type 0 sends examineCode to the examine service's queryReportById. Any other type
            // sends inspectionCode to the inspection service's queryItemById. This is the same
            // type-to-service split as CycloTestOrCheckActivity.
            if (type == 0) {
                list.add(itemVo.examineCode);
                return HttpApi.parserData(TestItemDetailVo.class, "*.jsonRequest", "ckb.examineRpcServer",
                        "queryReportById", list);
            }
            list.add(itemVo.inspectionCode);
            return HttpApi.parserData(TestItemDetailVo.class, "*.jsonRequest", "ckb.inspectionRpcServer",
                    "queryItemById", list);
        }

        @Override
        protected void onPostExecute(ResultModel<TestItemDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Success needs status 1 and a body. Otherwise the sections stay empty and a toast is
            // shown.
            if (result.statue == 1 && result.data != null) {
                showDetail(result.data);
            } else {
                Toast.makeText(baseContext, "暂无项目详情", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending detail request when the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }
}
