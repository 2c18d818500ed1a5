/*
 * Shows the payment result after a successful pay call. The "resultCode" extra chooses between the
 * "accepted, still processing" wording and the plain success wording.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 支付成功："resultCode" 为 2 时交易已受理、等待处理
 */
public class PMPaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_pay_success);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付结果");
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
        TextView tv_result = (TextView) findViewById(R.id.tv_result);
        // Only "2" gives the processing text; any other code, or a missing one, shows plain
        // success.
        if ("2".equals(getIntent().getStringExtra("resultCode"))) {
            tv_result.setText("交易成功，等待处理中");
        } else {
            tv_result.setText("支付成功");
        }
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay screen has already finished itself before this screen opens, so closing
                // here does not return to it.
                finish();
            }
        });
    }
}
