/*
 * Shows the outcome screen after a social-card check: the user's name and certificate number come
 * from the app-wide user info, and the card number comes from the launching intent. The return
 * button reads the "moduleId" extra to decide which screen to open next, then closes this one.
 */
package com.dallavan.hcn.pub.activity.app.report.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.util.CommonUtil;

/**
 * 验证成功
 */
public class SocialCardAuthSuccessActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_return;
    private TextView tv_name;
    private TextView tv_idcard;
    private TextView tv_social_card;

    /**
     * Decides where the return button leads. Only "reportQuery" and "myEHR" open another screen,
     * and findView overwrites this default with the intent extra.
     */
    public String moduleId = "";
    public String cardNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialcard_auth_success);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("身份认证");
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

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_social_card = (TextView) findViewById(R.id.tv_social_card);
        btn_return = (Button) findViewById(R.id.btn_return);

        btn_return.setOnClickListener(this);

        // getStringExtra returns null for an absent key, so these replace the empty-string
        // defaults even when the launcher omits them.
        moduleId = getIntent().getStringExtra("moduleId");
        cardNo = getIntent().getStringExtra("cardNo");

        tv_name.setText(AppApplication.userInfoVo.personName);
        // The user may have no certificate, in which case the ID field keeps its layout text.
        if (AppApplication.userInfoVo.certificate != null) {
            tv_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
        }
        tv_social_card.setText(cardNo);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_return:
                if (moduleId.equals("reportQuery")) {
                    Intent intent = new Intent(baseContext, ReportActivity.class);
                    startActivity(intent);
                } else if (moduleId.equals("myEHR")) {
                    Intent intent = new Intent(baseContext, MyRecordsActivity.class);
                    startActivity(intent);
                }
                // Runs for both known modules and for any other value, so this screen always
                // leaves the back stack on return.
                finish();
                break;
        }
    }

}
