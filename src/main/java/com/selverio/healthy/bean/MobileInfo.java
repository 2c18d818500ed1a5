/*
 * Reads device, SIM, network and app details through a TelephonyManager fetched once in the
 * constructor, plus PackageManager and Build. Most getters forward straight to the platform. print
 * calls them and turns numeric states into Chinese labels in a CRLF-separated report. The stored
 * context serves package lookups, and getMobileResolution needs it to be an Activity. Only some
 * getters catch exceptions and fall back to defaults.
 */
package com.selverio.healthy.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 获取移动设备信息类
 */
public class MobileInfo {
    protected Context context;
    private TelephonyManager teleManager;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public MobileInfo(Context context) {
        super();
        this.context = context;
        // Held for the object's life; every telephony getter and print read through this one
        // instance.
        teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 取得数据连接状态
     */
    public int getDataState() {
        return teleManager.getDataState();
    }

    /**
     * 取得数据连接活动状态
     */
    public int getDataActivity() {
        return teleManager.getDataActivity();
    }


    /**
     * 返回值：TelephonyManager.NETWORK_TYPE_UNKNOWN 网络类型未知 0 TelephonyManager.NETWORK_TYPE_GPRS GPRS网络 1
     */
    public int getNetworkType() {
        return teleManager.getNetworkType();
    }


    /**
     * 返回电话类型名称
     */
    public String getPhoneType() {
        String phoneType = "";
        // Raw values match the PHONE_TYPE_* constants: 0 none, 1 GSM, 2 CDMA, 3 SIP; any other
        // value yields "其他".
        switch (teleManager.getPhoneType()) {
            case 0:
                phoneType = "未知";
                break;
            case 1:
                phoneType = "GSM";
                break;
            case 2:
                phoneType = "CDMA";
                break;
            case 3:
                phoneType = "SIP";
                break;
            default:
                phoneType = "其他";
                break;
        }
        return phoneType;
    }

    /**
     * 返回值：TelephonyManager.SIM_STATE_READY //sim卡状态良好,可使用
     */
    public int getSimState() {
        return teleManager.getSimState();
    }

    /**
     * 返回当前移动终端的唯一标识，如果是GSM网络，返回IMSI号；如果是CDMA网络，返回MEID。imsi International Mobile
     * Subscriber Identification Number国际移动用户识别码
     */
    public String getSubscriberId() {
        return teleManager.getSubscriberId();
    }

    /**
     * 返回SIM卡国家ISO代码
     */
    public String getSimCountryIso() {
        return teleManager.getSimCountryIso();
    }

    /**
     * The only telephony getter wrapped in try: on an exception it prints the stack trace and
     * returns "".
     */
    public String getNetworkCountryIso() {
        String result = "";
        try {
            result = teleManager.getNetworkCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public String getSimOperator() {
        return teleManager.getSimOperator();
    }

    public String getNetworkOperator() {
        return teleManager.getNetworkOperator();
    }

    public String getSimOperatorName() {
        return teleManager.getSimOperatorName();
    }

    public String getNetworkOperatorName() {
        return teleManager.getNetworkOperatorName();
    }

    /**
     * Not guarded, unlike getNetworkCountryIso, so a SecurityException from TelephonyManager here
     * or in the neighboring identity getters reaches the caller.
     */
    public String getDeviceId() {
        return teleManager.getDeviceId();
    }

    public String getSimSerialNumber() {
        return teleManager.getSimSerialNumber();
    }

    public String getLine1Number() {
        return teleManager.getLine1Number();
    }

    public boolean isNetworkRoaming() {
        return teleManager.isNetworkRoaming();
    }

    /**
     * Returns "1.0" when the package lookup throws, with the exception dropped; a null versionName
     * is passed through as null.
     */
    public String getVersionName() {
        String result = "1.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            result = packInfo.versionName;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same lookup as getVersionName; falls back to 1 on any exception.
     */
    public int getVersionCode() {
        int result = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            result = packInfo.versionCode;
        } catch (Exception e) {
        }
        return result;
    }

    public String getMobileResolution() {

        // Throws ClassCastException when the object was built with a non-Activity context. Width
        // comes first: a 1080 by 1920 display gives "1080*1920".
        Activity a = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取分辨率
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        return screenWidth + "*" + screenHeight;
    }

    public String getPackageName() {
        String result = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            // The fallback on an exception reads the name straight from the context instead of the
            // package info.
            result = packInfo.packageName;
        } catch (Exception e) {
            result = context.getPackageName();
        }
        return result;
    }

    public String getMobileBrand() {
        return Build.BRAND;
    }

    /**
     * Static, so it works without an instance; returns the same value as getMobileModel.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The first DataState entry has no leading break, while each later entry starts with "\r\n".
     * The report goes through the unguarded telephony getters, so their exceptions propagate out
     * of print.
     */
    public String print() {
        StringBuilder info = new StringBuilder();

        // getDataState is compared against the DATA_* connection state constants.
        int dataState = getDataState();
        switch (dataState) {
            case TelephonyManager.DATA_DISCONNECTED:
                info.append("DataState=数据连接状态：" + "断开");
                break;
            case TelephonyManager.DATA_CONNECTING:
                info.append("DataState=数据连接状态：" + "正在连接");
                break;
            case TelephonyManager.DATA_CONNECTED:
                info.append("DataState=数据连接状态：" + "已连接");
                break;
            case TelephonyManager.DATA_SUSPENDED:
                info.append("DataState=数据连接状态：" + "暂停");
                break;
            default:
                info.append("DataState=数据连接状态：" + "未知");
                break;
        }
        int dataActivity = getDataActivity();
        // getDataActivity is compared against the DATA_ACTIVITY_* constants.
        switch (dataActivity) {
            case TelephonyManager.DATA_ACTIVITY_NONE:
                info.append("\r\nDataActivity=数据连接状态：" + "活动，但无数据发送和接受");
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                info.append("\r\nDataActivity=数据连接状态：" + "活动，正在接受数据");
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                info.append("\r\nDataActivity=数据连接状态：" + "活动，正在发送数据");
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                info.append("\r\nDataActivity=数据连接状态：" + "活动，正在接受和发送数据");
                break;
            default:
                info.append("\r\nDataActivity=数据连接状态：" + "未知");
                break;
        }

        int networkType = getNetworkType();
        // Only the listed 2G/3G types get a name; others, such as NETWORK_TYPE_LTE, fall to the
        // default, whose text drops the "网络类型为" prefix and reads "NetworkType=未知".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                info.append("\r\nNetworkType=网络类型为" + "GPRS");
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                info.append("\r\nNetworkType=网络类型为" + "EDGE");
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                info.append("\r\nNetworkType=网络类型为" + "UMTS");
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                info.append("\r\nNetworkType=网络类型为" + "CDMA");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                info.append("\r\nNetworkType=网络类型为" + "EVDO0");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                info.append("\r\nNetworkType=网络类型为" + "EVDOA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                info.append("\r\nNetworkType=网络类型为" + "HSDPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                info.append("\r\nNetworkType=网络类型为" + "HSUPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                info.append("\r\nNetworkType=网络类型为" + "HSPA");
                break;
            default:
                info.append("\r\nNetworkType=" + "未知");
                break;
        }

        // Appends getPhoneType's label unchanged, including "其他" for unmapped values.
        String phoneTypeString = getPhoneType();
        info.append("\r\nPhoneType=" + phoneTypeString);

        int simState = getSimState();

        // States not listed here get "SIM卡状态未知", which is worded differently from the
        // SIM_STATE_UNKNOWN label.
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                info.append("\r\nSimState=SIM卡未知");
                break;
            case TelephonyManager.SIM_STATE_ABSENT:// 无sim卡
                info.append("\r\nSimState=SIM卡未找到");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:// sim卡需要pin码创建个pin
                info.append("\r\nSimState=SIM卡PIN被锁定，需要User PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                info.append("\r\nSimState=SIM卡PUK被锁定，需要User PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:// sim卡被锁定
                info.append("\r\nSimState=SIM卡网络被锁定，需要Network PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_READY:
                info.append("\r\nSimState=SIM卡可用");
                break;
            default:
                info.append("\r\nSimState=SIM卡状态未知");
                break;
        }
        info.append("\r\nSimCountryIso=" + getSimCountryIso());
        info.append("\r\nNetworkCountryIso=" + getNetworkCountryIso());
        info.append("\r\nSimOperator=" + getSimOperator() + ",SimOperatorName=" + getSimOperatorName());
        info.append("\r\nNetworkOperator=" + getNetworkOperator() + ",NetworkOperatorName=" + getNetworkOperatorName());
        info.append("\r\nSubscriberId=" + getSubscriberId());
        info.append("\r\nDeviceId=" + getDeviceId());
        info.append("\r\nSimSerialNumber=" + getSimSerialNumber());
        info.append("\r\nLine1Number=" + getLine1Number());
        // Roaming is written as the literal text "true" or "false".
        info.append("\r\nIsNetworkRoaming=" + (isNetworkRoaming() ? "true" : "false"));
        return info.toString();
    }

}
