/*
 * Lists the service items inside one service package, which is passed as the serializable "Key1"
 * extra. initUI shows the package name and its service period. A pull-down refresh asks the server
 * for the package's items by signPackId and puts them in a ServiceHistoryAdapter. Tapping an item
 * that has been used at least once opens ServiceDetailActivity for it. Pull-up does nothing, so
 * there is no paging.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.os.Bundle;
import android.view.View;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryListActivity extends MyBaseRecycleActivity<ServiceRecordItemBean>{

    @Override
    protected void initUI() {
        addActionBar("服务包");
        servicePackageBean = (ServicePackageBean) getIntent().getExtras().getSerializable("Key1");
        if (servicePackageBean != null){
            setText(R.id.name, servicePackageBean.spPackName);
            // Both dates must be longer than 9 characters to be cut to their first 10 (the
            // yyyy-MM-dd length), which drops any time part. If either one is shorter, both are
            // shown whole.
            if (servicePackageBean.startDate.length() > 9 && servicePackageBean.endDate.length() > 9){
                setText(R.id.time, "服务周期：" + servicePackageBean.startDate.substring(0, 10) + "--" + servicePackageBean.endDate.substring(0, 10));
            }else {
                setText(R.id.time, "服务周期：" + servicePackageBean.startDate + "--" + servicePackageBean.endDate);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_item;
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<ServiceRecordItemBean> initAdapter() {
        return new ServiceHistoryAdapter(mContext);
    }

    ServicePackageBean servicePackageBean;

    @Override
    public void onListItemPartClick(View view, Object obj, int viewType) {
        MobclickAgent.onEvent(mContext, "kMyServiceRecordDetailJMKey");
        ServiceRecordItemBean bean = (ServiceRecordItemBean) obj;
        // Equal counts mean no use has happened yet, so there is no record to open. For example, 5
        // remaining of 5 shows the toast, while 3 of 5 opens the detail screen.
        if (bean.remainTimes == bean.times) {
            showToast("暂无服务记录");
        } else {
            Bundle bundle = new Bundle();
            // Key read back by ServiceDetailActivity.initUI.
            bundle.putSerializable("Key1", bean);
            IntentHelper.openClass(mContext, ServiceDetailActivity.class, bundle);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> valuePairs = new ArrayList<Object>();
        // Uses the package read in initUI, so the refresh relies on initUI having already set
        // servicePackageBean.
        valuePairs.add(servicePackageBean.signPackId);
        getData(ServiceRecordItemBean.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPcnSignPackAndItems", valuePairs, 2, false);
    }

    /**
     * Left empty: items come back in one request and never load page by page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
