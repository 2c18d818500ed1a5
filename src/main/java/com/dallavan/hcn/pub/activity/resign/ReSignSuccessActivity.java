/*
 * Final screen after a re-signing submission. It titles the action bar, adds a text action that
 * opens the signing history list, and wires two buttons: one picks another resident and the other
 * returns to the main tabs. findView must run before setClick, because setClick uses the action
 * bar and the buttons that findView looks up.
 */
package com.dallavan.hcn.pub.activity.resign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 最后的补签完成
 */
public class ReSignSuccessActivity extends BaseActivity {
    Button btContinue;
    Button btBack;
    TextView tvDoctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resign_success);
        findView();
        setClick();
    }

    private void setClick() {
        actionBar.setTitle("提交成功");
        // The action passes 0 as its drawable, so the bar gets the text label "签约记录" and no icon
        // resource.
        actionBar.setRefreshTextView("签约记录", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SignHistoryListActivity.class);
                startActivity(intent);
            }
        });
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation starts a new activity without finishing this one, so this screen
                // stays on the back stack beneath it.
                Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(intent);
            }
        });
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        // This must come first because setClick reads actionBar right after findView returns.
        findActionBar();
        btContinue = (Button) findViewById(R.id.bt_continue);
        btBack = (Button) findViewById(R.id.bt_back);
    }

}
