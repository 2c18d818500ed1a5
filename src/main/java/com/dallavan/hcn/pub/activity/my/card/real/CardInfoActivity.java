/*
 * Shows a physical card passed in the "vo" extra. The card number is shown as is. Types "0" and
 * "1" choose a type label and background. Statuses "1", "2" and "0" choose a status label, tip
 * text and button state. The button builds an OperateCardInfoVo and opens CardLostReleaseActivity.
 * The screen also closes itself when the card-list broadcast arrives, through a receiver created
 * in initData and unregistered in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.card.OperateCardInfoVo;
import com.dallavan.hcn.pub.model.my.card.RealCardVo;

/**
 * 实体卡详情页面
 */
public class CardInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_card_num, tv_card_type, tv_card_state, tv_tip, tv_detail, tv_lost_tip;
    private Button btn_lost;
    private LinearLayout ll_lost;
    /**
     * Set in initData from the intent. vo, vo.type and vo.status must all be present, because type
     * and status are compared by calling equals on them.
     */
    private RealCardVo vo;
    private RelativeLayout rl_card_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);

        findView();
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
        btn_lost = (Button) findViewById(R.id.btn_lost);
        ll_lost = (LinearLayout) findViewById(R.id.ll_lost);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_card_state = (TextView) findViewById(R.id.tv_card_state);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_lost_tip = (TextView) findViewById(R.id.tv_lost_tip);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        rl_card_bg = (RelativeLayout) findViewById(R.id.rl_card_bg);
        btn_lost.setOnClickListener(this);
    }

    public void initData() {
        vo = (RealCardVo) getIntent().getSerializableExtra("vo");
        tv_card_num.setText(vo.icCardId);
        if (vo.type.equals("0")) {
            tv_card_type.setText("居民健康卡");
            rl_card_bg.setBackgroundResource(R.drawable.card3_big_bg);
        } else if (vo.type.equals("1")) {
            tv_card_type.setText("社保卡");
            rl_card_bg.setBackgroundResource(R.drawable.card1_big_bg);
            // Only type "1" hides the lost-report block; type "0" keeps it visible.
            ll_lost.setVisibility(View.GONE);
        }

        // A status other than "1", "2" or "0" leaves every status view as the layout defines it.
        if (vo.status.equals("1")) {
            tv_card_state.setText("正常");
            tv_card_state.setBackgroundResource(R.drawable.card_state_normal);
            btn_lost.setText("实体卡挂失");
            tv_tip.setText(getResources().getString(R.string.health_card_state_normal));
            tv_detail.setVisibility(View.GONE);
        } else if (vo.status.equals("2")) {
            tv_card_state.setText("已挂失");
            tv_card_state.setBackgroundResource(R.drawable.card_state_lost);
            btn_lost.setText("实体卡解挂");
            tv_lost_tip.setVisibility(View.GONE);
            tv_tip.setText(getResources().getString(R.string.health_card_state_lost));
        } else if (vo.status.equals("0")) {
            tv_card_state.setText("已注销");
            tv_card_state.setBackgroundResource(R.drawable.card_state_cancel);
            btn_lost.setVisibility(View.GONE);
            tv_lost_tip.setVisibility(View.GONE);
            tv_tip.setText(getResources().getString(R.string.health_card_state_cancel));
            // This runs after the type branch, so a cancelled card shows this background whatever
            // its type. For example, type "0" with status "0" first gets the type "0" background
            // and then this one.
            rl_card_bg.setBackgroundResource(R.drawable.card_lost_big_bg);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.cardlist");
        //注册广播接收
        receiver = new MyBroadCastReceiver();
        // The receiver field is assigned only here, so the unregister in onDestroy relies on
        // initData having run.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lost:
                OperateCardInfoVo operateCardInfoVo = new OperateCardInfoVo();
                operateCardInfoVo.icCardId = vo.icCardId;
                operateCardInfoVo.type = vo.type;
                // optType follows status: "1" for a normal card and "2" for a lost one. Status "0"
                // hides the button, so it never reaches this code. Any other status leaves optType
                // as the new object holds it.
                if (vo.status.equals("1"))
                    operateCardInfoVo.optType = "1";
                else if (vo.status.equals("2"))
                    operateCardInfoVo.optType = "2";
                Intent intent = new Intent(baseContext, CardLostReleaseActivity.class);
                intent.putExtra("vo", operateCardInfoVo);
                startActivity(intent);
        }

    }

    private MyBroadCastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action closes the screen through back(), so the screen is
            // closed rather than refreshed when the card list changes.
            if (intent.getAction().equals("com.dallavan.mhealthp.my.cardlist")) {
                back();
            }

        }
    }
}
