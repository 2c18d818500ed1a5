/*
 * Lets the user pick one family member from a grid and returns the choice to the caller as an
 * activity result. The member list comes from the "familyList" extra when it has entries;
 * otherwise an empty list is created, the grid is built on it, and GetDataTask fills it from the
 * server. The "vo" extra is the currently chosen member and is given to the adapter's changeIndex
 * to mark it. A tap puts "data" and "position" on the launching intent and finishes with
 * RESULT_OK.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointPatientAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择就诊人
 */
public class AppointChangePatientActivity extends BaseActivity {
    /**
     * Value of the "type" extra that selects the transfer title; any other value, including the
     * default 0 when absent, gives the switch-patient title.
     */
    public static final int TYPE_RECHARGE  = 1;
    AppointPatientAdapter adapter;
    GridView gridView;
    LayoutInflater mLayoutInflater;
    ProgressBar emptyProgress;
    List<FamilyVo> dataList;
    FamilyVo familyVo;
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changpatient);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        urlMap = new IndexUrlCache(30);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        dataList = (List<FamilyVo>) getIntent().
                getSerializableExtra("familyList");
        // findView runs after dataList is set in both branches, because the adapter is constructed
        // with that list object.
        if (dataList != null && dataList.size() > 0) {
            findView();
            adapter.changeIndex(familyVo);
            adapter.notifyDataSetChanged();
        } else {
            // A fresh list is created instead of keeping null, so GetDataTask can addAll into the
            // same object the adapter was given.
            dataList = new ArrayList<>();
            findView();
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        if (getIntent().getIntExtra("type", 0) == TYPE_RECHARGE)
            actionBar.setTitle("调入家庭成员");
        else
            actionBar.setTitle("切换就诊人");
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
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(0));
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new AppointPatientAdapter(baseContext, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection is updated before finishing so the tap shows briefly.
                if (adapter.currentId != i)
                    adapter.currentId = i;
                adapter.notifyDataSetChanged();
                // The result reuses the intent that started this activity, so the caller's own
                // extras return along with "data" and "position"; tapping the third cell, for
                // instance, returns position 2.
                getIntent().putExtra("data", dataList.get(i));
                getIntent().putExtra("position", i);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks AsyncTaskUtil to cancel the member request; task stays null when the list arrived
        // with the intent.
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // The single request argument is the boolean true.
            params.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<java.util.ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            // The progress bar is hidden on every branch; a successful but empty reply leaves the
            // grid empty with no message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        dataList.addAll(result.list);
                        // The selection is applied only after members are added, matching
                        // onCreate's path where the list came with the intent.
                        adapter.changeIndex(familyVo);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            emptyProgress.setVisibility(View.GONE);
        }
    }

}
