/*
 * Keeps one Doctor per app as JSON under a fixed key in a private preferences file. save and
 * update overwrite it, clear removes it, and getDoctor parses it back or gives null.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.be.model.Doctor;

import com.basic.util.GsonUtil;

/**
 * 用户的医生信息，以JSON保存在SharedPreferences中
 */
public class DoctorStorage {

    private static final String PREFERENCES = "belvatix_doctor";
    private static final String KEY = "doctor";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveDoctor(Context context, Doctor doctor) {
        // apply writes to disk in the background, but the new value is visible to getDoctor at
        // once.
        preferences(context).edit().putString(KEY, GsonUtil.getGson().toJson(doctor)).apply();
    }

    public static void updateDoctor(Context context, Doctor doctor) {
        saveDoctor(context, doctor);
    }

    public static void clearDoctor(Context context) {
        preferences(context).edit().remove(KEY).apply();
    }

    /**
     * @return the stored doctor, or null
     */
    public static Doctor getDoctor(Context context) {
        String json = preferences(context).getString(KEY, null);
        // Null when nothing was saved or after clearDoctor.
        return json == null ? null : GsonUtil.getGson().fromJson(json, Doctor.class);
    }
}
