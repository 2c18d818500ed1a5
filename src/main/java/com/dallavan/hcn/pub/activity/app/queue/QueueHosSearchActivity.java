/*
 * Filters an in-memory list of hospitals, passed in the intent extra "data", by a substring of
 * each hospital's full name, and shows saved search keys while the box is empty. One ListView
 * switches between two adapters: history keys in stringAdapter and matches in resultAdapter. The
 * type field records which one is attached, so a tap either reruns the search with that key or
 * opens QueueOfHosActivity for the tapped HosVo. Each search runs as a GetDataTask: onPreExecute
 * shows loading, doInBackground filters, and onPostExecute attaches the results or shows the empty
 * view.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.QueueHosAdapter;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener so that touching the list calls hidekybroad. onTouch returns false,
 * so scrolling and item clicks still reach the list.
 */
public class QueueHosSearchActivity extends BaseActivity implements View.OnTouchListener {
    private ImageView iv_back, iv_clear;
    private EditText edt_appoint_search;
    private ListView list_string_result;
    private TextView tv_footerView;

    FilterAdapter stringAdapter;

    GetDataTask getStringDataTask;
    InputMethodManager imm;
    /**
     * 0 while history keys are attached and 1 once the results adapter is attached. Item clicks
     * branch on it, so it must change whenever the adapter changes.
     */
    int type                                 = 0;
    /**
     * The whole set that each search scans. It is never null after onCreate, and it is empty when
     * the extra is missing.
     */
    List<HosVo>                        datas;
    QueueHosAdapter resultAdapter; /*已搜索到的结果*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_search);
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The cast needs the extra to be an ArrayList of HosVo. Any other Serializable type would
        // throw ClassCastException here.
        datas = (ArrayList<HosVo>) getIntent().getSerializableExtra("data");
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // findView must run before setClick and showKeyHistory, because both use the views and the
        // stringAdapter that it creates.
        findView();
        setClick();
        showKeyHistory();
        // This asks for the keyboard at start so the user can type right away.
        imm.showSoftInput(edt_appoint_search, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting the last character brings back the history, just as the clear button
                // does. Any non-empty text hides it through hideView.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    iv_clear.setVisibility(View.GONE);
                    showKeyHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") already fires the watcher's empty branch, so this call runs
                // showKeyHistory a second time.
                edt_appoint_search.setText("");
                showKeyHistory();
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action ends here, not only search. An empty key saves nothing and
                // starts no search, and returning true consumes the action in both cases.
                hidekybroad();
                String key = edt_appoint_search.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    LocalDataUtil.getInstance().addToKeyHistory(key, baseContext, 1);
                    goSearch();
                }
                return true;
            }
        });
        list_string_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With type 0 the rows are history strings, so the position indexes into
                // stringAdapter.
                if (type == 0) {
                    String keyString = (String) stringAdapter.getItem(position);
                    edt_appoint_search.setText(keyString);
                    edt_appoint_search.setSelection(keyString.length());
                    edt_appoint_search.requestFocus();
                    edt_appoint_search.requestFocusFromTouch();
                    // The search runs 200 ms later from the list's message queue instead of at
                    // once, after the text, cursor and focus changes above.
                    list_string_result.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goSearch();
                        }
                    }, 200);
                } else {
                    // With type 1 the position indexes into resultAdapter, and the chosen HosVo
                    // goes to the next screen under the key "hosVo".
                    HosVo hosVo = resultAdapter.getItem(position);
                    Intent intent = new Intent(baseContext, QueueOfHosActivity.class);
                    intent.putExtra("hosVo", hosVo);
                    startActivity(intent);
                }
            }
        });
        list_string_result.setOnTouchListener(this);
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edt_appoint_search.setHint("医院");
        // Created with no data; rows arrive later through addData in showKeyHistory.
        stringAdapter = new FilterAdapter(baseContext, null, 0);
        list_string_result = (ListView) findViewById(R.id.list_string_result);
        list_string_result.setFooterDividersEnabled(false);
        // The retry button reruns goSearch with whatever text is in the box at that moment.
        mEmptyLayout = new EmptyLayout(baseContext, list_string_result);
        mEmptyLayout.setEmptyMessage("未搜索到相关结果");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });
    }

    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 1);
        // With no saved keys it returns early, leaving the adapter, type and footer as they were.
        // A results list can therefore stay attached with type still 1.
        if (keys == null || keys.size() == 0) {
            return;
        }
        // The footer is built and added only once, on the first call. The addFooterView call comes
        // before setAdapter below, and later calls only toggle its visibility.
        if (tv_footerView == null) {
            tv_footerView = new TextView(baseContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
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
                    // Passes 1, the same value given to addToKeyHistory and getSearchKeysList in
                    // this class.
                    LocalDataUtil.getInstance().removeAllKeys(1);
                    hideKeyHistory();
                }
            });
            list_string_result.addFooterView(tv_footerView);
        }
        hideView();
        type = 0;
        list_string_result.setAdapter(stringAdapter);
        // Clearing before addData makes the keys replace the old rows rather than append to them.
        stringAdapter.clear();
        stringAdapter.addData(keys);
        tv_footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the history rows and hides the footer. It leaves the adapter attached and type
     * unchanged.
     */
    private void hideKeyHistory() {
        stringAdapter.clear();
        if (tv_footerView != null) {
            tv_footerView.setVisibility(View.GONE);
        }
    }

    private void goSearch() {
        list_string_result.setVisibility(View.VISIBLE);
        // A new task each time, because an AsyncTask instance can execute only once. The field
        // keeps only the newest task.
        getStringDataTask = new GetDataTask();
        getStringDataTask.execute(edt_appoint_search.getText().toString());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hidekybroad();
        return false;
    }

    /**
     * Each state-view override runs the base version and then clears the history, so history rows
     * and the footer do not stay up beside a loading, error or empty state.
     */
    @Override
    public void showErrorView() {
        super.showErrorView();
        hideKeyHistory();
    }

    @Override
    public void showErrorView(String msg) {
        super.showErrorView(msg);
        hideKeyHistory();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        hideKeyHistory();
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        hideKeyHistory();
    }

    private class GetDataTask extends AsyncTask<String, Void, ArrayList<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ArrayList<HosVo> doInBackground(String... params) {
            ArrayList<HosVo> list = new ArrayList<>();
            if (QueueHosSearchActivity.this.datas != null && QueueHosSearchActivity.this.datas.size() > 0) {
                for (HosVo vo : QueueHosSearchActivity.this.datas) {
                    // indexOf gives a case-sensitive substring match, and an empty key matches
                    // every hospital because indexOf("") is 0. For example, key "人民" keeps any
                    // fullName that contains it.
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
            // One QueueHosAdapter is created lazily and reused for later searches. On success type
            // becomes 1; on no match type is left as it was and the empty view is shown.
            if (result != null && result.size() > 0) {
                type = 1;
                if (resultAdapter == null) {
                    resultAdapter = new QueueHosAdapter(baseContext);
                }
                list_string_result.setAdapter(resultAdapter);
                resultAdapter.addData(result);
                hideKeyHistory();
            } else {
                stringAdapter.addData(null);
                showEmptyView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the newest task is handed to AsyncTaskUtil.cancelTask; tasks started before it are
        // not referenced.
        AsyncTaskUtil.cancelTask(getStringDataTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // hidekybroad is called before the base class handles the back press.
        hidekybroad();
        super.onBackPressed();
    }
}
