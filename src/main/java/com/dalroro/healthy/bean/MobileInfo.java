/*
 * Wraps the system TelephonyManager taken from the given Context, along with PackageManager, Build
 * constants and display metrics, to read telephony, SIM, app-version and device values. Most
 * getters forward straight to TelephonyManager and return its raw int codes or strings unchanged.
 * getPhoneType turns the phone-type code into a short label. print calls the telephony getters in
 * turn and joins labelled values into one CRLF-separated text report. The same Context serves
 * package lookups and, in getMobileResolution, is cast to Activity, so that method needs an
 * instance built from an Activity.
 */
package com.dalroro.healthy.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 获取移动设备本身,电话网络的相关参数类
 *
 */
public class MobileInfo {
    /**
     * Fetched once in the constructor and reused by every telephony getter; it is never reassigned
     * afterwards, so all reads go to the same service instance.
     */
    private TelephonyManager teleManager;
    /**
     * Kept for package-manager lookups and, in getMobileResolution, cast to Activity; protected so
     * subclasses can reach it.
     */
    protected Context context;

    public MobileInfo(Context context) {
        this.context = context;
        teleManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获得数据连接状态，返回TelephonyManager中的状态值
     */
    public int getDataState() {
        return teleManager.getDataState();
    }

    /**
     * 获得数据活动状态 DATA_ACTIVITY_IN数据连接状态：正在接收 DATA_ACTIVITY_INOUT数据连接状态：接收和发送
     * DATA_ACTIVITY_OUT数据连接状态：正在发送 DATA_ACTIVITY_NONE没有发送和接受数据 返回.TelephonyManager中状态
     */
    public int getDataActivity() {
        return teleManager.getDataActivity();
    }

    /**
     * 获得网络类型
     * <p>
     * NETWORK_TYPE_CDMA 网络类型为CDMA NETWORK_TYPE_EDGE 网络类型为EDGE NETWORK_TYPE_EVDO_0
     * 网络类型为EVDO0 NETWORK_TYPE_EVDO_A 网络类型为EVDOA NETWORK_TYPE_GPRS 网络类型为GPRS
     * NETWORK_TYPE_HSDPA 网络类型为HSDPA NETWORK_TYPE_HSPA 网络类型为HSPA NETWORK_TYPE_HSUPA
     * 网络类型为HSUPA NETWORK_TYPE_UMTS 网络类型为UMTS
     */
    public int getNetworkType() {
        return teleManager.getNetworkType();
    }

    /**
     * 返回TelephonyManager.中参数，获得手机制式
     * PHONE_TYPE_CDMA手机制式为CDMA
     * PHONE_TYPE_GSM手机制式为GSM PHONE_TYPE_NONE手机制式未知
     */
    public String getPhoneType() {
        String phoneType;
        // Maps the platform code to a label: CDMA, GSM, SIP, 未知 for PHONE_TYPE_NONE, and 其他 for
        // any code not listed, so the result is never null.
        switch (teleManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneType = "CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneType = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                phoneType = "未知";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                phoneType = "SIP";
                break;
            default:
                phoneType = "其他";
                break;
        }
        return phoneType;
    }

    /**
     * 返回TelephonyManager.中参数，获得SIM卡状态
     * SIM_STATE_ABSENT
     * SIM卡未找到、SIM_STATE_NETWORK_LOCKED、SIM卡网络被锁定，需要Network
     * PIN解锁、SIM_STATE_PIN_REQUIRED、SIM卡PIN被锁定，需要User PIN解锁
     * SIM_STATE_PUK_REQUIRED
     * SIM卡PUK被锁定，需要User PUK解锁、SIM_STATE_READY
     * SIM卡可用、SIM_STATE_UNKNOWN
     * 未知SIM卡状态
     */
    public int getSimState() {
        return teleManager.getSimState();
    }

    /**
     * 获得SIM卡的国家码，ISO-3166-1，如中国为CN
     */
    public String getSimCountryIso() {
        return teleManager.getSimCountryIso();
    }

    /**
     * 返回网络的国家代码，出错时返回空字符串
     */
    public String getNetworkCountryIso() {
        // Starts empty so that a thrown exception still yields an empty result; this is the only
        // telephony getter here that catches, and the others let exceptions from TelephonyManager
        // reach the caller.
        String networkCountryIso = "";
        try {
            networkCountryIso = teleManager.getNetworkCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkCountryIso;
    }

    /**
     * 获取SIM卡运营商代码，即MCC+MNC，如46001，前3位（460）是国家码，后面是网络号码
     *
     * @return SIM卡的运营商代码
     */
    public String getSimOperator() {
        return teleManager.getSimOperator();
    }

    /**
     * 返回当前已注册网络运营商代码，与getSimOperator()运营商代码类似
     */
    public String getNetworkOperator() {
        return teleManager.getNetworkOperator();
    }

    /**
     * 获得SIM卡运营商名如中国联通
     */
    public String getSimOperatorName() {
        return teleManager.getSimOperatorName();
    }

    /**
     * 返回当前已注册网络运营商名，和getSimOperatorName()相似
     */
    public String getNetworkOperatorName() {
        return teleManager.getNetworkOperatorName();

    }

    /**
     * 获得SIM卡国际移动用户识别码 International Mobile Subscriber Identification Number
     */
    public String getSubscriberId() {
        // Like the other identifier getters below, any exception TelephonyManager throws, such as
        // a SecurityException when the app lacks phone-state permission, goes uncaught to the
        // caller.
        return teleManager.getSubscriberId();
    }

    /**
     * 获得国际移动设备识别码 International Mobile Equipment Identity
     */
    public String getDeviceId() {
        return teleManager.getDeviceId();
    }

    /**
     * 获得SIM卡的序列号
     */
    public String getSimSerialNumber() {
        return teleManager.getSimSerialNumber();
    }

    /**
     * 返回手机号码，可能为空
     */
    public String getLine1Number() {
        return teleManager.getLine1Number();
    }

    /**
     * 判断是是否处为漫游状态
     */
    public boolean isNetworkRoaming() {
        return teleManager.isNetworkRoaming();
    }

    /**
     * 获得应用程序的版本名，获取失败时返回1.0
     */
    public String getVersionName() {
        // Returned as the fallback when getPackageInfo throws, because the empty catch block
        // leaves the value untouched.
        String versionName = "1.0";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是当前应用的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // PackageInfo.versionName can itself be null, and then null is returned rather than
            // the default.
            versionName = packInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 获得应用程序的版本号，获取失败时返回1
     */
    public int getVersionCode() {
        // Follows the same pattern as getVersionName: 1 is returned only if getPackageInfo throws.
        int versionCode = 1;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是当前应用的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * 获得手机屏幕分辨率信息
     *
     * @return 宽*高
     */
    public String getMobileResolution() {
        // Precondition: context must be an Activity, or the cast throws ClassCastException. The
        // metrics come from the default display of that Activity's window.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int Height = dm.heightPixels;
        int Width = dm.widthPixels;
        // Width comes first, then height, joined by an asterisk: a 1080 by 1920 portrait display
        // gives "1080*1920".
        return Width + "*" + Height;
    }

    /**
     * 获得包名
     */
    public String getPackageName() {
        String packageName;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            packageName = packInfo.packageName;
        } catch (Exception e) {
            // When the package lookup throws, this falls back to the Context's own package name,
            // so a name is returned either way.
            packageName = context.getPackageName();

        }
        return packageName;
    }

    /**
     * 获得手机品牌
     */
    public String getMobileBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获得手机型号
     */
    public static String getDeviceName() {
        // Static, unlike getMobileModel, so it can be called without an instance; both return
        // Build.MODEL.
        return android.os.Build.MODEL;
    }

    /**
     * 获得手机型号
     */
    public String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 手机系统版本
     */
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 显示获得移动网络相关参数
     */
    public String print() {
        // Builds a report of labelled lines. The first entry has no leading separator and each
        // later one starts with CRLF, so the text never ends with a line break.
        StringBuilder sb = new StringBuilder();
        switch (getDataState()) {
            case TelephonyManager.DATA_ACTIVITY_IN:
                sb.append("DataState=数据连接状态：活动，正在接受数据");
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                sb.append("DataState=数据连接状态：活动，正在接受和发送数据");
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                sb.append("DataState=数据连接状态：活动，正在发送数据");
                break;
            case TelephonyManager.DATA_ACTIVITY_NONE:
                sb.append("DataState=数据连接状态：活动，但无数据发送和接受");
                break;
            default:
                sb.append("DataState=数据连接状态：未知");
                break;
        }

        switch (getDataActivity()) {
            case TelephonyManager.DATA_CONNECTING:
                sb.append("\r\nDataActivity=数据连接状态：正在连接");
                break;
            case TelephonyManager.DATA_SUSPENDED:
                sb.append("\r\nDataActivity=数据连接状态：暂停");
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                sb.append("\r\nDataActivity=数据连接状态：断开");
                break;
            default:
                sb.append("\r\nDataActivity=数据连接状态：未知");
                break;
        }

        // Only the nine listed network codes get a named label; any other code, including newer
        // types such as LTE, prints NetworkType=未知.
        switch (this.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                sb.append("\r\nNetworkType=网络类型为CDMA");
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                sb.append("\r\nNetworkType=网络类型为EDGE");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                sb.append("\r\nNetworkType=网络类型为EVDO0");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                sb.append("\r\nNetworkType=网络类型为EVDOA");
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                sb.append("\r\nNetworkType=网络类型为GPRS");
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                sb.append("\r\nNetworkType=网络类型为HSDPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                sb.append("\r\nNetworkType=网络类型为HSPA");
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                sb.append("\r\nNetworkType=网络类型为HSUPA");
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                sb.append("\r\nNetworkType=网络类型为UMTS");
                break;
            default:
                sb.append("\r\nNetworkType=未知");
                break;
        }
        // Reuses getPhoneType, so its label, including 其他 for unlisted codes, is printed as it
        // stands.
        String phoneType = getPhoneType();
        sb.append("\r\nPhoneType=" + phoneType);

        // Six SIM states get their own text. Any other code falls to the default line, which
        // differs in wording from the SIM_STATE_UNKNOWN line.
        switch (this.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                sb.append("\r\nSimState=SIM卡未知");
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                sb.append("\r\nSimState=SIM卡未找到");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                sb.append("\r\nSimState=SIM卡网络被锁定，需要Network PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                sb.append("\r\nSimState=SIM卡PIN被锁定，需要User PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                sb.append("\r\nSimState=SIM卡PUK被锁定，需要User PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_READY:
                sb.append("\r\nSimState=SIM卡可用");
                break;
            default:
                sb.append("\r\nSimState=SIM卡状态未知");
                break;
        }
        // String concatenation prints a null getter result as the text "null" rather than failing.
        sb.append("\r\nSimCountryIso=" + getSimCountryIso());
        sb.append("\r\nNetworkCountryIso=" + getNetworkCountryIso());
        sb.append("\r\nSimOperator=" + getSimOperator() + ",SimOperatorName="
                + getSimOperatorName());
        sb.append("\r\nNetworkOperator=" + getNetworkOperator()
                + ",NetworkOperatorName=" + getNetworkOperatorName());
        sb.append("\r\nSubscriberId=" + getSubscriberId());
        sb.append("\r\nDeviceId=" + getDeviceId());
        sb.append("\r\nSimSerialNumber=" + getSimSerialNumber());
        sb.append("\r\nLine1Number=" + getLine1Number());
        sb.append("\r\nIsNetworkRoaming=" + (isNetworkRoaming() ? "true" : "false"));
        return sb.toString();
    }
}
