/*
 * Shows the execution records of one service item, which arrives as the serializable "Key1" extra.
 * onCreate fills the header from that item, attaches a ServiceRecordDetailAdapter and then starts
 * GetPackageInfoTask. The task queries the server in the background and hands the returned exec
 * list to the adapter. initUI must run before the task starts, because doInBackground reads the
 * item's signServiceId. The task is run again when result code 111 comes back with RESULT_OK, and
 * onDestroy cancels whichever task was started last.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordDetailBean;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordItemBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {

    /**
     * Holds only the most recently started task: onActivityResult overwrites it, so onDestroy
     * cancels only that latest one.
     */
    GetPackageInfoTask getPackageInfoTask;

    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record_detail);
        // Must run before the task is created, since doInBackground dereferences
        // serviceRecordItemBean, which is set here.
        initUI();
        listView = (ListView) findViewById(R.id.listview);
        mAdapter = new ServiceRecordDetailAdapter(mContext);
        listView.setAdapter(mAdapter);
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute();
    }

    private void initUI() {
        addActionBar("服务详情");
        // Same key that ServiceHistoryListActivity.onListItemPartClick uses when it opens this
        // screen.
        serviceRecordItemBean = (ServiceRecordItemBean) getIntent().getExtras().getSerializable("Key1");
        if (serviceRecordItemBean != null) {
            setText(R.id.name, serviceRecordItemBean.serviceName);
            // With times 10 and remainTimes 3 the text reads "总次数：10次 剩余3次".
            setText(R.id.times, "总次数：" + serviceRecordItemBean.times + "次 剩余" + serviceRecordItemBean.remainTimes + "次");
            setText(R.id.content, serviceRecordItemBean.serviceDesc);
        }
    }

    ListView listView;
    ServiceRecordItemBean serviceRecordItemBean;
    ServiceRecordDetailAdapter mAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 111 with RESULT_OK triggers a reload; any other request code or a cancelled
        // result leaves the list as it is.
        if (requestCode == 111
                && resultCode == Activity.RESULT_OK)
        {// reload the service records
            getPackageInfoTask = new GetPackageInfoTask();
            getPackageInfoTask.execute();
        }
    }

    private class GetPackageInfoTask
            extends AsyncTask<Void, Void, ResultModel<ServiceRecordDetailBean>>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServiceRecordDetailBean> doInBackground(Void... params) {
            List<Object> valuePairs = new ArrayList<Object>();
            // Parameters are positional, and this call sends exactly one: the signServiceId of the
            // item taken from the intent.
            valuePairs.add(serviceRecordItemBean.signServiceId);
            return HttpApi2.parserData(ServiceRecordDetailBean.class, "*.jsonRequest", "pcn.pcnSignServiceService",
                    "queryPcnSignServiceAndExecs", valuePairs);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceRecordDetailBean> result) {
            super.onPostExecute(result);
            // A statue of 1 means success. If it succeeds with a null or empty exec list, nothing
            // changes and no toast appears; a non-1 statue or null data shows the "no records"
            // toast.
            if (result.statue == 1 && result.data != null) {
                if (result.data.getExecList() != null && result.data.getExecList().size() > 0) {
                    mAdapter.setData(result.data.getExecList());
                    // Evaluation is shown when evaluationEnable ends with "1"; a null value hides
                    // it.
                    mAdapter.setShowEvaluate(result.data.evaluationEnable != null
                            && result.data.evaluationEnable.endsWith("1"));
                    // One refresh is enough here, because it comes after both setData and
                    // setShowEvaluate.
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(baseContext, "没有服务记录", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
