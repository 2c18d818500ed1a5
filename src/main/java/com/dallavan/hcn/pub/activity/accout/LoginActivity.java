/*
 * Logs the user in with phone and password through an AsyncTask calling hcn.userService login,
 * then stores the token, phone, modules and user record in LocalDataUtil. getCallingActivity
 * decides both whether a back button appears and whether success returns a result or opens
 * MainTabActivity. A registration screen opened from here can hand back a phone number to prefill.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录：手机号、密码登录，成功后保存令牌、用户和功能模块。
 * 由 isLogin 打开（startActivityForResult）时以结果码 99 返回，否则进入首页。
 */
public class LoginActivity extends BaseActivity {
    /** 登录成功的结果码，BaseActivity.onActivityResult 据此重放点击 */
    public static final int RESULT_LOGIN = 99;
    /**
     * Request code for RegisterActivity, matched in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 1;

    private EditText et_phone;
    private EditText et_pwd;
    /**
     * Kept so onDestroy can cancel a request still running when the screen closes.
     */
    private LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("登录");
        // Only a screen started for a result gets a back button, since only then is there a caller
        // to return to.
        if (getCallingActivity() != null) {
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
        }
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        // Prefills the phone stored in LocalDataUtil, which a successful login below updates.
        String phone = LocalDataUtil.getInstance().getPhone();
        if (!StringUtil.isEmpty(phone)) {
            et_phone.setText(phone);
        }
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(baseContext, RegisterActivity.class), REQUEST_REGISTER);
            }
        });
    }

    private void login() {
        // The phone is trimmed, but the password is passed as typed, so any leading or trailing
        // spaces in it are sent.
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (StringUtil.isEmpty(pwd)) {
            showToast("请输入密码");
        } else {
            hidekybroad();
            loginTask = new LoginTask();
            loginTask.execute(phone, pwd);
        }
    }

    /**
     * 登录成功后：由 isLogin 打开时返回结果，否则进入首页
     */
    private void loginSuccess() {
        if (getCallingActivity() != null) {
            setResult(RESULT_LOGIN);
        } else {
            startActivity(new Intent(baseContext, MainTabActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功后带回手机号
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            // Replaces the typed phone with the registered one and clears the password, so old
            // input is not submitted with the new number.
            et_phone.setText(data.getStringExtra("phone"));
            et_pwd.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Receives null when login was never started.
        AsyncTaskUtil.cancelTask(loginTask);
        super.onDestroy();
    }

    class LoginTask extends AsyncTask<String, Void, ResultModel<LoginUserVo>> {
        private String phone;

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<LoginUserVo> doInBackground(String... params) {
            // Saved on the task so onPostExecute stores the same phone that was sent.
            phone = params[0];
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            // The list is the positional argument list of the login call, phone first and password
            // second, matching the order passed to execute.
            return HttpApi.parserData(LoginUserVo.class, "*.jsonRequest", "hcn.userService", "login", list);
        }

        @Override
        protected void onPostExecute(ResultModel<LoginUserVo> result) {
            closeLoadingDialog();
            // Success needs statue 1 and non-null data. Any other result, including statue 1 with
            // null data, only shows the result's toast.
            if (result.statue == 1 && result.data != null) {
                // Token and user data are stored before loginSuccess, so the screen opened or
                // returned to already finds them.
                LocalDataUtil.setAccessToken(result.data.accessToken);
                LocalDataUtil.getInstance().setPhone(phone);
                LocalDataUtil.getInstance().setModuleVoList(result.data.modules);
                LocalDataUtil.getInstance().setLoginUserVo(result.data);
                loginSuccess();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
