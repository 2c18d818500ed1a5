/*
 * A base for list screens whose onCreate builds the list in a fixed order: content view, intent
 * handling, the pull-to-refresh list with its layout manager, refresh listener and adapter, and
 * finally the subclass's initUI. The subclass answers pulls through the refresh listener
 * interface. The paging fields it inherits drive the optional auto load-more, which switches the
 * list to pull-from-end mode and starts a refresh once the bottom is reached.
 */
package com.ralvomex.ylibs.core;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvomex.ylibs.R;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * A screen holding one pull-to-refresh list (layout activity_recyclerview_ylibs, or getLayoutId):
 * the subclass gives the adapter and handles the pulls; row taps come to onListItemPartClick.
 */
public abstract class BaseRecyclerActivity<T> extends BaseActivity
        implements OnListItemPartClickListener, PullToRefreshBase.OnRefreshListener2 {
    protected PullToRefreshRecyclerView mRecyclerView;
    private BaseAdapter<T> mAdapter;
    protected boolean mIsAutoLoadMore;

    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Reads what the screen was opened with; runs before the list is set up. */
    public void handlerIntent() {
    }

    protected abstract void initUI();

    protected abstract BaseAdapter<T> initAdapter();

    /** Whether the list loads (as if pulled down) as soon as the screen opens. */
    protected abstract boolean autoRefresh();

    public int getLayoutId() {
        return R.layout.activity_recyclerview_ylibs;
    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a PullToRefreshRecyclerView with id recyclerview, which $ finds
        // below.
        setContentView(getLayoutId());
        // Runs after setContentView, so intent handling can already reach views, but before the
        // adapter exists.
        handlerIntent();
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(initLayoutManager());
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = initAdapter();
        // Row taps are routed to this activity, which implements the part-click listener.
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        // Runs last, so subclasses can use the list and adapter here, for example to call
        // setDividerShow or setAutoLoadMore.
        initUI();
        if (autoRefresh()) {
            // Posted so the refresh starts after the view is laid out, not during onCreate.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setRefreshing(true);
                }
            });
        }
    }

    /** Rows asked for per page. */
    public void setmPageCount(int pageCount) {
        // Writes the inherited mPageCount, which defaults to 20.
        mPageCount = pageCount;
    }

    /** Draws a line between the rows. */
    public BaseRecyclerActivity setDividerShow() {
        RecyclerDivider divider = new RecyclerDivider();
        // Draws a one-pixel line in the library's divider colour; each call adds another
        // decoration.
        divider.setColor(ContextCompat.getColor(mContext, R.color.ylibs_divider)).setSize(1);
        mRecyclerView.getRefreshableView().addItemDecoration(divider);
        return this;
    }

    /**
     * Scrolling to the end asks for the next page (as a pull up) while mHasNext says there is one.
     */
    public BaseRecyclerActivity setAutoLoadMore() {
        mIsAutoLoadMore = true;
        mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step at the bottom. isRefreshing stops a second request
                // while one is running, and mHasNext, kept by the subclass, stops requests after
                // the last page.
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && mHasNext && !mRecyclerView.isRefreshing()) {
                    // Nothing here switches the mode back, so the list stays in pull-from-end mode
                    // after an auto load.
                    mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    // Posted so the refresh starts outside the scroll callback.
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
}
