/*
 * Shows a payment-failed screen. Retry simply finishes it, which returns the user to the pay
 * screen underneath; that screen stayed open after the failure.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 支付失败：返回后可在支付页重新支付
 */
public class PMPayFailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_pay_fail);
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
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing is enough, because the pay screen beneath still holds the chosen
                // method and the pre-settlement data.
                finish();
            }
        });
    }
}
