/*
 * Holds the app's user-account flows as one shared, eagerly created instance: registration,
 * password and third-party login, verification codes, password resets, profile and family-member
 * edits, and device info uploads. Nearly every method builds a request, sends it through the REST
 * server object, and turns the typed reply into a Callback of success flag plus message, or passes
 * it straight through as an ICallback. Server replies update the local UserStorage only on
 * success. Email verification results are cached in a private SharedPreferences file keyed by
 * email address and pushed to registered listeners. A successful login first stores the user, then
 * fetches detail info and the family member list, and only the family list result reaches the
 * caller.
 */
package cn.belvatix.android.thermometer.user.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.R;
import cn.belvatix.android.thermometer.user.network.IUserRestServer;
import cn.belvatix.android.thermometer.user.network.UserRestServerImpl;
import cn.belvatix.android.thermometer.user.storage.FamilyMemberModel;
import cn.belvatix.android.thermometer.user.storage.TempUser;
import cn.belvatix.android.thermometer.user.storage.UserAppInfoStorage;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.user.storage.UserStorage;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.AvatarUploadInfo;
import cn.belvatix.be.model.CreateFamilyMemberResult;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.EmailSendRequest;
import cn.belvatix.be.model.EmailVerifyCodeInfo;
import cn.belvatix.be.model.EmailVerifyRequest;
import cn.belvatix.be.model.FamilyMember;
import cn.belvatix.be.model.GetUidResult;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.ResetPasswordRequest;
import cn.belvatix.be.model.ServerResponse;
import cn.belvatix.be.model.ServiceAccessToken;
import cn.belvatix.be.model.SmsVerifyInfo;
import cn.belvatix.be.model.UpdatePasswordRequest;
import cn.belvatix.be.model.User;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * The singleton is the one owner of userRestServer and userStorage, so every caller in the app
 * reads and writes the same stored login.
 */
public class UserBusinessManager {

    /**
     * Name of the private SharedPreferences file that maps each email address to a boolean
     * verified flag, shared by validateEmailState and isValidateEmail.
     */
    private static final String USER_BUSINESS="user_business";
    /**
     * Created when the class is loaded, so getInstance never returns null and needs no locking.
     */
    private static UserBusinessManager instance=new UserBusinessManager();
    /**
     * Notified from validateEmailState after each server reply about email verification; kept in
     * registration order.
     */
    private List<OnEmailVerifiedListener> onEmailVerifiedListeners=new ArrayList<OnEmailVerifiedListener>();
    private final IUserRestServer userRestServer;
    private final UserStorage userStorage;

    /**
     * Private so getInstance is the only way in; both collaborators are built once here and never
     * replaced.
     */
    private UserBusinessManager(){
        this.userRestServer=new UserRestServerImpl();
        userStorage=new UserStorage();
    }

    /**
     * contains uses equals, so registering the same listener twice still yields a single
     * notification per event.
     */
    public void addOnEmailVerifiedListener(OnEmailVerifiedListener listener){
        if(!onEmailVerifiedListeners.contains(listener)){
            onEmailVerifiedListeners.add(listener);
        }
    }

    public void removeOnEmailVerifiedListener(OnEmailVerifiedListener listener){
        onEmailVerifiedListeners.remove(listener);
    }

    /**
     * Listeners must not register or unregister themselves inside onEmailVerified, because the
     * for-each over the ArrayList would then throw ConcurrentModificationException.
     */
    private void notifyEmailVerified(boolean verified){
        for(OnEmailVerifiedListener listener : onEmailVerifiedListeners){
            listener.onEmailVerified(verified);
        }
    }

    public interface OnEmailVerifiedListener{
        void onEmailVerified(boolean verified);
    }

    public static UserBusinessManager getInstance(){
        return instance;
    }

    public int getUserId(){
        return userStorage.getUserId();
    }

    public int getSelfMemberId(){
        return userStorage.getFamilyMemberId();
    }

    /**
     * Kept as an alias: it returns exactly the same stored family member id as getSelfMemberId.
     */
    public int getFamilyMemberId() {
        return getSelfMemberId();
    }

    public UserModel getUserModel() {
        return userStorage.getUserModel();
    }


    /**
     * 验证用户手机号的verify
     *
     * @param context 上下文
     * @param countryCode 手机号国家码
     * @param phoneNo 手机号
     * @param code 校验码
     * @param cb 校验回调
     */
    public void checkPhoneCode(Context context, int countryCode, long phoneNo, int code, final ICallback<Void> cb) {
        // Only the code goes into the body; country code and phone number are passed separately to
        // the server call, and cb receives the raw typed response with no mapping.
        SmsVerifyInfo smsVerifyInfo = new SmsVerifyInfo();
        smsVerifyInfo.setVerifyCode(code);
        userRestServer.checkSmsVerifyCode(context, countryCode, phoneNo, smsVerifyInfo, cb);
    }

    public void checkEmailCode(Context context, String email, int code, final Callback cb) {
        EmailVerifyCodeInfo emailVerifyCodeInfo = new EmailVerifyCodeInfo();
        emailVerifyCodeInfo.setEmail(email);
        emailVerifyCodeInfo.setVerifyCode(code);
        // Any HTTP reply counts as delivered, so a rejected code reaches cb as false with the
        // server message, while a network error gives false with the exception message.
        userRestServer.checkEmailCode(context, emailVerifyCodeInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void autoLogin(Context context, Callback cb) {
        // A stored user id of 0 means no previous login, so the callback reports false without any
        // network call.
        int userId=userStorage.getUserId();
        if(userId==0){
            cb.doCallback(false, null);
            return;
        }
        UserModel userModel=getInstance().getUserModel();
        if(userModel==null){
            cb.doCallback(false, null);
            return;
        }
        // Restores the stored credentials from the cached model; nothing is checked with the
        // server, so a true result only means local data was present.
        userStorage.compatibleAuth(context, userModel);
        cb.doCallback(true, null);
    }

    public void logout(Context context) {
        userStorage.logout(context);
    }

    public void sendPhoneVerifyCode(Context context, int countryCode, long phone, final Callback cb) {
        userRestServer.sendSmsVerifyCode(context, countryCode, phone, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void getServiceAccessTokenByVerifyCode(final Context context, int country_code, long phone_no, String email, int verify_code, final Callback cb) {
        userRestServer.getServiceAccessTokenByVerifyCode(context, country_code, phone_no, email, verify_code, new ICallback<ServiceAccessToken>() {
            @Override
            public void onResponse(ServiceAccessToken body, Response response) {
                // Storage receives the body and response even when the reply is not successful, so
                // it must handle a failed response itself; the caller only gets the flag and
                // message.
                userStorage.getServiceAccessToken(context, body, response);
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * Straight pass-through; note the id order here is weixin, qq, weibo, which differs from
     * checkUserExist's weixin, weibo, qq.
     */
    public void getUserId(Context context, int countryCode, long phone_no, String weixin_id, String qq_id, String weibo_id, String email,String webOpenUid, ICallback<GetUidResult> call) {
        userRestServer.getUserId(context, countryCode, phone_no, weixin_id, qq_id, weibo_id, email, webOpenUid, call);
    }

    public void sendVerifyCodeForgetPassword(Context context, int countryCode, long phone, final Callback cb) {
        // Uses the same SMS endpoint as sendPhoneVerifyCode; the reset purpose is not marked in
        // the request.
        userRestServer.sendSmsVerifyCode(context, countryCode, phone, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void sendEmailVerifyCode(Context context, String mail, final Callback cb) {
        EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
        emailVerifyRequest.setEmail(mail);
        // The current app language goes with the request, presumably so the server can choose the
        // mail language.
        emailVerifyRequest.setLanguage(CommonUtil.getLanguage());
        userRestServer.sendValidateEmail(context, emailVerifyRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void sendEmailVerifyCodeForget(Context context, String email, final Callback cb) {
        EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
        emailVerifyRequest.setEmail(email);
        emailVerifyRequest.setLanguage(CommonUtil.getLanguage());
        // Builds the same request as sendEmailVerifyCode, email plus language, and calls the same
        // endpoint.
        userRestServer.sendValidateEmail(context, emailVerifyRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void validateEmail(final Context context, final String email, final Callback cb) {
        EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
        emailVerifyRequest.setEmail(email);
        // Only easy-at-home builds tag the request with that source; other builds leave source
        // unset. Unlike the two send methods above, no language is sent.
        if(CommonUtil.isEayAtHome(context)){
            emailVerifyRequest.setSource(User.Source.EASY_AT_HOME.getValue());
        }
        userRestServer.sendValidateEmail(context, emailVerifyRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                // An HTTP 400 replaces the server text with the local invalid-email string; the
                // success flag is still taken from the response, so it stays false.
                if(400 == response.getCode()){
                    response.setMessage(context.getString(R.string.email_is_invalid));
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }


    public void doesUserExist(final Context context, final TempUser tempUser, final ICallback<Void> cb) {
        String weixinId = null;
        String weiboId = null;
        String qqId = null;
        // The open id goes into exactly one of the three slots according to the account type; any
        // other type leaves all three null and the check runs with only zero phone fields.
        switch (tempUser.getType()) {
            case Weibo:
                weiboId = tempUser.getOpenId();
                break;
            case Weixin:
                weixinId = tempUser.getOpenId();
                break;
            case QQ:
                qqId = tempUser.getOpenId();
                break;
        }
        // Country code 0 and phone 0 mean no phone is being checked; the caller's ICallback gets
        // the raw server reply.
        checkUserExist(context, 0, 0, weixinId, weiboId, qqId, null, cb);
    }

    public void doesUserExist(final Context context, final int countryCode, final long phone, final ICallback<Void> cb) {
        checkUserExist(context, countryCode, phone, null, null, null, null, cb);
    }

    public void doesUserExist(final Context context, final String email, final ICallback<Void> cb) {
        checkUserExist(context, 0, 0, null, null, null, email, cb);
    }

    /**
     * Shared by all three doesUserExist overloads; each fills only the identifier it knows and
     * leaves the rest null or 0.
     */
    private void checkUserExist(Context context, final int countryCode, final long phoneNo, String weixinId, String weiboId, String qqId, String email, final ICallback<Void> cb) {
        userRestServer.checkUserExist(context, countryCode, phoneNo, weixinId, weiboId, qqId, email, cb);
    }



    public void validateEmailState(final Context context, final String email, final Callback cb) {
        // The cached flag is looked up by the email string itself, so different spellings or cases
        // of one address are cached apart.
        final SharedPreferences sp=context.getSharedPreferences(USER_BUSINESS, Context.MODE_PRIVATE);
        boolean validate=sp.getBoolean(email, false);
        // A cached true short-circuits only when cb is non-null; with a null cb the server is
        // queried even if the address was already verified.
        if(validate&&cb!=null){
            cb.doCallback(true, null);
            return;
        }
        userRestServer.checkValidateEmail(context, email, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                // Stores the latest result, so a later false overwrites an earlier true; listeners
                // are told on every server reply but not on network failure or a cache hit.
                sp.edit().putBoolean(email, response.isSuccessful()).apply();
                notifyEmailVerified(response.isSuccessful());
                if(cb!=null){
                    cb.doCallback(response.isSuccessful(), response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(cb!=null){
                    cb.doCallback(false, t.getMessage());
                }
            }
        });
    }


    /**
     * 刷新用户信息从服务器
     * @param context
     * @param callback 回调
     */
    public void getUserInfoFromService(final Context context, final ICallback<User> callback) {
        userRestServer.getUser(context, new ICallback<User>() {
            @Override
            public void onResponse(User body, Response response) {
                if(response.isSuccessful()){
                    // The local model is parsed from the raw JSON body rather than from the typed
                    // User, then gets its id from the typed body; storage is updated only on
                    // success and callback always runs.
                    UserModel userModel = GsonUtil.getGson().fromJson(response.getBody(), UserModel.class);
                    userModel.setUserId(body.getId());
                    userStorage.updateLocalUserModelByServer(userModel);
                }
                callback.onResponse(body, response);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * 删除用户
     * @param context 上下文
     */
    public void deleteUserInfo(Context context,final UserModel userModel, final Callback cb) {
        // The model is converted to a User only to read its qq, weibo and weixin ids; the id set
        // here is not sent in the request.
        final User user = userModel.createUser();
        user.setId(getUserId());
        userRestServer.deleteUser(context, user.getQqId(),user.getWeiboId(),user.getWeixinId(), new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (response.isSuccessful()) {
                    // The else-if chain clears only the first non-empty id in the order qq,
                    // weixin, weibo, even if the request named more than one; the cleared model is
                    // then saved.
                    if(!TextUtils.isEmpty(user.getQqId())){
                        getUserModel().setQqId("");
                    }else if(!TextUtils.isEmpty(user.getWeixinId())){
                        getUserModel().setWeixinId("");
                    }else if(!TextUtils.isEmpty(user.getWeiboId())){
                        getUserModel().setWeiboId("");
                    }
                    getUserModel().save();
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * 更新用户的家庭成员信息
     * @param context 上下文
     * @param familyMemberModel familyMember数据
     * @param cb 回调
     */
    public void updateFamilyMember(final Context context, FamilyMemberModel familyMemberModel, final Callback cb) {
        // The id used in the request URL comes from the member generated from the model, so the
        // model must already carry the server-side id.
        final FamilyMember familyMember = userStorage.generateFamilyMember(familyMemberModel);
        userRestServer.updateFamilyMember(context, familyMember.getId(), familyMember, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (response.isSuccessful()) {
                    // Local copy changes only after the server accepts; on failure cb gets the
                    // Throwable itself as the object, not its message.
                    userStorage.updateFamilyMember(familyMember);
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t);
            }
        });
    }

    /**
     * 增加用户的家庭成员信息
     * @param context 上下文
     * @param familyMemberModel familyMember数据
     * @param cb 回调
     */
    public void addFamilyMember(final Context context, FamilyMemberModel familyMemberModel, final Callback cb) {
        // New members are tied to the signed-in user and marked valid before upload; the
        // server-issued id is filled in only on success, just before the local insert.
        final FamilyMember familyMember = userStorage.generateFamilyMember(familyMemberModel);
        familyMember.setUserId(getUserId());
        familyMember.setStatus(FamilyMember.Status.VALID.getValue());
        userRestServer.addFamilyMember(context, familyMember, new ICallback<CreateFamilyMemberResult>() {
            @Override
            public void onResponse(CreateFamilyMemberResult body, Response response) {
                if (response.isSuccessful()) {
                    familyMember.setId(body.getFamilyMemberId());
                    userStorage.addFamilyMember(familyMember);
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t);
            }
        });
    }

    /**
     * 查询用户的家庭成员信息
     * @return 成员列表
     */
    public List<FamilyMemberModel> getFamilyMembers() {
        return userStorage.getFamilyMemberList();
    }

    public void updateUserAppInfo(Context context, int user_id, UserAppInfo userAppInfo, final Callback cb) {
        userRestServer.updateUserAppInfo(context, user_id, userAppInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                // Both branches forward the server message, so cb sees the same pair as
                // response.isSuccessful() would give.
                if (response.isSuccessful()) {
                    cb.doCallback(true, response.getMessage());
                } else {
                    cb.doCallback(false, response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * Linear scan over all stored members, valid or not, matching the family id; returns null when
     * none matches, including on an empty list.
     */
    public FamilyMemberModel getFamilyMemberModel(int memberId) {
        List<FamilyMemberModel> models = getInstance().getFamilyMembers();
        for (FamilyMemberModel model : models) {
            if (model.getFamilyId() == memberId) {
                return model;
            }
        }
        return null;
    }

    /**
     * Same lookup limited to getValidFamilyMembers, so the user's own member and non-valid members
     * always give null.
     */
    public FamilyMemberModel getValidFamilyMember(int memberId) {
        List<FamilyMemberModel> models = getInstance().getValidFamilyMembers();
        for (FamilyMemberModel model : models) {
            if (model.getFamilyId() == memberId) {
                return model;
            }
        }
        return null;
    }

    /**
     * Keeps members whose status equals VALID and whose id differs from the user's self member id;
     * for example, members 5 (self), 7 (valid) and 9 (other status) yield a list holding only 7.
     * Needs a stored user model, since getSelfMemberId is read from it for every member.
     */
    public List<FamilyMemberModel> getValidFamilyMembers() {
        List<FamilyMemberModel> list = new ArrayList<>();
        for (FamilyMemberModel familyMemberModel : getInstance().getFamilyMembers()) {
            if (familyMemberModel.getStatus() == FamilyMember.Status.VALID.getValue() && familyMemberModel.getFamilyId() != getInstance().getUserModel().getSelfMemberId()) {
                list.add(familyMemberModel);
            }
        }
        return list;
    }

    public void updateUserInfo(Context context, final UserModel userModel, final Callback cb) {
        // A null model fails at once with no message and no network call.
        if(userModel==null){
            cb.doCallback(false, null);
            return;
        }
        final User user = userModel.createUser();
        // Presence of a local user model decides between the signed-in endpoint and the
        // not-signed-in one.
        if (getUserModel() != null) {
            updateUserSignIn(context, user, new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    if(result){
                        // The local model may be cleared, for example by logout, while the request
                        // is in flight; then the merge and the caller's callback are both skipped.
                        if(getUserModel()==null){
                            return;
                        }
                        // An empty password in the incoming model leaves the stored password as it
                        // is, so a profile edit without a password does not wipe it.
                        if(!TextUtils.isEmpty(userModel.getPassword())){
                            getUserModel().setPassword(userModel.getPassword());
                        }
                        getUserModel().update(userModel);
                    }
                    if(cb!=null){
                        cb.doCallback(result, obj);
                    }
                }
            });
        } else {
            updateUserUnSignIn(context, user, cb);
        }
    }

    private void updateUserSignIn(final Context context, final User user, final Callback cb) {
        // The id is always sent as 0 here; the endpoint is given no user id in the body.
        user.setId(0);
        userRestServer.updateUser(context, user, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    private void updateUserUnSignIn(Context context, final User user, final Callback cb) {
        // The not-signed-in path also zeroes the id; cb is called without a null check on this
        // path, unlike the signed-in path.
        user.setId(0);
        userRestServer.updateUserUnLoad(context, user, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void updatePhoneInfo(final Context context, String installationId) {
        // Starts from the stored app info and overwrites the device fields, so fields not set here
        // keep their stored values.
        UserAppInfo userAppInfo = UserAppInfoStorage.getUserAppInfo(context);
        userAppInfo.setCarrier(CommonUtil.getProvidersName(context));

        InstanceID instanceID = InstanceID.getInstance(context);
        userAppInfo.setPhoneId(instanceID.getId());
        // An empty or null installation id keeps the previously stored one instead of clearing it.
        if (!TextUtils.isEmpty(installationId)) {
            userAppInfo.setLcId(installationId);
        }

        userAppInfo.setPhoneType(Build.MODEL);
        userAppInfo.setPhoneOSVersion(Build.VERSION.RELEASE);
        try {
            // If the package cannot be found, the stack trace is printed and the stored app
            // version is left as it was; the upload still goes ahead.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            userAppInfo.setAppVersion(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The outcome is ignored; the upload is fire-and-forget.
        Callback cb = new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
            }
        };
        updateUserAppInfo(context, getUserId(), userAppInfo, cb);
    }

    public void resetPhonePassword(Context context, int countryCode, long phoneNumber, String password, int verifyCode, final Callback cb) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setCountryCode(countryCode);
        request.setPhoneNo(phoneNumber);
        request.setVerifyCode(verifyCode);
        String encrypt;
        // If encryption throws, the caller gets the local password-error text and no request is
        // sent.
        try {
            encrypt = PasswordUtils.encryptPassword(password);
        } catch (BelvatixException e) {
            cb.doCallback(false, context.getString(R.string.login_password_error));
            return;
        }
        request.setPassword(encrypt);
        // Same source tagging as validateEmail, so the server can tell easy-at-home resets apart.
        if(CommonUtil.isEayAtHome(context)){
            request.setSource(User.Source.EASY_AT_HOME.getValue());
        }
        userRestServer.resetPhonePassword(context, request, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void resetEmailPassword(Context context, String email, final Callback cb) {
        // Only the email and optional source are sent; no password or code is included.
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setEmail(email);
        if(CommonUtil.isEayAtHome(context)){
            request.setSource(User.Source.EASY_AT_HOME.getValue());
        }
        userRestServer.resetEmailPassword(context, request, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }


    public void login(final Context context, int countryCode, long phone, String email, String password, final Callback cb) {
        String encrypt;
        try {
            // Hashing happens before any request, so a failure here never reaches the server.
            encrypt = PasswordUtils.encryptPassword(password);
        } catch (BelvatixException e) {
            cb.doCallback(false, context.getString(R.string.login_password_error));
            return;
        }
        final LoginRequest loginRequest = new LoginRequest(phone, encrypt);
        loginRequest.setCountryCode(countryCode);
        // An empty email is left unset, so phone login sends only phone, country code and
        // encrypted password.
        if(!TextUtils.isEmpty(email)){
            loginRequest.setEmail(email);
        }
        userRestServer.login(context, loginRequest, new ICallback<User>() {
            @Override
            public void onResponse(User body, Response response) {
                if (response.isSuccessful()) {
                    // Saves credentials first, because the two follow-up requests below depend on
                    // the stored login.
                    userStorage.login(context, loginRequest, body, response);
                    // The detail fetch runs in parallel with the family fetch and reports only
                    // through toasts; its result never reaches cb.
                    getUserDetailInfoFromService(context, new ICallback<UserDetailInfo>() {
                        @Override
                        public void onResponse(UserDetailInfo body, Response response) {
                            if (response.isSuccessful()) {
                                UserDetailManager.saveUserDetailInfo(context, body);
                            }else{
                                // A failed detail reply shows the server message as a toast; the
                                // login itself still counts as successful.
                                Toast.makeText(context,response.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(context,t.toString(),Toast.LENGTH_SHORT).show();
                        }
                    });
                    // cb is completed only from here, so the caller's final result depends on the
                    // family list request, not just on the login.
                    getFamilyMembersFromServer(context, cb);
                } else {
                    // Any non-successful login reply shows one fixed credentials-error message,
                    // hiding the server text; a network failure below keeps the exception message.
                    cb.doCallback(false, context.getString(R.string.login_username_password_error));
                }
            }


            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void login(final Context context, final TempUser tempUser, final Callback cb) {
        final LoginRequest loginRequest = new LoginRequest();
        // Only the field that matches the account type is filled; an unmatched type sends a
        // request with no id at all.
        switch (tempUser.getType()) {
            case Weibo:
                loginRequest.setWeiboId(tempUser.getOpenId());
                break;
            case Weixin:
                loginRequest.setWeixinId(tempUser.getOpenId());
                break;
            case QQ:
                loginRequest.setQqId(tempUser.getOpenId());
                break;
        }

        userRestServer.login(context, loginRequest, new ICallback<User>() {
            @Override
            public void onResponse(User body, Response response) {
                if (response.isSuccessful()) {
                    // Third-party data is stored before the general login record; both take the
                    // same body and response.
                    userStorage.thirdPartyLogin(context, body, response);
                    userStorage.login(context, loginRequest, body, response);
                    getUserDetailInfoFromService(context, new ICallback<UserDetailInfo>() {
                        @Override
                        public void onResponse(UserDetailInfo body, Response response) {
                            if (response.isSuccessful()) {
                                UserDetailManager.saveUserDetailInfo(context, body);
                            }else{
                                Toast.makeText(context,response.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(context,t.toString(),Toast.LENGTH_SHORT).show();
                        }
                    });
                    getFamilyMembersFromServer(context, cb);
                } else {
                    // Unlike phone login, the server message is passed through as it is.
                    cb.doCallback(false, response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * A failed family fetch logs the user out again, so a login is only kept if both the login and
     * the family list succeed.
     */
    private void getFamilyMembersFromServer(final Context context, final Callback cb) {
        userRestServer.getFamilyMemberList(context, new ICallback<List<FamilyMember>>() {
            @Override
            public void onResponse(List<FamilyMember> body, Response response) {
                if (response.isSuccessful()) {
                    userStorage.saveFamilyMemberList(body);
                    cb.doCallback(true, response.getMessage());
                } else {
                    userStorage.logout(context);
                    cb.doCallback(false, response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                userStorage.logout(context);
                cb.doCallback(false, t.getMessage());
            }
        });
    }


    public void registerEmail(Context context, String email, String password, final Callback cb) {
        // Country code 0 and verify code 0 go with email sign-ups; phone 0 sends register down its
        // email branch.
        register(context, email, 0, password, 0, 0, cb);
    }

    public void registerPhone(final Context context, long phone, String password, int countryCode, int verifyCode, final Callback cb) {
        // An empty email is passed, but any phone above 0 takes the phone branch, so the email is
        // ignored.
        register(context, "", phone, password, countryCode, verifyCode, cb);
    }

    private void register(final Context context, String email, long phone, String password, int countryCode, int verifyCode, final Callback cb) {
        String encrypt;
        try {
            encrypt = PasswordUtils.encryptPassword(password);
        } catch (BelvatixException e) {
            cb.doCallback(false, context.getString(R.string.login_password_error));
            return;
        }
        final User user = new User();
        // A phone of 0 or below is taken as an email sign-up.
        if (phone > 0) {
            user.setPhoneNo(phone);
        } else {
            user.setEmail(email);
            // email accounts get a random negative placeholder phone number
            long ph = Double.valueOf(Math.pow(10, 9)).longValue() * CommonUtil.randomInt(9) + CommonUtil.randomInt(9);
            user.setPhoneNo(-ph);
        }
        user.setCountryCode(countryCode);
        user.setVerifyCode(verifyCode);
        user.setPassword(encrypt);
        // Creation time and register time zone come from the device clock and default zone at
        // sign-up; the nickname is the localized default name.
        user.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
        user.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));
        user.setNickname(context.getString(R.string.default_user_name));
        userRestServer.createUser(context, user, new ICallback<CreateUserResult>() {
            @Override
            public void onResponse(CreateUserResult body, Response response) {
                if (response.isSuccessful()) {
                    // Local storage receives the server result and the User that was sent, so it
                    // has the new id along with the sent fields.
                    userStorage.createUser(context, body, user);
                }
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void getServiceAccessToken(final Context context, final String appId, String provider, String accessToken, String openId, final Callback cb) {
        userRestServer.getServiceAccessToken(context, appId, accessToken, provider, openId, new ICallback<ServiceAccessToken>() {
            @Override
            public void onResponse(ServiceAccessToken body, Response response) {
                // As in the verify-code variant, storage sees every reply; but here cb receives
                // the token body, which may be null on failure, instead of a message.
                userStorage.getServiceAccessToken(context, body, response);
                cb.doCallback(response.isSuccessful(), body);
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    public void changePassword(final Context context, String oldPassword, final String newPassword, final Callback cb) {
        // The passwords go into the request as given; unlike login and register, no encryption
        // happens in this method.
        UpdatePasswordRequest request = new UpdatePasswordRequest(oldPassword, newPassword);
        userRestServer.changePassword(context, request, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                // HTTP 400 is reported as a wrong old password with a local message, and local
                // storage is left unchanged.
                if (response.getCode() == 400) {
                    cb.doCallback(false, context.getString(R.string.old_password_wrong));
                } else {
                    if (response.isSuccessful()) {
                        // The stored password is replaced only after the server accepts the
                        // change.
                        userStorage.changePassword(context, newPassword);
                    }
                    cb.doCallback(response.isSuccessful(), response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, t.getMessage());
            }
        });
    }

    /**
     * No callback is taken; the user only sees a toast for success or failure.
     */
    public void requestSendEmail(final Context context, EmailSendRequest emailSendRequest) {
        userRestServer.requestSendEmail(context, emailSendRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (response.isSuccessful()) {
                    Toast.makeText(context, R.string.send_suc,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.send_fail,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(context, R.string.send_fail,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setUserFlag(final Context context, int flag, final Callback cb) {
        // cb receives the server's success flag and message.
        userRestServer.putUserFlag(context, flag, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                cb.doCallback(response.isSuccessful(), response.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    public void uploadAvatar(final Context context, ICallback<AvatarUploadInfo> callback) {
        // Only fetches upload info and hands it straight to callback; no file is sent and no local
        // state changes.
        userRestServer.getAvatarUploadInfo(context, callback);
    }


    /**
     * 刷新用户信息从服务器
     * @param context
     * @param cb 回调
     */
    public void getUserDetailInfoFromService(final Context context, final ICallback<UserDetailInfo> cb) {
        userRestServer.getUserDetailInfo(context, new ICallback<UserDetailInfo>() {
            @Override
            public void onResponse(UserDetailInfo body, Response response) {
                if(response.isSuccessful()){
                    // The detail info is saved, and its embedded User is copied into the stored
                    // user model, both only on success; the caller's cb always runs afterwards.
                    UserDetailManager.saveUserDetailInfo(context, body);
                    User user = body.getUser();
                    // Round-trips the User through JSON so the UserModel gets every field with a
                    // matching name; the id is then set explicitly because it maps to userId.
                    UserModel userModel = GsonUtil.getGson().fromJson(new Gson().toJson(user), UserModel.class);
                    userModel.setUserId(user.getId());
                    userStorage.updateLocalUserModelByServer(userModel);
                }
                cb.onResponse(body, response);
            }

            @Override
            public void onFailure(Throwable t) {
                cb.onFailure(t);
            }
        });
    }

    public void modifyUserDetailToService(final Context context, final UserDetailInfo userDetailInfo, final Callback callback) {
        userRestServer.modifyUserDetailInfo(context, userDetailInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if(response.isSuccessful()){
                    // The local detail copy is replaced only after the server accepts; the
                    // callback object is the whole Response, not its message.
                    UserDetailManager.update(context, userDetailInfo);
                }
                callback.doCallback(response.isSuccessful(), response);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.doCallback(false, t.toString());
            }
        });
    }

    public void deleteSocialAccount(final Context context, final boolean deleteWeixin, final boolean deleteWeibo, boolean deleteQq, final Callback callback) {
        // Always acts on the signed-in user's id; only the accounts whose flags are true are named
        // for removal.
        userRestServer.deleteSocialAccount(context, getInstance().getUserId(), deleteWeixin, deleteWeibo, deleteQq, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                callback.doCallback(response.isSuccessful(), response);
            }

            @Override
            public void onFailure(Throwable t) {
                // On network failure the object is the exception's toString, which includes its
                // class name, not just getMessage.
                callback.doCallback(false, t.toString());
            }
        });
    }

    public void deleteFamilyMember(int familyId) {
        // Removes the member from local storage only; no server request is made.
        userStorage.deleteFamilyMember(familyId);
    }

    /**
     * Straight pass-through; the typed ServerResponse reaches the caller untouched.
     */
    public void checkAccountIsBindThird(Context context, int countryCode, long phoneNo, String email, boolean isWeixin, boolean isWeibo, boolean isQQ, ICallback<ServerResponse> callback) {
        userRestServer.checkAccountIsBindThird(context, countryCode, phoneNo, email, isWeixin, isWeibo, isQQ, callback);
    }

    public boolean isValidateEmail(Context context){
        boolean validated=false;
        // With no stored user the result is false; an account without email counts as verified;
        // otherwise the cached flag from validateEmailState decides.
        if(getUserModel()!=null){
            String email=getUserModel().getEmail();
            if(TextUtils.isEmpty(email)){
                validated=true;
            }else{
                final SharedPreferences sp=context.getSharedPreferences(USER_BUSINESS, Context.MODE_PRIVATE);
                validated=sp.getBoolean(email, false);
            }
        }
        return validated;
    }

    public void updateUser(final Context context, boolean easyAtHome) {
        // Runs only when the stored model has no register time zone or the caller is easy-at-home;
        // a stored user model is required, since it is read here without a null check.
        if(TextUtils.isEmpty(getUserModel().getRegisterTimezone())||easyAtHome) {
            // A sparse model holding only the id plus the fields that need fixing is sent, so the
            // merge in updateUserInfo leaves other local fields alone apart from what update
            // copies.
            UserModel user = new UserModel();
            user.setUserId(UserBusinessManager.getInstance().getUserId());
            if (TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getRegisterTimezone())) {
                user.setRegisterTimezone(TimeUtil.getTimeZoneIdFromGMT(TimeZone.getDefault()));
            }
            if(easyAtHome){
                Logger.i("source from easyAtHome");
                user.setSource(User.Source.EASY_AT_HOME.getValue());
            }
            // The result is ignored; the update is fire-and-forget and only logged.
            Callback cb = new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                }
            };
            updateUserInfo(context, user, cb);
            Logger.i("updateUserInfo==="+user.toString());
        }
    }
}
