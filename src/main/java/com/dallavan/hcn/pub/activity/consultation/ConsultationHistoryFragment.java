/*
 * Shows one tab of the logged-in user's consultations, with the tab chosen by an integer "type"
 * argument. onCreateView reads that type before handing off to the base class. Both refresh
 * handlers turn the type into an optional status filter, target the mpiId from LocalDataUtil, and
 * call getData. The two calls differ only in the final flag. A refresh broadcast, registered on
 * the host activity, sets the list refreshing, and tapping an item opens ConsultationInfoAct.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.ConsultationAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultationHistoryFragment extends
        MyBaseRecycleFragment<ConsultationBean> {
    /**
     * These are the accepted values of the "type" argument that ConsultationTabAct puts in each
     * fragment's arguments.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_WAIT = 2;
    public static final int TYPE_REPLY = 3;
    public static final int TYPE_FINISHED = 4;

    @Override
    protected void initUI() {
        // The title bar is hidden, which leaves ConsultationTabAct's own action bar as the only
        // one shown.
        GONE($(R.id.title_bar_layout));
        setAutoLoadMore();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.activity.consultation.refresh");
        // The receiver is registered on the activity, so onDestroy must reach the same activity
        // through getActivity() to unregister it; otherwise the receiver outlives the fragment.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is null if the fragment was created without setArguments. A bundle
        // without "type" yields 0, which matches no constant, so requests then carry no status,
        // the same as TYPE_ALL.
        type = getArguments().getInt("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected BaseAdapter initAdapter() {
        // Unlike the activity's one-argument adapter constructor, this one passes false as a
        // second argument.
        return new ConsultationAdapter(mContext, false);
    }

    @Override
    public void onListItemPartClick(View subView, Object data, int position) {
        ConsultationBean bean = (ConsultationBean) data;
        Bundle bundle = new Bundle();
        bundle.putSerializable("consultionbean", bean);
        IntentHelper.openClass(mContext, ConsultationInfoAct.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> vo = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", mPageCount);
        // For example, type 3 (TYPE_REPLY) adds status "02", while type 1 or any unmatched value
        // sends no status key at all.
        if (type == TYPE_ALL) {
            // no status filter for the "all" tab
        } else if (type == TYPE_WAIT) {
            map.put("status", "01");
        } else if (type == TYPE_REPLY) {
            map.put("status", "02");
        } else if (type == TYPE_FINISHED) {
            map.put("status", "08");
        }
        // This needs a stored user info object; a null from getUserInfoVo() would throw here
        // before any request is sent.
        map.put("targetId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
        map.put("targetType", "041");
        vo.add(map);
        // This call is the same as the pull-up one except that its last argument is false.
        getData(ConsultationBean.class, "*.jsonRequest",
                "pcn.imChatService", "qryTargetData", vo,
                2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        List<Object> vo = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", mPageCount);
        if (type == TYPE_ALL) {
            // no status filter for the "all" tab
        } else if (type == TYPE_WAIT) {
            map.put("status", "01");
        } else if (type == TYPE_REPLY) {
            map.put("status", "02");
        } else if (type == TYPE_FINISHED) {
            map.put("status", "08");
        }
        map.put("targetId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
        map.put("targetType", "041");
        vo.add(map);
        getData(ConsultationBean.class, "*.jsonRequest",
                "pcn.imChatService", "qryTargetData", vo,
                2, true);
    }

    /**
     * Set once in onCreateView from the arguments and read by both refresh handlers to pick the
     * status filter.
     */
    private int type;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent it) {
            if (it.getAction().equals("com.dallavan.hcn.pub.activity.consultation.refresh")) {
                mRecyclerView.setRefreshing(true);
            }
        }
    };
}
