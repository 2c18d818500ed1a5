/*
 * Loads two credential strings from the app's resources into static fields. It then opens one of
 * several screens for a user bean. openGasstationIndex calls registerApi on every launch, so
 * openId and openKey are reloaded before being attached as intent extras. The getters return
 * whatever the last registerApi call read, or null before any call. A null bean throws
 * AijkApiException2 with PARAMS_ERROR_CODE. An empty credential only logs a line, and the launch
 * is skipped with no exception.
 */
package com.selverio.healthy;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.JKJCLogUtil;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.healthy.view.index.detect.XDTListActivity;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunDayDoctorActivity;

public class AijkApi2 {
    private static final String TAG = "AijkApi2";
    /**
     * Static and shared by every caller; overwritten by each registerApi call and read by the
     * getters and by openGasstationIndex.
     */
    private static String openId = null;
    private static String openKey = null;
    /**
     * Codes passed into AijkApiException2; OTHER_ERROR_CODE is also that exception's field
     * default.
     */
    public final static String PARAMS_ERROR_CODE = "500"; //输入参数错误
    public final static String INVALID_APP_ERROR_CODE = "-1"; //无效的APP调用
    public final static String OTHER_ERROR_CODE = "9001";//其他错误

    public AijkApi2() {
    }

    /**
     * 从资源中读取openId和openKey
     *
     * @param context 应用上下文
     * @return 成功返回true, 失败返回false.
     */
    public static boolean registerApi(Context context) throws AijkApiException2 {
        // Both values are assigned before the emptiness check, so after a failed registration the
        // fields still hold whatever was read.
        AijkApi2.openId = context.getResources().getString(R.string.jkjc_open_id);
        AijkApi2.openKey = context.getResources().getString(R.string.jkjc_open_key);

        boolean result = true;
        // Failure is reported only through the false result and a log line, never through the
        // declared exception.
        if (StringUtils.isEmpty(openId) || StringUtil.isEmpty(openKey)) {
            result = false;
            JKJCLogUtil.log(TAG,"openId或openKey未配置");
        }

        return result;
    }


    /**
     * 加油站首页activity:
     *
     * @param context
     * @param updateBean
     * @param toWhere    6健康运动门诊,3心电列表,-1九宫格,其他跳转到血压页面
     * @param isShow
     * @throws AijkApiException2
     */
    public static void openGasstationIndex(Context context, UpdateBean updateBean, int toWhere, boolean[] isShow) throws AijkApiException2 {
        // Short-circuit order: validateParams runs only when both credentials are non-empty, so an
        // empty credential with a null bean returns quietly instead of throwing.
        if (registerApi(context) && validateParams(updateBean)) {
            // A null or empty dataId is cached as the empty string rather than left unset.
            if(!StringUtil.isEmpty(updateBean.dataId)){
                CacheManager.getInstance().setDataId(updateBean.dataId);
            }else{
                CacheManager.getInstance().setDataId("");
            }
            CacheManager.getInstance().setUpdateBean(updateBean);
            Intent intent = new Intent();

            // Selector: 6 opens the run-day screen (doctor variant when the jkjc_is_doctor
            // resource is true), 3 the list screen, -1 the grid screen, and anything else the
            // blood pressure screen. Key4 differs in type by branch: the grid gets the boolean[]
            // isShow, while e.g. toWhere 2 puts the int 2 under key4 for the blood pressure
            // screen.
            if (toWhere == 6) {
                intent.putExtra("key5",true);
                if (context.getResources().getBoolean(R.bool.jkjc_is_doctor)) {
                    intent.setClass(context, RunDayDoctorActivity.class);
                } else {
                    intent.setClass(context, RunDayActivity.class);
                }
            } else if (toWhere == 3) {
                intent.putExtra("key5",true);
                intent.setClass(context, XDTListActivity.class);
            } else if (toWhere == -1) {
                intent.putExtra("key4", isShow);
                intent.setClass(context, DetectingGridActivity.class);
            } else {
                intent.putExtra("key5", true);
                intent.putExtra("key4", toWhere);
                intent.setClass(context, BloodPressureActivity.class);
            }
            // Extras added for every branch: the bean itself and the two freshly loaded
            // credentials.
            intent.putExtra("key1", updateBean);
            intent.putExtra("openId", openId);
            intent.putExtra("openKey", openKey);
            context.startActivity(intent);
        }

    }

    /**
     * 获取用户openId
     */
    public static String getOpenId() {
        // Null until registerApi has run at least once.
        return openId;
    }

    /**
     * 获取用户openKey
     */
    public static String getOpenKey() {
        return openKey;
    }


    /**
     * Checks only for a null bean, not its fields; it returns true or throws, never false.
     */
    private static boolean validateParams(UpdateBean result) throws AijkApiException2 {
        if (result == null) {
            throw new AijkApiException2(PARAMS_ERROR_CODE, "用户信息不能为空");
        }

        return true;
    }


}
