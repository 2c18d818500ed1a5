/*
 * User and family-member REST calls, each starting an asynchronous request whose outcome arrives
 * in the ICallback, with the ICall returned as a handle. Calls typed ICallback<Void> report only
 * success or failure. Parameters mostly line up with the UserR2API method of the same name. Where
 * that method carries a user id in its path and this interface has none, the caller does not
 * supply it.
 */
package cn.belvatix.android.thermometer.user.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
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

import java.util.List;

/**
 * 用户相关的rest服务
 */
public interface IUserRestServer {

    ICall login(Context context, LoginRequest loginRequest, ICallback<User> loginCallback);

    /**
     * The account is named by one of phone, third-party ids, email or web open uid; the order here
     * matches UserR2API.getUserId.
     */
    ICall getUserId(Context context, int country_code, long phone_no, String weixin_id, String qq_id, String weibo_id, String email, String web_open_uid, ICallback<GetUidResult> callback);

    /**
     * Trades a verify code for a ServiceAccessToken, with phone or email identifying the account.
     */
    ICall getServiceAccessTokenByVerifyCode(Context context, int country_code, long phone_no, String email, int verify_code, ICallback<ServiceAccessToken> callback);

    /**
     * Gets a token from a third-party login: the provider, its access token and the open id.
     */
    ICall getServiceAccessToken(Context context, String appId, String accessToken, String provider, String openId, ICallback<ServiceAccessToken> callback);

    ICall getUser(Context context, ICallback<User> callback);

    /**
     * The order differs from getUserId: weibo comes before qq here, as it does in
     * UserR2API.checkUserExist.
     */
    ICall checkUserExist(Context context, int countryCode, long phoneNo, String weixinId, String weiboId, String qqId, String email, ICallback<Void> callback);

    ICall sendSmsVerifyCode(Context context, int countryCode, long phoneNo, ICallback<Void> callback);

    /**
     * One of the few calls taking the user id directly; it fills the path of
     * UserR2API.updateUserAppInfo.
     */
    ICall updateUserAppInfo(Context context, int user_id, UserAppInfo userAppInfo, ICallback<Void> callback);

    /**
     * The phone goes in the path and the code travels in smsVerifyInfo.
     */
    ICall checkSmsVerifyCode(Context context, int countryCode, long phoneNo, SmsVerifyInfo smsVerifyInfo, ICallback<Void> callback);

    ICall sendValidateEmail(Context context, EmailVerifyRequest emailVerifyRequest, ICallback<Void> callback);

    ICall checkValidateEmail(Context context, String email, ICallback<Void> callback);

    ICall resetPhonePassword(Context context, ResetPasswordRequest resetRequest, ICallback<Void> callback);

    ICall resetEmailPassword(Context context, ResetPasswordRequest resetRequest, ICallback<Void> callback);

    /**
     * UserR2API addresses this update by phone number, not by user id.
     */
    ICall updateUserUnLoad(Context context, User user, ICallback<Void> callback);

    ICall changePassword(Context context, UpdatePasswordRequest request, ICallback<Void> callback);

    ICall createUser(Context context, User user, ICallback<CreateUserResult> callback);

    ICall updateUser(Context context, User user, ICallback<Void> callback);

    ICall deleteUser(Context context, String qq, String weibo, String weixin, ICallback<Void> callback);

    /**
     * Addressed by member id, unlike addFamilyMember, which works under a user.
     */
    ICall updateFamilyMember(Context context, int familyMemberId, FamilyMember familyMember, ICallback<Void> callback);

    ICall addFamilyMember(Context context, FamilyMember familyMember, ICallback<CreateFamilyMemberResult> callback);

    ICall getFamilyMemberList(Context context, ICallback<List<FamilyMember>> callback);

    ICall getAvatarUploadInfo(Context context, ICallback<AvatarUploadInfo> callback);

    ICall getAvatarAddress(Context context, ICallback<AvatarDownloadAddress> callback);

    ICall requestSendEmail(Context context, EmailSendRequest emailSendRequest, ICallback<Void> callback);

    /**
     * The flag travels as a query value on a PUT that has no body.
     */
    ICall putUserFlag(Context context, int flag, ICallback<Void> callback);

    ICall getUserDetailInfo(Context context, ICallback<UserDetailInfo> callback);

    ICall modifyUserDetailInfo(Context context, UserDetailInfo userDetailInfo, ICallback<Void> callback);

    ICall checkEmailCode(Context context, EmailVerifyCodeInfo emailVerifyCodeInfo, ICallback<Void> callback);

    /**
     * The three booleans pick which social accounts to remove.
     */
    ICall deleteSocialAccount(Context context, int userId, boolean deleteWeixin, boolean deleteWeibo, boolean deleteQq, ICallback<Void> callback);

    /**
     * The only check here that returns a ServerResponse body rather than success alone.
     */
    ICall checkAccountIsBindThird(Context context, int countryCode, long phoneNo, String email, boolean isWeixin, boolean isWeibo, boolean isQQ, ICallback<ServerResponse> callback);
}
