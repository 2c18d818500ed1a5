/*
 * Facade for the SDK's persistent state: the device address is read from and written to
 * DeviceManager, and the user id and upload target id come from UserCacheManager. Each call goes
 * straight to those singletons, so values are whatever they hold at call time.
 */
package cn.belvatix.android.thermometer.sdk;

import android.content.Context;

import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.user.controller.UserCacheManager;

/**
 * What the SDK keeps between runs: the paired device's address (DeviceManager) and the signed-in
 * user (UserCacheManager); temperatures are uploaded under the user's own family member id.
 */
class LocalStorage {

    private static final LocalStorage instance = new LocalStorage();

    private LocalStorage() {
    }

    static LocalStorage getInstance() {
        return instance;
    }

    String getDeviceAddress(Context context) {
        return DeviceManager.getInstance().getAddress();
    }

    void saveDeviceAddress(Context context, String address) {
        DeviceManager.getInstance().saveAddress(address);
    }

    int getUserId(Context context) {
        return UserCacheManager.getInstance().getUserId();
    }

    /**
     * Returns the family member id, not the user id; temperature uploads go to this one.
     */
    int getUploadUserId(Context context) {
        return UserCacheManager.getInstance().getFamilyMemberId();
    }
}
