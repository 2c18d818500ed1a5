/*
 * Collects a phone number, an SMS code and a password, checks them locally and sends two requests
 * through HttpApi.parserData. GetCodeTask asks the SMS service for a code and starts a 60-second
 * resend countdown on the code button. RegisterTask submits all three values to the user service.
 * The button's enabled state is shared by the tasks and the timer: GetCodeTask disables it, and
 * either its failure branch or the timer's onFinish enables it again. On success the phone number
 * goes back to the caller as a RESULT_OK extra named phone, and onDestroy stops the timer and both
 * tasks.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册：手机号、短信验证码、密码；成功后把手机号带回登录页
 */
public class RegisterActivity extends BaseActivity {
    /**
     * checkPhone compares the trimmed entry against this exact length, so a 10- or 12-character
     * entry is rejected and only its length is tested.
     */
    private static final int PHONE_LENGTH = 11;
    private static final int PWD_MIN_LENGTH = 6;

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private TextView tv_get_code;
    private CountDownTimer countDownTimer;
    private GetCodeTask getCodeTask;
    private RegisterTask registerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("注册");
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
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        // Counts down 60 s in 1 s steps, and integer division truncates, so 45300 ms left shows as
        // "45秒后重发". Nothing re-enables the button before onFinish, so it stays disabled for the
        // whole countdown.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                tv_get_code.setEnabled(true);
                tv_get_code.setText("获取验证码");
            }
        };
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                if (checkPhone(phone)) {
                    // A new task is made per request because an AsyncTask runs only once.
                    // onPreExecute runs inside execute and disables the button at once, so a
                    // second tap cannot start a parallel request.
                    getCodeTask = new GetCodeTask();
                    getCodeTask.execute(phone);
                }
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private boolean checkPhone(String phone) {
        if (StringUtil.isEmpty(phone)) {
            showToast("请输入手机号");
            return false;
        } else if (phone.length() != PHONE_LENGTH) {
            showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void register() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count toward its length and
        // are sent as typed, while phone and code are trimmed.
        String pwd = et_pwd.getText().toString();
        // Checks run in the order phone, code, password length, and only the first failing one
        // shows a toast.
        if (!checkPhone(phone)) {
            return;
        }
        if (StringUtil.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (pwd.length() < PWD_MIN_LENGTH) {
            showToast("密码不能少于6位");
        } else {
            hidekybroad();
            registerTask = new RegisterTask();
            registerTask.execute(phone, code, pwd);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops later onTick and onFinish calls from writing to the views of
        // a destroyed screen.
        countDownTimer.cancel();
        AsyncTaskUtil.cancelTask(getCodeTask);
        AsyncTaskUtil.cancelTask(registerTask);
        super.onDestroy();
    }

    class GetCodeTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            tv_get_code.setEnabled(false);
            tv_get_code.setText("获取中...");
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.wuzhong");
            list.add("patient");
            list.add(params[0]);
            list.add("register");
            // The service reads the list by position, and only the third element varies; it
            // carries the trimmed phone number.
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            // A statue of 1 means success. Any other value shows the server's message and resets
            // the button to its idle text, so the user can retry without waiting for a countdown.
            if (result.statue == 1) {
                showToast("已成功发送短信");
                countDownTimer.start();
            } else {
                result.showToast(baseContext);
                tv_get_code.setEnabled(true);
                tv_get_code.setText("获取验证码");
            }
        }
    }

    class RegisterTask extends AsyncTask<String, Void, ResultModel<String>> {
        private String phone;

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // The phone is kept in a field because onPostExecute needs it for the result intent
            // and receives only the response.
            phone = params[0];
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.userService", "register", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                showToast("注册成功，请登录");
                Intent data = new Intent();
                data.putExtra("phone", phone);
                setResult(RESULT_OK, data);
                finish();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
