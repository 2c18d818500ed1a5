/*
 * Shows the logged-in user's service evaluation records in a pull-to-refresh list and opens a
 * detail screen when a record is tapped. Pulling down builds a single request parameter, a map
 * holding the user id, and passes it to the inherited getData call for the queryEvaluationRecord
 * service method, which yields EvaluateBean items for ServiceEvaluateAdapter.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.evaluate.ServiceEvaluateAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.EvaluateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEvaluateFragment extends MyBaseRecycleFragment<EvaluateBean> {

    @Override
    protected void initUI() {
        // The title bar from the shared layout is hidden here.
        GONE($(R.id.title_bar_layout));
        // Only pull-down is enabled, matching onPullDownToRefresh as the handler that requests
        // data; onPullUpToRefresh has no body.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new ServiceEvaluateAdapter(mContext);
    }

    @Override
    public void onListItemPartClick(View view, Object object, int index) {
        EvaluateBean bean = (EvaluateBean) object;
        // The record id is handed to the detail activity as a Long.
        IntentHelper.openClass(getActivity(), EvaluateDetailActivity.class, Long.valueOf(bean.id));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> param = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // With nobody logged in the map stays empty, and the query is still sent with no userId
        // key.
        if (AppApplication.loginUserVo != null)
            map.put("userId", AppApplication.loginUserVo.userId);
        param.add(map);
        getData(EvaluateBean.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "queryEvaluationRecord",
                param, 2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
