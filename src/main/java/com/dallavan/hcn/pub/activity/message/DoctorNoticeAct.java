/*
 * Shows the text of one doctor notice. onCreate sets the layout and then calls findView, which
 * titles the screen, makes the back action finish the activity, and copies the "content" string
 * extra of the launching Intent into the content view, so the caller must put the text under that
 * key.
 */
package com.dallavan.hcn.pub.activity.message;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class DoctorNoticeAct extends BaseActivity {
    String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doctor_notice);
        findView();
    }

    @Override
    public void findView() {
        setTitle("通知详情", false);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        content=getIntent().getStringExtra("content");
        setText(R.id.content,content);
    }
}
