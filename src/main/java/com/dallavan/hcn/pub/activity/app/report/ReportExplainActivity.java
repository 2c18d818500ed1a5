/*
 * Shows one report explanation passed in the intent extra "vo": its instructionTitle as the screen
 * title, its remark as text, and its instructionPicture loaded from the upload server into an
 * image view. Tapping the image opens ReportExplainPreActivity with the same vo for a zoomable
 * preview. onCreate calls findView before initData because initData writes to the action bar and
 * to the views that findView sets up.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.report.ReportExplainVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class ReportExplainActivity extends BaseActivity {
    private TextView tv_explain;
    private ImageView iv_explain;
    /**
     * Explanation entry read from the intent. It must be present, since initData reads its fields
     * without a check.
     */
    public ReportExplainVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_explain);
        findView();
        initData();
        initListener();
    }

    @Override
    public void findView() {
        findActionBar();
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

        tv_explain = (TextView) findViewById(R.id.tv_explain);
        iv_explain = (ImageView) findViewById(R.id.iv_explain);
    }

    public void initData() {

        vo = (ReportExplainVo) getIntent().getSerializableExtra("vo");

        actionBar.setTitle(vo.instructionTitle);
        tv_explain.setText(vo.remark);
        // The picture's path is appended to the fixed upload base address.
        BitmapUtil.showNetWorkImage(baseContext, iv_explain, "https://health-portal.example/hcn-web/upload/" + vo.instructionPicture, 0);
    }

    private void initListener() {
        iv_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportExplainActivity.this, ReportExplainPreActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
            }
        });
    }
}
