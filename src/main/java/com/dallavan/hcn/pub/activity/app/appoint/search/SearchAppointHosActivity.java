/*
 * Filters, on the device, the hospitals handed in through the "list" extra by their full name.
 * Every change to the search box calls search with the trimmed text, which collects hospitals
 * whose fullName contains it and gives them to the adapter. The empty notice shows only when a
 * non-empty key matched nothing. Tapping a result opens DeptInHosActivity with that hospital as
 * "hosVo".
 */
package com.dallavan.hcn.pub.activity.app.appoint.search;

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
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.QueueHosAdapter;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在已开通预约挂号的医院中按名称搜索，选中后进入该医院科室
 */
public class SearchAppointHosActivity extends BaseActivity {
    private EditText et_search;
    private ListView listView;
    private TextView tv_empty;
    private QueueHosAdapter adapter;
    /**
     * Replaced by an empty list when the extra is missing, so search never loops over null.
     */
    private List<HosVo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local);
        list = (List<HosVo>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<HosVo>();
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
        adapter = new QueueHosAdapter(baseContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DeptInHosActivity.class);
                // The position indexes the adapter's current results, not the full hospital list.
                intent.putExtra("hosVo", adapter.getItem(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers search with an empty key, which clears the results.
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

    private void search(String key) {
        List<HosVo> result = new ArrayList<HosVo>();
        // An empty or all-space key skips the loop, so the list is emptied rather than showing
        // every hospital.
        if (key.length() > 0) {
            for (HosVo vo : list) {
                // Hospitals without a name are skipped. For example, key "人民" keeps any fullName
                // that contains "人民" anywhere.
                if (vo.fullName != null && vo.fullName.contains(key)) {
                    result.add(vo);
                }
            }
        }
        adapter.addData(result);
        // Hidden for an empty key, so the "nothing found" notice appears only after a real search.
        tv_empty.setVisibility(key.length() > 0 && result.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
