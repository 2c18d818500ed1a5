/*
 * Lists the health news items the user has marked, on top of the paging and pull-to-refresh
 * support of MyBaseRecycleFragment. loadData sends pcn.pcnHealthNewsService.getUserMarkInfo a page
 * request built from the base class's mPage and mPageCount: pull-down passes isLoadMore false and
 * pull-up passes true. Tapping a row opens HealthyNewsDetailActivity and bumps the row's read
 * count locally. A broadcast registered in initUI and unregistered in onDestroy raises the praise
 * count of the row at a given position.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我收藏的健康资讯
 */
public class CMNewsFragmentV2 extends MyBaseRecycleFragment<HealthyNewsVo> {

    @Override
    protected void initUI() {

        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        setDividerShow();

        // Registered on mContext, so onDestroy must unregister it from the same mContext.
        myBrocastReceiver = new MyBrocastReceiver();
        mContext.registerReceiver(myBrocastReceiver, new IntentFilter("action_collec_healthy_news_praise_refresh"));
    }


    MyBrocastReceiver myBrocastReceiver;

    class MyBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_collec_healthy_news_praise_refresh")) {
                // A missing "position" extra defaults to 0 and updates the first row; the index
                // must lie inside the adapter's list, or get throws IndexOutOfBoundsException.
                int position = intent.getIntExtra("position", 0);
                ((HealthyNewsVo) getAdapter().getList().get(position)).praiseCount += 1;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myBrocastReceiver != null) {
            mContext.unregisterReceiver(myBrocastReceiver);
        }

    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<HealthyNewsVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_healthy_news;
            }

            @Override
            public void bindView(View view, int position, HealthyNewsVo bean) {
                // The image URL is a fixed upload prefix followed by listpic; pic_default is the
                // placeholder image.
                BitmapUtil.showNetWorkImage(mContext, (ImageView)ViewHolder.get(view, R.id.img), "https://app.example/hcn-web/upload/" + bean.listpic, R.drawable.pic_default);
                setText(view, R.id.title, bean.title);
                setText(view, R.id.views, "阅读量 " + bean.getReadCount());
                // The date is set only when created is non-empty, and it is reformatted from the
                // "yyyy-MM-dd HH:mm:ss" pattern to "yyyy-MM-dd".
                if (!TextUtils.isEmpty(bean.created)) {
                    setText(view, R.id.date, DateFormatUtils.formatDateStr(bean.created, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }
                setText(view, R.id.author, bean.source);
                setOnClick(view, bean, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        final HealthyNewsVo newsVo = (HealthyNewsVo) obj;
        Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
        intent.putExtra("key1", HealthyNewsActivity.HEALTHY_NEWS);
        intent.putExtra("key2", newsVo);
        intent.putExtra("key4", true);
        // The state argument is sent as the "position" extra, which is the same extra name the
        // praise broadcast reads to find the row to update.
        intent.putExtra("position", state);
        // Started through the activity with request code 100, so the result is delivered to the
        // host activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 100);
        //修改 阅读量的显示
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                newsVo.readCount += 1;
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

        // Reloads from the first page only when the fragment is visible to the user or
        // hasFirstLoad is set.
        if (getUserVisibleHint() || hasFirstLoad)
            loadData(false);
    }

    public void loadData(final boolean isLoadMore) {
        // The request body is a single map holding pageNo and pageSize, wrapped in a one-element
        // argument list.
        List<Object> list = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", mPageCount);
        list.add(map);
        getData(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "getUserMarkInfo", list, 2, isLoadMore);
    }
}
