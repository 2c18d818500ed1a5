/*
 * Shows a receipt screen. onCreate inflates activity_receipt, and findView sets the title, wires
 * the back action to back(), and looks up seven of the declared TextViews. Nothing in this class
 * writes text into them, so they show whatever the layout defines.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class ReceiptActivity extends BaseActivity{
    private TextView tv_total,tv_hos_num,tv_name,tv_hospital,tv_bed_num,tv_money,tv_capital,tv_pay_type,tv_date,tv_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        findView();
    }

    @Override
    public void findView() {
        // findActionBar must come first because the following lines use actionBar.
        findActionBar();
        actionBar.setTitle("收据");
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
        //收据号
        tv_num = (TextView) findViewById(R.id.tv_num);
        //床位号
        tv_bed_num = (TextView) findViewById(R.id.tv_bed_num);
        //金额
        tv_money = (TextView) findViewById(R.id.tv_money);
        //大写
        tv_capital = (TextView) findViewById(R.id.tv_capital);
        //支付方式
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);

        //合计
        tv_total = (TextView) findViewById(R.id.tv_total);
        //时间
        tv_date = (TextView) findViewById(R.id.tv_date);
    }
}
