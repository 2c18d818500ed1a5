/*
 * Shows one health card: its number as formatted by CommonUtil.getIdcardStr, plus a QR code and a
 * barcode generated from that number. It also links to card management, transaction records, usage
 * instructions and the card data change screen. onCreate must call findView, initID and initData
 * in that order, because initData writes into the views that initID looks up. The card number
 * arrives in the "healthcardNo" extra and is forwarded to the management and transaction screens.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.card.CDDataChangeActivity;
import com.dallavan.hcn.pub.activity.my.card.CDInstructionsActivity;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.umeng.analytics.MobclickAgent;

/**
 * 健康卡
 */
public class CardHealthAccessActivity extends BaseActivity {
    private ImageView iv_sweepcode;
    private ImageView iv_code;
    private TextView tv_cardnumber;
    private TextView tv_card_manager;
    private TextView tv_card_business;
    private TextView tv_instructions;
    private TextView tv_change_data;
    /**
     * Source of both codes. It is passed to CardListActivity under "cardnum" and to
     * CardBusinessListActivity under "healthcardNo".
     */
    private String healthcardNo;
    private RelativeLayout rl_barcode1, rl_barcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_healthaccess2);
        findView();
        // Must precede initData, which dereferences the views looked up here.
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getResources().getString(R.string.health_card_name));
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
    }

    private void initID() {
        iv_sweepcode = (ImageView) findViewById(R.id.iv_sweepcode);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);

        tv_card_manager = (TextView) findViewById(R.id.tv_card_manager);
        tv_card_business = (TextView) findViewById(R.id.tv_card_business);
        tv_change_data = (TextView) findViewById(R.id.tv_change_data);
        tv_instructions = (TextView) findViewById(R.id.tv_instructions);
        rl_barcode1 = (RelativeLayout) findViewById(R.id.rl_barcode1);
        rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);
    }

    private void initData() {
        healthcardNo = getIntent().getStringExtra("healthcardNo");
        tv_cardnumber.setText(CommonUtil.getIdcardStr(healthcardNo));
        rl_barcode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //使用说明
        tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardHealthAccessActivity.this, CDInstructionsActivity.class);
                startActivity(intent);
            }
        });
        // Both images are generated on the main thread while the screen opens. The barcode call
        // passes 1000 and 200 as its size arguments, with false as the last flag.
        iv_code.setImageBitmap(GenerateBarcodes.Create2DCode(healthcardNo));
        iv_sweepcode.setImageBitmap(GenerateBarcodes.creatBarcode(this, healthcardNo, 1000, 200, false));

        //卡管理
        tv_card_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardHealthAccessActivity.this, CardListActivity.class);
                intent.putExtra("cardnum", healthcardNo);
                startActivity(intent);
            }
        });

        //交易记录
        tv_card_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardHealthAccessActivity.this, CardBusinessListActivity.class);
                intent.putExtra("healthcardNo", healthcardNo);
                startActivity(intent);
            }
        });
        //卡资料变更
        tv_change_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计的方法
                MobclickAgent.onEvent(baseContext, "cardDataChange");
                Intent intent = new Intent(baseContext, CDDataChangeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here must stay paired with the page end in onPause.
        MobclickAgent.onPageStart("CardHealthAccessActivity"); // 统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CardHealthAccessActivity");
        MobclickAgent.onPause(baseContext);
    }
}
