/*
 * Exposes the user cache's current family member id publicly, reading it fresh on each call.
 */
package cn.belvatix.android.thermometer.temperature;

import cn.belvatix.android.thermometer.user.controller.UserCacheManager;

/**
 * 体温记录所属的当前家庭成员
 */
public class BelvatixTemperature {

    /**
     * The signed-in user's own member id, kept in the user cache.
     */
    public static int getFamilyMemberId() {
        return UserCacheManager.getInstance().getFamilyMemberId();
    }
}
