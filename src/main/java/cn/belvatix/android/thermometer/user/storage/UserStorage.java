/*
 * Keeps the signed-in user's local record, stored credentials and family members consistent with
 * what the server returns. The `userModel` field is a lazily loaded cache, read from
 * `UserModelDao` using the id held by `UserCacheManager`. Every sign-in path (`login`,
 * `thirdPartyLogin`, `createUser`, `changePassword`) ends in `loginSuc`. That method writes
 * credentials to `AuthorizationManager`, records the user in `UserCacheManager`, then inserts or
 * merges the local row. `logout` undoes all of this, including the cached field. Family-member
 * methods map between the service `FamilyMember` and the local `FamilyMemberModel` row and persist
 * through `FamilyMemberModelDao`.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserCacheManager;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.FamilyMember;
import cn.belvatix.be.model.Gender;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.ServiceAccessToken;
import cn.belvatix.be.model.User;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.List;
import java.util.TimeZone;

public class UserStorage {

    /**
     * Cached current user; null until `getUserModel` finds a row, assigned directly on the first
     * `updateLocalUserModelByServer`, and reset to null by `logout`.
     */
    private UserModel userModel;

    public UserModel getUserModel() {
        // The database is queried only for an id above zero, and a null result is not cached, so
        // later calls query again; once set, the field is returned even if the cached id changes
        // before `logout`.
        if (userModel == null) {
            int userId = UserCacheManager.getInstance().getUserId();
            if (userId > 0) {
                userModel = UserModelDao.getById(userId);
            }
        }
        return userModel;
    }

    public int getUserId() {
        return UserCacheManager.getInstance().getUserId();
    }

    public int getFamilyMemberId() {
        return UserCacheManager.getInstance().getFamilyMemberId();
    }

    /**
     * Copies credentials kept on the user row into `AuthorizationManager` only when the manager
     * lacks them. The token branch wins when the row has a token and the manager has none, and it
     * stores the token as an "OAuth2" token with the row's expiry. Otherwise the password is
     * stored, but only if the manager's encrypt value is empty.
     */
    public void compatibleAuth(Context context, UserModel userModel) {
        if (!TextUtils.isEmpty(userModel.getAccessToken()) && AuthorizationManager.getInstance(context).getServiceAccessToken() == null) {
            AuthorizationManager.getInstance(context).setServiceAccessToken(context, new ServiceAccessToken(userModel.getAccessToken(), userModel.getAccessTokenExpire(), "OAuth2"));
            AuthorizationManager.getInstance(context).setUserId(context, userModel.getUserId());
        } else if (!TextUtils.isEmpty(userModel.getPassword()) && TextUtils.isEmpty(AuthorizationManager.getInstance(context).getEncrypt())) {
            AuthorizationManager.getInstance(context).setUserId(context, userModel.getUserId());
            AuthorizationManager.getInstance(context).setEncrypt(context, userModel.getPassword());
        }
    }

    /**
     * Authorization is written before the user is cached. `updateLocalUserModelByServer` calls
     * `getUserModel`, which reads whatever id `UserCacheManager` holds at that moment.
     */
    private void loginSuc(Context context, ServiceAccessToken serviceAccessToken, String password, UserModel userModel) {
        saveAuthorization(context, serviceAccessToken, userModel.getUserId(), password);
        UserCacheManager.getInstance().saveUserModel(userModel);
        updateLocalUserModelByServer(userModel);
    }

    /**
     * Each value is written only when present (id above zero, non-null token, non-empty password).
     * Passing 0, null or "" therefore leaves the stored value untouched; `getServiceAccessToken`
     * relies on this to replace only the token.
     */
    public void saveAuthorization(Context context, ServiceAccessToken serviceAccessToken, int userId, String password) {
        if (userId > 0) {
            AuthorizationManager.getInstance(context).setUserId(context, userId);
        }
        if (serviceAccessToken != null) {
            AuthorizationManager.getInstance(context).setServiceAccessToken(context, serviceAccessToken);
        }
        if (!TextUtils.isEmpty(password)) {
            AuthorizationManager.getInstance(context).setEncrypt(context, password);
        }
    }

    public void clearAuthorization(Context context) {
        AuthorizationManager.getInstance(context).clear(context);
    }

    public void updateLocalUserModelByServer(UserModel um) {
        // With no local user, `um` is saved as a new row and becomes the cache; otherwise the
        // cached model is merged with `um` through `UserModel.update`.
        if (getUserModel() == null) {
            um.save();
            userModel = um;
        } else {
            userModel.update(um);
        }
    }

    public void logout(Context context) {
        deleteAllFamilyMembers();
        clearAuthorization(context);
        UserCacheManager.getInstance().clearUserId();
        DoctorStorage.clearDoctor(context);
        UserAppInfoStorage.clearUserAppInfo(context);
        // Clearing the field makes the next `getUserModel` reload from the database using the
        // then-current id, which `clearUserId` has just cleared.
        userModel = null;
        Cache.clear();
    }

    public void changePassword(Context context, String pwd) {
        // No token is passed, so only the user id and encrypt value change in
        // `AuthorizationManager`, and the model then takes the update path.
        getUserModel().setPassword(pwd);
        loginSuc(context, null, pwd, userModel);
    }

    public void login(Context context, LoginRequest loginRequest, User body, Response response) {
        // The user row is parsed from the raw response JSON, but its id comes from the typed body
        // and its password from the request, overriding whatever the JSON held.
        UserModel userModel = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
        userModel.setUserId(body.getId());
        userModel.setPassword(loginRequest.getPassword());
        loginSuc(context, null, loginRequest.getPassword(), userModel);
    }

    public void thirdPartyLogin(Context context, User body, Response response) {
        UserModel userModel = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
        userModel.setUserId(body.getId());
        // Passing "" means no encrypt value is stored, so an existing one stays.
        loginSuc(context, null, "", userModel);
    }

    public void createUser(Context context, CreateUserResult body, User user) {
        // The user's own family member is saved first, marked VALID, using the ids the server
        // returned.
        FamilyMemberModel familyMemberModel = new FamilyMemberModel(body.getFamilyMemberId(), body.getUserId());
        familyMemberModel.setStatus(FamilyMember.Status.VALID.getValue());
        familyMemberModel.save();
        UserModel userModel = new UserModel();
        userModel.setUserId(body.getUserId());
        userModel.setSelfMemberId(body.getFamilyMemberId());
        // Creation time comes from the device clock, and the register timezone from the device
        // default zone.
        userModel.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
        userModel.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));
        // The RECEIVER role is set only when the request carried a non-empty receiver code;
        // otherwise the role stays at the model's default.
        if (!TextUtils.isEmpty(user.getReceiverCode())) {
            userModel.setReceiverCode(user.getReceiverCode());
            userModel.setRole(User.Role.RECEIVER.getValue());
        }
        userModel.setPhoneNo(user.getPhoneNo());
        userModel.setEmail(user.getEmail());
        userModel.setPassword(user.getPassword());
        userModel.setNickname(user.getNickname());
        loginSuc(context, null, user.getPassword(), userModel);
    }

    public void getServiceAccessToken(Context context, ServiceAccessToken body, Response response) {
        // An unsuccessful response leaves every stored credential unchanged.
        if (response.isSuccessful()) {
            saveAuthorization(context, body, 0, "");
        }
    }

    public FamilyMember generateFamilyMember(FamilyMemberModel familyMemberModel) {
        // The local family id becomes the member id, and the stored int gender is narrowed to a
        // byte before `Gender.fromValue`.
        FamilyMember familyMember = new FamilyMember();
        familyMember.setId(familyMemberModel.getFamilyId());
        familyMember.setUserId(familyMemberModel.getUserId());
        familyMember.setGender(Gender.fromValue((byte) familyMemberModel.getGender()));
        familyMember.setStatus(familyMemberModel.getStatus());
        familyMember.setAvatarAddress(familyMemberModel.getAvatarAddress());
        familyMember.setBirthday(familyMemberModel.getBirthday());
        familyMember.setDeviceNickname(familyMemberModel.getDeviceNickname());
        familyMember.setHeight(familyMemberModel.getHeight());
        familyMember.setNickname(familyMemberModel.getNickname());
        familyMember.setWeight(familyMemberModel.getWeight());
        familyMember.setWeightUnit(familyMemberModel.getWeightUnit());
        return familyMember;
    }

    public FamilyMemberModel generateFamilyMemberModel(FamilyMember familyMember) {
        // Does the inverse of `generateFamilyMember`, storing the gender as its numeric value.
        FamilyMemberModel familyMemberModel = new FamilyMemberModel(familyMember.getId(), familyMember.getUserId());
        familyMemberModel.setBirthday(familyMember.getBirthday());
        familyMemberModel.setAvatarAddress(familyMember.getAvatarAddress());
        familyMemberModel.setDeviceNickname(familyMember.getDeviceNickname());
        familyMemberModel.setGender(familyMember.getGender().getValue());
        familyMemberModel.setHeight(familyMember.getHeight());
        familyMemberModel.setNickname(familyMember.getNickname());
        familyMemberModel.setStatus(familyMember.getStatus());
        familyMemberModel.setWeight(familyMember.getWeight());
        familyMemberModel.setWeightUnit(familyMember.getWeightUnit());
        return familyMemberModel;
    }

    public void addFamilyMember(FamilyMember familyMember) {
        generateFamilyMemberModel(familyMember).save();
    }

    public void updateFamilyMember(FamilyMember familyMember) {
        // Loads the existing row and overwrites the same fields `generateFamilyMemberModel` sets;
        // the row's ids are left as loaded.
        FamilyMemberModel saveModel = FamilyMemberModelDao.get(familyMember.getId());
        saveModel.setBirthday(familyMember.getBirthday());
        saveModel.setAvatarAddress(familyMember.getAvatarAddress());
        saveModel.setDeviceNickname(familyMember.getDeviceNickname());
        saveModel.setGender(familyMember.getGender().getValue());
        saveModel.setHeight(familyMember.getHeight());
        saveModel.setNickname(familyMember.getNickname());
        saveModel.setStatus(familyMember.getStatus());
        saveModel.setWeight(familyMember.getWeight());
        saveModel.setWeightUnit(familyMember.getWeightUnit());
        saveModel.save();
    }

    public void saveFamilyMemberList(List<FamilyMember> familyMemberList) {
        // All saves commit together. If any save throws, `setTransactionSuccessful` is skipped and
        // `endTransaction` in `finally` rolls the whole batch back.
        ActiveAndroid.beginTransaction();
        try {
            for (FamilyMember familyMember : familyMemberList) {
                addFamilyMember(familyMember);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<FamilyMemberModel> getFamilyMemberList() {
        // Results are scoped to the current user id, whereas `deleteAllFamilyMembers` calls
        // `deleteAll` with no id.
        return FamilyMemberModelDao.getAll(getUserId());
    }

    private void deleteAllFamilyMembers() {
        FamilyMemberModelDao.deleteAll();
    }

    public void deleteFamilyMember(int familyId) {
        FamilyMemberModelDao.deleteFamilyMember(familyId);
    }
}
