/*
 * Shows the person whose real-name verification is pending, with the ID number formatted through
 * CommonUtil.getCardStr, and lets the user withdraw the request. The next button runs
 * CancelTemplateTask, which posts deleteVerifyInfo for the chosen mpiId. On success it sends the
 * same auth broadcast that AuthenticationActivity sends after submitting, then leaves the screen.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplatIngActivity extends BaseActivity {
    private TextView tv_next;
    private EditText et_name;
    private EditText et_idcard;
    private AuthenticationQueryVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templating);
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
                TemplatIngActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press starts a new task and replaces the stored reference, so onDestroy
                // cancels only the most recent one.
                cancelTemplateTask = new CancelTemplateTask();
                cancelTemplateTask.execute();
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_name.setEnabled(false);
        et_idcard.setEnabled(false);
    }

    private void initData() {
        // vo is read from the "vo" extra when the caller supplies one; AuthenticationActivity
        // opens this screen without it.
        vo = (AuthenticationQueryVo) getIntent().getSerializableExtra("vo");
        // A selected family member takes precedence over the logged-in user, matching the mpiId
        // chosen in CancelTemplateTask.
        if (AppApplication.selectFamilyVo != null) {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.selectFamilyVo.certificate.certificateNo));
            et_name.setText(AppApplication.selectFamilyVo.personName);
        } else {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
            et_name.setText(AppApplication.userInfoVo.personName);
        }
    }

    /**
     * Kept as a field so onDestroy can cancel a request still running when the screen closes.
     */
    private CancelTemplateTask cancelTemplateTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(cancelTemplateTask);
    }

    /**
     * Shows the loading dialog before the request and closes it in onPostExecute whatever the
     * outcome.
     */
    class CancelTemplateTask extends
            AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // The delete request sends the selected family member's mpiId, or the logged-in
            // user's mpiId when no family member is selected.
            if (AppApplication.selectFamilyVo != null) {
                list.add(AppApplication.selectFamilyVo.mpiId);
            } else {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            // deleteVerifyInfo takes the bare mpiId as its only list element, unlike
            // saveVerifyInfo, which takes a map of fields.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.realNameVerifyService", "deleteVerifyInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> nullModel) {
            super.onPostExecute(nullModel);
            // A null result counts as failure, as does any status other than 1; only success
            // broadcasts the auth action and leaves through back().
            if (nullModel != null && nullModel.statue == 1) {
                Toast.makeText(TemplatIngActivity.this, "取消成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.my.auth");
                sendBroadcast(intent);

                back();
            } else {
                Toast.makeText(TemplatIngActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
            }

            closeLoadingDialog();
        }

    }

}
