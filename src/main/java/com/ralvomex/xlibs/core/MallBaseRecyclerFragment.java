/*
 * Base fragment that owns a pull-to-refresh RecyclerView and loads it page by page through one
 * reused BaseOkHttp object. Subclasses supply the adapter and initUI, may swap the layout or
 * layout manager, and choose whether an initial refresh starts on its own. mPage, mHasNext and
 * mHttpRequest are shared between request() and the callback it installs. A refresh resets the
 * page to 1, a load-more advances it, and the callback undoes that step on failure. The decoration
 * and auto load-more setters use mRecyclerView, so they work only from onActivityCreated onward,
 * for example inside initUI.
 */
package com.ralvomex.xlibs.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

import okhttp3.Call;

/**
 * Fragment twin of MallBaseRecyclerActivity: a pull-to-refresh list (id recyclerview) filled page
 * by page through request().
 */
public abstract class MallBaseRecyclerFragment<T> extends MallBaseFragment
        implements OnListItemPartClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshRecyclerView mRecyclerView;
    private BaseAdapter<T> mAdapter;
    private boolean mIsAutoLoadMore;
    /**
     * 1-based page number. request() resets it on a refresh and moves it on a load-more.
     */
    public int mPage = 1;
    public int mPageCount = 20;
    /**
     * Set from each successful response. The auto load-more listener fires only while it is true.
     */
    public boolean mHasNext;
    /**
     * Built once from the first class passed to request() and reused after that. Later calls with
     * another class still get this same object back.
     */
    public Object mHttpRequest;

    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected abstract void initUI();

    protected abstract BaseAdapter<T> initAdapter();

    protected abstract boolean autoRefresh();

    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(getLayoutId(), container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(initLayoutManager());
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = initAdapter();
        // Item clicks come back to this fragment through OnListItemPartClickListener.
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        // initUI runs after the adapter exists, so subclasses can call getAdapter and the
        // decoration setters there.
        initUI();
        if (autoRefresh()) {
            // Starts the first refresh 500 ms later instead of while the view is still being
            // created.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setRefreshing(true);
                }
            }, 500);
        }
    }

    public MallBaseRecyclerFragment setDividerShow() {
        RecyclerDivider mDivider = new RecyclerDivider();
        // Draws a 1-unit line in mall_grey_stroke between items. Each call adds another
        // decoration.
        mDivider.setColor(ContextCompat.getColor(mContext, R.color.mall_grey_stroke)).setSize(1);
        mRecyclerView.getRefreshableView().addItemDecoration(mDivider);
        return this;
    }

    /**
     * Spacing of space dp between the cells of a grid of lineCount columns.
     */
    public MallBaseRecyclerFragment setSpaceShow(int space, int lineCount) {
        // Converts space from dp to px first. lineCount gives the number of columns per row.
        mRecyclerView.getRefreshableView().addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(mContext, space), lineCount));
        return this;
    }

    public MallBaseRecyclerFragment setAutoLoadMore() {
        mIsAutoLoadMore = true;
        mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires only when scrolling down, with the list already at its bottom, more pages
                // reported and no refresh running, so one bottom reach starts one load.
                if (dy > 0 && !ViewCompat.canScrollVertically(recyclerView, 1) && mHasNext && !mRecyclerView.isRefreshing()) {
                    // Switches to pulling from the end so the refresh that follows counts as a
                    // pull-up. The success callback sets the mode back to BOTH.
                    mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                }
            }
        });
        return this;
    }

    public void loadMoreDone() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.onRefreshComplete();
                showToast("没有更多");
            }
        });
    }

    /**
     * Same as the three-argument form with loadMore false, meaning a refresh.
     */
    public <X extends BaseOkHttp> X request(Class<X> clazz, final String noDataToast) {
        return request(clazz, noDataToast, false);
    }

    @SuppressWarnings("unchecked")
    public <X extends BaseOkHttp> X request(Class<X> clazz, final String noDataToast, final boolean loadMore) {
        // On first use, reflection builds the request object from clazz and mContext. An exception
        // is only printed.
        if (mHttpRequest == null) {
            try {
                mHttpRequest = JavaReflect.getObject(clazz, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: from page 3, a load-more moves to 4 and a failed load-more returns to 3. A
        // refresh always restarts at 1 and clears mHasNext until a response sets it again.
        if (loadMore) {
            mPage++;
        } else {
            mHasNext = false;
            mPage = 1;
        }
        ((BaseOkHttp) mHttpRequest).setOnRequestCallback(new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                showToast(msg);
                getRecyclerView().onRefreshComplete();
                if (!loadMore) {
                    // A failed refresh shows msg in the empty view. A failed load-more keeps the
                    // list as it is.
                    getRecyclerView().setEmptyView(showEmptyView(msg));
                } else {
                    mPage--;
                }
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                getRecyclerView().onRefreshComplete();
                // Unchecked cast: the result list's elements are taken to be of type T.
                List<T> dataList = (List<T>) mResult.getResultList();
                mHasNext = mResult.isHasNext();
                if (!Utils.isEmpty(dataList)) {
                    getRecyclerView().hideEmptyView();
                    // A refresh replaces the old items, and a load-more appends to them.
                    if (!loadMore) {
                        getAdapter().clear();
                    }
                    getAdapter().addItems(dataList);
                } else {
                    if (loadMore) {
                        showToast("没有更多了");
                    } else {
                        // An empty refresh result clears stale items before the empty view shows
                        // noDataToast.
                        if (getAdapter().getItemCount() > 0) {
                            getAdapter().clear();
                        }
                        getRecyclerView().setEmptyView(showEmptyView(noDataToast));
                    }
                }
                // Sets two-way pulling back after auto load-more switched the mode to
                // PULL_FROM_END.
                if (mIsAutoLoadMore) {
                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        // The cast matches X only while every call passes the same class as the first one.
        return (X) mHttpRequest;
    }
}
