/*
 * Keeps one UserAppInfo as a JSON string under a single key in a private SharedPreferences file.
 * saveUserAppInfo and updataUserAppInfo both overwrite that whole value, clearUserAppInfo removes
 * it, and getUserAppInfo parses it back. getUserAppInfo never returns null.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.be.model.UserAppInfo;

import com.basic.util.GsonUtil;

/**
 * 用户的app信息，以JSON保存在SharedPreferences中
 */
public class UserAppInfoStorage {

    private static final String PREFERENCES = "belvatix_user_app_info";
    private static final String KEY = "user_app_info";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveUserAppInfo(Context context, UserAppInfo userAppInfo) {
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // a getUserAppInfo call right after this one already sees the new JSON.
        preferences(context).edit().putString(KEY, GsonUtil.getGson().toJson(userAppInfo)).apply();
    }

    /**
     * Same as saveUserAppInfo: the stored JSON is replaced as a whole, not merged with the old
     * value.
     */
    public static void updataUserAppInfo(Context context, UserAppInfo userAppInfo) {
        saveUserAppInfo(context, userAppInfo);
    }

    public static void clearUserAppInfo(Context context) {
        preferences(context).edit().remove(KEY).apply();
    }

    /**
     * @return the stored info, or an empty one when none is stored
     */
    public static UserAppInfo getUserAppInfo(Context context) {
        String json = preferences(context).getString(KEY, null);
        // A missing key skips parsing. Gson returns null for the JSON text null, and that case
        // also falls through to the empty instance below. A parse failure is not caught here.
        UserAppInfo info = json == null ? null : GsonUtil.getGson().fromJson(json, UserAppInfo.class);
        // The fresh UserAppInfo given when nothing is stored is not written back, so a later call
        // returns another new instance.
        return info != null ? info : new UserAppInfo();
    }
}
