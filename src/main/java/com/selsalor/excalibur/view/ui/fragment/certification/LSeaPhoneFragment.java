/*
 * Runs the phone-verification step of certification: it shows the stored phone number, requests an
 * SMS code, checks the typed code, and then submits the certification record. Control passes in
 * one chain. getCode starts a 60-second resend countdown on the code button. A successful
 * verifyPhone calls submitData. A successful submit reports the verify-button click to the host
 * activity. submitData posts the activity's shared begProveVo, whose picture fields
 * LSeaPictureFragment fills earlier, after setting its idcontent. Each request body is encrypted
 * with the ACL secret from LseaOftenData and then encoded.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LseaAgreementActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LSeaPhoneFragment extends BasisFragment {
    //获取整个View
    private View view;
    /**
     * Built once in getAndInitView and started again after every successful code request;
     * resetCheckcard cancels it and restores the idle button.
     */
    private CountDownTimer countDownTimer;
    //手机号，获取验证码，服务协议，验证并提交
    private TextView tv_phone, tv_code, tv_license, tv_click_verify;
    private EditText et_code;
    /**
     * A new task is built for each request rather than reused, so these fields only hold the
     * latest request of each kind.
     */
    private LSeaLocalDataTask codeTask = null;
    private LSeaLocalDataTask phoneTask = null;
    private LSeaLocalDataTask idtTask = null;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Phone_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Phone_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取Xml
        view = inflater.inflate(R.layout.fragment_lsea_phone, null);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_license = (TextView) view.findViewById(R.id.tv_license);
        et_code = (EditText) view.findViewById(R.id.et_code);
        tv_click_verify = (TextView) view.findViewById(R.id.tv_click_verify);
        //手机号赋值
        tv_phone.setText(LSeaDataUtils.getPhoneStr(LseaOftenData.getInstance().getlSeaSdkVo().phone));
        //验证码倒计时监听
        countDownTimer = new CountDownTimer(60000, 1) {

            // The timer runs 60000 ms with a 1 ms tick interval; adding 15 before the integer
            // division shows 59990 ms as 60005/1000 = 60 seconds and 45990 ms as 46.
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setTextColor(Color.parseColor("#fb9925"));
                tv_code.setText((millisUntilFinished + 15) / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // When the 60 seconds run out, the button returns to its idle state so another
                // code can be requested.
                resetCheckcard();
            }
        };
        return view;
    }

    @Override
    public void loadData() {
        //点击了服务协议
        tv_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "muser_protocol_click");
                Intent intent = new Intent(getContext(), LseaAgreementActivity.class);
                startActivity(intent);
            }
        });
        //点击了发送验证码
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "muser_sendmes");
                getCode();
            }
        });
        //验证按钮
        tv_click_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "muser_verify_click");
                verifyPhone(v);
            }
        });
    }

    @Override
    public void resetData() {
    }

    /**
     * 方法说明:恢复检查验证码
     */
    private void resetCheckcard() {
        // Cancelling stops a running countdown when an error resets the button; this method is
        // also reached from onFinish itself.
        if (countDownTimer != null)
            countDownTimer.cancel();
        tv_code.setText("获取验证码");
        tv_code.setTextColor(Color.parseColor("#ffffff"));
        tv_code.setEnabled(true);
        tv_code.setBackgroundResource(R.drawable.lsea_round_orange);
    }

    /**
     * 方法说明:获取验证码
     */
    private void getCode(){
        // onStart disables the button and shows a loading label; the button stays disabled until
        // resetCheckcard runs after a failure, a non-zero errcode, or the end of the countdown.
        codeTask = new LSeaLocalDataTask("get",new LSeaNetListener() {
            @Override
            public void onStart() {
                tv_code.setBackgroundResource(R.drawable.lsea_white_floor_orange_border);
                tv_code.setEnabled(false);
                tv_code.setText("获取中...");
                tv_code.setTextColor(Color.parseColor("#fb9925"));
            }
            @Override
            public void onSuccess(String httpCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // An errcode of 0 in head starts the countdown and shows the server's
                    // data.msg; any other code shows head.errmsg and re-enables the button at
                    // once.
                    if (jsonObject.getJSONObject("head").getInt("errcode") == 0) {
                        countDownTimer.start();
                        ((LSeaCertificationActivity) getContext()).showToast(jsonObject.getJSONObject("data").getString("msg"));
                    } else {
                        ((LSeaCertificationActivity) getContext()).showToast(jsonObject.getJSONObject("head").getString("errmsg"));
                        resetCheckcard();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String httpCode, String data) {
                ((LSeaCertificationActivity) getContext()).showToast("获取验证码失败");
                resetCheckcard();
            }
        });
        Map<String,String> map = new HashMap<>();
        // Only the phone number is encrypted here; the map is turned into JSON, encoded, and
        // appended to the SMS URL as a data query parameter, with an empty second argument to
        // execute.
        map.put("phone", LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getLSeaAclVo().secret));
        codeTask.execute(LSeaNetUrl.getInstance().getSms() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map)), "");
    }

    /**
     * 方法说明:验证手机号
     *
     * @param view
     */
    private void verifyPhone(final View view) {
        // The listener is built before the input check, so an empty code field only shows a toast
        // and this task is never executed.
        phoneTask = new LSeaLocalDataTask("post", new LSeaNetListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String httpCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A data.status of 1 means the code matched and leads straight to submitData
                    // with the same clicked view; any other value only shows a code-error toast.
                    if (jsonObject.getJSONObject("data").getInt("status") == 1) {
                        submitData(view);
                    } else {
                        ((LSeaCertificationActivity) getContext()).showToast("验证码错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String httpCode, String data) {
                ((LSeaCertificationActivity) getContext()).showToast("网络连接失败");
            }
        });
        Map<String, String> map = new HashMap<>();
        // Unlike in getCode, the phone goes in plain; the whole phone-and-code JSON is encrypted,
        // encoded, and wrapped as the data field of a POST body to the same SMS URL.
        map.put("phone", LseaOftenData.getInstance().getlSeaSdkVo().phone);
        if (et_code.getText().toString().equals("")) {
            ((LSeaCertificationActivity) getContext()).showToast("请输入验证码");
        } else {
            map.put("code", et_code.getText().toString().trim());
            Map<String, String> map1 = new HashMap<>();
            map1.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(LSeaDataUtils.hashMapToJson((HashMap) map), LseaOftenData.getInstance().getLSeaAclVo().secret)));
            phoneTask.execute(LSeaNetUrl.getInstance().getSms(), LSeaDataUtils.hashMapToJson((HashMap) map1));
        }
    }

    /**
     * 方法说明:数据提交需要页面跳转
     *
     * @param view
     */
    private void submitData(final View view) {
        idtTask = new LSeaLocalDataTask("post", new LSeaNetListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String httpCode, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a statu of 1 moves the flow forward, by reporting the verify-button
                    // click to the activity; other values and onFailure give the user no feedback
                    // here.
                    if (jsonObject.getJSONObject("data").getInt("statu") == 1) {
                        MobclickAgent.onEvent(getActivity(), "muser_logchecking");
                        callbackActivityWhenFragmentItemClick(view, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String httpCode, String data) {

            }
        });
        Map<String, String> map1 = new HashMap<>();
        ((LSeaCertificationActivity) getActivity()).begProveVo.idcontent = "A001";
        LSeaLogUtils.e(JSON.toJSONString(((LSeaCertificationActivity) getActivity()).begProveVo));
        map1.put("data", LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(JSON.toJSONString(((LSeaCertificationActivity) getActivity()).begProveVo), LseaOftenData.getInstance().getLSeaAclVo().secret)));
        idtTask.execute(LSeaNetUrl.getInstance().getIdt(), LSeaDataUtils.hashMapToJson((HashMap) map1));
    }
}
