/*
 * Lists the collected hospitals in a recycler list built on MyBaseRecycleFragment, which owns
 * paging, the adapter and the request. Pull-down calls loadData(false) and pull-up calls
 * loadData(true). Both send the same service call as the older hospital fragment, with the base
 * class's mPage and mPageCount. Each row shows the full name and a level label, and a tap on the
 * top area opens HospitalActivity marked as coming from the collection.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;

import java.util.ArrayList;
import java.util.List;

public class CMHospitalFragmentV2 extends MyBaseRecycleFragment<CMHospitalVo> {
    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        // No layout manager override here, so the base class default is used, with dividers
        // between rows.
        setDividerShow();
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<CMHospitalVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_cm_hospital;
            }

            @Override
            public void bindView(View view, int position, CMHospitalVo bean) {
                setText(view, R.id.tv_hospital_name, bean.fullName);
                // The raw level value is turned into display text by ModelCache.
                setText(view, R.id.tv_hospital_level, ModelCache.getInstance().getHosLevelStr(bean.level));
                // Only the rl_top area is registered, so taps elsewhere in the row do not open the
                // hospital.
                setOnClick(ViewHolder.get(view, R.id.rl_top), bean, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        // Copies the same nine fields as the older fragment, and also adds isFromCollect for
        // HospitalActivity.
        CMHospitalVo cmHospitalVo = (CMHospitalVo) obj;
        Intent intent = new Intent(getContext(), HospitalActivity.class);
        HotHospitalVo hotHospitalVo = new HotHospitalVo();
        hotHospitalVo.orgId = cmHospitalVo.orgId;
        hotHospitalVo.nature = cmHospitalVo.nature;
        hotHospitalVo.longitude = cmHospitalVo.longitude;
        hotHospitalVo.fullName = cmHospitalVo.fullName;
        hotHospitalVo.latitude = cmHospitalVo.latitude;
        hotHospitalVo.shortName = cmHospitalVo.shortName;
        hotHospitalVo.area = cmHospitalVo.area;
        hotHospitalVo.classify = cmHospitalVo.classify;
        hotHospitalVo.address = cmHospitalVo.address;
        intent.putExtra("isFromCollect", true);
        intent.putExtra("vo", hotHospitalVo);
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
        // Reloads only when the fragment is visible to the user or hasFirstLoad is already set.
        if (getUserVisibleHint() || hasFirstLoad) {
            loadData(false);
        }
    }

    public void loadData(boolean isLoadMore) {
        List<Object> list = new ArrayList<Object>();
        // Same arguments as the older fragment: user id, the constant "021", then the base class's
        // page and page size.
        list.add(AppApplication.loginUserVo.userId);
        list.add("021");
        list.add(mPage);
        list.add(mPageCount);
        getData(CMHospitalVo.class, "*.jsonRequest",
                "hcn.easyDoctor", "getPatientCollectDetail",
                list, 1, isLoadMore);
    }

}
