/*
 * Queries DeviceActiveStatusModel rows by user through ActiveAndroid, keyed on the start-of-day
 * value in activeTime.
 */
package cn.belvatix.android.thermometer.device.storage;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.TimeUtil;

import java.util.List;

public class DeviceActiveStatusModelDao {

    public static void deleteAll(int userId) {
        new Delete().from(DeviceActiveStatusModel.class).where("userId = ?", userId).execute();
    }

    /**
     * Today's record of the user, or null.
     */
    public static DeviceActiveStatusModel getToday(int userId) {
        // Today is the day's begin time converted to seconds, so it only matches rows stored with
        // the same start-of-day value; executeSingle gives null when none matches.
        int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        return new Select().from(DeviceActiveStatusModel.class)
                .where("userId = ? and activeTime = ?", userId, today)
                .executeSingle();
    }

    static List<DeviceActiveStatusModel> getNotUploaded(int userId) {
        return new Select().from(DeviceActiveStatusModel.class)
                .where("userId = ? and isUpload = ?", userId, false)
                .execute();
    }
}
