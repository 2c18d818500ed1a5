/*
 * Fetches, on start, the hospitals that offer the bed-query service and lists them. Tapping one
 * opens BedActivity for that hospital. GetHosTask fills listHospital, which both the adapter and
 * the click handler read, so list positions map straight to entries. The task is cancelled in
 * onDestroy.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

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
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.BedActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.SelectServiceHosAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 床位查询：开通床位查询（服务 0110）的医院，选中后查看其床位
 */
public class BornBedFindActivity extends BaseActivity {
    private ListView listView;
    private SelectServiceHosAdapter adapter;
    /**
     * This list starts empty and is replaced wholesale by the server list. The click handler
     * indexes it by the adapter position.
     */
    private List<PMSelectHospitalVo> listHospital = new ArrayList<PMSelectHospitalVo>();
    private GetHosTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_born_bed_find);
        findView();
        task = new GetHosTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("床位查询");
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
        adapter = new SelectServiceHosAdapter(baseContext, listHospital);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PMSelectHospitalVo vo = listHospital.get(position);
                // BedActivity receives a HosVo holding only the organization id and full name
                // copied from the chosen row.
                HosVo hosVo = new HosVo();
                hosVo.orgId = vo.orgId;
                hosVo.fullName = vo.fullName;
                Intent intent = new Intent(baseContext, BedActivity.class);
                intent.putExtra("vo", hosVo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetHosTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            // The service reads its arguments by position, and the second is the service code
            // named in the class comment.
            List<Object> list = new ArrayList<Object>();
            list.add("hcn.wuzhong");
            list.add("0110");
            list.add("0");
            list.add("0");
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Success with a null or empty list is treated like a failure: the toast appears and
            // the list stays as it was.
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                // The field is reassigned as well as the adapter refreshed, so clicks resolve
                // against the same list the rows were drawn from.
                listHospital = result.list;
                adapter.refresh(listHospital);
            } else {
                Toast.makeText(baseContext, "暂无开通床位查询的医院", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
