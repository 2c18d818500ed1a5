/*
 * Filters the hospitals handed in through the "list" extra as the user types, and returns the
 * tapped one to the caller as the "vo" result with RESULT_OK. Each text change trims the input and
 * runs search, which builds a new result list and passes it to the adapter through refresh. The
 * item click reads from that same result field, so row positions always refer to the latest
 * filtered list.
 */
package com.dallavan.hcn.pub.activity.app.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.SelectServiceHosAdapter;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在开通某项服务的医院中按名称搜索；选中的医院以 "vo" 交回
 */
public class SearchServiceHosActivity extends BaseActivity {
    private EditText et_search;
    private ListView listView;
    private TextView tv_empty;
    private SelectServiceHosAdapter adapter;
    /**
     * The full hospital list from the caller; it is never filtered itself, so each search starts
     * again from every hospital.
     */
    private List<PMSelectHospitalVo> list;
    private List<PMSelectHospitalVo> result = new ArrayList<PMSelectHospitalVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local);
        // A missing extra becomes an empty list, so search can loop over it without a null check.
        list = (List<PMSelectHospitalVo>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<PMSelectHospitalVo>();
        }
        findView();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("医院关键字搜索");
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SelectServiceHosAdapter(baseContext, result);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads result, the list most recently given to the adapter, so position matches
                // the visible row.
                intent.putExtra("vo", result.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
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
                search(s.toString().trim());
            }
        });
    }

    /**
     * Keeps the hospitals whose fullName contains key as a case-sensitive substring, for example
     * key "人民" keeps any name containing those two characters. An empty key yields no rows rather
     * than the full list, and a hospital with a null fullName is always skipped.
     */
    private void search(String key) {
        result = new ArrayList<PMSelectHospitalVo>();
        if (key.length() > 0) {
            for (PMSelectHospitalVo vo : list) {
                if (vo.fullName != null && vo.fullName.contains(key)) {
                    result.add(vo);
                }
            }
        }
        adapter.refresh(result);
        // The empty hint appears only when something was typed and nothing matched, so a blank box
        // shows neither rows nor the hint.
        tv_empty.setVisibility(key.length() > 0 && result.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
