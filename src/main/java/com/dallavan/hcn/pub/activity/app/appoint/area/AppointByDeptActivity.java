/*
 * Shows a two-pane picker of standard departments for booking. The left list holds parent
 * departments, fetched once on start. The right list holds the children of whichever parent is
 * selected. GetDataTask loads the parents and hands them to showView, which wires the parent list
 * and at once requests the children of the first entry through GetSubDataTask; setSubData then
 * fills the child list, whose taps open DeptInAreaActivity. A search box in the action bar runs
 * SearchTask against the server and shows matches in its own adapter, and the region from the
 * "area" extra is forwarded to every screen opened from here.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按部门预约
 */
public class AppointByDeptActivity extends BaseActivity {
    ListView list_depts;
    ListView list_sub_depts;
    /**
     * Parent-department adapter; it stays null until the first successful load, which is how
     * showView decides between building it and handing it new data.
     */
    AppointDeptAdapter adapter;
    /**
     * Child-department adapter, built lazily by setSubData on the first child result in the same
     * way as the parent adapter.
     */
    AppointDeptAdapter subAdapter;
    LinearLayout hisLay;
    LinearLayout hisDeptLay;
    LayoutInflater mLayoutInflater;
    boolean isFirstLoad = true;
    /**
     * Region read from the launching intent's "area" extra in onCreate; it is only forwarded as
     * the "area" extra of the Intents started here.
     */
    BaseRegionVo currentCity;
    SearchBox searchBox;
    /**
     * Holds search results only; it is created with the search flag set in findView and cleared
     * each time the search box closes.
     */
    AppointDeptAdapter searchAdapter;
    String title;
    GetDataTask getDataTask;
    /**
     * Kept so that a pending child request can be cancelled before the children of another parent
     * row are requested.
     */
    GetSubDataTask getSubDataTask;
    SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changdept);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // May be null if the caller supplied no "area" extra, in which case null is what gets
        // forwarded.
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        title = "按科室预约";
        findView();
        getDataTask = new GetDataTask();
        // Starts the parent load; showView runs from its onPostExecute only when the server
        // returns status 1 with at least one row.
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(StringUtil.getTextLimit(title, 12));
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                openSearch();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        list_depts = (ListView) findViewById(R.id.list_dept);
        list_sub_depts = (ListView) findViewById(R.id.list_subdept);
        hisLay = (LinearLayout) findViewById(R.id.hisLay);
        hisDeptLay = (LinearLayout) findViewById(R.id.hisDeptLay);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // The search adapter starts with a null list and flag 1, and is attached to the search box
        // once here; SearchTask later fills it through addData.
        searchAdapter = new AppointDeptAdapter(baseContext, null, 1);
        searchAdapter.setSearch(true);
        searchBox.setSearchAdapter(searchAdapter);
    }

    /**
     * Reveals the search box from the action bar and installs its listeners again on every open;
     * only closing and submitting have effects, and the other callbacks are empty.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {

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
                searchTask = new SearchTask();
                // The query text is reread from the search box rather than taken from the
                // searchTerm argument.
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }
        });
    }

    /**
     * Runs when the search box reports it closed: it drops old results so the next open starts
     * empty, animates the box away and hides the keyboard.
     */
    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
        hideInput();
    }

    /**
     * Builds one tappable chip per locally stored history department inside hisDeptLay, and each
     * chip captures its own DeptModelVo to open AppointChooseDoctorActivity with it and the
     * region. hisLay is made visible only when the stored list is non-null and non-empty;
     * otherwise its visibility is left as the layout set it.
     */
    void createHisView() {
        List<DeptModelVo> deptList = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
        if (deptList != null && deptList.size() > 0) {
            // With padding10 at 20px, the chip and its text each get 10px left and right, so two
            // adjacent coloured labels sit 20px apart.
            int padding10 = getResources().getDimensionPixelOffset(R.dimen.padding10);
            for (final DeptModelVo vo : deptList) {
                View convertView = mLayoutInflater.inflate(R.layout.city_popup_item, null);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView.setPadding(padding10/2, 0, padding10/2, 0);
                TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setText(vo.regDeptName);
                text.setPadding(padding10/2, 0, padding10/2, 0);
                text.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                text.setBackgroundResource(R.drawable.appoint_green_his_item_selector1);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                        intent.putExtra("data", vo);
                        intent.putExtra("area", currentCity);
                        startActivity(intent);
                    }
                });
                hisDeptLay.addView(convertView);
            }
            hisLay.setVisibility(View.VISIBLE);
        }
    }

    ///////////////DATA////////////////
    public List<DeptModelVo> dataList = new ArrayList<>();
    public List<DeptModelVo> subdataList = new ArrayList<>();
    DeptModelVo vo;

    /**
     * 展示父级科室数据
     *
     * @param result
     */
    public void showView(List<DeptModelVo> result) {
        // Replaced first because the click listener below reads dataList by row index, so rows map
        // to the latest result passed in.
        dataList = result;
        // 初始化适配器
        if (adapter == null) {
            // First call only: builds the adapter with flag 0 and installs the click listener;
            // later calls pass the new list to addData instead.
            adapter = new AppointDeptAdapter(baseContext, result, 0);
            list_depts.setAdapter(adapter);
            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Tapping the already-selected parent does nothing. A different row is
                    // highlighted, the pending child request is cancelled, and the children of
                    // that row's stardardDeptId are requested.
                    if (adapter.getCurrIndex() != i) {
                        adapter.changeState(i);
                        AsyncTaskUtil.cancelTask(getSubDataTask);
                        getSubDataTask = new GetSubDataTask();
                        getSubDataTask.execute(dataList.get(i).stardardDeptId);
                    }
                }
            });
        } else {
            adapter.addData(result);
        }
        // Every call also loads the children of the first entry, which relies on GetDataTask
        // passing only non-empty lists, since get(0) throws on an empty one.
        getSubDataTask = new GetSubDataTask();
        getSubDataTask.execute(result.get(0).stardardDeptId);
    }

    /**
     * 展示子科室数据
     *
     * @param sublist
     */
    public void setSubData(List<DeptModelVo> sublist) {
        // 初始化适配器
        if (subAdapter == null) {
            // Built on the first child result; the click listener reads rows back through
            // subAdapter.getItem, so it uses whatever data the adapter holds at tap time.
            subAdapter = new AppointDeptAdapter(baseContext, sublist, 1);
            list_sub_depts.setAdapter(subAdapter);
            list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                        long l) {
                    Intent intent = new Intent(baseContext, DeptInAreaActivity.class);
                    intent.putExtra("data", subAdapter.getItem(i));
                    intent.putExtra("area", currentCity);
                    startActivity(intent);
                }
            });
        } else {
            subAdapter.addData(sublist);
        }
        // Runs on both paths so the child list is redrawn after new data is handed over.
        subAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks AsyncTaskUtil to cancel the parent request started in onCreate.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    void hideInput() {
        searchBox.hideInput();
    }

    ////////////TASK/////////////

    /**
     * 获取父级科室数据
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title spinner started here is stopped in onPostExecute on every outcome:
            // success, server error or null result.
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... strings) {
            // Sends no parameters; the request and JSON parsing run off the UI thread in
            // doInBackground.
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getParentStandardDept", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            // A null result gets a generic failure toast. A status other than 1 lets the result
            // show its own message. Status 1 with an empty or null list shows a no-departments
            // toast and leaves both lists untouched.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0)
                        showView(result.list);
                    else
                        Toast.makeText(baseContext, "无排班科室", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(baseContext);
                }
            } else
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            actionBar.endTitleRefresh();
        }
    }

    /**
     * 获取子级科室数据
     */
    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... strings) {
            List<Object> list = new ArrayList<>();
            // The parent's stardardDeptId is the sole request argument.
            list.add(strings[0]);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getChildStandardDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Unlike GetDataTask, the child list goes to setSubData without an emptiness
                    // check.
                    setSubData(result.list);
                } else {
                    result.showToast(baseContext);
                }
            } else
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            actionBar.endTitleRefresh();
        }
    }

    /**
     * 搜索科室数据
     */
    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator is cleared at the end of onPostExecute on every branch.
            searchBox.showLoading(true);
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "searchStandardDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        searchAdapter.addData(result.list);
                    } else {
                        // An empty match set hands the adapter null instead of the list, alongside
                        // the empty-result toast.
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    result.showToast(baseContext);
                }

            } else
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            searchBox.showLoading(false);
        }
    }

    /**
     * Opens the department screen for a chosen search result after hiding the keyboard, carrying
     * the item and region just as a child-list tap does.
     */
    public void searchClick(DeptModelVo item) {
        hideInput();
        Intent intent = new Intent(baseContext, DeptInAreaActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("area", currentCity);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hidekybroad();
    }

    /**
     * 监听back键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superFlag = false;
        // Back while the search box is open collapses it and consumes the key; otherwise the key
        // goes to the inherited handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            superFlag = true;
        } else {
            superFlag = super.onKeyDown(keyCode, event);
        }
        return superFlag;
    }
}
