/*
 * Fetches the hospitals for a service from the server, narrows them by the action string in the
 * launching intent, lists them, and hands the chosen one back by broadcast. onCreate runs findView
 * before initData because initData needs the views and the action read there. A hospital is picked
 * either by tapping a row or through the search screen, which returns a "vo" extra. Both paths
 * copy fullName and orgId into a HosVo, broadcast it under the same action and close this screen.
 * listHospital is shared by the adapter, the row handler and the search launch, so it is changed
 * in place and never replaced.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.service.SearchServiceHosActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.SelectServiceHosAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开通报告查询的医院
 */
public class ReportHosActivity extends BaseActivity {
    private TextView tv_search_hint;
    private ListView listView;
    public LinearLayout ll_search;

    public SelectServiceHosAdapter adapter;
    public PMSelectHospitalTask pmSelectHospitalTask;

    /**
     * Read from the launching intent in findView. It is both the broadcast action for the result
     * and the key filter uses to decide which hospitals to keep.
     */
    public String action;

    /**
     * Used only by PMSelectHospitalTask as the remote service and method to call.
     */
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";
    /**
     * One list instance serves the whole screen: the adapter is built on it and filter clears and
     * refills it, so a tapped row's position can be used directly as an index into it.
     */
    private List<PMSelectHospitalVo> listHospital = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_hos);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        action = getIntent().getStringExtra("action");
        actionBar.setTitle("医院列表");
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
        tv_search_hint = (TextView) findViewById(R.id.tv_search_hint);
        listView = (ListView) findViewById(R.id.listView);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
    }

    public void initData() {
        tv_search_hint.setText("医院关键字搜索");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PMSelectHospitalVo pmSelectHospitalVo = listHospital.get(position);
                HosVo hosVo = new HosVo();
                hosVo.fullName = pmSelectHospitalVo.fullName;
                hosVo.orgId = pmSelectHospitalVo.orgId;

                // The intent names no target, so any receiver registered for this action gets the
                // HosVo; back() then leaves this screen.
                Intent intent = new Intent();
                intent.putExtra("result", hosVo);
                intent.setAction(action);
                sendBroadcast(intent);//发送广播
                back();
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current, already filtered list is passed as a Serializable extra, which
                // works because the field holds an ArrayList. Request code 1 is the one
                // onActivityResult handles.
                Intent intent = new Intent(baseContext, SearchServiceHosActivity.class);
                intent.putExtra("list", (Serializable) listHospital);
                startActivityForResult(intent, 1);
            }
        });
        // The adapter starts on the empty list, and the fetch fills it later through filter, so no
        // rows show until the task finishes.
        adapter = new SelectServiceHosAdapter(baseContext, listHospital);
        listView.setAdapter(adapter);
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute();
    }

    public void filter(List<PMSelectHospitalVo> list) {
        // Clearing first means a repeated call replaces the rows rather than appending to them.
        listHospital.clear();
        // Only two actions are handled. hos1 keeps every hospital; hos2 keeps those having a
        // property with exPropertyCode "010401" and exPropertyData "1". Any other action just
        // leaves the list cleared. Example: for three hospitals where only the second carries that
        // property set to "1", hos2 shows one row.
        if (action.equals("com.dallavan.mhealthp.app.report.hos1")) {
            listHospital.addAll(list);
            adapter.refresh(listHospital);
        } else if (action.equals("com.dallavan.mhealthp.app.report.hos2")) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).servicePropertys.size(); j++) {
                    PMServicePropertysVo pmServicePropertysVo = list.get(i).servicePropertys.get(j);
                    if (pmServicePropertysVo.exPropertyCode.equals("010401")) {
                        if (pmServicePropertysVo.exPropertyData.equals("1")) {
                            PMSelectHospitalVo vo = list.get(i);
                            listHospital.add(vo);
                        }
                    }
                }
            }
            adapter.refresh(listHospital);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search sends nothing and this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 comes from the search launch; the returned "vo" becomes the
                    // same HosVo broadcast that a row tap sends.
                    PMSelectHospitalVo pmSelectHospitalVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
                    HosVo hosVo = new HosVo();
                    hosVo.fullName = pmSelectHospitalVo.fullName;
                    hosVo.orgId = pmSelectHospitalVo.orgId;
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.putExtra("result", hosVo);
                    sendBroadcast(intent);//发送广播
                    back();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取功能对应适用的医院
     */
    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed first thing in onPostExecute, whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            // These four values are sent in this order as the argument list for
            // getOrgByServiceCode on hcn.serviceOpen, and the reply is parsed into
            // PMSelectHospitalVo items.
            List<Object> objects = new ArrayList<>();
            objects.add("hcn.wuzhong");
            objects.add("0104");
            objects.add("0");
            objects.add("0");
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", service_id, service_method, objects);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> listResultModel) {
            closeLoadingDialog();
            // Only status 1 with at least one hospital reaches filter; any other result shows the
            // toast. A non-empty reply that filter narrows to nothing gives an empty list with no
            // toast.
            if (listResultModel.statue == 1 && listResultModel.list != null && listResultModel.list.size() > 0) {
                filter(listResultModel.list);
            } else {
                Toast.makeText(baseContext, "暂无开通报告查询的医院", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
