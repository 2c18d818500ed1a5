/*
 * Failure screen for social-card verification: it shows the user's name and the certificate number
 * as formatted by CommonUtil.getCardStr, prefills the card number received from the previous
 * screen and lets the user submit again. Resubmitting runs the same service-access verification
 * request as the first screen. A status of 1 opens the success screen with the module id and the
 * last submitted number and closes this one, while any other status only shows the message so the
 * user can retry here. Unlike the first screen, success here writes no access status to the stored
 * properties.
 */
package com.dallavan.hcn.pub.activity.app.report.auth;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述:社保卡认证失败
 */
public class SocialCardAuthFailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_idcard;
    private TextView et_social_card;
    private Button btn_submit;
    public AccessVerifyTask accessCheckTask;
    /**
     * cardNo starts as the "cardNo" extra and is replaced with the field text each time submit
     * passes the empty check, so success forwards the last number sent.
     */
    public String moduleId = "", cardNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialcard_auth_fail);
        findView();
        initData();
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
        // The layout view is cast to EditText but held as a TextView, which is enough for the
        // setText and getText calls made on it.
        et_social_card = (EditText) findViewById(R.id.et_social_card);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void initData() {
        moduleId = getIntent().getStringExtra("moduleId");
        cardNo = getIntent().getStringExtra("cardNo");
        tv_name.setText(AppApplication.userInfoVo.personName);
        if (null != AppApplication.userInfoVo.certificate)
            tv_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
        // Prefills the number from the failed attempt so it can be corrected rather than retyped.
        et_social_card.setText(cardNo);
        btn_submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only an exactly empty entry is refused; the text is stored in cardNo before the
                // task starts.
                if (!et_social_card.getText().toString().equals("")) {
                    cardNo = et_social_card.getText().toString();
                    accessCheckTask = new AccessVerifyTask();
                    accessCheckTask.execute(et_social_card.getText().toString());
                } else
                    Toast.makeText(this, "请输入社保卡号", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(accessCheckTask);
    }

    class AccessVerifyTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Same argument order and fixed card values as the first verification screen: module
            // id, card record, then the identity-document request.
            List<Object> objects = new ArrayList<>();
            objects.add(moduleId);
            CardVo cardVo = new CardVo();
            cardVo.cardNo = params[0];
            cardVo.cardType = "01";
            cardVo.source = "320500000000";//来源
            objects.add(cardVo);

            CardBaseRequestVo baseRequestVo = new CardBaseRequestVo();
            // Certificate fields are copied only when the certificate exists and the field is
            // non-empty; otherwise the request object's defaults are sent.
            if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.source)) {
                baseRequestVo.nationality = AppApplication.userInfoVo.certificate.source;
            }
            if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                baseRequestVo.docuType = AppApplication.userInfoVo.certificate.certificateType;
            }
            if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                baseRequestVo.docuId = AppApplication.userInfoVo.certificate.certificateNo;
            }
            objects.add(baseRequestVo);

            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.serviceAccess", "accessVerify", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A null result only closes the dialog; a non-success status also keeps this screen
            // open so the user can edit and submit again.
            closeLoadingDialog();

            if (result != null) {
                if (result.statue == 1) {
                    //跳转到认证成功界面
                    Intent intent = new Intent(baseContext, SocialCardAuthSuccessActivity.class);
                    intent.putExtra("moduleId", moduleId);
                    // Sends cardNo, set at submit time, rather than reading the field again when
                    // the response arrives.
                    intent.putExtra("cardNo", cardNo);
                    startActivity(intent);
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }
}
