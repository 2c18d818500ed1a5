/*
 * Shows a FragmentSpecificReport in R.id.container under an action bar titled with the "key1"
 * intent extra, or "报告查询" when that extra is missing or empty. initUI sets the title field before
 * calling findView, because findView reads it to set the action bar title.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.report.FragmentSpecificReport;

public class InstantReportActivity extends BaseActivity {
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_report);
        initUI();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title);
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
    }

    private void initUI() {

        // 标题由调用方传入，为空时使用默认标题
        String title = getIntent().getStringExtra("key1");
        if (TextUtils.isEmpty(title)) {
            title = "报告查询";
        }
        this.title = title;
        findView();
        // Unlike in HistoryReportActivity, this fragment gets no arguments bundle, so no "vo"
        // extra reaches it.
        FragmentSpecificReport specificReport = new FragmentSpecificReport();
        addFragmentContainer(contentFragment, specificReport, R.id.container);
    }
}
