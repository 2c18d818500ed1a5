/*
 * Entry menu for the disease encyclopedia. It shows a three-row list and a search button in the
 * action bar. Rows 0 and 1 open CommonDiseaseActivity, with the row position passed as its
 * "index", which picks the department or population page. Row 2 opens ClinicalPathActivity. The
 * search button opens CycloSearchItemActivity with type 2.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;

/**
 * 疾病百科：按科室、按人群查常见病，临床路径，疾病搜索
 */
public class CycloDiseaseActivity extends BaseActivity {
    /**
     * Row order matters: positions 0 and 1 are passed on as page indexes, and position 2 is
     * treated as the clinical-path entry.
     */
    private String[] items = {"按科室查疾病", "按人群查疾病", "临床路径"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_disease);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疾病百科");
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
                // Search mode 2 is used for diseases here. Drug search uses 1 and test or check
                // search uses 3 or 5.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(baseContext, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Position 2 is checked first. Positions 0 and 1 go to CommonDiseaseActivity
                // unchanged, where 1 selects the population page and 0 the department page.
                if (position == 2) {
                    intent = new Intent(baseContext, ClinicalPathActivity.class);
                } else {
                    intent = new Intent(baseContext, CommonDiseaseActivity.class);
                    intent.putExtra("index", position);
                }
                startActivity(intent);
            }
        });
    }
}
