/*
 * Lists the collected doctors in a four-column grid built on MyBaseRecycleFragment, which owns
 * paging, the adapter and the request. Pull-down calls loadData(false) and pull-up calls
 * loadData(true); both send the same service call as the older fragment, but with the base class's
 * mPage and mPageCount in place of fixed paging. Each cell shows a name and a network avatar, and
 * a tap opens DoctorActivity marked as coming from the collection.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMDoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class CMDoctorFragmentV2 extends MyBaseRecycleFragment<CMDoctorVo> {
    @Override
    protected void initUI() {
        setAutoLoadMore();
        // The shared title bar from the base layout is hidden here.
        GONE($(R.id.title_bar_layout));
        setSpaceShow(10, 4);
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new GridLayoutManager(mContext, 4);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<CMDoctorVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_cm_doctor;
            }

            @Override
            public void bindView(View view, int position, CMDoctorVo bean) {
                // The label uses doctorName, but onListItemPartClick copies the name field into
                // the HotDoctorVo.
                setText(view, R.id.tv_name, bean.doctorName);
                // The image address is a fixed upload path with this record's fileId appended, and
                // R.drawable.male_doctor is passed to BitmapUtil with it.
                BitmapUtil.showNetWorkImage(mContext, (ImageView) ViewHolder.get(view, R.id.iv_round), "https://app.health.example/hcn-web/upload/" + bean.fileId, R.drawable.male_doctor);

                // The whole cell is registered, so any tap reaches onListItemPartClick with this
                // bean.
                setOnClick(view, bean, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        CMDoctorVo cmDoctorVo = (CMDoctorVo) obj;
        Intent intent = new Intent(getContext(), DoctorActivity.class);
        HotDoctorVo vo = new HotDoctorVo();
        vo.name = cmDoctorVo.name;
        vo.doctorId = cmDoctorVo.objectId;
        // isFromCollect tells DoctorActivity that the screen was opened from the collection list;
        // the older fragment does not send it.
        intent.putExtra("isFromCollect", true);
        intent.putExtra("vo", vo);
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
        // Same positional arguments as the older fragment, but the page and page size come from
        // the base class.
        List<Object> list = new ArrayList<Object>();
        list.add(AppApplication.loginUserVo.userId);
        list.add("031");
        list.add(mPage);
        list.add(mPageCount);
        getData(CMDoctorVo.class, "*.jsonRequest",
                "hcn.easyDoctor", "getPatientCollectDetail",
                list, 1, isLoadMore);
    }

}
