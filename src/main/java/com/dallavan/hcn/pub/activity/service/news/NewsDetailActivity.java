/*
 * Shows the full text of one news item. The caller passes a NewsVo under the "vo" extra, and only
 * its id is used: GetDataTask fetches the full record by that id in the background. On success the
 * record fills four text views, and a "更多" action is added that opens NewsListActivity filtered by
 * the record's keywords. onCreate binds the views before initData starts the task, because
 * onPostExecute writes into them.
 */
package com.dallavan.hcn.pub.activity.service.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.service.NewsDetailVo;
import com.dallavan.hcn.pub.model.service.NewsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药资讯详情
 */
public class NewsDetailActivity extends BaseActivity {
    private TextView tv_title;//标题
    private TextView tv_author;//作者
    private TextView tv_time;//发布时间
    private TextView tv_content;//内容

    /**
     * Caller-supplied summary item. Only its id is read, in doInBackground.
     */
    private NewsVo newsVo;
    /**
     * Set only when the server reports success with data. The "更多" action reads its keywords
     * later.
     */
    private NewsDetailVo detailVo;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("资讯详情");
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

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void initData() {
        // Precondition: the starting intent must carry a NewsVo under "vo", because doInBackground
        // dereferences it for the id.
        newsVo = (NewsVo) getIntent().getSerializableExtra("vo");
        task = new GetDataTask();
        task.execute();
    }

    private void showDetail() {
        tv_title.setText(detailVo.title);
        tv_author.setText(detailVo.dataSource);
        tv_time.setText(detailVo.uploadDate);
        tv_content.setText(detailVo.content);

        // Added only from showDetail, so the action exists only after detailVo has been filled.
        actionBar.setRefreshTextView("更多", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, NewsListActivity.class);
                intent.putExtra("keywords", detailVo.keywords);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the fetch task to AsyncTaskUtil when the screen is destroyed, so a late result is
        // not applied to this activity.
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<NewsDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Started here and ended first thing in onPostExecute, whatever the outcome.
            actionBar.startTitleRefresh();
        }

        @Override
        protected void onPostExecute(ResultModel<NewsDetailVo> resultModel) {
            super.onPostExecute(resultModel);

            actionBar.endTitleRefresh();
            // statue 1 is the success path. Any other value shows the server's message instead.
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    detailVo = resultModel.data;
                    showDetail();
                } else {
                    Toast.makeText(baseContext, "暂无详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
            }
        }


        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel doInBackground(Void... params) {
            List<Object> mData = new ArrayList<Object>();
            mData.add(newsVo.id);

            // Sends the id as the only positional argument to queryNewsById of hcn.drugLibrary.
            // parserData maps the reply onto NewsDetailVo.
            return HttpApi.parserData(NewsDetailVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryNewsById", mData);
        }
    }
}
