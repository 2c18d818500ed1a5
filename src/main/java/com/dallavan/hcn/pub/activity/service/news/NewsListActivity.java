/*
 * Shows a paged news list, filtered by the optional "keywords" extra, for example when opened from
 * the detail screen's "更多". Each fetch sends keywords, pageNo and pageSize to queryNewsList. The
 * results are appended to newsVoList, which the adapter displays. Pull-to-refresh resets to page 1
 * and clears the list first. Load-more increments pageNo. Each fetch cancels the previous task
 * before starting a new one. The search action opens NewsSearchActivity.
 */
package com.dallavan.hcn.pub.activity.service.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.service.NewsAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.service.NewsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用药资讯列表
 */
public class NewsListActivity extends BaseActivity {
    private WaterDropListView waterDropListView;

    /**
     * Shared with the adapter. showResult only appends to it, and it is cleared only by the
     * refresh listener set in initData.
     */
    private List<NewsVo> newsVoList = new ArrayList<NewsVo>();
    private NewsAdapter adapter;

    /**
     * Pages are numbered from 1.
     */
    private int pageNo = 1;
    /**
     * A page shorter than this is taken as the last one.
     */
    private int pageSize = 20;
    /**
     * Replaced in initData by the intent extra, so it may become null when no extra was passed.
     */
    private String keywords = "";

    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药资讯");
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent it = new Intent(baseContext, NewsSearchActivity.class);
                startActivity(it);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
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

        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        // initData sets a second listener right after this one. That one also clears the list
        // before page 1 is fetched again.
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getDataFormServer();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getDataFormServer();
            }
        });
    }

    private void initData() {
        // Null when the screen is opened without the extra, for example from a plain menu entry.
        // doInBackground then sends no keyword filter.
        keywords = getIntent().getStringExtra("keywords");
        adapter = new NewsAdapter(baseContext, newsVoList);
        waterDropListView.setAdapter(adapter);

        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // Clearing is needed because showResult appends; without it page 1 would be added
                // after the old items.
                newsVoList.clear();
                adapter.refresh(newsVoList);
                getDataFormServer();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getDataFormServer();
            }
        });

        // Its message "暂无用药资讯" is what an empty first page shows through showEmptyView.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyMessage("暂无用药资讯");
        getDataFormServer();
    }

    /**
     * A new task is created on each call because an AsyncTask instance can be executed only once.
     */
    public void getDataFormServer() {
        if (task != null) {
            AsyncTaskUtil.cancelTask(task);
        }
        task = new GetDataTask();
        task.execute();
    }

    private void showResult(List<NewsVo> list) {
        newsVoList.addAll(list);

        // With pageSize 20, a full page of 20 keeps load-more on, while a page of 7 turns it off.
        if (list.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
        adapter.refresh(newsVoList);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<NewsVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<List<NewsVo>> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1) {
                // An empty first page shows the empty view. An empty later page keeps the loaded
                // items visible and turns load-more off.
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    hideView();
                    showResult(resultModel.list);
                } else if (pageNo > 1) {
                    hideView();
                    waterDropListView.setPullLoadEnable(false);
                } else {
                    showEmptyView();
                }
            } else {
                Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
            }
            // Both indicators are stopped on every outcome, since the same task serves refresh and
            // load-more.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }


        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<List<NewsVo>> doInBackground(Void... params) {
            List<Object> mData = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The key is added only when the keywords are non-null and non-empty, so the plain
            // list is unfiltered.
            if (keywords != null && !keywords.equals("")) {
                map.put("keywords", keywords);
            }
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            mData.add(map);

            // The map goes as the single argument to queryNewsList. The parsed items arrive in
            // resultModel.list.
            return HttpApi.parserArray(NewsVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryNewsList", mData);
        }
    }
}
