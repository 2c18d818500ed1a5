/*
 * Lets the user search one hospital's departments by name and open the queue screen for a chosen
 * department. Typing only updates `key` and shows or hides the clear icon. A search starts only
 * when the keyboard's search action fires on non-empty text. `SearchTask` then fetches up to the
 * requested page of matching departments off the main thread and replaces `dataList` and the
 * adapter contents with the results. `searchClick` forwards a picked department, together with the
 * hospital received at start, to `QueueFormOtherActivity` with `fromSearch` set, which makes that
 * screen use its search-specific request.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DeptSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_search;
    private ListView listView;
    /**
     * Holds the rows shown in the adapter; `onPostExecute` swaps in the result list itself, and
     * the clear button empties whichever list is current.
     */
    public List<DeptModelVo> dataList = new ArrayList<DeptModelVo>();
    private ImageView iv_back;
    public ImageView iv_clear;
    public AppointDeptAdapter searchAdapter;
    /**
     * Current search text, refreshed on every keystroke and again on the search action; `search`
     * passes it to `SearchTask` as `params[0]`.
     */
    public String key;
    /**
     * Read from the "vo" extra and may be null, in which case the request is sent without an
     * organization id.
     */
    private HosVo hosVo;
    public SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_search);
        findView();
        initData();
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.listView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    public void initData() {
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        searchAdapter = new AppointDeptAdapter(baseContext, dataList, 7);
        searchAdapter.setSearch(true);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索科室");
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // `key` follows every edit, so clearing the box leaves `key` empty, but no search
                // runs until the search action.
                key = s.toString();
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-empty text triggers a request; returning false
                // leaves the event to the platform's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!et_search.getText().toString().equals("")) {
                        key = et_search.getText().toString();
                        search();
                    }
                }
                return false;
            }
        });

        iv_clear.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    public void searchClick(DeptModelVo item) {
        Intent intent = new Intent(baseContext, QueueFormOtherActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("hosVo", hosVo);
        intent.putExtra("fromSearch", true);
        startActivity(intent);
    }

    public void search() {
        // With no network the search is skipped and no message is shown, so the list keeps its
        // previous rows.
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            // A fresh task is created each time because an `AsyncTask` instance can be executed
            // only once.
            searchTask = new SearchTask();
            searchTask.execute(key);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_clear:
                // Empties the list and pushes it to the adapter before clearing the text;
                // `setText("")` then fires `onTextChanged`, which hides the clear icon.
                dataList.clear();
                searchAdapter.addData(dataList);
                et_search.setText("");
                break;
        }
    }

    class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // Arguments are positional: organization id when known, then the search key, then
            // "-1", 1 and 50; without `hosVo` every later argument moves up one place.
            List<Object> list = new ArrayList<Object>();
            if (hosVo != null) {
                list.add(hosVo.orgId);
            }
            list.add(params[0]);
            list.add("-1");
            list.add(1);
            list.add(50);

            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.hospitalResourceManager",
                    "searchBizDepartment", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            // Four outcomes: success with rows replaces the list, success with no rows hands the
            // adapter null and shows an empty-result toast, any other status shows the result's
            // own toast, and a null result shows a load-failure toast; the loading dialog closes
            // in every case.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        dataList = result.list;
                        searchAdapter.addData(dataList);
                    } else {
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

}
