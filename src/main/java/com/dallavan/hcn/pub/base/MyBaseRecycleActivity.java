/*
 * Base for paged list activities. getData starts a GetDataTask whose arguments travel in an Object
 * array, and doInBackground reads them back by position. The task sets the page counters, writes
 * the current page into the request's pageNo entry and calls HttpApi or HttpApi2. onPostExecute
 * then merges the rows into the adapter, or shows the empty view or a toast. Subclasses can
 * override dealList to change the rows before display. The latest task is cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.base;

import android.os.AsyncTask;

import com.ralvomex.ylibs.core.BaseRecyclerActivity;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 数据列表界面基类
 */
public abstract class MyBaseRecycleActivity<T> extends BaseRecyclerActivity {
    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;
    GetDataTask getDataTask;

    /**
     * tpye must be HTTP1 or HTTP2; any other value makes the task return null, which is shown as
     * "加载失败". The execute argument order must match the indices read in doInBackground.
     */
    public void getData(Class c, String url, String serviceId, String serverMethod, List<Object> list, int tpye, boolean isLoadMore) {
        if (isLoadMore && !mHasNext) {
            showToast("没有更多了");
            getRecyclerView().onRefreshComplete();
            return;
        }
        // Each call replaces the field, so onDestroy can cancel only the most recent task.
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
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {
        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {

            isLoadMore = (boolean) params[6];

            if (isLoadMore) {
                // The page counters change here on the worker thread, and the request uses the new
                // value; a refresh starts again at page 1 with no next page until a response says
                // otherwise.
                mPage++;
            } else {
                mHasNext = false;
                mPage = 1;
            }

            List list = null;
            if (params[4] != null) {
                list = (List) params[4];
            } else {
                list = null;
            }
            //更新页号
            if (list != null && !list.isEmpty() && list.get(0) instanceof Map) {
                HashMap<String, Object> map = (HashMap<String, Object>) list.get(0);
                if (map.get("pageNo") != null) {
                    map.put("pageNo", mPage);
                }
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
            // A failed or rejected load-more rolls mPage back, so the next attempt asks for the
            // same page again.
            if (isLoadMore && (result == null || result.statue != 1)) {
                mPage--;
            }
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        getRecyclerView().hideEmptyView();
                        // Example: mPageCount 10, mPage 2 and count 25 gives 20 < 25, so there is
                        // a next page; on page 3, 30 < 25 is false.
                        mHasNext = mPageCount * (mPage) < result.count;
                        if (!isLoadMore) {
                            getAdapter().clear();
                        }
                        // Existing rows are put in front of the new ones and the adapter is
                        // refilled with the joined list, so dealList sees every row. On refresh
                        // the adapter was just cleared, so nothing is prepended.
                        result.list.addAll(0, getAdapter().getList());
                        getAdapter().clear();
                        getAdapter().addItems(dealList(result.list));
                    } else {
                        mHasNext = false;
                        if (isLoadMore) {
                            showToast("没有更多了");
                            // Returning here skips the mode change below.
                            return;
                        } else {
                            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                                getAdapter().clear();
                            }
                            getRecyclerView().setEmptyView(showEmptyView("暂无数据"));
                        }
                    }
                    // After a successful response, auto load-more turns on pulling from both ends.
                    if (mIsAutoLoadMore) {
                        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    showToast(result.message);
                    if (!isLoadMore) {
                        getRecyclerView().setEmptyView(showEmptyView(result.message));
                    }
                }

            } else {
                showToast("加载失败");
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView("加载失败"));
                }
            }
        }
    }

}
