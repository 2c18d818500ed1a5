/*
 * Moves user detail responses into local state. The user part goes to the cache through
 * UserCacheManager or into the model held by UserBusinessManager, and the doctor and app info
 * parts go to DoctorStorage and UserAppInfoStorage. saveUserDetailInfo writes every part, update
 * applies only the parts present, and clearUserDeatilInfo removes the doctor and the cached ids.
 */
package cn.belvatix.android.thermometer.user.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.user.storage.DoctorStorage;
import cn.belvatix.android.thermometer.user.storage.UserAppInfoStorage;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.Doctor;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.basic.util.GsonUtil;
import com.google.gson.Gson;

public class UserDetailManager {

    private static UserDetailInfo userDetailInfo = new UserDetailInfo();
    private static Gson gson = GsonUtil.getGson();

    /**
     * Requires a non-null user, because getUser() is dereferenced directly. A Gson round trip
     * (serialize, then parse as UserModel) copies the fields whose serialized names match, and the
     * id is then set explicitly from getId().
     */
    public static void saveUserDetailInfo(Context context, UserDetailInfo _userDetailInfo) {
        UserModel userModel = gson.fromJson(gson.toJson(_userDetailInfo.getUser()), UserModel.class);
        userModel.setUserId(_userDetailInfo.getUser().getId());
        UserCacheManager.getInstance().saveUserModel(userModel);
        DoctorStorage.saveDoctor(context, _userDetailInfo.getDoctor());
        UserAppInfoStorage.saveUserAppInfo(context, _userDetailInfo.getUserAppInfo());
    }

    /**
     * Each part is applied only when non-null, so a partial response leaves the other stored parts
     * as they were. The user part is merged into UserBusinessManager's model, not written through
     * UserCacheManager.
     */
    public static void update(Context context, UserDetailInfo _userDetailInfo) {
        if (_userDetailInfo.getUser() != null) {
            UserModel userModel = gson.fromJson(gson.toJson(_userDetailInfo.getUser()), UserModel.class);
            userModel.setUserId(_userDetailInfo.getUser().getId());
            if (userModel != null) {
                UserBusinessManager.getInstance().getUserModel().update(userModel);
            }
        }
        if (_userDetailInfo.getDoctor() != null) {
            DoctorStorage.updateDoctor(context, _userDetailInfo.getDoctor());
        }
        if (_userDetailInfo.getUserAppInfo() != null) {
            UserAppInfoStorage.updataUserAppInfo(context, _userDetailInfo.getUserAppInfo());
        }
    }

    public static void clearUserDeatilInfo(Context context) {
        DoctorStorage.clearDoctor(context);
        UserCacheManager.getInstance().clearUserId();
    }

    public static Doctor getDoctor(Context context) {
        return DoctorStorage.getDoctor(context);
    }

    public static UserModel getUserModel() {
        return UserBusinessManager.getInstance().getUserModel();
    }

    public static UserAppInfo getUserAppInfo(Context context) {
        return UserAppInfoStorage.getUserAppInfo(context);
    }

    /**
     * True only when a doctor is stored and the avatar address, nickname, organization, department
     * and title are all non-empty, with null counting as empty. For example, a stored doctor with
     * a null title gives false.
     */
    public static boolean judgeInfoIsFull(Context context) {
        boolean isFull = false;
        if (DoctorStorage.getDoctor(context) != null){
            Doctor doctor = DoctorStorage.getDoctor(context);

            UserModel userModel = UserBusinessManager.getInstance().getUserModel();

            if (!TextUtils.isEmpty(userModel.getAvatarAddress())
                    && !TextUtils.isEmpty(userModel.getNickname())
                    && !TextUtils.isEmpty(doctor.getOrganization())
                    && !TextUtils.isEmpty(doctor.getDepartment())
                    && !TextUtils.isEmpty(doctor.getTitle()) )
                isFull = true;
        }
        return isFull;
    }

}
