/*
 * Shows the drug collection as a paged pull-to-refresh recycler list on MyBaseRecycleFragment. It
 * calls the queryCollectList method of hcn.drugLibrary with the patient's mpiId and the base
 * class's current page and page size. Pull-down reloads from the start and pull-up appends the
 * next page. A tap on a row's top area opens CycloDrugDetailActivity for that drug.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.List;

public class CMMedicineFragmentV2 extends MyBaseRecycleFragment<DrugVo> {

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
        return new BaseAdapter<DrugVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_cm_medicine;
            }

            @Override
            public void bindView(View view, int position, DrugVo bean) {
                setText(view, R.id.tv_medicine_name, bean.medicationName);
                setText(view, R.id.tv_medicine_factory, bean.originName);
                // The click is bound to the rl_top area of the row rather than to the whole row.
                setOnClick(ViewHolder.get(view, R.id.rl_top), bean, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        Intent intent = new Intent(getContext(), CycloDrugDetailActivity.class);
        intent.putExtra("vo", (DrugVo) obj);
        // Besides the drug in vo, this sends isFromCollect set to true, which the ListView version
        // of this list does not send.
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
        // Skips the reload for a page that is neither visible nor loaded before.
        if (getUserVisibleHint() || hasFirstLoad) {
            loadData(false);
        }
    }

    public void loadData(boolean isLoadMore) {
        List<Object> list = new ArrayList<>();
        list.add(AppApplication.userInfoVo.mpiId);
        list.add(mPage);
        list.add(mPageCount);
        // Positional arguments in the same order as the ListView version. The 1 and the load-more
        // flag are passed on to the base class's getData.
        getData(DrugVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryCollectList", list, 1, isLoadMore);
    }
}
