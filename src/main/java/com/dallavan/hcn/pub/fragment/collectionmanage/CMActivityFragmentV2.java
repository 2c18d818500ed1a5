/*
 * Shows the user's marked health activities in a paged recycler list built on
 * MyBaseRecycleFragment, loaded from the getUserMarkInfo method of pcn.pcnHealthActivitiesService.
 * Pull-down calls loadData(false) and pull-up calls loadData(true). Both pass the base class's
 * mPage and mPageCount inside one map argument. Tapping a row opens HealthyNewsDetailActivity for
 * that entry. Half a second later the entry's local read count goes up by one and the list is
 * redrawn.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CMActivityFragmentV2 extends MyBaseRecycleFragment<HealthyActivitiesVo> {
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
        return new BaseAdapter<HealthyActivitiesVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_healthy_news;
            }

            @Override
            public void bindView(View view, int position, final HealthyActivitiesVo bean) {
                // The relative image path in bean.img is appended to a fixed upload base address.
                // pic_default is passed as the fallback image.
                BitmapUtil.showNetWorkImage(mContext, (ImageView) ViewHolder.get(view, R.id.img),
                        "https://app.health.example/hcn-web/upload/"+bean.img,
                        R.drawable.pic_default);
                setText(view, R.id.title, bean.title);
                setText(view, R.id.views, "阅读量 " + bean.getReadCount());
                // The date is shortened from a full timestamp to the day. When createDt is empty
                // the date view is not set at all.
                if (!TextUtils.isEmpty(bean.createDt))
                    setText(view, R.id.date, DateFormatUtils.formatDateStr(bean.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                setText(view, R.id.author, bean.createUser);
                // The whole row is the click target, and it is routed to onListItemPartClick with
                // this bean.
                setOnClick(view, bean, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        final HealthyActivitiesVo activitiesVo = (HealthyActivitiesVo) obj;
        Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
        intent.putExtra("key1", HealthyNewsActivity.HEALTHY_ACTIVITIES);
        intent.putExtra("key2", activitiesVo);
        intent.putExtra("key4", true);
        // Started on the host activity with request code 100, so the result goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 100);

        // The increment changes only the held bean. It runs 500 ms after the launch, and the whole
        // adapter is then redrawn.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                activitiesVo.readCount++;
                getAdapter().notifyDataSetChanged();
            }
        }, 500);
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
        // Reloads only when the fragment is visible or has already loaded once, so a tab the user
        // has not seen does not fetch early.
        if (getUserVisibleHint() || hasFirstLoad) loadData(false);
    }

    public void loadData(boolean isLoadMore) {
        List<Object> list = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", mPageCount);
        map.put("atype", 1);

        list.add(map);
        // Unlike CMDiseaseFragmentV2, the parameters go as a single map in the list, and getData
        // receives 2 where that class passes 1.
        getData(HealthyActivitiesVo.class,
                "*.jsonRequest",
                "pcn.pcnHealthActivitiesService",
                "getUserMarkInfo", list, 2, isLoadMore);
    }
}
