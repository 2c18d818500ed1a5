/*
 * Runs a keyword search over the cyclopedia and shows the results as headed sections. A keyword
 * can come from the "key" intent extra, the IME search action or a tap on a saved-history entry.
 * Each search is recorded in key history and sent by a background task to the remote "queryByKey"
 * method. The reply's four categories become one section each in the result list. While the box is
 * empty, the history list with its "clear history" footer is shown, and it is hidden once a search
 * starts. The field key follows the box text and is passed to the adapter on every refresh.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSearchMainAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchMainVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 模糊搜搜索主界面
 *
 */
public class CycloSearchMainActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private ImageView iv_back, iv_clear;
    private ListView lv_search, lv_history;
    private CycloSearchVo searchVo;
    /**
     * Holds the rows shown by adapter; showResult replaces it with a fresh list rather than
     * filling it, so it must be handed to adapter.refresh again after each replacement.
     */
    private List<CycloSearchMainVo> searchList = new ArrayList<CycloSearchMainVo>();
    private CycloSearchMainAdapter adapter;
    /**
     * Mirrors the current search box text through the text watcher; it is null until the intent
     * extra or the first edit sets it.
     */
    private String key;
    private GetDataTask task;
    private TextView tv_footerView;
    FilterAdapter stringAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_search_main);
        findView();
        initData();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_search = (ListView) findViewById(R.id.lv_search);
        lv_history = (ListView) findViewById(R.id.lv_history);
        setListener();
    }

    private void initData() {

        // key has not been read from the intent yet here, so the adapter is created with a null
        // key; later refresh calls supply the real one.
        adapter = new CycloSearchMainAdapter(key, baseContext, searchList);
        // Starts with no data; showKeyHistory fills it and hideKeyHistory empties it.
        stringAdapter = new FilterAdapter(baseContext, null, 0);
        lv_search.setAdapter(adapter);
        lv_history.setFooterDividersEnabled(false);
        lv_history.setAdapter(stringAdapter);

        key = getIntent().getStringExtra("key");
        // With no usable extra the screen opens on the history list; otherwise the text is filled
        // in, which fires the watcher and sets key, and a search runs at once.
        if (key == null || key.equals("")) {
            showKeyHistory();
        } else {
            et_search.setText(key);
            et_search.setSelection(et_search.length());
            search(et_search.getText().toString());
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing alone never searches; only emptying the box acts here, bringing back
                // history and blanking the results.
                key = s.toString();
                if (s.length() > 0)
                    iv_clear.setVisibility(View.VISIBLE);
                else {
                    iv_clear.setVisibility(View.GONE);
                    showKeyHistory();
                    // Gives the adapter a new empty list, while searchList keeps its old rows
                    // until the next clear or result.
                    adapter.refresh(key, new ArrayList<CycloSearchMainVo>());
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
                // An empty box is ignored on the search action; returning false leaves the key
                // event unconsumed, so default editor handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!et_search.getText().toString().equals(""))
                        search(et_search.getText().toString());
                }
                return false;
            }
        });
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String keyString = (String) stringAdapter.getItem(position);
                // Setting the text fires the watcher, so key already holds this entry when the
                // delayed search runs.
                et_search.setText(keyString);
                et_search.setSelection(keyString.length());
                et_search.requestFocus();
                et_search.requestFocusFromTouch();
                hideKeyHistory();
                // The search is posted to run 200 ms later on the UI thread, after the text, focus
                // and list visibility changes above have been applied.
                lv_history.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        search(keyString);
                    }
                }, 200);

            }
        });
    }

    /**
     * Every search hides history first and stores the keyword under history group 2, the same
     * group that showKeyHistory reads and the footer clears. A new task is created on each call,
     * and task only keeps the latest one for onDestroy to cancel.
     */
    private void search(String keyword) {
        hideKeyHistory();
        LocalDataUtil.getInstance().addToKeyHistory(keyword, baseContext, 2);
        task = new GetDataTask();
        task.execute(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                hidekybroad();
                finish();
                break;
            case R.id.iv_clear:
                // Emptying the text also triggers the watcher's empty branch; the lines after it
                // then clear searchList itself and refresh with it.
                et_search.setText("");
                searchList.clear();
                adapter.refresh(key, searchList);
                showKeyHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the keyword with the fixed values 1 and 5 to queryByKey. A loading dialog stays open
     * from before the request until the reply is handled.
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            list.add(1);
            list.add(5);
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", "ckb.medicalRpcServer", "queryByKey",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog. A non-success status or missing data gives a
            // "no results" toast and puts the cursor back at the end of the box, and the previous
            // results stay.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        searchVo = result.data;
                        showResult();
                    } else {
                        et_search.requestFocus();
                        et_search.setSelection(et_search.getText().length());
                        Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    et_search.requestFocus();
                    et_search.setSelection(et_search.getText().length());
                    Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * If no keys are stored, it returns early and leaves the history list as it was. The footer is
     * built and attached once, on the first call that has keys. Later calls only replace the
     * adapter data and make the footer and the list visible.
     */
    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 2);
        if (keys == null || keys.size() == 0) {
            return;
        }
        if (tv_footerView == null) {
            tv_footerView = new TextView(baseContext);
            new LinearLayout(baseContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_footerView.setLayoutParams(params);
            tv_footerView.setTextSize(14);
            tv_footerView.setText("清空历史纪录");
            int pad = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            tv_footerView.setPadding(pad, pad, pad, pad);
            tv_footerView.setSingleLine(true);
            tv_footerView.setGravity(Gravity.CENTER);
            tv_footerView.setTextColor(baseContext.getResources().getColor(R.color.blue));
            tv_footerView.setBackgroundResource(R.drawable.dialog_select);
            tv_footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every key in group 2 and hides the list; the footer stays attached
                    // but hidden until history is shown again.
                    LocalDataUtil.getInstance().removeAllKeys(2);
                    hideKeyHistory();
                }
            });
            lv_history.addFooterView(tv_footerView);
        }
        stringAdapter.clear();
        stringAdapter.addData(keys);
        tv_footerView.setVisibility(View.VISIBLE);
        lv_history.setVisibility(View.VISIBLE);
    }

    /**
     * tv_footerView is still null if history was never shown with keys, hence the check.
     */
    private void hideKeyHistory() {
        stringAdapter.clear();
        if (tv_footerView != null) {
            tv_footerView.setVisibility(View.GONE);
        }
        lv_history.setVisibility(View.GONE);

    }

    /**
     * Builds one section for each non-empty category in a fixed order: medications type 1,
     * diseases 2, examines 3, inspections 5. For example, a reply with only drugs and inspections
     * gives two sections, typed 1 and 5. If every category is empty, the result list is cleared.
     */
    private void showResult() {
        List<CycloSearchMainVo> list = new ArrayList<CycloSearchMainVo>();
        if (searchVo != null) {
            if (hasData(searchVo.medications)) {
                CycloSearchMainVo vo = new CycloSearchMainVo();
                vo.header = "药品结果";
                vo.list = searchVo.medications;
                vo.type = 1;
                list.add(vo);
            }
            if (hasData(searchVo.diseaseEntitys)) {
                CycloSearchMainVo vo = new CycloSearchMainVo();
                vo.header = "疾病结果";
                vo.list = searchVo.diseaseEntitys;
                vo.type = 2;
                list.add(vo);
            }
            if (hasData(searchVo.examines)) {
                CycloSearchMainVo vo = new CycloSearchMainVo();
                vo.header = "检验结果";
                vo.list = searchVo.examines;
                vo.type = 3;
                list.add(vo);
            }
            if (hasData(searchVo.inspections)) {
                CycloSearchMainVo vo = new CycloSearchMainVo();
                vo.header = "检查结果";
                vo.list = searchVo.inspections;
                vo.type = 5;
                list.add(vo);
            }
        }
        searchList = list;
        adapter.refresh(key, searchList);
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public boolean hasData(List<? extends CycloBaseVo> list) {
        if (list != null && list.size() > 0)
            return true;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the most recently started search task.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start here pairs with the page end in onPause.
        MobclickAgent.onPageStart("CycloSearchMainActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloSearchMainActivity");
        MobclickAgent.onPause(baseContext);
    }
}
