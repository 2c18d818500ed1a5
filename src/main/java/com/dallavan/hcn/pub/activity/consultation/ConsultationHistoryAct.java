/*
 * Shows a paged list of the consultations between one doctor and one family member, both received
 * as serializable intent extras. handlerIntent stores the two objects, and the pull-down and
 * pull-up handlers each send one request built from them through the inherited getData. The two
 * requests are the same except for getData's last flag. A broadcast receiver registered in initUI
 * and removed in onDestroy puts the list back into its refreshing state when the refresh action
 * arrives. Tapping an item opens ConsultationInfoAct with that bean.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.adapter.ConsultationAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultationHistoryAct extends MyBaseRecycleActivity<ConsultationBean> {
    FamilymenberVo family;
    QuerySignInfoVo.DocInfoBean docInfoBean;

    @Override
    protected void initUI() {
        addActionBar("历史咨询");
        // BOTH turns on both pull directions, so the pull-down and pull-up handlers below can both
        // fire.
        getRecyclerView().setMode(PullToRefreshBase.Mode.BOTH);
        setAutoLoadMore();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.activity.consultation.refresh");
        // This registration is paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two must stay
        // together.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void handlerIntent() {
        // The starting intent must carry extras, because getExtras() returns null when none were
        // set. A missing key only leaves the field null, and the refresh handlers catch that with
        // a toast instead of sending a request.
        family = (FamilymenberVo) getIntent().getExtras().getSerializable("family");
        docInfoBean = (QuerySignInfoVo.DocInfoBean) getIntent().getExtras().getSerializable("docInfoBean");
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected BaseAdapter<ConsultationBean> initAdapter() {
        return new ConsultationAdapter(this);
    }

    @Override
    public void onListItemPartClick(View subView, Object data, int position) {
        ConsultationBean bean = (ConsultationBean) data;
        Bundle bundle = new Bundle();
        bundle.putSerializable("consultionbean", bean);
        IntentHelper.openClass(this, ConsultationInfoAct.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Without both objects there is no participant or target id to query, so a failure toast
        // is shown and no request is sent.
        if (docInfoBean == null || family == null) {
            showToast("获取信息失败");
            return;
        }
        List<Object> vo = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // mPage and mPageCount are inherited paging state, so the page sent depends on the base
        // class having set them before this handler runs.
        map.put("pageNo", mPage);
        map.put("pageSize", mPageCount);
        map.put("participantId", docInfoBean.getDoctorId());
        map.put("targetId", family.getMpiId());
        map.put("targetType", "041");
        vo.add(map);
        // The request list holds exactly one parameter map. The trailing boolean is the only
        // argument that differs from the pull-up call.
        getData(ConsultationBean.class, "*.jsonRequest",
                "pcn.imChatService", "qryTargetData", vo,
                2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (docInfoBean == null || family == null) {
            showToast("获取信息失败");
            return;
        }
        List<Object> vo = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", mPageCount);
        map.put("participantId", docInfoBean.getDoctorId());
        map.put("targetId", family.getMpiId());
        map.put("targetType", "041");
        vo.add(map);
        getData(ConsultationBean.class, "*.jsonRequest",
                "pcn.imChatService", "qryTargetData", vo,
                2, true);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent it) {
            if (it.getAction().equals("com.dallavan.hcn.pub.activity.consultation.refresh")) {
                // Only this action is added to the filter; setRefreshing(true) puts the list into
                // its refreshing state.
                mRecyclerView.setRefreshing(true);
            }
        }
    };
}
