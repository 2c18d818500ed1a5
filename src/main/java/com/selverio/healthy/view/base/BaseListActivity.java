/*
 * Provides an abstract list screen that ties a pull-to-refresh ListView to a paging adapter and
 * fills it from HTTP results. onCreate sets the layout, then initLayout binds the list and the
 * subclass adapter before initUI runs, and it can start a refresh 500 ms later. Each refresh or
 * load-more goes through getBasicHttpClient or getHttpClient, which set page. Their result
 * callback records hasNext, then either replaces or appends the adapter items, and ends the
 * refresh. initLoadToast then chooses the pull mode and footer labels from the item count and
 * hasNext.
 */
package com.selverio.healthy.view.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.library.ILoadingLayout;
import com.selverio.library.PullToRefreshBase;
import com.selverio.library.PullToRefreshListView;

import java.util.List;

/**
 * @param <T> 适用于ListView 的Activity
 * @类名：BaseListActivity
 */
public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Created with the activity, so its posts run on the thread that constructs the activity;
     * onCreate uses it for the delayed auto-refresh.
     */
    public Handler handler = new Handler();
    private PullToRefreshListView listView;
    private ALDBaseAdapter<T> adapter;

    /**
     * 底部加载更多，滑动加载更多，没有进度条
     */
    public boolean isAutoLoadMore;

    /**
     * When true, onCreate puts the list into the refreshing state half a second after setup.
     */
    protected abstract boolean autoRefresh();// 自动刷新

    public PullToRefreshListView getListView() {
        return listView;
    }

    public ALDBaseAdapter<T> getAdapter() {
        return adapter;
    }

    protected abstract void initUI();

    protected abstract ALDBaseAdapter<T> initAdapter();// 定义Adapter 必须返回ALDBaseAdapter 得子类

    /**
     * A positive id is used as given, and zero or a negative id falls back to the default list
     * layout. onCreate always passes -1, so a subclass overrides this to supply its own layout.
     */
    protected int getLayoutId(int myLayout) {
        return myLayout > 0 ? myLayout : R.layout.jkjc_activity_listview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(-1));
        // initLayout runs before initUI, so subclasses can already use getListView and getAdapter
        // inside initUI.
        initLayout();
        initUI();
        // 延迟半秒刷新
        if (autoRefresh()) {
            // Runs 500 ms later on the handler and shows the refreshing state on the list.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                }
            }, 500);
        }
    }

    /**
     * 初始化各种操作
     */
    private void initLayout() {
        listView = $(R.id.list);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setShowIndicator(false);
        // The adapter is created once here and kept in the field that both result callbacks clear
        // and fill.
        adapter = initAdapter();
        listView.setAdapter(adapter);
    }

    public void setDividerShow() {
        ColorDrawable dileDrawable = new ColorDrawable(getResources().getColor(R.color.jkjc_Gray_stroke));
        getListView().getRefreshableView().setDivider(dileDrawable);
        // Applied to the inner ListView rather than the pull-to-refresh wrapper, giving a divider
        // 1 pixel high.
        getListView().getRefreshableView().setDividerHeight(1);
    }

    /**
     * Switches paging to scroll-triggered loading. It sets the end-loading labels and adds a
     * scroll listener that starts a pull-from-end refresh.
     */
    public void setAutoLoadMore() {
        isAutoLoadMore = true;
        // 设置上拉加载
        ILoadingLayout startLabels = getListView().getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("加载完毕");
        // 设置放开加载
        startLabels.setReleaseLabel("加载完毕");
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last item is visible. For example, with 10 items the last visible
                // position is 9, and 9 + 1 = 10. A load is requested only while hasNext is true.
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
     * 分页请求列表数据，结果填充到adapter
     */
    public BasicsHttpClient getBasicHttpClient(final boolean loadMore, int requestTag, final String erroeToast) {
        // With loadMore, page advances by one. Otherwise page restarts at 1 and, in auto mode, the
        // refreshing label and spinner are restored, because initLoadToast removes the spinner
        // once all data is loaded.
        if (loadMore) {
            page++;
        } else {
            page = 1;
            if (isAutoLoadMore) {
                ILoadingLayout startLabels = getListView().getLoadingLayoutProxy(false, true);
                startLabels.setRefreshingLabel(getResources().getString(R.string.jkjc_pull_to_refresh_refreshing_label));// 设置刷新状态
                // 重新开启进度条
                startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.jkjc_default_ptr_rotate));// 设置进度动画
            }
        }
        return getData(new OnResult() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result, String msg) {
                // result is used before code is checked, so it must be non-null even when a
                // request fails.
                hasNext = result.isHasNext();
                List<T> list = (List<T>) result.getObj();
                // This compares contents, so any String equal to the literal matches.
                if ("1".equals(code)) {
                    // 添加数据
                    if (!StringUtils.isEmpty(list)) {
                        // A fresh load replaces the items and a load-more appends to them. An
                        // empty list with code "1" goes to the error display instead and leaves
                        // the existing items in place.
                        if (!loadMore) {
                            adapter.clearItems();
                        }
                        adapter.addItems(list);
                    } else {
                        // 显示错误
                        showListErroe(listView, adapter, erroeToast, code);
                    }
                    // 设置toast
                    initLoadToast(getString(R.string.jkjc_base_list_loadDone), getString(R.string.jkjc_base_list_hasLoadAllData));
                } else {
                    // 显示错误
                    showListErroe(listView, adapter, erroeToast, code);
                }
                // The refresh animation ends last, after the adapter items and the pull mode have
                // been updated.
                listView.onRefreshComplete();
            }
        }, requestTag);
    }

    /**
     * Pages the same way as getBasicHttpClient but builds a client of the given class. It
     * completes the refresh before touching the items. Code "0" shows erroeToast, and any other
     * code besides "1" shows the server msg. initLoadToast runs for every outcome.
     */
    public <U extends BasicsHttpClient> U getHttpClient(final boolean loadMore, int RequestTag, final String erroeToast, Class<U> clazz) {
        if (loadMore) {
            page++;
        } else {
            page = 1;
            if (isAutoLoadMore) {
                ILoadingLayout startLabels = getListView().getLoadingLayoutProxy(false, true);
                startLabels.setRefreshingLabel(getResources().getString(R.string.jkjc_pull_to_refresh_refreshing_label));// 设置刷新状态
                // 重新开启进度条
                startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.jkjc_default_ptr_rotate));// 设置进度动画
            }
        }
        return getData(new OnResult() {
            @SuppressWarnings("unchecked")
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
                        // 显示错误
                        showListErroe(listView, adapter, erroeToast, code);
                    }
                } else if ("0".equals(code)) {
                    showListErroe(listView, adapter, erroeToast, code);
                } else {
                    showListErroe(listView, adapter, msg, code);
                }

                initLoadToast(getResources().getString(R.string.jkjc_base_list_loadDone), getResources().getString(
                        R.string.jkjc_base_list_hasLoadAllData));
            }
        }, RequestTag, clazz);
    }

    /**
     * Description 设置分页的个数
     */
    protected int pageCountMax() {
        // Page size that initLoadToast compares with the adapter's item count.
        return 10;
    }

    /**
     * Sets the pull mode after each result. If the adapter holds at least one page (10 items or
     * more by default), pulling from the end is also enabled. With fewer items, only
     * pull-from-start remains.
     */
    protected void initLoadToast(String loadDone, String hasLoadAllData) {
        if (isAutoLoadMore) {
            int count = getAdapter().getAllList().size();
            if (count >= pageCountMax()) {
                // More than four pages, for example over 40 items, also turns on the fast-scroll
                // thumb.
                if (count > (pageCountMax() * 4)) {
                    getListView().getRefreshableView().setFastScrollEnabled(true);
                }
                getListView().setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            ILoadingLayout startLabels = getListView().getLoadingLayoutProxy(false, true);
            // With no further pages, the footer shows hasLoadAllData in every state and has no
            // spinner. Otherwise the loadDone labels and the spinner are restored.
            if (!hasNext) {
                startLabels.setPullLabel(hasLoadAllData);
                startLabels.setLoadingDrawable(null); // 设置不使用进度条
                startLabels.setRefreshingLabel(hasLoadAllData);
                startLabels.setReleaseLabel(hasLoadAllData);
            } else {
                startLabels.setPullLabel(loadDone);
                startLabels.setReleaseLabel(loadDone);
                startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.jkjc_default_ptr_rotate));// 设置进度动画
                startLabels.setRefreshingLabel(getResources().getString(R.string.jkjc_pull_to_refresh_refreshing_label));// 设置刷新状态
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
