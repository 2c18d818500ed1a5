/*
 * Lists doctors suited to the disease named in the "disease" extra and opens a doctor's page on
 * tap. GetDoctorTask sends the disease name to the server. On success its list replaces the field
 * list and is passed to the adapter, so the click handler and the rows read the same data. An
 * empty answer shows "暂无推荐医生", and a failure shows the server message with a retry that starts a
 * new task.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.HotDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 擅长某一疾病的医生（"disease" 为疾病名称）
 */
public class HotDoctorActivity extends BaseActivity {
    private ListView listView;
    private HotDoctorAdapter adapter;
    /**
     * Starts empty so the adapter has data before the fetch; each successful result replaces it.
     */
    private List<HotDoctorVo> list = new ArrayList<HotDoctorVo>();
    /**
     * Null when the extra is missing; it is still sent as the only request parameter.
     */
    private String disease;
    private GetDoctorTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_doctor);
        disease = getIntent().getStringExtra("disease");
        findView();
        task = new GetDoctorTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // Without a disease name the title falls back to "推荐医生".
        actionBar.setTitle(disease != null ? disease : "推荐医生");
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
        adapter = new HotDoctorAdapter(baseContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DoctorActivity.class);
                // list is the same data the adapter was last given, so the position selects the
                // tapped doctor.
                intent.putExtra("vo", list.get(position));
                startActivity(intent);
            }
        });
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyMessage("暂无推荐医生");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task, because an AsyncTask instance can be executed only once.
                task = new GetDoctorTask();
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

    class GetDoctorTask extends AsyncTask<Void, Void, ResultModel<List<HotDoctorVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<List<HotDoctorVo>> doInBackground(Void... params) {
            List<Object> params1 = new ArrayList<Object>();
            params1.add(disease);
            return HttpApi.parserArray(HotDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor", "getDoctorsByDisease", params1);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotDoctorVo>> result) {
            super.onPostExecute(result);
            // statue 1 is success; an empty or missing list counts as "no doctors", not as an
            // error.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    hideView();
                    // The field and the adapter are both updated, so clicks and rows stay in step.
                    list = result.list;
                    adapter.refresh(list);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
