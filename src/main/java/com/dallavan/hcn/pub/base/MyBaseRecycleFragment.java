/*
 * Base for paged list fragments. getData moves the page counter on the calling thread, then runs a
 * GetDataTask that calls HttpApi or HttpApi2 with the packed arguments. The task appends each new
 * page to the adapter, or shows the empty view or a toast. A failed load-more lowers the page
 * again. The task is cancelled in onDestroy and in endLoad. Subclasses may override dealList,
 * which here sees only the newly loaded page.
 */
package com.dallavan.hcn.pub.base;

import android.os.AsyncTask;

import com.ralvomex.ylibs.core.BaseRecyclerFragment;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 数据列表fragment
 */
public abstract class MyBaseRecycleFragment<T> extends BaseRecyclerFragment {
    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;
    protected GetDataTask getDataTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * tpye must be HTTP1 or HTTP2, otherwise the task returns null and "加载失败" is shown. The
     * execute argument order must match the indices used in doInBackground.
     */
    protected void getData(Class c, String url, String serviceId, String serverMethod, List<Object> list, int tpye, boolean isLoadMore) {
        if (isLoadMore) {
            if (!mHasNext) {
                showToast("没有更多了");
                getRecyclerView().onRefreshComplete();
                return;
            } else {
                // mPage is raised before the request and lowered again when it fails, so a failed
                // load-more asks for the same page on the next try.
                mPage++;
            }

        } else {
            // A refresh resets only the page; mHasNext keeps its old value until the response sets
            // it.
            mPage = 1;
        }
        getDataTask = new GetDataTask();
        getDataTask.execute(c, url, serviceId, serverMethod, list, tpye, isLoadMore);
    }

    /**
     * 更新数据
     */
    public List<T> dealList(List<T> list) {
        return list;
    }


    @Override
    protected void startFirstLoad() {
        // When autoRefresh is true, the list is put into its refreshing state after 500 ms.
        // hasFirstLoad is set at once, whether or not a refresh was scheduled.
        if (autoRefresh()) {
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().setRefreshing(true);
                }
            }, 500);
        }
        hasFirstLoad = true;
    }

    @Override
    protected void endLoad() {
        super.endLoad();
        // Cancels a request still running when loading ends, so a late result is not applied.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {
        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {
            isLoadMore = (boolean) params[6];
            List list = null;
            if (params[4] != null) {
                list = (List) params[4];
            } else {
                // A null request list is replaced by an empty one before it is sent.
                list = new ArrayList();
            }
            if ((int) params[5] == HTTP1) {
                return HttpApi.parserArray((Class) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            } else if ((int) params[5] == HTTP2) {
                return HttpApi2.parserArray((Class) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<T>> result) {
            getRecyclerView().onRefreshComplete();
            // Set on every completion, including failures, so the first load counts as done.
            hasFirstLoad = true;
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        getRecyclerView().hideEmptyView();
                        // Example: mPageCount 20, mPage 1 and count 35 gives 20 < 35, so there is
                        // more; at page 2, 40 < 35 is false.
                        mHasNext = mPageCount * (mPage) < result.count;
                        if (!isLoadMore) {
                            getAdapter().clear();
                        }
                        // On refresh the adapter was cleared above, so the page replaces the old
                        // rows; on load-more it is added after them.
                        getAdapter().addItems(dealList(result.list));
                    } else {
                        mHasNext = false;
                        if (isLoadMore) {
                            // Returning skips the mode change below; mPage stays raised because
                            // the request itself succeeded.
                            showToast("没有更多了");
                            return;
                        } else {
                            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                                getAdapter().clear();
                            }
                            getRecyclerView().setEmptyView(showEmptyView("暂无数据"));
                        }
                    }
                    if (mIsAutoLoadMore) {
                        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    showToast(result.message);
                    if (!isLoadMore) {
                        getRecyclerView().setEmptyView(showEmptyView(result.message));
                    } else {
                        // Undoes the increment made in getData for this failed load-more.
                        mPage--;
                    }
                }

            } else {
                showToast("加载失败");
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView("加载失败"));
                } else {
                    mPage--;
                }
            }
        }
    }

}
