/*
 * Application subclass that, on start, stores itself and the screen size, sets up the HTTP client
 * and BelvatixSDK, then loads saved person info through LocalDataUtil. The rest of the app reads
 * and writes login, profile, family, card and setting data through the public static fields, so
 * those fields hold one shared state for the whole process. The helper checks derive profile and
 * authentication state from those fields. The banner list is held per instance and is stored as a
 * copy.
 */
package com.dallavan.hcn.pub;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.ralvomex.xlibs.core.net.OkHttpCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录用户、个人信息等全局数据（TPreferences 由 AppContext 提供）
 */
public class AppApplication extends AppContext {
    /** Held by this app alone (signature level): its receivers take only its own broadcasts. */
    public static final String BROADCAST_PERMISSION = "com.dallavan.hcn.pub.permission.BROADCAST";
    /**
     * Set in onCreate, so getAppContext returns null if it is called before the application has
     * been created.
     */
    private static AppApplication instance;
    /**
     * Screen size in pixels, read once in onCreate; nothing here refreshes it later, for example
     * after rotation.
     */
    private static int widthPixels;
    private static int heightPixels;

    public static LoginUserVo loginUserVo;
    public static UserInfoVo userInfoVo;
    public static FamilyVo selectFamilyVo;
    public static PropertiesVo propertiesVo;
    public static SettingMsgVo settingMsgVo;
    public static List<ModuleVo> moduleVoList;
    public static List<CardVo> cardVoList;
    public static CardApplyReturnVo cardApplyReturnVo;
    /**
     * Starts as an empty string, not null, so it can be compared or concatenated before login.
     */
    public static String accessToken = "";
    public static String phone;
    public static int isArea;
    public static String currentWeixinAppId = "";
    /** 已打开的界面，BaseActivity 创建时加入、销毁时移除 */
    public static List<BaseActivity> mBaseActivityList = new ArrayList<>();

    private ArrayList<BannerVo> bannerList;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the HTTP and SDK setup below, so anything they reach through getAppContext
        // already gets this instance.
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        OkHttpCore.init(this);
        BelvatixSDK.getInstance().init(this);
        // 恢复上次保存的登录信息
        LocalDataUtil.getInstance().getPersonInfo();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static int getWidthPixels() {
        return widthPixels;
    }

    public static int getHeightPixels() {
        return heightPixels;
    }

    /**
     * 个人信息已完善（已建档，有 mpiId）
     */
    public static boolean hasCompleteInfo() {
        return userInfoVo != null && !StringUtil.isEmpty(userInfoVo.mpiId);
    }

    /**
     * 已通过实名认证
     */
    public static boolean hasAuthed() {
        // authentication is a boxed Boolean: the null check stops unboxing from throwing, so a
        // missing value counts as not authenticated.
        return propertiesVo != null && propertiesVo.authentication != null && propertiesVo.authentication;
    }

    public void addActivity(BaseActivity activity) {
        mBaseActivityList.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        mBaseActivityList.remove(activity);
    }

    public ArrayList<BannerVo> getBannerList() {
        // Returns the stored list itself, not a copy, and returns null until setBannerList has
        // been given a non-null list.
        return bannerList;
    }

    public void setBannerList(List<BannerVo> list) {
        // 保存副本，调用方清空自己的列表时不影响这里
        bannerList = list == null ? null : new ArrayList<>(list);
    }
}
