/*
 * Shows the logged-in user's evaluation history in a pull-to-refresh list and lets them search it
 * by doctor name. GetDataTask asks the queryEvaluateList service for the full list and fills
 * `adapter`, or switches the EmptyLayout to its empty or error view. It runs on create when the
 * network is up, on pull-to-refresh, from the error button, and when a result comes back with
 * request code 256 and RESULT_OK. SearchTask sends the typed term to the same service and feeds
 * `searchAdapter`, which the search box displays. Closing the search box clears that adapter, and
 * onDestroy cancels whichever task each field last held.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.EvaluateAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing the list listener is what routes pull-to-refresh gestures to onRefresh below.
 */
public class EvaluateHistroyActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

    LayoutInflater mLayoutInflater;

    WaterDropListView waterDropListView;
    FooterView footerView;

    EvaluateAdapter adapter;
    /**
     * The same list instance is handed to both the main adapter and the search adapter in
     * findView.
     */
    List<EvaluateListVo> dataList = new ArrayList<>();

    /**
     * Every reload overwrites this field, so onDestroy can cancel only the most recently started
     * load.
     */
    GetDataTask task;

    SearchBox searchBox;
    EvaluateAdapter searchAdapter;
    SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_searchbar);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // Without a network no request is made at start-up; a pull-to-refresh or the error button
        // can still start one later.
        if (CommonUtil.isNetworkAvailable(EvaluateHistroyActivity.this)) {
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价记录");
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
                openSearch();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        adapter = new EvaluateAdapter(baseContext, dataList);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Paging is turned off, so every load fetches the whole list in one request and onLoadMore
        // has nothing to do.
        waterDropListView.setPullLoadEnable(false);
        // EmptyLayout wraps the list so the task can swap in the empty or error view; its error
        // button restarts GetDataTask through mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无评价记录",R.id.textViewMessage);

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // Search rows go into a separate adapter that is built on the same dataList as the main
        // list.
        searchAdapter = new EvaluateAdapter(baseContext, dataList);
        searchBox.setSearchAdapter(searchAdapter);
    }


    /**
     * The menu and search listeners are registered again every time the box is opened, replacing
     * the previous ones.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {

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
                // The term is read back from the box with getSearchText rather than taken from the
                // searchTerm argument.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    /**
     * The search adapter is emptied here when the box closes. Each successful search replaces the
     * rows already shown.
     */
    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    @Override
    public void onRefresh() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code combined with RESULT_OK triggers a reload of the history list.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        // While the search box is open, Back closes the box and consumes the key instead of
        // leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<EvaluateListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<EvaluateListVo>> doInBackground(Void... params) {
            // The request body is a one-element list that holds a parameter map. userId is
            // included only when someone is logged in, and doctName is always sent as an empty
            // string.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>();
            LoginUserVo luv = AppApplication.loginUserVo;
            if (luv != null) {
                map.put("userId", luv.userId);
            }
            map.put("doctName", "");
            list.add(map);
            return HttpApi.parserArray(EvaluateListVo.class, "*.jsonRequest", "hcn.evaluation", "queryEvaluateList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<EvaluateListVo>> result) {
            super.onPostExecute(result);

            closeLoadingDialog();
            // The outcome is chosen from `statue`. A value of 1 with rows replaces the adapter's
            // contents, and 1 with no rows shows the empty view. Any other value, or a null
            // result, shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.clear();
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // This runs on every outcome, so the pull-to-refresh header is always reset.
            waterDropListView.stopRefresh();
        }
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<EvaluateListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ResultModel<ArrayList<EvaluateListVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>();
            LoginUserVo luv = AppApplication.loginUserVo;
            if (luv != null) {
                map.put("userId", luv.userId);
            }
            // Unlike GetDataTask, the doctName key is added only when the first argument exists
            // and is not blank.
            if (params != null && params.length > 0 && !StringUtil.isEmpty(params[0])) {
                map.put("doctName", params[0]);
            }
            list.add(map);
            return HttpApi.parserArray(EvaluateListVo.class, "*.jsonRequest", "hcn.evaluation", "queryEvaluateList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<EvaluateListVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // When `statue` is 1 but no rows come back, addData gets null and a toast says
                    // the search is empty. Any other `statue` shows the server's message through
                    // showToast. A null result shows a generic failure toast.
                    if (result.list != null && result.list.size() > 0) {
                        searchAdapter.addData(result.list);
                    } else {
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The spinner is switched off after every outcome, including failures.
            searchBox.showLoading(false);
        }
    }

    /**
     * The EmptyLayout error button reloads the full list rather than repeating a search.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            task = new GetDataTask();
            task.execute();
        }
    };
}
