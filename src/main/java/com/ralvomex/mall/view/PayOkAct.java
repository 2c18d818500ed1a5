/*
 * Payment-success screen whose two buttons and back key return the user to an earlier screen by
 * popping the activity stack. The target depends on the Key2 flag fromMallDetail, read in
 * handleIntent before the layout is set. handleIntent also reads the order ids under Key1.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.cache.ActivityManager;

public class PayOkAct extends MallBaseActivity implements View.OnClickListener {

    String orderIds;
    /**
     * True when the payment started from a product or order detail flow; this selects every
     * navigation branch below.
     */
    boolean fromMallDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.act_pay_result_ok);
        initUI();
    }

    private void handleIntent() {
        orderIds = getIntent().getStringExtra("Key1");
        fromMallDetail = getIntent().getBooleanExtra("Key2",false);
    }

    private void initUI() {
        addActionBar("支付成功");
        $( R.id.buy_more,this);
        $(R.id.check_order,this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buy_more) {
            // The broadcast goes out only outside the detail flow; in both cases the stack is
            // popped back to the main activity class taken from the global config.
            if (!fromMallDetail) {
                sendBroadcast(new Intent("ACTION_BACK_TO_INDEX"));
            }
            Class mainActivity = AIJKMallconfig.getInstance().getMainActivity();
            ActivityManager.getInstance().popToActivity(mContext,mainActivity);
        } else if (id == R.id.check_order) {
            // In the detail flow, the order list opens with true under Key1 and this screen
            // closes. Otherwise the existing MallOrderAct is refreshed by broadcast and brought
            // back by popping.
            if (fromMallDetail) {
                MallIntent mallIntent = new MallIntent() {
                    @Override
                    public String createUri(Context mCtx) {
                        return mCtx.getResources().getString(R.string.action_mall_order);
                    }

                    @Override
                    public Intent createIntent() {
                        return new Intent().putExtra("Key1", true);
                    }
                };
                IntentHelper.openClass(mContext, mallIntent);
                finish();
            } else {
                sendBroadcast(new Intent("ACTION_REFRESH"));
                ActivityManager.getInstance().popToActivity(mContext,MallOrderAct.class);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back always pops to a chosen screen:
        // MallDetailAct in the detail flow, or else a refreshed MallOrderAct.
        if (fromMallDetail) {
            ActivityManager.getInstance().popToActivity(mContext,MallDetailAct.class);
        } else {
            sendBroadcast(new Intent("ACTION_REFRESH"));
            ActivityManager.getInstance().popToActivity(mContext,MallOrderAct.class);
        }
    }

}
