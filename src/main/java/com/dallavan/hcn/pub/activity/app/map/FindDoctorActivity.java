/*
 * Loads the hot hospitals from the server and lets the user narrow them by level through a grid of
 * level names. GetHosTask fetches the list, collects each hospital's level name into grades and
 * then calls filter with "全部" so all are shown. A grid tap calls filter with the tapped name,
 * which rebuilds shown from hospitals. The hospital list and its click handler both read shown, so
 * a tapped row opens HospitalActivity for the hospital displayed there. The search bar opens a
 * separate search screen, and the error view's button reruns the fetch.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointSearchActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.GradeAdapter;
import com.dallavan.hcn.pub.adapter.map.HotHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 便捷寻医：热门医院按等级筛选，点击进入医院主页；顶部进入医院、科室、医生搜索
 */
public class FindDoctorActivity extends BaseActivity {
    /**
     * Label of the grade entry that matches every hospital; it is always the first grade.
     */
    private static final String ALL = "全部";
    private GridView grid_grade;
    private ListView lv_hospital;
    private GradeAdapter gradeAdapter;
    private HotHospitalAdapter hospitalAdapter;
    /**
     * A LinkedHashSet keeps level names in the order first met and drops repeats, so a reload adds
     * no duplicate grades.
     */
    private Set<String> grades = new LinkedHashSet<String>();
    /**
     * Full list from the last successful fetch; shown is always built from it.
     */
    private List<HotHospitalVo> hospitals = new ArrayList<HotHospitalVo>();
    /**
     * Replaced, not changed in place, by each filter call.
     */
    private List<HotHospitalVo> shown = new ArrayList<HotHospitalVo>();
    private GetHosTask getHosTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_doctor);
        findView();
        getHosTask = new GetHosTask();
        getHosTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("便捷寻医");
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
        View ll_search = findViewById(R.id.ll_search);
        ((TextView) ll_search.findViewById(R.id.tv_search_hint)).setText("搜索医院、科室、医生");
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, AppointSearchActivity.class));
            }
        });
        grid_grade = (GridView) findViewById(R.id.grid_grade);
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
        // Added before any fetch, which puts "全部" first in the grid.
        grades.add(ALL);
        gradeAdapter = new GradeAdapter(baseContext, grades);
        grid_grade.setAdapter(gradeAdapter);
        grid_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gradeAdapter.setSelectPosition(position);
                // Marks the tapped grade first, then filters by its text.
                filter((String) gradeAdapter.getItem(position));
            }
        });
        hospitalAdapter = new HotHospitalAdapter(baseContext, shown, 2);
        lv_hospital.setAdapter(hospitalAdapter);
        lv_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, HospitalActivity.class);
                // shown matches the rows on screen, so the position points at the tapped hospital.
                intent.putExtra("vo", shown.get(position));
                startActivity(intent);
            }
        });
        mEmptyLayout = new EmptyLayout(baseContext, lv_hospital);
        mEmptyLayout.setEmptyMessage("暂无医院");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a fresh task, since an AsyncTask instance can be executed only
                // once.
                getHosTask = new GetHosTask();
                getHosTask.execute();
            }
        });
    }

    /**
     * Keeps the hospitals whose level name matches; "全部" keeps them all.
     */
    private void filter(String grade) {
        shown = new ArrayList<HotHospitalVo>();
        for (HotHospitalVo vo : hospitals) {
            // Compares the grade with the name ModelCache gives for the hospital's level code. A
            // hospital whose level name is null never matches a real grade, only "全部".
            if (ALL.equals(grade) || grade.equals(ModelCache.getInstance().getHosLevelStr(vo.level))) {
                shown.add(vo);
            }
        }
        hospitalAdapter.refresh(shown);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a fetch that may still be running when the screen closes.
        AsyncTaskUtil.cancelTask(getHosTask);
    }

    class GetHosTask extends AsyncTask<Void, Void, ResultModel<List<HotHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<List<HotHospitalVo>> doInBackground(Void... params) {
            // The request carries an empty parameter list.
            return HttpApi.parserArray(HotHospitalVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHotHospitals", new ArrayList<Object>());
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotHospitalVo>> result) {
            super.onPostExecute(result);
            // statue 1 is success; any other value shows the server message with a retry button.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    hideView();
                    hospitals = result.list;
                    for (HotHospitalVo vo : hospitals) {
                        String level = ModelCache.getInstance().getHosLevelStr(vo.level);
                        // Null or empty level names get no grade entry; for example, levels A, B
                        // and A yield the grades 全部, A, B.
                        if (level != null && level.length() > 0) {
                            grades.add(level);
                        }
                    }
                    gradeAdapter.notifyDataSetChanged();
                    // Shows every hospital after each successful load.
                    filter(ALL);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
