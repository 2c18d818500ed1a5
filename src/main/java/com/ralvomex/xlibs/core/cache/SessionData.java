/*
 * Reads and writes typed values in a private SharedPreferences file whose name comes from
 * AIJKMallconfig. getObject and setObject choose the getter or putter from the runtime type of the
 * default or value, and handle String, Integer, Boolean and Long. saveData and getData add
 * optional DESUtil encoding on top, passing the preference key along with the data. Data saved
 * with needEncrypt true must be read back with needDecode true.
 */
package com.ralvomex.xlibs.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.utils.DESUtil;

public class SessionData {

    public static final String KEY_DID = "key_did";
    public static final String PUSH_CLIENT_ID = "client_id";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_ECN = "key_ecn";

    public static Object getObject(Context mContex, String key, Object defaultValue) {
        SharedPreferences sp = mContex.getSharedPreferences(AIJKMallconfig.getInstance().getSharedPrefrensName(), Context.MODE_PRIVATE);
        // Any other type, or null, is returned as given without reading storage; a Double default,
        // for instance, comes back unchanged.
        if (defaultValue instanceof String) {
            defaultValue = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            defaultValue = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            defaultValue = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            defaultValue = sp.getLong(key, (Long) defaultValue);
        }
        return defaultValue;
    }

    public static boolean setObject(Context mContex, String key, Object value) {
        SharedPreferences sp = mContex.getSharedPreferences(AIJKMallconfig.getInstance().getSharedPrefrensName(), Context.MODE_PRIVATE);
        // Unsupported types write nothing and return false. commit writes synchronously and
        // reports whether it succeeded.
        boolean commit = false;
        if (value instanceof String) {
            commit = sp.edit().putString(key, (String) value).commit();
        } else if (value instanceof Integer) {
            commit = sp.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Boolean) {
            commit = sp.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Long) {
            commit = sp.edit().putLong(key, (Long) value).commit();
        }
        return commit;
    }


    public static void saveData(Context mContext, String key, String data, boolean needEncrypt) {
        if (needEncrypt) {
            String mEncodeData = DESUtil.encode(key, data);
            SessionData.setObject(mContext, key, mEncodeData);
        } else {
            SessionData.setObject(mContext, key, data);
        }
    }

    /**
     * The cast to T is unchecked. With needDecode the value is a String, so T must be String or a
     * supertype, or the caller's assignment throws ClassCastException.
     */
    public static <T> T getData(Context mContext, String key, String data, boolean needDecode) {
        T t;
        if (needDecode) {
            String mData = (String) SessionData.getObject(mContext, key, data);
            String mDecodeData = DESUtil.decode(key, mData);
            t = (T) mDecodeData;
        } else {
            t = (T) SessionData.getObject(mContext, key, data);
        }

        return t;
    }
}
