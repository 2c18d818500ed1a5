/*
 * Fetches the floor and department maps of one hospital and lists them. onCreate reads the
 * hospital from the "vo" extra and starts GetNavigationTask, which sends only its orgId. On
 * success a new NavigationAdapter is set on the list, and an empty answer shows "暂无导航图". A failure
 * shows the server message with a retry button that starts a fresh task.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.NavigationAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.PicListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 院内导航：医院的楼层、科室平面图（"vo" 为医院，只用其 orgId）
 */
public class HospitalNavigationActivity extends BaseActivity {
    private ListView listView;
    /**
     * Only orgId is read, inside doInBackground.
     */
    private HospitalDetailVo vo;
    private GetNavigationTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_navigation);
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        findView();
        task = new GetNavigationTask();
        // findView runs first so the list and its empty layout exist before the task reports into
        // them.
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("院内导航");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyMessage("暂无导航图");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task each time, because an AsyncTask instance can be executed only once.
                task = new GetNavigationTask();
                task.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a fetch that may still be running when the screen closes.
        AsyncTaskUtil.cancelTask(task);
    }

    class GetNavigationTask extends AsyncTask<Void, Void, ResultModel<List<PicListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<List<PicListVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(vo.orgId);
            return HttpApi.parserArray(PicListVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHospitalNavigation", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PicListVo>> result) {
            super.onPostExecute(result);
            // statue 1 is success; an empty or missing list counts as "no maps", and any other
            // status as an error.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    hideView();
                    // A new adapter is built on each load, so a retry replaces the old maps.
                    listView.setAdapter(new NavigationAdapter(baseContext, result.list));
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
