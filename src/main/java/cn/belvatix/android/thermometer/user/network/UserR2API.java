/*
 * Retrofit interface mapping each user endpoint to a method. Paths are relative to the base URL
 * the call is built with, and {name} segments take the matching @Path argument. @Query arguments
 * are appended to the URL, and @Body objects are serialized by the configured converter.
 * Call<Void> methods carry no response body, so only the HTTP outcome matters.
 */
package cn.belvatix.android.thermometer.user.network;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 用户相关的rest接口（Retrofit2）。UserRestServerImpl按方法名调用，参数顺序即调用时的参数顺序
 */
interface UserR2API {

    @POST("users/login")
    Call<User> login(@Body LoginRequest loginRequest);

    /**
     * Retrofit leaves out query parameters whose value is null, so only the non-null ids are sent;
     * phoneNo and countryCode are primitives and are always sent.
     */
    @GET("users/uid")
    Call<GetUidResult> getUserId(@Query("country_code") int countryCode, @Query("phone_no") long phoneNo,
                                 @Query("weixin_id") String weixinId, @Query("qq_id") String qqId,
                                 @Query("weibo_id") String weiboId, @Query("email") String email,
                                 @Query("web_open_uid") String webOpenUid);

    @GET("oauth/token/verify-code")
    Call<ServiceAccessToken> getServiceAccessTokenByVerifyCode(@Query("country_code") int countryCode,
                                                               @Query("phone_no") long phoneNo,
                                                               @Query("email") String email,
                                                               @Query("verify_code") int verifyCode);

    @GET("oauth/token")
    Call<ServiceAccessToken> getServiceAccessToken(@Query("app_id") String appId,
                                                   @Query("access_token") String accessToken,
                                                   @Query("provider") String provider,
                                                   @Query("open_id") String openId);

    /**
     * userId fills the path, so 42 gives users/42.
     */
    @GET("users/{user_id}")
    Call<User> getUser(@Path("user_id") int userId);

    @GET("users/exist")
    Call<Void> checkUserExist(@Query("country_code") int countryCode, @Query("phone_no") long phoneNo,
                              @Query("weixin_id") String weixinId, @Query("weibo_id") String weiboId,
                              @Query("qq_id") String qqId, @Query("email") String email);

    /**
     * Both path values are numbers: countryCode 7 and phoneNo 123456 give
     * sms/7/123456/verify-code.
     */
    @POST("sms/{country_code}/{phone_no}/verify-code")
    Call<Void> sendSmsVerifyCode(@Path("country_code") int countryCode, @Path("phone_no") long phoneNo);

    @PUT("users/{user_id}/app-info")
    Call<Void> updateUserAppInfo(@Path("user_id") int userId, @Body UserAppInfo userAppInfo);

    @POST("sms/{country_code}/{phone_no}/verify")
    Call<Void> checkSmsVerifyCode(@Path("country_code") int countryCode, @Path("phone_no") long phoneNo,
                                  @Body SmsVerifyInfo smsVerifyInfo);

    @POST("emails/validate")
    Call<Void> sendValidateEmail(@Body EmailVerifyRequest emailVerifyRequest);

    /**
     * Same path as sendValidateEmail, split by method: the POST sends a request body, this GET
     * checks an address given as a query value.
     */
    @GET("emails/validate")
    Call<Void> checkValidateEmail(@Query("email") String email);

    /**
     * Phone and email resets differ only in path; both take a ResetPasswordRequest body.
     */
    @PUT("users/password/phone")
    Call<Void> resetPhonePassword(@Body ResetPasswordRequest request);

    @PUT("users/password/email")
    Call<Void> resetEmailPassword(@Body ResetPasswordRequest request);

    /**
     * Addressed by the phone number in the path, not by user id.
     */
    @PUT("users/phone/{phone_no}")
    Call<Void> updateUserUnLoad(@Path("phone_no") long phoneNo, @Body User user);

    @PUT("users/{user_id}/password")
    Call<Void> changePassword(@Path("user_id") int userId, @Body UpdatePasswordRequest request);

    @POST("users")
    Call<CreateUserResult> createUser(@Body User user);

    /**
     * Same path as getUser; this PUT sends the user as the body.
     */
    @PUT("users/{user_id}")
    Call<Void> updateUser(@Path("user_id") int userId, @Body User user);

    /**
     * The booleans are sent as the text true or false.
     */
    @DELETE("users/{user_id}/third-party")
    Call<Void> deleteUser(@Path("user_id") int userId, @Query("qq") boolean qq, @Query("weibo") boolean weibo,
                          @Query("weixin") boolean weixin);

    @PUT("family-members/{family_member_id}")
    Call<Void> updateFamilyMember(@Path("family_member_id") int familyMemberId, @Body FamilyMember familyMember);

    @POST("users/{user_id}/family-members")
    Call<CreateFamilyMemberResult> addFamilyMember(@Path("user_id") int userId, @Body FamilyMember familyMember);

    /**
     * The JSON array in the response is mapped to a List.
     */
    @GET("users/{user_id}/family-members")
    Call<List<FamilyMember>> getFamilyMemberList(@Path("user_id") int userId);

    @GET("users/{user_id}/avatar/upload-info")
    Call<AvatarUploadInfo> getAvatarUploadInfo(@Path("user_id") int userId);

    @GET("users/{user_id}/avatar")
    Call<AvatarDownloadAddress> getAvatarAddress(@Path("user_id") int userId);

    @POST("users/{user_id}/emails")
    Call<Void> requestSendEmail(@Path("user_id") int userId, @Body EmailSendRequest emailSendRequest);

    /**
     * A PUT with no body; the flag is a query value, so users/42/flag?flag=3.
     */
    @PUT("users/{user_id}/flag")
    Call<Void> putUserFlag(@Path("user_id") int userId, @Query("flag") int flag);

    @GET("users/{user_id}/detail")
    Call<UserDetailInfo> getUserDetailInfo(@Path("user_id") int userId);

    @PUT("users/{user_id}/detail")
    Call<Void> modifyUserDetailInfo(@Path("user_id") int userId, @Body UserDetailInfo userDetailInfo);

    @POST("emails/verify-code")
    Call<Void> checkEmailCode(@Body EmailVerifyCodeInfo emailVerifyCodeInfo);

    /**
     * Same shape as deleteUser but under social-accounts; the booleans mark which accounts to
     * remove.
     */
    @DELETE("users/{user_id}/social-accounts")
    Call<Void> deleteSocialAccount(@Path("user_id") int userId, @Query("weixin") boolean deleteWeixin,
                                   @Query("weibo") boolean deleteWeibo, @Query("qq") boolean deleteQq);

    /**
     * Takes no user id; the account is found by phone or email.
     */
    @GET("users/third-party/bind")
    Call<ServerResponse> checkAccountIsBindThird(@Query("country_code") int countryCode, @Query("phone_no") long phoneNo,
                                                 @Query("email") String email, @Query("weixin") boolean isWeixin,
                                                 @Query("weibo") boolean isWeibo, @Query("qq") boolean isQQ);
}
