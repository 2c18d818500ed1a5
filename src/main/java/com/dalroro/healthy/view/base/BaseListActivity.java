/*
 * Abstract activity that shows a pull-to-refresh list of T items and fills it page by page from
 * HTTP results. onCreate sets the layout, binds the list view and the subclass adapter, calls
 * initUI, and can start a refresh. getBasicHttpClient and getHttpClient reset or advance the page
 * counter and build a client whose callback records hasNext and replaces or appends adapter items.
 * initLoadToast then picks the list's pull mode and footer labels from the item count and hasNext.
 * setAutoLoadMore makes scrolling to the last row start a pull-from-end load while more pages
 * remain.
 */
package com.dalroro.healthy.view.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private ALDBaseAdapter<T> adapter;
	public Handler handler = new Handler();


	public PullToRefreshListView getListView() {
		return listView;
	}

	public ALDBaseAdapter<T> getAdapter() {
		return adapter;
	}

	/**
	 * 自动下拉刷新,重写此方法返回true
	 */
	protected abstract boolean autoRefresh();

	/**
	 * 初始化布局文件控件
	 */
	protected abstract void initUI();

	/**
	 * 为listview初始化adapter
	 */
	protected abstract ALDBaseAdapter<T> initAdapter();

	/**
	 * 根據LayoutId 獲取布局文件id，不重寫時為默認布局
	 */
	protected int getLayoutId(int myLayout) {
		// A non-positive argument selects the default layout; onCreate passes -1, so a subclass
		// must override this to supply its own layout.
		return myLayout <= 0 ? R.layout.ajk_activity_listview : myLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initLayout looks up R.id.list.
		setContentView(getLayoutId(-1));
		initLayout();
		initUI();
		if (autoRefresh()) {
			// The refresh is posted to the handler rather than run directly, so it starts 500 ms
			// later, after onCreate has returned.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing(true);
				}
			}, 500);
		}
	}

	/**
	 * 初始化listview,绑定adapter 并加入刷新监听
	 */
	private void initLayout() {
		listView = (PullToRefreshListView) $(R.id.list);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setShowIndicator(false);
		// The adapter is created here, before initUI, so initUI can already use getAdapter().
		adapter = initAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Gives the inner ListView a gray divider one pixel high.
	 */
	public void setDividerShow() {
		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.Gray_stroke));
		getListView().getRefreshableView().setDivider(colorDrawable);
		getListView().getRefreshableView().setDividerHeight(1);
	}

	/**
	 * Set to true only by setAutoLoadMore; it makes refreshes restore the footer spinner and makes
	 * initLoadToast rewrite the footer labels.
	 */
	private boolean isAutoLoadMore;

	public void setAutoLoadMore() {
		isAutoLoadMore = true;
		getListView().getLoadingLayoutProxy(false, true).setPullLabel("加载完毕");
		getListView().getLoadingLayoutProxy(false, true).setReleaseLabel("加载完毕");
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the bottom row is on screen, e.g. 20 items with the last visible
				// position at 19; the load then starts only while hasNext says more pages exist.
				if (view.getLastVisiblePosition() + 1 == totalItemCount) {
					if (hasNext) {
						getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						getListView().setRefreshing(true);

					}
				}
			}
		});
	}

	/**
	 * With loadMore the page counter is incremented; otherwise it returns to 1 and the footer
	 * spinner and label are restored, since initLoadToast clears them once everything is loaded.
	 * The callback only calls initLoadToast on code "1". It always ends the refresh animation
	 * last.
	 */
	public BasicsHttpClient getBasicHttpClient(boolean loadMore, int requestTag, final String erroeToast) {
		if (loadMore) {
			page++;
		} else {
			page = 1;
			if (isAutoLoadMore) {
				ILoadingLayout iLoadingLayout = getListView().getLoadingLayoutProxy(false, true);
				iLoadingLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
				iLoadingLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
			}
		}
		BasicsHttpClient httpClient = getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result, String msg) {
				// hasNext is read before the code is checked, so a failed response also updates
				// it.
				hasNext = result.isHasNext();
				List<T> list = (List<T>) result.getObj();
				if ("1".equals(code)) {
					if (!StringUtils.isEmpty(list)) {
						// On a fresh load the new page replaces the old items; on load-more it is
						// appended.
						if (!loadMore) {
							adapter.clearItems();
						}
						adapter.addItems(list);
					} else {
						showListErroe(listView, adapter, erroeToast, code);
					}
					initLoadToast(getString(R.string.base_list_loadDone), getString(R.string.base_list_hasLoadAllData));
				} else {
					showListErroe(listView, adapter, erroeToast, code);
				}
				listView.onRefreshComplete();

			}
		}, requestTag);
		return httpClient;
	}

	/**
	 * Same paging as getBasicHttpClient, but the client is built as clazz. The refresh animation
	 * ends first. Code "0" shows erroeToast, while any other non-"1" code shows the server's msg.
	 * initLoadToast runs for every code.
	 */
	public <U extends BasicsHttpClient> U getHttpClient(boolean loadMore, int RequestTag, final String erroeToast, Class<U> clazz) {
		if (loadMore) {
			page++;
		} else {
			page = 1;
			if (isAutoLoadMore) {
				ILoadingLayout iLoadingLayout = getListView().getLoadingLayoutProxy(false, true);
				iLoadingLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
				iLoadingLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
			}
		}
		U httpClient = getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result, String msg) {
				listView.onRefreshComplete();
				hasNext = result.isHasNext();
				List<T> list = (List<T>) result.getObj();
				if ("1".equals(code)) {
					if (!StringUtils.isEmpty(list)) {
						if (!loadMore) {
							adapter.clearItems();
						}
						adapter.addItems(list);
					} else {
						showListErroe(listView, adapter, erroeToast, code);
					}
				} else if ("0".equals(code)) {
					showListErroe(listView, adapter, erroeToast, code);
				} else {
					showListErroe(listView, adapter, msg, code);
				}

				initLoadToast(getResources().getString(R.string.base_list_loadDone), getResources().getString(R.string.base_list_hasLoadAllData));
			}
		}, RequestTag, clazz);
		return httpClient;
	}

	/**
	 * Page size used as a threshold by initLoadToast; subclasses may override the default of 10.
	 */
	protected int pageCountMax() {
		return 10;
	}

	protected void initLoadToast(String loadDone, String hasLoadAllData) {
		if (isAutoLoadMore) {
			int count = getAdapter().getAllList().size();
			// With the default of 10: 8 items leave only pull-from-start, 10 items allow both
			// ends, and more than 40 items also enable fast scroll.
			if (count >= pageCountMax()) {
				if (count > pageCountMax() * 4) {
					getListView().getRefreshableView().setFastScrollEnabled(true);
				}
				getListView().setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			ILoadingLayout iLoadingLayout = getListView().getLoadingLayoutProxy(false, true);
			// When no page remains, every footer label shows hasLoadAllData and the spinner is
			// removed; otherwise the loadDone labels and spinner return.
			if (!hasNext) {
				iLoadingLayout.setPullLabel(hasLoadAllData);
				iLoadingLayout.setLoadingDrawable(null);
				iLoadingLayout.setRefreshingLabel(hasLoadAllData);
				iLoadingLayout.setReleaseLabel(hasLoadAllData);
			} else {
				iLoadingLayout.setPullLabel(loadDone);
				iLoadingLayout.setReleaseLabel(loadDone);
				iLoadingLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
				iLoadingLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
			}
		} else {
			int count = getAdapter().getAllList().size();
			if (count >= pageCountMax()) {
				getListView().setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

}
