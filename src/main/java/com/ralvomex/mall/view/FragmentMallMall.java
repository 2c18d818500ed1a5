/*
 * Shows a two-column grid of mall goods, filtered by category, filter, keyword and sort order, and
 * pages through them with pull-to-refresh. initUI wires the header and filter-bar clicks and reads
 * an optional search keyword from the arguments. Each click updates one of the shared query fields
 * (mParentGcId, mChildGcId, mFilterId, orderId, mKeyword) and then starts a refresh. Pull-down and
 * pull-up both send the same HttpMall request built from those fields, so the fields must be set
 * before the refresh begins. Category and filter choices come back asynchronously through
 * FragmentMallWork callbacks.
 */
package com.ralvomex.mall.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.CategoryModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.adapter.MallAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

public class FragmentMallMall extends MallBaseRecyclerFragment<ShopModel> implements View.OnClickListener {


    /**
     * 0 means no sales sort; the first click sets 10 and later clicks toggle between 10 and 11.
     */
    public int mSort_by_sales_volume; // 10 / 11
    /**
     * 0 means no price sort; the first click sets 21 and later clicks toggle between 21 and 20.
     */
    public int mSort_by_price; // 20 / 21

    public long mFilterId; // 筛选器
    public long mChildGcId; // 子类
    public long mParentGcId; // 父类
    public boolean mFromSearch; // 是否来自搜索
    public String mKeyword; // 搜索关键词
    public IWork mIWork;
    /**
     * Comma-joined sort codes sent with every request, rebuilt whenever either sort field changes.
     */
    private String orderId;
    protected long city_id;
    public String noData = "抱歉，暂无商品可售卖";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initUI() {

        // The work object gets this fragment so its category and filter pickers can report back
        // through IWorkResult callbacks.
        mIWork = new FragmentMallWork(this);

        // Runs the category task once at startup with no callback, before any filter-bar click can
        // use mIWork.
        mIWork.Execute(FragmentMallWork.INIT_TYPE,null,false);

        setAutoLoadMore();// 自动加载下一页

        setSpaceShow(10,2);// 设置间距
        // 城市定位
        addClickEffect($(R.id.mall_location)).setOnClickListener(this);
        $(R.id.mall_location).setOnClickListener(this);

        // 搜索
        $(R.id.mall_search).setOnClickListener(this);

        if (ApiUtils.isLolinpop()) {
            // This name has to match the shared-element name passed to
            // makeSceneTransitionAnimation when search opens, or the transition has nothing to
            // animate between.
            $(R.id.mall_search).setTransitionName("mall_search");
        }

        // 商品子分类
        $(R.id.mall_filter_type).setOnClickListener(this);
        // 销量
        $(R.id.filter_sort_by_sales_volume).setOnClickListener(this);
        // 价格
        $(R.id.filter_sort_by_price).setOnClickListener(this);
        // 筛选
        $(R.id.mall_filter_filter).setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // 假如关键词不为空，说明是从搜索过来
            mKeyword = bundle.getString("Key1");
            // An empty or missing "Key1" means normal browsing; only a non-empty keyword switches
            // the screen into search-result mode.
            mFromSearch = !TextUtils.isEmpty(mKeyword);
            if (mFromSearch) {
                TextView keyword = (TextView) $(R.id.keyword);
                keyword.setText(mKeyword);
                keyword.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black_txt));
                // Left padding of 10 dp in pixels times 1.5, which is 15 dp; at 2 px per dp that
                // gives 20 × 1.5 = 30 px.
                int padding = (int) (ViewUtil.dip2px(mContext, 10) * 1.5);
                keyword.setPadding(padding, 0, 0, 0);
                // Search results hide the whole filter bar, so category, filter and sort clicks
                // can't happen in this mode.
                GONE($(R.id.mall_filter_bar));
            }
        }
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new GridLayoutManager(mContext, 2);
    }

    @Override
    public View showEmptyView(String mErrorToast, int errorIcon) {
        return super.showEmptyView(mErrorToast, R.drawable.mall_error);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new MallAdapter(mContext);
    }

    @Override
    public void onListItemPartClick(View view, Object itemData, int position) {
        // The detail screen is opened with the tapped item's common goods id under "Key1".
        long id = ((ShopModel) itemData).getGoodsCommonid();
        MallIntent intent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_detail);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", id);
            }
        };
        IntentHelper.openClass(mContext, intent);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // Pull-down sends the current filter, keyword and sort fields; noData is the message used
        // when nothing comes back.
        request(HttpMall.class, noData).HttpMall(1, city_id, mParentGcId, mChildGcId, mKeyword, orderId, mFilterId, mPage, mPageCount);
    }

    //重置请求参数并刷新
    public void loadData() {
        // All filters and the keyword go back to their empty values and paging restarts at 1
        // before the refresh is started.
        mParentGcId = 0;
        mChildGcId = 0;
        mFilterId = 0;
        orderId = "";
        mKeyword = "";
        mPage = 1;
        getRecyclerView().setRefreshing(true);
    }

    //切换城市时请求数据
    public void loadDataCity() {
        // Keeps every current filter and only starts a refresh, so city_id is the value that
        // changes between requests.
        getRecyclerView().setRefreshing(true);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Load-more only requests while another page is reported; otherwise it just ends the
        // refresh and shows the end-of-list footer text.
        if (mHasNext) {
            request(HttpMall.class, noData, true)
                    .HttpMall(1, city_id, mParentGcId, mChildGcId, mKeyword, orderId, mFilterId, mPage, mPageCount);
        } else {
            // Posted to the view's queue instead of run inline, so the refresh is completed after
            // the current pull-up callback returns.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                    getRecyclerView().getFooterLayout().showBottomText("别拉了我们是有底线的");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.mall_location) {
            // The city button closes the hosting activity rather than opening a picker here.
            mActivity.finish();

        } else if (id == R.id.mall_search) {

            MallIntent intent = new MallIntent() {
                @Override
                public String createUri(Context mCtx) {
                    return mCtx.getResources().getString(R.string.action_mall_search);
                }
            };
            // Request code 900 has to match the check in onActivityResult for the returned keyword
            // to be applied.
            Intent searchIntent = IntentHelper.openClass(mContext, intent, 900, true);
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    v, "mall_search");
            ActivityCompat.startActivityForResult(getActivity(), searchIntent, 900, optionsCompat.toBundle());
        } else if (id == R.id.mall_filter_type) {

            if (isClick(v)) {
                // Passes the current parent and child ids to the category task; the callback
                // returns a parent id in args[0] and an optional child CategoryModel in args[1].
                mIWork.Execute(FragmentMallWork.INIT_TYPE, new IWorkResult() {
                    @Override
                    public void OnPostResult(int taskType, Object... args) {
                        long parentId = (long) args[0];

                        mParentGcId = parentId;
                        CategoryModel childModel = (CategoryModel) args[1];
                        // With no child chosen, the parent id still updates but mChildGcId and the
                        // label keep their earlier values.
                        if (childModel != null) {
                            mChildGcId = childModel.gcId;
                            String childName = childModel.gcName;
                            ((TextView) $(R.id.type_name)).setText(childName);
                        }

                        refresh();
                    }
                }, true, mParentGcId, mChildGcId);
            }


        } else if (id == R.id.filter_sort_by_sales_volume) {

            if (mSort_by_sales_volume == 0) {
                mSort_by_sales_volume = 10;
            } else {
                mSort_by_sales_volume = mSort_by_sales_volume == 10 ? 11 : 10;
            }
            // Code 10 shows the downward arrow and 11 the upward one; selected stays true once any
            // sort has been chosen.
            int drawableId = mSort_by_sales_volume == 10 ? R.drawable.mall_drop_bottom : R.drawable.mall_drop_top;
            TextView sort_by_sales_volume = (TextView) $(R.id.sort_by_sales_volume);
            sort_by_sales_volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            sort_by_sales_volume.setSelected(true);

            // Examples: sales 10 with no price sort gives "10"; price 21 alone gives ",21" with a
            // leading comma; both give "10,21".
            orderId = (mSort_by_sales_volume > 0 ? "" + mSort_by_sales_volume : "") + (mSort_by_price > 0 ? "," + mSort_by_price : "");

            refresh();

        } else if (id == R.id.filter_sort_by_price) {

            if (mSort_by_price == 0) {
                mSort_by_price = 21;
            } else {
                // Price starts at 21, unlike sales which starts at 10, so the first price click
                // shows the downward arrow.
                mSort_by_price = mSort_by_price == 21 ? 20 : 21;
            }

            int drawableId = mSort_by_price == 21 ? R.drawable.mall_drop_bottom : R.drawable.mall_drop_top;
            TextView sort_by_price = (TextView) $(R.id.sort_by_price);
            sort_by_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            sort_by_price.setSelected(true);

            // Built the same way as in the sales branch, so the order is always sales first, then
            // price, whichever button was clicked.
            orderId = (mSort_by_sales_volume > 0 ? "" + mSort_by_sales_volume : "") + (mSort_by_price > 0 ? "," + mSort_by_price : "");

            refresh();

        } else if (id == R.id.mall_filter_filter) {

            if (isClick(v))
                mIWork.Execute(FragmentMallWork.INIT_FILTER, new IWorkResult() {

                    @Override
                    public void OnPostResult(int taskType, Object... args) {
                        // The filter callback returns only the chosen CategoryModel in args[0]; a
                        // null choice leaves mFilterId unchanged but still refreshes.
                        CategoryModel childModel = (CategoryModel) args[0];
                        if (childModel != null) {
                            mFilterId = childModel.gcId;
                            String childName = childModel.gcName;
                            // Choosing the all-people entry puts the generic filter label back on
                            // the bar instead of that entry's name.
                            if (childName.equals("全部人群"))
                                childName = "筛选";
                            ((TextView) $(R.id.filter_name)).setText(childName);
                        }

                        refresh();
                    }
                }, mFilterId);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 900) {// 从搜索返回
            if (resultCode == Activity.RESULT_OK) {
                // The search screen returns the new keyword under the same "Key1" key used for the
                // fragment arguments; only RESULT_OK applies it.
                mKeyword = data.getStringExtra("Key1");
                refresh();
            }
        }

    }

    private void refresh() {
        // Switches the list to pull-from-start mode before refreshing, so the refresh runs as a
        // reload from the top and not as load-more.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getRecyclerView().setRefreshing(true);
    }

}
