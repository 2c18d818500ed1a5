/*
 * Base for search screens where the query runs only on demand: the search button or the keyboard's
 * search action calls doSearch, which trims the input into key and calls the subclass's search.
 * onCreate inflates the shared layout and wires the views before calling initData, so subclasses
 * can already use et_search and listView there. Emptying the box resets key and calls clear.
 */
package com.dallavan.hcn.pub.activity.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

/**
 * 列表内搜索界面：输入关键字后点搜索（或键盘的搜索键）调用 search()，清空输入时调用 clear()
 */
public abstract class BaseSearchActivity extends BaseActivity {
    public EditText et_search;
    public ListView listView;
    /** 当前搜索的关键字 */
    public String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        findView();
        initData();
    }

    @Override
    public void findView() {
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search action so that event is consumed; other editor
                // actions get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so a box holding only spaces does not trigger clear, and
                // typing alone never changes key until the next search.
                if (s.length() == 0) {
                    key = "";
                    clear();
                }
            }
        });
    }

    private void doSearch() {
        key = et_search.getText().toString().trim();
        // A blank or whitespace-only query shows a toast and never reaches search, so subclasses
        // can rely on key being non-empty there.
        if (key.length() == 0) {
            showToast("请输入搜索内容");
            return;
        }
        search();
    }

    /**
     * 设置列表、提示文字等
     */
    public abstract void initData();

    /**
     * 按 key 搜索并显示结果
     */
    public abstract void search();

    /**
     * 清空搜索结果
     */
    public abstract void clear();
}
