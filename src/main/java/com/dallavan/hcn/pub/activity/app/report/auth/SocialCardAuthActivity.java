/*
 * Lets the signed-in user verify a social-security card number for the module given in the
 * "moduleId" extra. Submitting a non-empty number starts AccessVerifyTask, which sends the module
 * id, a card record and the user's certificate details to the service-access verification call. On
 * success the module's access status is set to "1" in the app-wide properties and saved locally
 * before the success screen opens; on any other status the message is shown and the failure screen
 * opens. Both paths pass the module id and the typed card number and finish this screen, and
 * onDestroy hands the task to AsyncTaskUtil.cancelTask.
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
import com.dallavan.hcn.pub.model.ServiceAccessVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述:社保卡认证
 */
public class SocialCardAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private TextView tv_idcard;
    private EditText et_social_card;
    private Button btn_submit;
    public AccessVerifyTask accessCheckTask;
    /**
     * Replaced in initData by the extra, which is null if the launching intent leaves it out.
     */
    public String moduleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialcard_auth);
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
        et_social_card = (EditText) findViewById(R.id.et_social_card);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        moduleId = getIntent().getStringExtra("moduleId");
        // Expects AppApplication.userInfoVo to be set already; only the certificate may be absent,
        // in which case the id-card field stays blank.
        tv_name.setText(AppApplication.userInfoVo.personName);
        if (null != AppApplication.userInfoVo.certificate)
            tv_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only an exactly empty entry is refused; whitespace-only input is sent as typed.
                if (!et_social_card.getText().toString().equals("")) {
                    accessCheckTask = new AccessVerifyTask();
                    accessCheckTask.execute(et_social_card.getText().toString());
                } else
                    Toast.makeText(baseContext, "请输入社保卡号", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // accessCheckTask is still null here if submit was never pressed, so the helper can
        // receive null.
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
            // Argument order sent: module id, then the card with the typed number, fixed card type
            // "01" and fixed source code, then the identity-document request.
            List<Object> objects = new ArrayList<>();
            objects.add(moduleId);
            CardVo cardVo = new CardVo();
            cardVo.cardNo = params[0];
            cardVo.source = "320500000000";
            cardVo.cardType = "01";
            objects.add(cardVo);

            CardBaseRequestVo baseRequestVo = new CardBaseRequestVo();
            // Each certificate field is copied only when the certificate exists and that field is
            // non-empty, so missing values stay at the request object's defaults.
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
            // Closed first so the dialog goes away on every outcome; a null result then does
            // nothing more and the user stays on this screen.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    //授权成功后，把serviceaccess 保存到本地
                    ServiceAccessVo serviceAccessVo = new ServiceAccessVo();
                    serviceAccessVo.serviceId = moduleId;
                    serviceAccessVo.status = "1";
                    List<ServiceAccessVo> Vos = new ArrayList<ServiceAccessVo>();
                    // With a cached list, every entry whose serviceId equals moduleId gets status
                    // "1" and the whole properties object is saved, even when no entry matched; no
                    // new entry is added in this branch.
                    if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.serviceAccess != null) {
                        Vos = AppApplication.propertiesVo.serviceAccess;
                        for (int i = 0; i < Vos.size(); i++) {
                            // equals is called on each entry's serviceId, so every cached entry
                            // needs a non-null serviceId.
                            if (Vos.get(i).serviceId.equals(moduleId)) {
                                Vos.get(i).status = serviceAccessVo.status;
                            }
                        }
                        LocalDataUtil.getInstance().setProperties(AppApplication.propertiesVo);
                    } else if (AppApplication.propertiesVo != null) {
                        // When propertiesVo itself is null, nothing is cached locally.
                        Vos.add(serviceAccessVo);
                        // With properties present but no list, a one-entry list holding the new
                        // status is attached and then saved.
                        AppApplication.propertiesVo.serviceAccess = Vos;
                        LocalDataUtil.getInstance().setProperties(AppApplication.propertiesVo);
                    }

                    //跳转到认证成功界面
                    Intent intent2 = new Intent(baseContext, SocialCardAuthSuccessActivity.class);
                    intent2.putExtra("moduleId", moduleId);
                    // The number is read from the field at this point, so it is whatever the field
                    // holds when the response arrives.
                    intent2.putExtra("cardNo", et_social_card.getText().toString());
                    startActivity(intent2);
                    finish();
                } else {
                    // A non-success status both shows the server message and opens the failure
                    // screen, which receives the typed number to prefill.
                    result.showToast(baseContext);

                    //跳转到认证失败界面
                    Intent intent2 = new Intent(baseContext, SocialCardAuthFailActivity.class);
                    intent2.putExtra("moduleId", moduleId);
                    intent2.putExtra("cardNo", et_social_card.getText().toString());
                    startActivity(intent2);
                    finish();

                }
            }
        }
    }
}
