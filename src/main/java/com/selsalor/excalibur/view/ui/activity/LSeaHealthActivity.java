/*
 * Runs the entry screen of the health SDK. It reads the host-supplied SDK parameters, checks the
 * server version and clock, then either registers a new user or reuses a stored one, obtains a
 * token, and routes on the real-name status to the main screen, the certification screen, or one
 * of the in-progress, failure or phone-verification fragments. Each network step is an
 * LSeaLocalDataTask whose listener starts the next one: getTime, then selectWalk, then either
 * startRegister and startToken or straight to startAuthoIn. The seaStorageVo field carries uid,
 * token, secret and the first flag between steps and is saved as JSON in preferences under the SDK
 * userid. Failures in the chain send an analytics event and show the load fragment's error image
 * and text.
 */
package com.selsalor.excalibur.view.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.LSeaPreferences;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;
import com.selsalor.excalibur.model.sdk.LSeaAclVo;
import com.selsalor.excalibur.model.user.LSeaFailnfoVo;
import com.selsalor.excalibur.model.user.LSeaStorageVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.utils.LSeaUtils;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaErrorDialog;
import com.selsalor.excalibur.view.ui.dialog.LSeaVersionDialog;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeAuthFragment;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeErrorFragment;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeLoadFragment;
import com.selsalor.excalibur.view.ui.fragment.LSeaHomeProcesFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入健康SDK首页
 */

public class LSeaHealthActivity extends LSeaActionBarActivity implements BasisFragment.FragmentItemOnClickListener {
    /**
     * All four fragments are created in logicData and swapped into the single container fl_1.
     * authFragment must exist before the countdown timer or the code and login callbacks touch its
     * views.
     */
    private LSeaHomeLoadFragment loadFragment;//加载中或网络错误
    private LSeaHomeErrorFragment errorFragment;//认证错误
    private LSeaHomeProcesFragment procesFragment;//认证成功
    private LSeaHomeAuthFragment authFragment;//手机验证
    /**
     * errorResId and errorStr are set once in findViews and passed to loadFragment.setLoading on
     * every failure path below.
     */
    private int errorResId;//错误图片资源ID
    private String errorStr;//错误提示
    private LSeaPreferences lSeaPreferences = null;
    private CountDownTimer countDownTimer;//倒计时
    /**
     * Public, and replaced with the prefix plus the server's rfmsg when the status query returns
     * 9.
     */
    public String errorString = "失败原因：您的信息填写有误,检查一下是不是填错了";//错误提示
    /**
     * Carries uid, token, secret and first across the request chain. It is restored from
     * preferences in logicData, created empty by selectWalk when nothing was stored, and written
     * back only after a successful phone verification.
     */
    private LSeaStorageVo seaStorageVo = null;
    /**
     * Filled by getFailureInfo and forwarded as the failInfo extra when the user restarts
     * certification. It stays null if that request failed or its data could not be split.
     */
    private LSeaFailnfoVo failnfoVo = null;
    /**
     * Each task field below gets a new LSeaLocalDataTask every time its method runs, so only the
     * latest request of each kind is referenced.
     */
    private LSeaLocalDataTask timeTask = null;//获取服务器版本与时间
    private LSeaLocalDataTask tokenTask = null;//获取授权
    private LSeaLocalDataTask registerTask = null;//注册
    private LSeaLocalDataTask authoInTask = null;//查询实名状态
    private LSeaLocalDataTask failureTask = null;//获取认证失败原因
    private LSeaLocalDataTask sendMessageTask = null;//发送验证码
    private LSeaLocalDataTask authoInIdtTask = null;//手机验证进行认证

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is paired with onPageEnd in onPause so that analytics can measure the time
        // spent on this screen.
        MobclickAgent.onPageStart("AI_Home_page"); //统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * 页面停留
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Home_page");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_health);
        // Turns on encryption of the analytics data that MobclickAgent sends.
        MobclickAgent.enableEncrypt(true);

    }

    @Override
    protected void findViews() {
        // This generic network-error text and image are shared by every failure path that calls
        // loadFragment.setLoading.
        errorStr = "网络偶遇风寒，调理中...";//资源错误
        errorResId = R.mipmap.lsea_loading_failure;
    }

    @Override
    protected void addListener() {
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //实例化计时器
        countDownTimer = new CountDownTimer(60000, 1) {
            // The timer runs for 60 seconds with a 1 ms tick interval. getCode starts it after a
            // successful send, and resetCheckcard cancels it.
            @Override
            public void onTick(long millisUntilFinished) {
                authFragment.getTv_code().setTextColor(Color.parseColor("#fb9925"));
                // The 15 ms offset shifts the integer division. At 59990 ms remaining, (15 +
                // 59990) / 1000 = 60, so the label starts at 60 seconds. At 985 ms it reads 1, and
                // below 985 it reads 0.
                authFragment.getTv_code().setText(((15 + millisUntilFinished) / 1000) + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // Once the 60 seconds run out, the button returns to its enabled, orange state.
                resetCheckcard();
            }
        };
    }

    @Override
    protected void logicData() {
        // The fragments are built before any request is sent, so every callback below can swap
        // them in or call setLoading on loadFragment.
        loadFragment = new LSeaHomeLoadFragment();
        errorFragment = new LSeaHomeErrorFragment();
        procesFragment = new LSeaHomeProcesFragment();
        authFragment = new LSeaHomeAuthFragment();

        // The load fragment shows first and stays until a status response or a failure replaces
        // its content.
        smartFragmentReplace(R.id.fl_1, loadFragment);
        // The host app opens this screen with the SDK parameters as extras named as in setParameter.
        if (getIntent().hasExtra("uid")) {
            // Missing extras become empty strings through extra(), so setParameter never receives
            // null for these keys.
            LSeaRequestClient.setParameter(extra("uid"), extra("appKey"), extra("phone"), extra("name"), extra("gen"),
                    extra("idnum"), extra("authstatus"), extra("authchannel"), extra("idType"), extra("secret"));
        }
        // Without SDK parameters no request is sent at all, and the screen stops at the load
        // error.
        if (LseaOftenData.getInstance().getlSeaSdkVo() == null) {

            LSeaLogUtils.e("请确认是否调用setParameter方法");
            loadFragment.setLoading(errorResId, errorStr);
        } else {
            if (lSeaPreferences == null) {
                lSeaPreferences = new LSeaPreferences(this);
            }
            try {
                //再次进入app
                String storageVoStr = lSeaPreferences.getStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid);
                // A missing or empty stored string leaves seaStorageVo null. selectWalk later
                // turns that into a fresh object for the registration path.
                if (storageVoStr != null && !storageVoStr.equals("")) {
                    seaStorageVo = JSON.parseObject(storageVoStr, LSeaStorageVo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Stored data that fastjson cannot parse is reported and then cleared, so the next
                // launch does not try to restore it. getTime still runs afterwards.
                HashMap mypptdta = new HashMap<String, String>();
                mypptdta.put("cause", "数据解析失败，或许是存储数据已损坏，请退出重试");
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                LSeaLogUtils.e("数据解析失败，或许是存储数据已损坏，请退出重试");
                lSeaPreferences.setStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid, null);
                loadFragment.setLoading(errorResId, errorStr);
            }
            // getTime starts the whole request chain, whether or not the restore succeeded.
            getTime();
        }
    }

    /**
     * Returns the string extra for key, or an empty string when the extra is absent.
     */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    public void onFragmentItemClick(String fragmentTag, View view, Object object) {
        // Dispatches clicks that the fragments forward, by view id. For the login button, object
        // is the verification code the user typed, cast to String.
        int id = view.getId();
        if (id == R.id.tv_login) {//手机验证登陆
            authLogIn((String) object);
        } else if (id == R.id.tv_code) {//获取验证码
            getCode();
        } else if (id == R.id.tv_data_click) {
            // Restarts certification. failnfoVo is forwarded as JSON only when getFailureInfo
            // managed to fill it, and this screen then closes.
            MobclickAgent.openActivityDurationTrack(false);
            //认证失败重新认证
            Intent intent = new Intent(baseContext, LSeaCertificationActivity.class);
            if (failnfoVo != null) {
                intent.putExtra("failInfo", JSON.toJSONString(failnfoVo));
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * 重置验证码
     */
    private void resetCheckcard() {
        // Cancelling first stops a running countdown from overwriting the restored label on its
        // next tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        authFragment.getTv_code().setText("获取验证码");
        authFragment.getTv_code().setTextColor(Color.parseColor("#ffffff"));
        // Re-enables the button that getCode's onStart disabled.
        authFragment.getTv_code().setEnabled(true);
        authFragment.getTv_code().setBackgroundResource(R.drawable.lsea_round_orange);
    }


    /**
     * Decides whether stored credentials can be reused. With a restored seaStorageVo, it rebuilds
     * LSeaAclVo: the token goes through getToken and the secret through getDecrypt, both with the
     * SDK secret, and the resulting session secret then encrypts the phone. Without stored data,
     * it creates an empty seaStorageVo, so the caller is guaranteed a non-null object.
     */
    private void selectWalk() {
        if (seaStorageVo != null) {
            try {
                LSeaAclVo aclVo = new LSeaAclVo();
                aclVo.idUser = seaStorageVo.uid;
                aclVo.token = LSeaDataUtils.getToken(seaStorageVo.token, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                aclVo.secret = LSeaDataUtils.getDecrypt(seaStorageVo.secret, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                aclVo.appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                aclVo.phone = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, aclVo.secret);
                LseaOftenData.getInstance().setLSeaAclVo(aclVo);
            } catch (Exception e) {
                // If building the credentials throws, the exception is only printed and
                // setLSeaAclVo is not called here.
                e.printStackTrace();
            }
        } else {
            seaStorageVo = new LSeaStorageVo();
        }
    }


    /**
     * 获取服务器版本和时间
     */
    private void getTime() {
        timeTask = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String acl, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    //比较服务器返回版本号与本地版本号
                    int version = LSeaUtils.compareVersion(jsonObject.getJSONObject("data").getString("verno"), "1.01.0003");
                    if (version > 0) { //服务器版本号大于本地
                        LSeaLogUtils.e("服務器版本大");
                        LSeaVersionDialog dialog = new LSeaVersionDialog(LSeaHealthActivity.this);
                        dialog.show();
                    } else {
                        if (version == 0) {
                            LSeaLogUtils.e("兩個相等");
                        } else if (version < 0) {
                            LSeaLogUtils.e("本地大");
                        }
                        LSeaLogUtils.e("本地时间：：" + System.currentTimeMillis() + "......服务器时间::" + jsonObject.getJSONObject("data").getLong("time"));

                        //服务器返回时间戳
                        long saveTime = jsonObject.getJSONObject("data").getLong("time");
                        //获取当前时间
                        long nowTime = System.currentTimeMillis();

                        //比较当前时间与服务器返回时间
                        long poor = nowTime - saveTime;

                        //给时差赋值
                        LseaOftenData.getInstance().setPoorTime(poor);

                        //是否需要进入流程
                        selectWalk();

                        // selectWalk runs just before this line, so seaStorageVo is non-null here.
                        // Any first value other than -1 takes the stored-user path to
                        // startAuthoIn, while -1 goes to registration.
                        if (seaStorageVo.first != -1) {
                            //本地有数据，调用authoIn
                            startAuthoIn();
                        } else {
                            //本地无数据，调用注册
                            startRegister();
                        }

                    }
                } catch (Exception e) {
                    // Any exception in the success path, including a missing data, verno or time
                    // key, is only printed. The load fragment then stays as it is.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String acl, String s) {
                //网络问题无法获取,系统维护中...
                LSeaLogUtils.e("getTime()获取时间" + acl + "data=" + s);
                HashMap mypptdta = new HashMap<String, String>();
                // The failure event records the response code and body as code and cause.
                mypptdta.put("code", acl);
                mypptdta.put("cause", s);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                loadFragment.setLoading(errorResId, errorStr);
            }
        });

        // The appKey is appended directly to the time-and-version URL, and the request is a GET
        // with no body.
        timeTask.execute(LSeaNetUrl.getInstance().getTimeAndVersion() + LseaOftenData.getInstance().getlSeaSdkVo().appKey, null);
    }

    /**
     * 注册
     */
    private void startRegister() {
        registerTask = new LSeaLocalDataTask("post", new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("startRegister()注册开始");
            }

            @Override
            public void onSuccess(String acl, String data) {
                LSeaLogUtils.e("startRegister()注册成功" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // Only uid is kept from the registration response. The token and secret come
                    // next, from startToken.
                    seaStorageVo.uid = json.getJSONObject("data").getString("uid");
                    //注册成功调用Token
                    startToken();

                } catch (JSONException e) {
                    e.printStackTrace();
                    HashMap mypptdta = new HashMap<String, String>();
                    mypptdta.put("cause", "后台数据返回异常，导致解析失败");
                    MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                    loadFragment.setLoading(errorResId, errorStr);
                }
            }

            @Override
            public void onFailure(String acl, String data) {
                LSeaLogUtils.e("startRegister()注册失败");
                HashMap mypptdta = new HashMap<String, String>();
                mypptdta.put("code", acl);
                mypptdta.put("cause", data);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                loadFragment.setLoading(errorResId, errorStr);
            }
        });

        // The plain fields are added first. The name, ID number and phone are then encrypted with
        // the SDK secret and encoded before they are added.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("appkey", LseaOftenData.getInstance().getlSeaSdkVo().appKey);
        postParam.put("userid", LseaOftenData.getInstance().getlSeaSdkVo().userid);
        postParam.put("gen", LseaOftenData.getInstance().getlSeaSdkVo().gen);
        postParam.put("sdCerttp", LseaOftenData.getInstance().getlSeaSdkVo().idType);

        try {
            //使用secret加密
            String sdkSecret = LseaOftenData.getInstance().getlSeaSdkVo().secret;
            //姓名加密
            String unData = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().un, sdkSecret);
            //编码
            unData = LSeaDataUtils.getEncode(unData);
            postParam.put("un", unData);

            String idnumData = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().idnum, sdkSecret);
            //编码
            idnumData = LSeaDataUtils.getEncode(idnumData);
            postParam.put("idnum", idnumData);

            String phoneData = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, sdkSecret);
            //编码
            phoneData = LSeaDataUtils.getEncode(phoneData);
            postParam.put("phone", phoneData);
        } catch (Exception e) {
            // If encryption throws, the exception is printed and the body is still posted with
            // whatever fields were already added.
            e.printStackTrace();
        }

        postParam.put("authstatus", LseaOftenData.getInstance().getlSeaSdkVo().authstatus);
        postParam.put("authchannel", LseaOftenData.getInstance().getlSeaSdkVo().authchannel);

        // The parameter map becomes a JSON string, which is sent as the POST body.
        String postStr = LSeaDataUtils.hashMapToJson((HashMap) postParam);

        registerTask.execute(LSeaNetUrl.getInstance().getRegister(), postStr);
    }

    /**
     * 获取Token
     */
    private void startToken() {
        tokenTask = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("startToken()开始");
            }

            @Override
            public void onSuccess(String acl, String data) {
                LSeaLogUtils.e("startToken()成功");
                try {
                    JSONObject json = new JSONObject(data);
                    // The raw token and secret are kept in seaStorageVo for saving later.
                    // LseaOftenData receives the forms derived from them, built the same way as in
                    // selectWalk.
                    seaStorageVo.token = json.getJSONObject("data").getString("token");
                    seaStorageVo.secret = json.getJSONObject("data").getString("secret");

                    LSeaAclVo aclVo = new LSeaAclVo();
                    aclVo.idUser = seaStorageVo.uid;
                    aclVo.token = LSeaDataUtils.getToken(seaStorageVo.token, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                    aclVo.secret = LSeaDataUtils.getDecrypt(seaStorageVo.secret, LseaOftenData.getInstance().getlSeaSdkVo().secret);
                    aclVo.appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
                    aclVo.phone = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, aclVo.secret);

                    // LSeaAclVo must be installed before startAuthoIn, because startAuthoIn
                    // encrypts the phone with its secret.
                    LseaOftenData.getInstance().setLSeaAclVo(aclVo);


                    //获取token后直接调AuthoIn()
                    startAuthoIn();

                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap mypptdta = new HashMap<String, String>();
                    mypptdta.put("cause", "后台数据返回异常，导致解析失败");
                    MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                    loadFragment.setLoading(errorResId, errorStr);
                }
            }

            @Override
            public void onFailure(String acl, String data) {
                LSeaLogUtils.e("startToken()失败");
                HashMap mypptdta = new HashMap<String, String>();
                mypptdta.put("code", acl);
                mypptdta.put("cause", data);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                loadFragment.setLoading(errorResId, errorStr);
            }
        });

        // The phone here is encrypted with the SDK secret, not a session secret. The JSON of
        // appKey and phone is appended to the token URL built from the new uid.
        Map<String, String> getParam = new HashMap<String, String>();
        getParam.put("appKey", LseaOftenData.getInstance().getlSeaSdkVo().appKey);
        String phoneData = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getlSeaSdkVo().secret);

        //编码
        phoneData = LSeaDataUtils.getEncode(phoneData);
        getParam.put("phone", phoneData);

        String getStr = LSeaDataUtils.hashMapToJson((HashMap) getParam);

        String url = LSeaNetUrl.getInstance().getToken(seaStorageVo.uid) + getStr;
        tokenTask.execute(url, null);
    }


    /**
     * 查询实名状态
     */
    private void startAuthoIn() {
        authoInTask = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("startAuthoIn()开始");
            }

            @Override
            public void onSuccess(String acl, String data) {
                LSeaLogUtils.e("startAuthoIn()成功" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    //判断状态 0:未认证 1处理中 2:已认证 9:失败
                    JSONObject jsonObj = json.getJSONObject("data");
                    // Status 1 shows procesFragment, 0 opens certification, 2 stores userinfo and
                    // routes onward, and 9 shows errorFragment and fetches the failure details.
                    // Any other value shows the load error.
                    switch (jsonObj.getInt("status")) {
                        case 1://1-处理中...
                            tv_title_center.setText("实名认证");//实名认证
                            // Statuses 1, 0 and 9 update the existing global UserVo. Only status 2
                            // replaces it with the parsed userinfo.
                            LseaOftenData.getInstance().getUserVo().fgIdtstatus = "1";
                            LseaOftenData.getInstance().getUserVo().idUsr = seaStorageVo.uid;
                            smartFragmentReplace(R.id.fl_1, procesFragment);
                            break;
                        case 0:
                            //未认证
                            LseaOftenData.getInstance().getUserVo().fgIdtstatus = "0";
                            LseaOftenData.getInstance().getUserVo().idUsr = seaStorageVo.uid;
                            MobclickAgent.openActivityDurationTrack(false);
                            //打开认证界面
                            Intent intent = new Intent(baseContext, LSeaCertificationActivity.class);
                            startActivity(intent);
                            finish();

                            break;
                        case 2://2已认证
                            String userJson = jsonObj.getString("userinfo");
                            LSeaUserVo userVo = JSON.parseObject(userJson, LSeaUserVo.class);

                            LseaOftenData.getInstance().setUserVo(userVo);

                            try {
                                // A non-empty headpicurl goes straight to the main screen. Without
                                // it, first == -1 sends the user to phone verification in
                                // authFragment, and any other value also goes to the main screen.
                                if (LseaOftenData.getInstance().getUserVo().headpicurl != null && !LseaOftenData.getInstance().getUserVo().headpicurl.equals("")) {//不为空进入主界面
                                    openActivityAndCloseThis(LSeaMainActivity.class);
                                } else {//没有头像
                                    LSeaLogUtils.e("没有头像");

                                    if (seaStorageVo.first == -1) {
                                        //需要进入手机验证
                                        tv_title_center.setText("验证登录");
                                        smartFragmentReplace(R.id.fl_1, authFragment);

                                    } else {
                                        //不需进入手机验证
                                        openActivityAndCloseThis(LSeaMainActivity.class);
                                    }
                                }
                            } catch (Exception e) {
                                // Failures while routing a verified user are reported with the
                                // same parse-failure event and the load error.
                                HashMap mypptdta = new HashMap<String, String>();
                                mypptdta.put("cause", "后台数据返回异常，导致解析失败");
                                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                                loadFragment.setLoading(errorResId, errorStr);
                            }
                            break;
                        case 9:
                            tv_title_center.setText("实名认证");//实名认证
                            //认证失败
                            String childMessage = jsonObj.getString("rfmsg");
                            errorString = "失败原因：" + childMessage;
                            smartFragmentReplace(R.id.fl_1, errorFragment);
                            LseaOftenData.getInstance().getUserVo().fgIdtstatus = "9";
                            LseaOftenData.getInstance().getUserVo().idUsr = seaStorageVo.uid;
                            // The details are fetched while errorFragment is shown, so failnfoVo
                            // is ready if the user taps tv_data_click.
                            getFailureInfo();
                            break;
                        default:
                            loadFragment.setLoading(errorResId, errorStr);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HashMap mypptdta = new HashMap<String, String>();
                    mypptdta.put("cause", "后台数据返回异常，导致解析失败");
                    MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                    loadFragment.setLoading(errorResId, errorStr);
                }
            }

            @Override
            public void onFailure(String acl, String data) {
                LSeaLogUtils.e("startAuthoIn()失败");
                //登录失败
                loadFragment.setLoading(errorResId, errorStr);

                HashMap mypptdta = new HashMap<String, String>();
                mypptdta.put("code", acl);
                mypptdta.put("cause", data);
                MobclickAgent.onEvent(baseContext, "kuser_logbuttonfail", mypptdta);
                //清除本地数据
                lSeaPreferences.setStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid, null);
            }
        });

        Map<String, String> map = new HashMap<String, String>();
        map.put("appKey", LseaOftenData.getInstance().getlSeaSdkVo().appKey);
        // This step relies on the LSeaAclVo that selectWalk or startToken installed. The phone is
        // encrypted with its session secret and then encoded.
        String phone = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getLSeaAclVo().secret);
        phone = LSeaDataUtils.getEncode(phone);
        map.put("phone", phone);
        // The JSON map is appended as the data query parameter without encoding the JSON as a
        // whole.
        authoInTask.execute(LSeaNetUrl.getInstance().getAuthoIn() + "&data=" + LSeaDataUtils.hashMapToJson((HashMap) map), null);
    }

    /**
     * 获取认证失败原因
     */
    public void getFailureInfo() {
        failureTask = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("getFailureInfo()开始");
            }

            @Override
            public void onSuccess(String s, String data) {
                LSeaLogUtils.e("getFailureInfo()成功" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject jsonObj = json.getJSONObject("data");

                    // Each entry "1", "2" and "3" is a comma-separated pair: index 0 goes to the
                    // picture field and index 1 to the uuid field. An entry without a comma throws
                    // ArrayIndexOutOfBoundsException, which this catch also handles.
                    String[] faceParts = jsonObj.getString("3").split(",");//个人面部
                    // Example: a value "p1,u1" under key "1" gives figurePic "p1" and figureUuid
                    // "u1".
                    String[] nationalParts = jsonObj.getString("2").split(",");//国籍证书
                    String[] figureParts = jsonObj.getString("1").split(",");//个人证件

                    failnfoVo = new LSeaFailnfoVo();
                    failnfoVo.figurePic = figureParts[0];
                    failnfoVo.nationalPic = nationalParts[0];
                    failnfoVo.facePic = faceParts[0];
                    failnfoVo.figureUuid = figureParts[1];
                    failnfoVo.nationalUuid = nationalParts[1];
                    failnfoVo.faceUuid = faceParts[1];
                    LSeaLogUtils.e(failnfoVo.toString());
                } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // failnfoVo is assigned before the indexing that can throw. Resetting it to
                    // null keeps a half-filled object from being forwarded to certification.
                    failnfoVo = null;
                }
            }

            @Override
            public void onFailure(String s, String data) {
                // On failure the result is only logged, and failnfoVo keeps whatever value it had.
                LSeaLogUtils.e("getFailureInfo()失败" + data);
            }
        });

        failureTask.execute(LSeaNetUrl.getInstance().getFailureInfo(seaStorageVo.uid), null);

    }


    /**
     * 获取验证码
     */
    private void getCode() {
        sendMessageTask = new LSeaLocalDataTask("get", new LSeaNetListener() {

            @Override
            public void onStart() {
                // The button stays disabled during the request. It is re-enabled through
                // resetCheckcard, either on failure or when the countdown finishes.
                authFragment.getTv_code().setBackgroundResource(R.drawable.lsea_white_floor_orange_border);
                authFragment.getTv_code().setEnabled(false);
                authFragment.getTv_code().setText("获取中...");
                authFragment.getTv_code().setTextColor(Color.parseColor("#fb9925"));
            }

            @Override
            public void onSuccess(String acl, String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The timer starts as soon as the body parses as JSON, before data.msg is
                    // read. A missing msg still leaves the countdown running.
                    countDownTimer.start();
                    LSeaToastUtils.show(baseContext, jsonObject.getJSONObject("data").getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String acl, String data) {
                LSeaToastUtils.show(baseContext, "获取验证码失败");
                resetCheckcard();
            }
        });

        Map<String, String> getParam = new HashMap();
        // The phone is encrypted with the session secret but not encoded on its own. The whole
        // JSON is encoded once into the data query parameter, next to acl and appKey.
        String phone = LSeaDataUtils.getEncrypt(LseaOftenData.getInstance().getlSeaSdkVo().phone, LseaOftenData.getInstance().getLSeaAclVo().secret);
        getParam.put("phone", phone);
        String s = LSeaDataUtils.hashMapToJson((HashMap) getParam);
        String url = "https://pre.health-sdk.example/myh/v1/usr/" + seaStorageVo.uid + "/sms?data=" + LSeaDataUtils.getEncode(s) + "&acl=" + LseaOftenData.getInstance().getAcl() + "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
        // An empty body is passed, since this is a GET.
        sendMessageTask.execute(url, "");
    }

    /**
     * 手机验证进行认证
     */
    private void authLogIn(String code) {
        authoInIdtTask = new LSeaLocalDataTask("post", new LSeaNetListener() {
            @Override
            public void onStart() {
                // Login stays disabled until a response arrives, and both success and failure
                // re-enable it.
                authFragment.getTv_login().setEnabled(false);
            }

            @Override
            public void onSuccess(String acl, String data) {

                authFragment.getTv_login().setEnabled(true);
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject jsonObj = json.getJSONObject("data");
                    // Status 1 means verified. Setting first to 1 and saving seaStorageVo means
                    // the next launch restores it, takes the startAuthoIn path, and a verified
                    // user without an avatar then goes to the main screen instead of verification.
                    if (jsonObj.getInt("status") == 1) {
                        //验证登录成功
                        openActivityAndCloseThis(LSeaMainActivity.class);
                        seaStorageVo.first = 1;
                        lSeaPreferences.setStringData(LseaOftenData.getInstance().getlSeaSdkVo().userid, JSON.toJSONString(seaStorageVo));
                    } else {//验证登录失败
                        LSeaErrorDialog errorDialog = new LSeaErrorDialog(baseContext);
                        errorDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String acl, String data) {
                LSeaToastUtils.show(baseContext, "请检查网络");
                authFragment.getTv_login().setEnabled(true);
            }
        });

        // The plain phone and code form a JSON string. That string is encrypted as a whole with
        // the session secret, encoded, and wrapped as data in a second JSON, which becomes the
        // POST body.
        Map<String, String> postParam = new HashMap();
        postParam.put("phone", LseaOftenData.getInstance().getlSeaSdkVo().phone);
        postParam.put("code", code);
        Map<String, String> outParam = new HashMap();
        String s = LSeaDataUtils.hashMapToJson((HashMap) postParam);
        s = LSeaDataUtils.getEncrypt(s, LseaOftenData.getInstance().getLSeaAclVo().secret);
        outParam.put("data", LSeaDataUtils.getEncode(s));

        // uid, acl and appKey travel in the URL, while the encrypted payload travels only in the
        // body.
        String url = "https://pre.health-sdk.example/myh/v1/usr/" + seaStorageVo.uid + "/sms?acl=" + LseaOftenData.getInstance().getAcl() + "&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
        authoInIdtTask.execute(url, LSeaDataUtils.hashMapToJson((HashMap) outParam));
    }
}
