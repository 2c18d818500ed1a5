/*
 * A base list activity: onCreate sets the layout, calls handlerIntent, and wires the
 * pull-to-refresh RecyclerView with the subclass's layout manager and adapter. It then calls
 * initUI and, if autoRefresh says so, shows the refreshing state after 500 ms. The pull callbacks
 * are left to subclasses, which typically call request. request reuses one BaseOkHttp instance
 * whose callback moves mPage and mHasNext, fills or clears the adapter, and toggles the empty
 * view.
 */
package com.ralvomex.xlibs.core;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

import okhttp3.Call;

/**
 * recyclerView的基类
 */
public abstract class MallBaseRecyclerActivity<T> extends MallBaseActivity
		implements OnListItemPartClickListener, PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshRecyclerView mRecyclerView;
	private BaseAdapter<T> mAdapter;

	public BaseAdapter<T> getAdapter() {
		return mAdapter;
	}

	public PullToRefreshRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	/**
	 * Set by setAutoLoadMore; when true, each successful response restores the refresh mode to
	 * BOTH.
	 */
	private boolean mIsAutoLoadMore;

    public void handlerIntent() {
    }

	protected abstract void initUI();

	protected abstract BaseAdapter<T> initAdapter();

	protected abstract boolean autoRefresh();

	/**加载*/
	public OnRequestCallback mOnRequestCallback;
	public int getLayoutId() {
		return R.layout.activity_recyclerview;
	}

	protected RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(MallBaseRecyclerActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be set before initLayout finds R.id.recyclerview, and
		// initUI runs after the adapter exists.
		setContentView(getLayoutId());
		handlerIntent();
		initLayout();
		initUI();
		if (autoRefresh()) {
			mRecyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRecyclerView.setRefreshing(true);
				}
			}, 500);
		}
	}

	private void initLayout() {
		mRecyclerView = (PullToRefreshRecyclerView) $(R.id.recyclerview);
		mRecyclerView.getRefreshableView().setLayoutManager(initLayoutManager());
		mRecyclerView.setOnRefreshListener(this);
		mAdapter = initAdapter();
		// Item part clicks from the adapter are routed to this activity's
		// OnListItemPartClickListener implementation.
		mAdapter.setItemClick(this);
		mRecyclerView.getRefreshableView().setAdapter(mAdapter);
	}

	/**
	 * 显示分割线
	 */
	public MallBaseRecyclerActivity setDividerShow() {
		RecyclerDivider mDivider = new RecyclerDivider();
		mDivider.setColor(ContextCompat.getColor(mContext, R.color.mall_grey_stroke)).setSize(1);
		mRecyclerView.getRefreshableView().addItemDecoration(mDivider);
		return this;
	}


	/**
	 * 添加滑动到底是否自动加载监听
	 */
	public MallBaseRecyclerActivity setAutoLoadMore() {
		mIsAutoLoadMore = true;
		mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// When the list cannot scroll further down and more pages exist, the mode switches
				// to pull-from-end and a refresh starts, posted so it runs after the current
				// scroll pass.
				if (!ViewCompat.canScrollVertically(recyclerView, 1) && mHasNext) {
					mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					mRecyclerView.post(new Runnable() {
						@Override
						public void run() {
							LogCat.i("出发加载更多");
							mRecyclerView.setRefreshing(true);
						}
					});
				}
			}
		});
		return this;
	}

	/**
	 * 没有更多，可能是最后一页了
	 */
	public void loadMoreDone() {
		// Posted so completion and the toast run on the view's thread after pending work.
		mRecyclerView.post(new Runnable() {

			@Override
			public void run() {
				mRecyclerView.onRefreshComplete();

				showToast("没有更多");
			}
		});
	}
	
	/**请求网络*/
	public <X extends BaseOkHttp> X request(Class<X> clazz, final String noDataToast) {
		return request(clazz, noDataToast, false);
	}
	/**
	 * Created once by reflection from the first class passed; later calls reuse it whatever clazz
	 * is. If creation throws, the trace is printed and the field stays null.
	 */
	public Object mHttpRequest;
	@SuppressWarnings("unchecked")
	public <X extends BaseOkHttp> X request(Class<X> clazz, final String noDataToast, final boolean loadMore) {
		if (mHttpRequest == null) {
			try {
				mHttpRequest = JavaReflect.getObject(clazz, mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Example: after pages 1 and 2, a load-more call moves mPage to 3; if it fails, onFailure
		// steps it back to 2 so a retry asks for page 3 again. A fresh load resets mPage to 1 and
		// mHasNext to false.
		if (loadMore) {
			mPage++;
		} else {
			mHasNext = false;
			mPage = 1;
		}
		OnRequestCallback requestCallback = new OnRequestCallback() {

			@Override
			public void onFailure(Call call, int tag, String msg) {
				showToast(msg);
				getRecyclerView().onRefreshComplete();
				if (!loadMore) {
					getRecyclerView().setEmptyView(showEmptyView(msg));
				} else {
					mPage--;
				}
			}

			@Override
			public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
				getRecyclerView().onRefreshComplete();
				// The result list is cast unchecked to the adapter's item type, and mHasNext comes
				// from the server's flag.
				List<T> dataList = (List<T>) mResult.getResultList();
				mHasNext = mResult.isHasNext();
				// Non-empty data is appended on load-more or replaces the adapter on refresh.
				// Empty data only toasts on load-more, but on refresh it clears the list and shows
				// noDataToast.
				if (!Utils.isEmpty(dataList)) {
					getRecyclerView().hideEmptyView();
					if (loadMore) {
						mAdapter.addItems(dataList);
					} else {
						getAdapter().clear();
						getAdapter().addItems(dataList);
					}
				} else {
					if (loadMore) {
						showToast("没有更多了");

					} else {
						if (getAdapter() != null && getAdapter().getItemCount() > 0) {
							getAdapter().clear();
						}
						getRecyclerView().setEmptyView(showEmptyView(noDataToast));
					}
				}
				// Undoes the PULL_FROM_END switch made by the auto-load-more scroll listener.
				if (mIsAutoLoadMore) {
					mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		};
		((BaseOkHttp) mHttpRequest).setOnRequestCallback(requestCallback);
		// Each call replaces the callback on the shared instance, so only the most recent
		// request's callback is active.
		return (X) mHttpRequest;
	}


}
