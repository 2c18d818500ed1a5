/*
 * Shows a pull-to-refresh list of hospitals fetched from the server and lets the user pick one,
 * either from that list or from a name search over it. onCreate builds the views in findView and
 * then starts GetDataTask, which fills the shared datas list through PubAppointAdapter. SearchTask
 * filters the same datas list in the background and passes the matches to SearchAdapter. Tapping a
 * row in either adapter sends a broadcast whose action is the "action" extra this activity was
 * started with, carrying the chosen HosVo as "result", and then closes the activity.
 */
package com.dallavan.hcn.pub.activity.common;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.AppointIndexVo;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;

public class HosByAreaActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    WaterDropListView waterDropListView;
    boolean firstLoad = true;
    AlertDialog dialog;

    /**
     * Read once in onCreate from the launching Intent; every row click in both adapters uses it as
     * the action of the result broadcast.
     */
    String action;

    PubAppointAdapter adapter;
    LayoutInflater mLayoutInflater;
    /**
     * Backing list for PubAppointAdapter and the only source SearchTask searches, so search can
     * only find hospitals that the last load returned.
     */
    public ArrayList<HosVo> datas = new ArrayList<HosVo>();

    LinearLayout ll_search;
    SearchBox searchBox;
    SearchAdapter searchAdapter;

    AppointIndexVo indexVo;
    ProgressBar emptyProgress;
    /**
     * Holds only the most recent load; each onRefresh overwrites it, so onDestroy can reach just
     * the latest one.
     */
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_searchbar);
        action = getIntent().getStringExtra("action");
        // Both adapters inflate their rows with this, so it is set before findView attaches any
        // adapter.
        mLayoutInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        // findView must run before the task starts, because GetDataTask.onPreExecute calls
        // adapter.addData and the adapter is created in findView.
        findView();

        task = new GetDataTask();
        task.execute();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院列表");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);

        adapter = new PubAppointAdapter();
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);                        //下拉刷新的listview
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Loading more is turned off, and onLoadMore is empty, because the whole list comes from
        // one request.
        waterDropListView.setPullLoadEnable(false);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        ((TextView) ll_search.findViewById(R.id.tv_search_hint)).setText("搜索医院");
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new SearchAdapter();
        searchBox.setSearchAdapter(searchAdapter);

    }


    @Override
    public void onRefresh() {
        // A pull-down starts a fresh task; its onPreExecute empties the list first, so a refresh
        // replaces rows instead of adding to them.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onLoadMore() {
    }


    /**************************************************************/
    /*************************DataTask*****************************/
    /**************************************************************/
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passing null makes addData swap datas for a new empty list. For example, 3 old rows
            // plus 5 fetched ones give 5 rows, not 8.
            adapter.addData(null);
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(Void... params) {
            // The request sends no parameters; the result wraps a status code and a list of HosVo.
            return HttpApi.parserArray(HosVo.class, "*.jsonRequest", "hcn.organization", "queryOrgMain", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // There are three outcomes: status 1 with a non-empty list adds the rows; status 1
            // with a null or empty list shows the empty view; any other status or a null result
            // shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every branch, so the pull header is closed even after an error or an empty
            // answer.
            waterDropListView.stopRefresh();
        }
    }


    /**************************************************************/
    /************************搜索框******************************/
    /**************************************************************/
    public void openSearch() {
        // The listeners are set again each time the search opens. Closing the search through the
        // box calls closeSearch.
        searchBox.revealFromMenuItem(R.id.ll_search, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                //Hamburger has been clicked
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
            }

        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // The search term is read from the box with getSearchText, not from the searchTerm
                // argument. Only the latest task is kept for onDestroy.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());

            }

            @Override
            public void onSearchCleared() {

            }
        });
    }

    protected void closeSearch() {
        // Results are emptied before the box hides, so reopening the search starts blank.
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    SearchTask searchTask;

    private class SearchTask extends AsyncTask<String, Void, ArrayList<HosVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<HosVo> doInBackground(String... params) {
            // Always returns a new list, never null, so onPostExecute takes the empty branch when
            // datas is empty or nothing matches.
            ArrayList<HosVo> list = new ArrayList<HosVo>();
            if (datas != null && datas.size() > 0) {
                for (HosVo vo : datas) {
                    // This is a case-sensitive substring test. For example, the term "人民" keeps
                    // any hospital whose fullName contains it, and an empty term matches every
                    // hospital, because indexOf("") returns 0.
                    if (-1 != vo.fullName.indexOf(params[0])) {
                        list.add(vo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<HosVo> result) {
            super.onPostExecute(result);
            // When there are no matches, the adapter is cleared so old matches are not left on
            // screen, and a toast says the result is empty.
            if (result != null && result.size() > 0) {
                searchAdapter.addDatas(result);
            } else {
                searchAdapter.addDatas(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            // The loading indicator is switched off on both branches.
            searchBox.showLoading(false);
        }
    }

    class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
        public ArrayList<HosVo> resultDatas = new ArrayList<HosVo>();

        /**
         * Copies the given list into a new one, so later changes to the caller's list do not
         * change the shown results. A null or empty list leaves no results.
         */
        public void addDatas(ArrayList<HosVo> datas) {
            if (datas != null && datas.size() > 0) {
                resultDatas = new ArrayList<HosVo>(datas);
            } else {
                resultDatas = new ArrayList<HosVo>();
            }
            notifyDataSetChanged();
        }

        @Override
        public void filter(String s) {

        }

        public void clear() {
            // Empties the current list in place and redraws, unlike addDatas, which replaces the
            // list.
            resultDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return resultDatas.size();
        }

        @Override
        public HosVo getItem(int position) {
            return resultDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentViewGroup) {
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; its ViewHolder is kept in
            // the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.seek_list_searchitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.orgname = (TextView) convertView.findViewById(R.id.orgname);
                holder.left = (ImageView) convertView.findViewById(R.id.left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HosVo item = getItem(position);
            holder.title.setText(item.fullName);
            // The search rows show only the hospital name; the second line and the left icon are
            // hidden for every item.
            holder.orgname.setVisibility(View.GONE);
            holder.left.setVisibility(View.INVISIBLE);

            // The listener is set again on every bind, so a recycled row sends the HosVo now at
            // its position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(action);
                    // This putExtra overload requires HosVo to be Serializable or Parcelable, so
                    // the receiver gets the whole hospital object.
                    intent.putExtra("result", item);
                    sendBroadcast(intent);
                    finish();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public TextView orgname;
            public ImageView left;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest load task and the latest search task are passed to cancelTask; earlier
        // ones are no longer referenced.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    void hideInput() {
        searchBox.hideInput();
    }

    class PubAppointAdapter extends BaseAdapter {        //医院列表的adapter

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public HosVo getItem(int position) {

            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Non-null data is added to the end of datas; null replaces datas with a new empty list.
         * Both paths redraw the list.
         */
        public void addData(ArrayList<HosVo> data) {
            if (data != null) {
                datas.addAll(data);
            } else {
                datas = new ArrayList<HosVo>();
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentViewGroup) {

            ViewHolder holder;

            if (convertView == null) {                                                    //如果没有converview，那么就通过LayoutInflater转化成converview吧
                holder = new ViewHolder();
                // Rows are recycled the same way as in SearchAdapter, with the holder stored in
                // the view tag.
                convertView = mLayoutInflater.inflate(R.layout.address_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final HosVo item = getItem(position);
            holder.text.setText(item.fullName);

            // The click handler is the same as the one in the search results, so picking from the
            // list or from search gives the receiver the same broadcast.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(action);
                    intent.putExtra("result", item);
                    sendBroadcast(intent);
                    finish();
                }
            });

            return convertView;
        }

        public void clear() {                                                            //清除数据
            // Empties datas in place, so any code that holds the same list sees it empty, unlike
            // addData(null), which swaps in a new list.
            datas.clear();
            notifyDataSetChanged();
        }

        public class ViewHolder {                                                        //holder内部类，用来显示。。。

            public TextView text;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        //当没有搜索框时，直接用activity的键盘事件
        //当有搜索框时，当是返回键时，先调用关闭搜索框
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            // Returning true consumes the back key, so closing the search does not also close the
            // activity.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
