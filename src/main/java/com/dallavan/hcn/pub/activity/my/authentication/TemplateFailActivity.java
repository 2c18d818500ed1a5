/*
 * Shows the person whose real-name verification was rejected, along with the rejection reason from
 * the AuthenticationQueryVo passed as the "vo" extra. It also offers a button that reopens
 * AuthenticationActivity so the user can apply again.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.util.CommonUtil;

public class TemplateFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_fail_reason, tv_next;
    private EditText et_name, et_idcard;
    /**
     * Verification record from the caller; only its verifyDescType is read, as the rejection
     * reason.
     */
    private AuthenticationQueryVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templatefail);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                TemplateFailActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_name.setEnabled(false);
        et_idcard.setEnabled(false);
        // The click listener for tv_next is attached in initData, after findView has looked the
        // views up.
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_fail_reason = (TextView) findViewById(R.id.tv_fail_reason);
    }

    private void initData() {
        vo = (AuthenticationQueryVo) getIntent().getSerializableExtra("vo");

        // A selected family member takes precedence over the logged-in user, with the ID number
        // formatted through CommonUtil.getCardStr.
        if (AppApplication.selectFamilyVo != null) {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.selectFamilyVo.certificate.certificateNo));
            et_name.setText(AppApplication.selectFamilyVo.personName);
        } else {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
            et_name.setText(AppApplication.userInfoVo.personName);
        }

        tv_next.setOnClickListener(this);

        // Without a vo extra the reason text keeps whatever the layout defines.
        if (vo != null) {
            tv_fail_reason.setText(vo.verifyDescType);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_next:
                // This screen is not finished, so it stays on the back stack beneath the new
                // application screen.
                intent = new Intent(baseContext, AuthenticationActivity.class);
                startActivity(intent);
                break;
        }
    }
}
