/*
 * Hosts two disease-list pages, by department and by population group, with two tab labels that
 * switch between them. onCreate builds both fragments up front and gives each the same
 * "fromFindDoctor" flag. It then calls onClick on the label chosen by the "index" extra, which
 * selects the first page. Every later tab tap goes through the same onClick, which recolours the
 * labels and asks the base class to swap the fragment in R.id.container.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDiseaseByDept;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDiseaseByPeople;

/**
 * 常见疾病：按科室、按人群两页。"index" 为初始页（0-科室，1-人群）；"fromFindDoctor" 为 true 时点击疾病去找医生
 */
public class CommonDiseaseActivity extends BaseActivity implements View.OnClickListener {
    private FragmentDiseaseByDept fragmentDept;
    private FragmentDiseaseByPeople fragmentPeople;
    private TextView tv_dept, tv_people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_disease);
        findView();
        // A single Bundle is shared as the arguments of both fragments, so they always see the
        // same flag.
        Bundle args = new Bundle();
        args.putBoolean("fromFindDoctor", getIntent().getBooleanExtra("fromFindDoctor", false));
        fragmentDept = new FragmentDiseaseByDept();
        fragmentDept.setArguments(args);
        fragmentPeople = new FragmentDiseaseByPeople();
        fragmentPeople.setArguments(args);
        // Only index 1 opens the population page. 0, a missing extra or any other value such as 5
        // opens the department page.
        onClick(getIntent().getIntExtra("index", 0) == 1 ? tv_people : tv_dept);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("常见疾病");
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
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_dept.setOnClickListener(this);
        tv_people.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the department label counts as the population tab.
        boolean dept = v.getId() == R.id.tv_dept;
        tv_dept.setTextColor(getResources().getColor(dept ? R.color.theme_color : R.color.black_text));
        tv_people.setTextColor(getResources().getColor(dept ? R.color.black_text : R.color.theme_color));
        // Hands the currently shown contentFragment and the chosen page to the base helper, which
        // places it in R.id.container.
        addFragmentContainer(contentFragment, dept ? fragmentDept : fragmentPeople, R.id.container);
    }
}
