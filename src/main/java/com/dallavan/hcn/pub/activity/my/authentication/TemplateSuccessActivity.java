/*
 * Shows a read-only confirmation of identity: a name and a card number formatted by
 * CommonUtil.getCardStr. Both come from the selected family member, or from the logged-in user
 * when no member is selected. The single button closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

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

/**
 * 模板成功
 */
public class TemplateSuccessActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_name, et_idcard;
    private TextView tv_next;
    private AuthenticationQueryVo vo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView and initData both look up views in this layout, and initData relies on the
        // fields that findView assigns, so this order must hold.
        setContentView(R.layout.activity_templatesuccess);
        findView();
        initData();
    }

    @Override
    public void findView() {
        // actionBar is only usable after findActionBar has run.
        findActionBar();
        actionBar.setTitle("实名认证");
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
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        // The fields only display the identity and must not be edited here.
        et_name.setEnabled(false);
        et_idcard.setEnabled(false);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }
    private void initData(){
        vo = (AuthenticationQueryVo) getIntent().getSerializableExtra("vo");
        // A selected family member takes priority. The else branch expects
        // AppApplication.userInfoVo and its certificate to be set, otherwise these dereferences
        // throw.
        if(AppApplication.selectFamilyVo!=null){
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.selectFamilyVo.certificate.certificateNo));
            et_name.setText(AppApplication.selectFamilyVo.personName);
        } else {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
            et_name.setText(AppApplication.userInfoVo.personName);
        }
        tv_next.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // tv_next is the only view registered with this listener, so this is the only case
            // handled.
            case R.id.tv_next:
                back();
                break;
        }
    }
}
