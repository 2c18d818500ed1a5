/*
 * Lists an inpatient's prepayment records. The opening intent must carry an InPatientVo under
 * "vo"; initData shows its patient name and paid amount, attaches the adapter and starts
 * GetDataTask. The task sends the record's orgId and inpatientSerialVo to hcn.payTrade
 * getPrepayHistory. It then replaces vo with the server record and passes that record's records to
 * the adapter. vo is shared state, read on the background thread and reassigned on the main
 * thread.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.recharge.RechargeBillAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预缴金清单
 */
public class RechargeBillActivity extends BaseActivity{
    private ListView listView;
    private RechargeBillAdapter adapter;
    /**
     * Set from the intent in initData before the task starts, since doInBackground reads it;
     * replaced by the response on success.
     */
    public InPatientVo vo;
    private TextView tv_name,tv_money;
    /**
     * Only the adapter's initial backing list; responses reach the adapter through
     * refresh(vo.records), not by filling this list.
     */
    public List<InPatientVo.Records> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bill);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴清单");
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
        listView = (ListView) findViewById(R.id.listView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    private void initData() {
        adapter = new RechargeBillAdapter(baseContext,list);
        vo = (InPatientVo) getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.patientName);
        // The header keeps the intent's values; reassigning vo after loading does not update these
        // two views.
        tv_money.setText(vo.payedAmount);
        listView.setAdapter(adapter);

        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handed to AsyncTaskUtil.cancelTask on teardown.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private GetDataTask getDataTask;

    /**
     * 获取住院预缴清单
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<InPatientVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected void onPostExecute(ResultModel<InPatientVo> result) {
            super.onPostExecute(result);
            actionBar.endTitleRefresh();
            // Status 1 with non-empty records refreshes the list, and status 1 with no data or no
            // records shows the no-data toast. Any other status shows result.message.
            if (result.statue == 1) {
                if (result.data != null) {
                    vo = result.data;
                    if (vo.records != null && vo.records.size() > 0) {
                        adapter.refresh(vo.records);
                    }else {
                        Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ResultModel<InPatientVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Order matters: orgId first, then inpatientSerialVo, both taken from the record that
            // came with the intent.
            list.add(vo.orgId);
            list.add(vo.inpatientSerialVo);
            return HttpApi.parserData(InPatientVo.class, "*.jsonRequest", "hcn.payTrade", "getPrepayHistory", list);
        }
    }
}
