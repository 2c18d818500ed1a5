/*
 * Shows the user's collected diseases in a paged recycler list on MyBaseRecycleFragment. It calls
 * the same queryCollectList method of hcn.diseaseLibrary as CMDiseaseFragment, but takes the page
 * number and size from the base class's mPage and mPageCount. Pull-down calls loadData(false) and
 * pull-up calls loadData(true). Tapping a row's top section opens CycloDiseaseDetailActivity with
 * the DiseaseVo and an isFromCollect flag.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.ArrayList;
import java.util.List;

public class CMDiseaseFragmentV2 extends MyBaseRecycleFragment<DiseaseVo> {
    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        setDividerShow();
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }


    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<DiseaseVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_cm_disease;
            }

            @Override
            public void bindView(View view, int position, DiseaseVo bean) {
                setText(view, R.id.tv_disease_name, bean.diseaseEntityName);
                // Only the rl_top part of the row takes clicks, not the whole item as in
                // CMActivityFragmentV2.
                setOnClick(ViewHolder.get(view, R.id.rl_top), bean, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        Intent intent = new Intent(getContext(), CycloDiseaseDetailActivity.class); // 跳到疾病详情
        intent.putExtra("vo", (DiseaseVo) obj);
        intent.putExtra("isFromCollect", true);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    public void refreshData() {
        // Loads only when the fragment is visible or has loaded before, which avoids fetching for
        // an unseen tab.
        if (getUserVisibleHint() || hasFirstLoad) loadData(false);
    }

    public void loadData(boolean isLoadMore) {
        List<Object> list = new ArrayList<>();
        // The arguments are positional, as in CMDiseaseFragment, so AppApplication.userInfoVo must
        // be set before any load.
        list.add(AppApplication.userInfoVo.mpiId);
        list.add(mPage);
        list.add(mPageCount);

        getData(DiseaseVo.class,
                "*.jsonRequest",
                "hcn.diseaseLibrary",
                "queryCollectList", list, 1, isLoadMore);
    }
}
