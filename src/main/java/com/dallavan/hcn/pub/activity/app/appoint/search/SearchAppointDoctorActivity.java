/*
 * Filters, on the device, a list of bookable entries handed in through the "list" extra; nothing
 * is fetched here. Each change to the search box runs search with the trimmed text, which gathers
 * matching entries and passes them to the adapter. The empty notice shows only when a non-empty
 * key matched nothing. Tapping a result opens DoctorActivity1 with that entry and the city from
 * the "area" extra, but only for entries whose signSoure is above zero.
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
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDoctorAdapter;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在选医生页已加载的号源中按医生、科室或医院名称搜索
 */
public class SearchAppointDoctorActivity extends BaseActivity {
    private EditText et_search;
    private ListView listView;
    private TextView tv_empty;
    private AppointDoctorAdapter adapter;
    /**
     * Never null after onCreate, so search can loop over it even when no list was passed.
     */
    private List<DeptModelVo> list;
    /**
     * Passed on unchanged as "area" when a result is opened; it is null if the extra was missing.
     */
    private BaseRegionVo currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local);
        list = (List<DeptModelVo>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<DeptModelVo>();
        }
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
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
        et_search.setHint("搜索医生、科室、医院");
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.listView);
        // Starts with no data, so nothing is listed before the user types.
        adapter = new AppointDoctorAdapter(baseContext, new ArrayList<DeptModelVo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current results, not the full list.
                DeptModelVo vo = adapter.getItem(position);
                // Like the doctor chooser, only entries with a source can be booked.
                if (vo.signSoure > 0) {
                    Intent intent = new Intent(baseContext, DoctorActivity1.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("area", currentCity);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which calls search with an empty key
                // and so empties the results and hides the notice.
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
                // Trimming makes a key of only spaces count as empty.
                search(s.toString().trim());
            }
        });
    }

    /**
     * The doctor name is tested first, then the department and hospital names; an empty key shows
     * nothing.
     */
    private void search(String key) {
        List<DeptModelVo> result = new ArrayList<DeptModelVo>();
        // An empty key skips the loop, so the result stays empty rather than listing every entry.
        if (key.length() > 0) {
            for (DeptModelVo vo : list) {
                // For example, with key "内", an entry whose doctor name lacks it but whose
                // regDeptName is "内科" is still added through the second test. The else-if keeps an
                // entry that matches several fields from being added twice.
                if (vo.doctor != null && vo.doctor.name != null && vo.doctor.name.contains(key)) {
                    result.add(vo);
                } else if ((vo.regDeptName != null && vo.regDeptName.contains(key))
                        || (vo.orgFullName != null && vo.orgFullName.contains(key))) {
                    result.add(vo);
                }
            }
        }
        adapter.addData(result);
        // The notice means "no match", so it stays hidden for an empty key even though the result
        // is empty.
        tv_empty.setVisibility(key.length() > 0 && result.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
