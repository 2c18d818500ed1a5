/*
 * Browses lab tests (type 0) or exams (any other type) by category. onCreate picks the server
 * service from the type and builds the views. It then runs GetSortTask, which fills the expandable
 * category list on the left. Tapping a subcategory starts GetItemTask with that subcategory's sort
 * key. The task clears and refills the shared items list shown by itemAdapter on the right. Both
 * tasks use serviceId, and only one item request is kept in itemTask at a time. The search button
 * opens CycloSearchItemActivity in mode 3 or 5, matching the mode given to the item adapter.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSearchAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSortAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.model.cyclopedia.SortListItemVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验百科（"type" 0）、检查百科（"type" 1）：左边是分类，点选小类后右边列出其项目
 */
public class CycloTestOrCheckActivity extends BaseActivity {
    /**
     * Read once in onCreate. Only 0 counts as tests, and every other value is treated as exams.
     */
    private int type;
    private String serviceId;
    private CycloSortAdapter sortAdapter;
    private CycloSearchAdapter itemAdapter;
    /**
     * The same list object is given to itemAdapter and refilled in place by GetItemTask.
     */
    private List<TestOrCheckItemVo> items = new ArrayList<TestOrCheckItemVo>();
    private GetSortTask sortTask;
    private GetItemTask itemTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_test_or_check);
        type = getIntent().getIntExtra("type", 0);
        // For example, type 0 uses the examine service, while type 1 or any other value uses the
        // inspection service. Both tasks send their requests here.
        serviceId = type == 0 ? "ckb.examineRpcServer" : "ckb.inspectionRpcServer";
        // findView runs after type is set, because the title, search mode and adapter mode all
        // depend on it.
        findView();
        sortTask = new GetSortTask();
        sortTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(type == 0 ? "检验百科" : "检查百科");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CycloSearchItemActivity.class);
                // Mode 3 for tests and 5 for exams. This is the same code given to
                // CycloSearchAdapter below.
                intent.putExtra("type", type == 0 ? 3 : 5);
                startActivity(intent);
            }
        });
        final ExpandableListView lv_sort = (ExpandableListView) findViewById(R.id.lv_sort);
        lv_sort.setGroupIndicator(null);
        // The adapter starts with no data. GetSortTask adds the categories later.
        sortAdapter = new CycloSortAdapter(baseContext, null, type);
        lv_sort.setAdapter(sortAdapter);
        lv_sort.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SortListItemVo group = sortAdapter.getGroup(groupPosition);
                // Records the state the group is about to enter: a collapsed group becomes checked
                // and an expanded one unchecked.
                group.isGroupChecked = !lv_sort.isGroupExpanded(groupPosition);
                // Returning false lets the list still expand or collapse the group itself.
                return false;
            }
        });
        lv_sort.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The earlier item request is handed to AsyncTaskUtil before a new one replaces it
                // in itemTask.
                AsyncTaskUtil.cancelTask(itemTask);
                itemTask = new GetItemTask();
                itemTask.execute(sortAdapter.getChild(groupPosition, childPosition).sort);
                // Returning true marks the child click as handled.
                return true;
            }
        });
        ListView lv_item = (ListView) findViewById(R.id.lv_item);
        itemAdapter = new CycloSearchAdapter(baseContext, items, type == 0 ? 3 : 5);
        lv_item.setAdapter(itemAdapter);
    }

    class GetSortTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SortListItemVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<SortListItemVo>> doInBackground(Void... params) {
            // Asks for the whole category tree with an empty parameter list.
            return HttpApi.parserArray(SortListItemVo.class, "*.jsonRequest", serviceId, "querySortList",
                    new ArrayList<Object>());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SortListItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // An empty list counts as failure as well as a bad status, and leaves the left side
            // empty.
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                sortAdapter.addData(result.list);
            } else {
                Toast.makeText(baseContext, "暂无分类", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class GetItemTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", serviceId, "queryItemBySort", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Cleared before the status check, so a failed or empty response also removes the
            // previous category's items.
            items.clear();
            if (result.statue == 1 && result.data != null) {
                // Tests read the examines list and exams read the inspections list. A null list
                // adds nothing.
                List<TestOrCheckItemVo> found = type == 0 ? result.data.examines : result.data.inspections;
                if (found != null) {
                    items.addAll(found);
                }
            }
            if (items.isEmpty()) {
                Toast.makeText(baseContext, "该分类暂无项目", Toast.LENGTH_SHORT).show();
            }
            // The adapter is refreshed even when empty, so the right side always matches the last
            // chosen category.
            itemAdapter.refresh(items);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(sortTask);
        // Both tasks may be pending, so each is cancelled.
        AsyncTaskUtil.cancelTask(itemTask);
    }
}
