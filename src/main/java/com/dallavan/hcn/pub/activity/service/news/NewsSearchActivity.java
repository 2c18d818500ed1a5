/*
 * Searches news by keyword through the same queryNewsList call as the list screen, 10 items per
 * page. Every edit of et_search copies the text into key. A keyboard search action resets to page
 * 1, clears newsVoList and fetches. Pull-to-refresh and load-more reuse whatever key holds at that
 * moment. Results are appended to newsVoList, which the adapter displays, and emptying the text
 * box empties the list. getDataFromServer cancels the previous task before each fetch, and
 * onDestroy cancels it as well.
 */
package com.dallavan.hcn.pub.activity.service.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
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
 * 资讯搜索页面
 */
public class NewsSearchActivity extends BaseActivity implements View.OnClickListener {

    private WaterDropListView waterDropListView;

    private NewsAdapter adapter;
    private int pageNo = 1;
    /**
     * Half the list screen's page size of 20. showResult compares each page against this value.
     */
    private int pageSize = 10;
    /**
     * Follows the text box on every change, not only on submit, so refresh and load-more use the
     * text currently typed.
     */
    public String key;
    private EditText et_search;
    private ImageView iv_back;
    private ImageView iv_clear;

    private GetDataTask task;

    private List<NewsVo> newsVoList = new ArrayList<NewsVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        findView();
        initData();
        setListener();
    }

    @Override
    public void findView() {
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("搜索用药资讯");
    }

    private void initData() {
        adapter = new NewsAdapter(baseContext, newsVoList);
        waterDropListView.setAdapter(adapter);

        // A refresh clears the list even when key is empty. getDataFromServer then starts nothing,
        // so the list stays empty.
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                newsVoList.clear();
                adapter.refresh(newsVoList);
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getDataFromServer();
            }
        });
    }

    /*
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        // The old task is cancelled before the key check, so a pending search is dropped even when
        // no new one starts.
        AsyncTaskUtil.cancelTask(task);
        // Requests are made only for a non-null, non-empty key.
        if (key != null && !key.equals("")) {
            task = new GetDataTask();
            // The key travels as params[0]. pageNo and pageSize are read from the fields when the
            // task runs.
            task.execute(key);
        }
    }

    /**
     * 逻辑设置
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copied before the length check, so an empty box leaves key as "" and blocks
                // later fetches.
                key = s.toString();
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    // Empty text also clears the results, so cleared text never shows stale items.
                    iv_clear.setVisibility(View.GONE);
                    newsVoList.clear();
                    adapter.refresh(newsVoList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search action on an empty box does nothing.
                    if (!et_search.getText().toString().equals("")) {
                        pageNo = 1;
                        newsVoList.clear();
                        adapter.refresh(newsVoList);
                        getDataFromServer();
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Appends; the first page relies on the list having been cleared by a refresh, a new search
     * or by empty text.
     */
    private void showResult(List<NewsVo> list) {
        newsVoList.addAll(list);
        adapter.refresh(newsVoList);

        // With pageSize 10, a full page of 10 keeps load-more on, while a page of 4 turns it off.
        if (list.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                hidekybroad();
                finish();
                break;
            case R.id.iv_clear:
                // setText("") fires the TextWatcher, which sets key to "", hides this button and
                // clears the list.
                et_search.setText("");
                pageNo = 1;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * The String parameter carries the keyword, so each task searches the text current when it was
     * started.
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<NewsVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<ArrayList<NewsVo>> doInBackground(String... params) {

            List<Object> mData = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("keywords", params[0]);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            mData.add(map);

            ResultModel<ArrayList<NewsVo>> resultModel = HttpApi.parserArray(NewsVo.class, "*.jsonRequest",
                    "hcn.drugLibrary", "queryNewsList", mData);

            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewsVo>> result) {
            super.onPostExecute(result);

            // A null result skips the handling, but the indicators below are still stopped.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        showResult(result.list);
                    } else {
                        // An empty page and a failed status both end with the same toast and focus
                        // the box with the cursor at the end. The server message is not shown.
                        waterDropListView.setPullLoadEnable(false);
                        et_search.requestFocus();
                        et_search.setSelection(et_search.getText().length());
                        Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    et_search.requestFocus();
                    et_search.setSelection(et_search.getText().length());
                    Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
                }
            }
            // Stops both indicators on every outcome, since this task serves refresh, load-more
            // and new searches.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }
    }
}
