/*
 * Persists request credentials in one private preferences file behind a lazily created singleton:
 * a JSON-encoded service access token, a user id with encrypted password, and an app key. These
 * are the same four inputs HeadersAndQueryParamsInterceptor takes, which prefers the token and
 * otherwise signs with id and password.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.be.model.ServiceAccessToken;

import com.basic.util.GsonUtil;

/**
 * 请求的认证信息：服务访问令牌，或用户id加加密后的密码；以及SDK的app key。保存在SharedPreferences中
 */
public class AuthorizationManager {

    private static final String PREFERENCES = "belvatix_authorization";
    private static final String KEY_TOKEN = "service_access_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ENCRYPT = "encrypt";
    private static final String KEY_APP_KEY = "app_key";

    private static AuthorizationManager instance;

    private final SharedPreferences preferences;

    private AuthorizationManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot create two instances; the first caller's application
     * context is kept, so later context arguments are ignored.
     */
    public static synchronized AuthorizationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthorizationManager(context);
        }
        return instance;
    }

    public ServiceAccessToken getServiceAccessToken() {
        String json = preferences.getString(KEY_TOKEN, null);
        // Stored as Gson JSON; null means no token was ever saved or it was cleared.
        return json == null ? null : GsonUtil.getGson().fromJson(json, ServiceAccessToken.class);
    }

    public void setServiceAccessToken(Context context, ServiceAccessToken token) {
        preferences.edit().putString(KEY_TOKEN, GsonUtil.getGson().toJson(token)).apply();
    }

    public int getUserId() {
        // Returns 0 when unset, which the signing path treats as no user because it needs an id
        // above 0.
        return preferences.getInt(KEY_USER_ID, 0);
    }

    public void setUserId(Context context, int userId) {
        preferences.edit().putInt(KEY_USER_ID, userId).apply();
    }

    public String getEncrypt() {
        return preferences.getString(KEY_ENCRYPT, null);
    }

    public void setEncrypt(Context context, String encrypt) {
        preferences.edit().putString(KEY_ENCRYPT, encrypt).apply();
    }

    public String getAppKey() {
        return preferences.getString(KEY_APP_KEY, null);
    }

    public void setAppKey(Context context, String appKey) {
        preferences.edit().putString(KEY_APP_KEY, appKey).apply();
    }

    /**
     * Clears the user's token, id and password; the app key stays.
     */
    public void clear(Context context) {
        // One editor and one apply, so the three keys are removed together.
        preferences.edit().remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_ENCRYPT).apply();
    }
}
