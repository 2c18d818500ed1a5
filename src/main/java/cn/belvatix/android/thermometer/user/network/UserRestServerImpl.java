/*
 * Implements the user and family-member requests of IUserRestServer with one pattern. Each method
 * builds an ICall through the inherited generator from UserR2API, RestServerAPI.HOST, a request
 * name string and its arguments. It then enqueues the caller's callback and returns the call, so
 * results arrive only through the callback. Any Throwable is logged and never rethrown. Requests
 * for the signed-in account read the user id from AuthorizationManager when they run, instead of
 * taking it as a parameter.
 */
package cn.belvatix.android.thermometer.user.network;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.AvatarDownloadAddress;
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

import com.orhanobut.logger.Logger;

import java.util.List;

public class UserRestServerImpl extends BaseRestServer implements IUserRestServer {

    /**
     * Shows the shared error contract. A null return means generateCall threw. A non-null return
     * whose callback never fires can mean enqueue threw. Callers must check for null before using
     * the returned call.
     */
    @Override
    public ICall login(Context context, LoginRequest loginRequest, ICallback<User> loginCallback) {
        // Stays null if generateCall throws, and that null is what gets returned.
        ICall<User> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "login",
                    loginRequest);
            bmCall.enqueue(loginCallback);
        } catch (Throwable e) {
            // Catching Throwable means even Errors stop here: they are logged and the caller only
            // sees the return value.
            Logger.e(e, "login error");
        }
        return bmCall;
    }

    /**
     * The seven identifiers are passed in the order country code, phone number, weixin, qq, weibo,
     * email, web open uid. checkUserExist instead passes weibo before qq, so keep each order when
     * editing.
     */
    @Override
    public ICall getUserId(Context context, int country_code, long phone_no, String weixin_id, String qq_id,
                           String weibo_id, String email, String web_open_uid, ICallback<GetUidResult> callback) {
        ICall<GetUidResult> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getUserId",
                    country_code, phone_no, weixin_id, qq_id, weibo_id, email, web_open_uid);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getUserId error");
        }
        return bmCall;
    }

    /**
     * The phone pair and the email are both forwarded as given, with the verification code last.
     */
    @Override
    public ICall getServiceAccessTokenByVerifyCode(Context context, int country_code, long phone_no, String email, int verify_code, ICallback<ServiceAccessToken> callback) {
        ICall<ServiceAccessToken> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getServiceAccessTokenByVerifyCode",
                    country_code, phone_no, email, verify_code);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getServiceAccessTokenByVerifyCode error");
        }
        return bmCall;
    }

    /**
     * No verification code is sent here. The token is requested with the app id, third-party
     * access token, provider and open id, in that order.
     */
    @Override
    public ICall getServiceAccessToken(Context context, String appId, String accessToken, String provider, String openId, ICallback<ServiceAccessToken> callback) {
        ICall<ServiceAccessToken> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getServiceAccessToken",
                    appId, accessToken, provider, openId);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getServiceAccessToken error");
        }
        return bmCall;
    }

    /**
     * Takes no id parameter, so it fetches the user AuthorizationManager reports at call time.
     */
    @Override
    public ICall getUser(Context context, ICallback<User> callback) {
        ICall<User> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getUser",
                    AuthorizationManager.getInstance(context).getUserId());
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getUser error");
        }
        return bmCall;
    }

    /**
     * The callback is typed Void, so no response body is delivered for this check.
     */
    @Override
    public ICall checkUserExist(Context context, int countryCode, long phoneNo, String weixinId, String weiboId, String qqId, String email, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkUserExist",
                    countryCode, phoneNo, weixinId, weiboId, qqId, email);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "checkUserExist error");
        }
        return bmCall;
    }

    /**
     * Sends only the country code and phone number, and the callback gets no body.
     */
    @Override
    public ICall sendSmsVerifyCode(Context context, int countryCode, long phoneNo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "sendSmsVerifyCode",
                    countryCode, phoneNo);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "sendSmsVerifyCode error");
        }
        return bmCall;
    }

    /**
     * Uses the user id passed in, not AuthorizationManager's, so the caller decides which account
     * is updated.
     */
    @Override
    public ICall updateUserAppInfo(Context context, int user_id, UserAppInfo userAppInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "updateUserAppInfo",
                    user_id, userAppInfo);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "updateUserAppInfo error");
        }
        return bmCall;
    }

    /**
     * The code to check travels inside smsVerifyInfo, after the country code and phone number.
     */
    @Override
    public ICall checkSmsVerifyCode(Context context, int countryCode, long phoneNo, SmsVerifyInfo smsVerifyInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkSmsVerifyCode",
                    countryCode, phoneNo, smsVerifyInfo);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "checkSmsVerifyCode error");
        }
        return bmCall;
    }

    /**
     * The whole request object is the only argument, so no user id is attached.
     */
    @Override
    public ICall sendValidateEmail(Context context, EmailVerifyRequest emailVerifyRequest, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "sendValidateEmail",
                    emailVerifyRequest);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "sendValidateEmail error");
        }
        return bmCall;
    }

    /**
     * Only the email string is sent.
     */
    @Override
    public ICall checkValidateEmail(Context context, String email, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkValidateEmail",
                    email);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "checkValidateEmail error");
        }
        return bmCall;
    }

    /**
     * Takes the same ResetPasswordRequest type as resetEmailPassword. Only the request name string
     * tells the two apart.
     */
    @Override
    public ICall resetPhonePassword(Context context, ResetPasswordRequest resetRequest, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "resetPhonePassword",
                    resetRequest);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "resetPhonePassword error");
        }
        return bmCall;
    }

    /**
     * Same shape as resetPhonePassword, with a different request name.
     */
    @Override
    public ICall resetEmailPassword(Context context, ResetPasswordRequest resetRequest, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "resetEmailPassword",
                    resetRequest);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "resetEmailPassword error");
        }
        return bmCall;
    }

    /**
     * Calls user.getPhoneNo() before the call exists. A null user therefore throws inside the try,
     * is logged, and gives a null return with the callback never invoked.
     */
    @Override
    public ICall updateUserUnLoad(Context context, User user, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // The phone number goes first, then the full User body.
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "updateUserUnLoad",
                    user.getPhoneNo(), user);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "updateUserUnLoad error");
        }
        return bmCall;
    }

    /**
     * The password change is bound to the signed-in user id, and no id is accepted from the
     * caller.
     */
    @Override
    public ICall changePassword(Context context, UpdatePasswordRequest request, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "changePassword",
                    AuthorizationManager.getInstance(context).getUserId(), request);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "changePassword error");
        }
        return bmCall;
    }

    /**
     * Sends only the User body, with no id. The result arrives as CreateUserResult.
     */
    @Override
    public ICall createUser(Context context, User user, ICallback<CreateUserResult> callback) {
        ICall<CreateUserResult> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "createUser",
                    user);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "createUser error");
        }
        return bmCall;
    }

    /**
     * The body is sent under the signed-in user id, so the id inside user does not choose the
     * target.
     */
    @Override
    public ICall updateUser(Context context, User user, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "updateUser",
                    AuthorizationManager.getInstance(context).getUserId(), user);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "updateFamilyMember error");
        }
        return bmCall;
    }

    /**
     * Each string is reduced to a flag by TextUtils.isEmpty, so only whether it has content
     * matters. For example, qq = "abc" with weibo and weixin null sends true, false, false. The
     * flags go in qq, weibo, weixin order, while deleteSocialAccount takes weixin, weibo, qq.
     */
    @Override
    public ICall deleteUser(Context context, String qq, String weibo, String weixin, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // The account id comes from AuthorizationManager, followed by the three presence
            // flags.
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "deleteUser",
                    AuthorizationManager.getInstance(context).getUserId(), !TextUtils.isEmpty(qq), !TextUtils.isEmpty(weibo), !TextUtils.isEmpty(weixin));
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "deleteUser error");
        }
        return bmCall;
    }

    /**
     * The member id comes from the caller, so any member id can be addressed, not only the
     * signed-in user's own.
     */
    @Override
    public ICall updateFamilyMember(Context context, int familyMemberId, FamilyMember familyMember, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "updateFamilyMember",
                    familyMemberId, familyMember);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "updateFamilyMember error");
        }
        return bmCall;
    }

    /**
     * Attaches the new member to the signed-in user id, and the outcome arrives as
     * CreateFamilyMemberResult.
     */
    @Override
    public ICall addFamilyMember(Context context, FamilyMember familyMember, ICallback<CreateFamilyMemberResult> callback) {
        ICall<CreateFamilyMemberResult> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "addFamilyMember",
                    AuthorizationManager.getInstance(context).getUserId(), familyMember);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "addFamilyMember error");
        }
        return bmCall;
    }

    /**
     * The members arrive as a List<FamilyMember> through the callback, for the signed-in user.
     */
    @Override
    public ICall getFamilyMemberList(Context context, ICallback<List<FamilyMember>> callback) {
        ICall<List<FamilyMember>> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getFamilyMemberList",
                    AuthorizationManager.getInstance(context).getUserId());
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getFamilyMemberList error");
        }
        return bmCall;
    }

    /**
     * Asks for avatar upload details for the signed-in user and returns only the call, not the
     * details.
     */
    @Override
    public ICall getAvatarUploadInfo(Context context, ICallback<AvatarUploadInfo> callback) {
        ICall<AvatarUploadInfo> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getAvatarUploadInfo",
                    AuthorizationManager.getInstance(context).getUserId());
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getAvatarUploadInfo error");
        }
        return bmCall;
    }

    /**
     * The download address is delivered through the callback as AvatarDownloadAddress.
     */
    @Override
    public ICall getAvatarAddress(Context context, ICallback<AvatarDownloadAddress> callback) {
        ICall<AvatarDownloadAddress> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getAvatarAddress",
                    AuthorizationManager.getInstance(context).getUserId());
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getAvatarAddress error");
        }
        return bmCall;
    }

    /**
     * Unlike sendValidateEmail, this request carries the signed-in user id before the request
     * body.
     */
    @Override
    public ICall requestSendEmail(Context context, EmailSendRequest emailSendRequest, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "requestSendEmail",
                    AuthorizationManager.getInstance(context).getUserId(), emailSendRequest);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "requestSendEmail error");
        }
        return bmCall;
    }

    /**
     * The flag integer is forwarded unchanged after the signed-in user id.
     */
    @Override
    public ICall putUserFlag(Context context, int flag, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "putUserFlag",
                    AuthorizationManager.getInstance(context).getUserId(), flag);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "putUserFlag error");
        }
        return bmCall;
    }

    /**
     * Fetches the combined user detail record for the signed-in id, delivered as UserDetailInfo.
     */
    @Override
    public ICall getUserDetailInfo(Context context, ICallback<UserDetailInfo> callback) {
        ICall<UserDetailInfo> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "getUserDetailInfo",
                    AuthorizationManager.getInstance(context).getUserId());
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getUserDetailInfo error");
        }
        return bmCall;
    }

    /**
     * Sends the whole UserDetailInfo under the signed-in id, and the callback gets no body.
     */
    @Override
    public ICall modifyUserDetailInfo(Context context, UserDetailInfo userDetailInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "modifyUserDetailInfo",
                    AuthorizationManager.getInstance(context).getUserId(), userDetailInfo);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "modifyUserDetailInfo error");
        }
        return bmCall;
    }

    /**
     * The email and code travel together in emailVerifyCodeInfo, with no user id.
     */
    @Override
    public ICall checkEmailCode(Context context, EmailVerifyCodeInfo emailVerifyCodeInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkEmailCode",
                    emailVerifyCodeInfo);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "checkEmailCode error");
        }
        return bmCall;
    }

    /**
     * Unlike deleteUser, the caller supplies the user id and ready-made booleans, in weixin,
     * weibo, qq order.
     */
    @Override
    public ICall deleteSocialAccount(Context context, int userId, boolean deleteWeixin, boolean deleteWeibo, boolean deleteQq, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "deleteSocialAccount",
                    userId, deleteWeixin, deleteWeibo, deleteQq);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "deleteSocialAccount error");
        }
        return bmCall;
    }

    /**
     * The only check here whose callback is typed ServerResponse instead of Void. The identifiers
     * and the three boolean flags are passed in weixin, weibo, qq order.
     */
    @Override
    public ICall checkAccountIsBindThird(Context context, int countryCode, long phoneNo, String email, boolean isWeixin,boolean isWeibo, boolean isQQ, ICallback<ServerResponse> callback) {
        ICall<ServerResponse> bmCall = null;
        try {
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, "checkAccountIsBindThird",
                    countryCode, phoneNo, email, isWeixin, isWeibo, isQQ);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "checkAccountIsBindThird error");
        }
        return bmCall;
    }
}
