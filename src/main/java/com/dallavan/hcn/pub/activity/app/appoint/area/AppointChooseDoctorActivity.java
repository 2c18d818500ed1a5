/*
 * Shows the registration plans for the department passed in the intent, loading them in the
 * background with GetDataTask and placing them in the main list. When deptVo.isSearch is set, the
 * request calls "deptSearchResult"; otherwise it calls "getAllRegPlanList". Pull-to-refresh and
 * the error view's retry button both start a fresh GetDataTask. The search box does not call the
 * server: SearchTask filters the items already held by the main adapter and shows matches in a
 * second adapter. Tapping an item that has sign sources opens DoctorActivity1, and both task
 * fields are cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.search.SearchAppointDoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择医生界面
 */
public class AppointChooseDoctorActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    WaterDropListView waterDropListView;
    SearchBox searchBox;
    ProgressBar emptyProgress;

    /**
     * The main list adapter; its current items are the source for both the search screen and
     * SearchTask.
     */
    AppointDoctorAdapter adapter;
    /**
     * Holds only the items that match in-box searches; closeSearch clears it.
     */
    AppointDoctorAdapter searchAdapter;
    /**
     * 选择的科室
     */
    DeptModelVo deptVo;
    /**
     * 当前选择的城市
     */
    BaseRegionVo currentCity;
    /**
     * 机构id
     */
    String hospitalid;
    LayoutInflater mLayoutInflater;
    /**
     * Both adapters are constructed with this same list instance.
     */
    private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
    /**
     * Each new load reassigns this field, so onDestroy cancels only the most recently started
     * task.
     */
    GetDataTask task;
    SearchTask searchTask;
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retrying after an error runs the same load as the first one, with the same request
            // parameters.
            task = new GetDataTask();
            task.execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_searchbar);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        urlMap = new IndexUrlCache(15);
        // findView reads deptVo.regDeptName right away, so the "data" extra must be present before
        // findView runs.
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        hospitalid = getIntent().getStringExtra("hospitalid");
        // Views and adapters must exist before the task starts, because the task's onPostExecute
        // uses adapter and waterDropListView.
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // The department name is shortened to a limit of 10 for the title.
        actionBar.setTitle(StringUtil.getTextLimit(deptVo.regDeptName, 10));
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchAppointDoctorActivity.class);
                // Passes every item currently in the main adapter, not just search results, so the
                // search screen works on the loaded list.
                intent.putExtra("list", (Serializable) adapter.getAll());
                intent.putExtra("area", currentCity);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new AppointDoctorAdapter(baseContext, datas);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Paging is turned off, which is why onLoadMore does nothing.
        waterDropListView.setPullLoadEnable(false);

        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无号源信息", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new AppointDoctorAdapter(baseContext, datas);
        searchBox.setSearchAdapter(searchAdapter);

        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and every other position is shifted down by one. For
                // example, tapping position 3 reads adapter item 2. Only items with signSoure
                // greater than 0 react to a tap.
                if (position > 0 && adapter.getItem((position - 1)).signSoure > 0) {
                    itemClick(adapter.getItem((position - 1)));
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reveals the search box from the action bar and wires its listeners. Closing it runs
     * closeSearch, and submitting runs SearchTask.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();

            }

        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {


            }

            @Override
            public void onSearch(String searchTerm) {
                // The term is read again from the box through getSearchText rather than taken from
                // the callback argument.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    /**
     * 搜索任务
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<DeptModelVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<DeptModelVo> doInBackground(String... params) {
            // Matching is a case-sensitive substring test, and each item is added at most once. If
            // an item has a doctor whose name contains the term, it is added. Otherwise its
            // department name or full organization name must contain the term. For example, an
            // item with a non-null doctor whose name does not match can still be added through its
            // department name.
            ArrayList<DeptModelVo> list = new ArrayList<DeptModelVo>();
            List<DeptModelVo> datas = adapter.getAll();
            if (datas != null && datas.size() > 0) {
                for (DeptModelVo docotr : datas) {
                    if (docotr.doctor != null && -1 != docotr.doctor.name.indexOf(params[0])) {
                        list.add(docotr);
                    } else if (-1 != docotr.regDeptName.indexOf(params[0]) || -1 != docotr.orgFullName.indexOf(params[0])) {
                        list.add(docotr);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<DeptModelVo> result) {
            super.onPostExecute(result);
            // When nothing matches, the search adapter receives null and a toast reports the empty
            // result. The loading spinner is hidden in both cases.
            if (result != null && result.size() > 0) {
                searchAdapter.addData(result);
            } else {
                searchAdapter.addData(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    protected void closeSearch() {
        // Clears previous matches so that reopening the box does not show stale results, then
        // hides the box and the keyboard.
        searchAdapter.clear();
        searchBox.hideCircularly(this);
        hideInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load or search still running, so that onPostExecute does not touch views after
        // the activity is destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @SuppressWarnings("unchecked")
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
            // The request parameters are built in a fixed order: first the organization id, then
            // the department id. The id on the nested organization takes precedence over
            // deptVo.orgId when the nested organization exists.
            List<Object> list = new ArrayList<Object>();
            if (deptVo != null) {
                if (deptVo.organization != null) {
                    list.add(deptVo.organization.orgId);
                } else
                    list.add(deptVo.orgId);
                list.add(deptVo.regDeptId);
            }
            ResultModel<ArrayList<DeptModelVo>> result;
            // The isSearch flag on the passed department chooses the server method; the parameters
            // are the same for both methods.
            if (deptVo.isSearch) {
                LogUtil.e("1");
                result = HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "deptSearchResult",
                        list);
            } else {
                LogUtil.e("2");
                result = HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getAllRegPlanList",
                        list);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // There are three outcomes. When statue is 1 and the list is non-empty, the items go
            // to the adapter. When statue is 1 and the list is empty, the empty view shows. Any
            // other statue shows the server's message as an error. A null result shows the default
            // error text.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                showErrorView(null);
            }
            // Called on every path, so a pull-to-refresh indicator is always ended whether the
            // load succeeded or failed.
            waterDropListView.stopRefresh();
        }
    }

    /**
     * Hides the keyboard, then opens the doctor screen with the tapped item and the current city.
     */
    public void itemClick(DeptModelVo dept) {
        hideInput();
        Intent intent;
        intent = new Intent(baseContext, DoctorActivity1.class);
        intent.putExtra("data", dept);
        intent.putExtra("area", currentCity);
        startActivity(intent);
    }

    void hideInput() {
        searchBox.hideInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // While the search box is open, Back closes it and the event is consumed. Otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void showErrorView(String message) {
        if (mEmptyLayout != null) {
            // A null or empty message is replaced with the default retry prompt.
            if (StringUtil.isEmpty(message)) {
                message = "加载失败，点击重试";
            }
            mEmptyLayout.showError(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name, so both names must
        // stay in step.
        MobclickAgent.onPageStart("AppointChooseDoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointChooseDoctorActivity");
        MobclickAgent.onPause(baseContext);
        hidekybroad();
    }
}
