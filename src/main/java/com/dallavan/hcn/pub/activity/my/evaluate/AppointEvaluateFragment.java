/*
 * Shows the signed-in user's appointment evaluations as a pull-to-refresh list bound through
 * AppointEvaluateAdapter. Each refresh posts a queryEvaluateList request through the base class's
 * getData, which fills the list with EvaluateListVo items. A refresh can come from a pull-down or
 * from EvaluateActivity on a 256 result with RESULT_OK. Pulling up does nothing.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.evaluate.AppointEvaluateAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointEvaluateFragment extends MyBaseRecycleFragment<EvaluateListVo> {

    @Override
    protected void initUI() {
        // Hides the fragment's own title bar, since EvaluateActivity shows the page title in its
        // action bar. Only pulling from the top is enabled.
        GONE($(R.id.title_bar_layout));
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
        return new AppointEvaluateAdapter(mContext);
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int index) {
    }

    public void refresh() {
        // The request body is a one-element list holding a map. userId is left out entirely when
        // nobody is logged in, and doctName is always sent as an empty string.
        List<Object> params = new ArrayList<>();
        Map<String, Object> params1 = new HashMap<>();
        LoginUserVo loginUserVo = AppApplication.loginUserVo;
        if (loginUserVo != null)
            params1.put("userId", loginUserVo.userId);
        params1.put("doctName", "");
        params.add(params1);
        getData(EvaluateListVo.class, "*.jsonRequest", "hcn.evaluation", "queryEvaluateList",
                params, 1, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

}
