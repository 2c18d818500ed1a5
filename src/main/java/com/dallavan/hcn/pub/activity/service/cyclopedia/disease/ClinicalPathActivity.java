/*
 * Shows specialties in the left list and the clinical paths of the selected one in a
 * pull-to-refresh list on the right. Specialties are fetched once at start from "querySpecialist",
 * and their arrival triggers the first path request for the adapter's current index. Paths are
 * requested page by page from "queryClinicalPathByZk". The shared pageNo and hasNext decide which
 * page comes next and whether it appends or replaces. Picking a different specialty cancels the
 * pending page task and restarts at page 1. The search action opens CycloSearchItemActivity with
 * type 6, and tapping a path opens its detail with the current specialty.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloClinicalPathAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSpecalityAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseWrapperVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床路径主界面
 *
 */
public class ClinicalPathActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

    ListView list_depts;
    WaterDropListView list_diseases;
    CycloSpecalityAdapter adapter;
    CycloClinicalPathAdapter pathAdapter;
    GetDataTask getDataTask;
    GetClinicalPathsTask pathsTask;
    /**
     * Next page to request; starts at 1, is reset to 1 by onRefresh and advances only after a full
     * page.
     */
    int pageNo = 1;
    int pageSize = 20;
    /**
     * True after a full page arrives; getSubData passes it as isLoadMore, so it decides whether
     * the next page appends or replaces.
     */
    boolean hasNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_clinicalpath);
        findView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("临床路径查询");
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
        actionBar.addAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent i = new Intent(baseContext, CycloSearchItemActivity.class);
                i.putExtra("type", 6);
                startActivity(i);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        list_depts = (ListView) findViewById(R.id.list_dept);
        list_diseases = (WaterDropListView) findViewById(R.id.list_subdept);
        adapter = new CycloSpecalityAdapter(baseContext, null);
        list_depts.setAdapter(adapter);
        list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected specialty does nothing; any other row clears the
                // paths and disables load-more until its first page shows more may follow.
                if (adapter.getCurrIndex() != position) {
                    pathAdapter.clear();
                    list_diseases.setPullLoadEnable(false);
                    adapter.changeState(position);
                    // The task for the previous specialty is cancelled before onRefresh starts a
                    // new one from page 1.
                    AsyncTaskUtil.cancelTask(pathsTask);
                    onRefresh();
                }
            }
        });
        pathAdapter = new CycloClinicalPathAdapter(baseContext, null);
        list_diseases.setAdapter(pathAdapter);
        list_diseases.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a pull-to-refresh header at position 0
                Intent intent = new Intent(baseContext, ClinicalPathDetailActivity.class);
                intent.putExtra("data", pathAdapter.getItem(position - 1));
                intent.putExtra("specility", adapter.getCurrentVo());
                startActivity(intent);
            }
        });
        list_diseases.setWaterDropListViewListener(this);
        list_diseases.setPullLoadEnable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(pathsTask);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<DiseaseWrapperVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DiseaseWrapperVo> doInBackground(String... params) {
            // This request sends no parameter list.
            return HttpApi.parserData(DiseaseWrapperVo.class, "*.jsonRequest", "ckb.diseaseRpcServer",
                    "querySpecialist", null);
        }

        @Override
        protected void onPostExecute(ResultModel<DiseaseWrapperVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                DiseaseWrapperVo wrapperVo = result.data;
                if (wrapperVo != null && wrapperVo.specialists != null && wrapperVo.specialists.size() > 0) {
                    adapter.addData(wrapperVo.specialists);
                    // Paths are fetched only after specialties load successfully, because
                    // getSubData reads the specialty at the current index.
                    getSubData(adapter.getCurrIndex());
                }
            }
        }

    }

    private class GetClinicalPathsTask extends AsyncTask<String, Void, ResultModel<DiseaseWrapperVo>> {
        /**
         * When false, a successful non-empty page replaces the shown paths instead of appending to
         * them.
         */
        boolean isLoadMore;

        public GetClinicalPathsTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DiseaseWrapperVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            // pageNo is read on the background thread when the task runs, not when it is created.
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserData(DiseaseWrapperVo.class, "*.jsonRequest", "ckb.diseaseRpcServer",
                    "queryClinicalPathByZk", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DiseaseWrapperVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // An empty page gives a toast and leaves the shown paths, pageNo and hasNext
            // unchanged. A failed or null result changes nothing but still stops the indicators
            // below.
            if (result != null && result.statue == 1) {
                if (result.data != null && result.data instanceof DiseaseWrapperVo
                        && result.data.clinicalPaths != null && result.data.clinicalPaths.size() > 0) {
                    DiseaseWrapperVo wrapperVo = result.data;
                    if (!isLoadMore) {
                        pathAdapter.clear();
                    }
                    // a full page means more data may follow
                    if (wrapperVo.clinicalPaths.size() == pageSize) {
                        pageNo++;
                        hasNext = true;
                        list_diseases.setPullLoadEnable(true);
                    } else {
                        hasNext = false;
                        list_diseases.setPullLoadEnable(false);
                    }
                    pathAdapter.addData(wrapperVo.clinicalPaths);
                } else {
                    Toast.makeText(baseContext, "该科室无相关疾病", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every outcome so the pull-to-refresh, load-more and title indicators never
            // stay spinning.
            list_diseases.stopRefresh();
            list_diseases.stopLoadMore();
            actionBar.endTitleRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing hasNext makes the next task replace the list rather than append to it.
        pageNo = 1;
        hasNext = false;
        getSubData(adapter.getCurrIndex());
    }

    @Override
    public void onLoadMore() {
        // After a full page, hasNext is true and pageNo was already advanced, so this fetches the
        // following page and appends it.
        getSubData(adapter.getCurrIndex());
    }

    private void getSubData(int index) {
        // The selected specialty's specialistId becomes the first request parameter, followed by
        // pageNo and pageSize.
        pathsTask = new GetClinicalPathsTask(hasNext);
        pathsTask.execute(adapter.getItem(index).specialistId);
    }

    /**
     * Retries by restarting the current specialty's paths from page 1.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

}
