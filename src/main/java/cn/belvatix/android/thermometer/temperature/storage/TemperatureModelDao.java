/*
 * Reads and deletes TemperatureModel rows through ActiveAndroid query builders, plus one raw
 * SQLite count. Date-range lookups query a window widened by one day (86400 seconds) on each side,
 * then pass the rows and the exact bounds to Utils helpers. Single-row lookups pass their result
 * through Utils.calibrateTime. Only the today and range lookups drop rows whose status has the
 * deleted bit set, and the isUpload column drives both the pending-upload queries and deleteAll.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import android.database.Cursor;

import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.be.model.Temperature;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

class TemperatureModelDao {
    /**
     * Returns the first row Utils keeps from a newest-first query of the member's records around
     * today, or null when none remain, including when the filtered list is null.
     */
    static TemperatureModel getTodayLastTemperatureModel(int familyMemberId) {
        // Bounds are in seconds: for a day starting at S, curDateEnd is S + 86399, and the query
        // spans S - 86400 up to but excluding S + 172799.
        int curDateStart = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        int curDateEnd = curDateStart + 86400 - 1;
        int newStartTime = curDateStart - 86400;
        int newEndTime = curDateEnd + 86400;

        // The bitwise test drops any row whose status has the deleted flag set, whatever its other
        // bits.
        List<TemperatureModel> models = new Select()
                .from(TemperatureModel.class)
                .where("timestamp >= ? and timestamp < ? and familyMemberId = ? and (status & ?)= 0 ",
                        newStartTime, newEndTime, familyMemberId, Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue())
                .orderBy("timestamp DESC")
                .execute();
        List<TemperatureModel> allList = Utils.getFromListByTime(curDateStart, curDateEnd, models);
        return allList != null && allList.size() != 0 ? allList.get(0) : null;
    }

    /**
     * The caller's endDate is exclusive; the decrement makes it inclusive, so startDate S and
     * endDate S + 86400 become S to S + 86399, queried as S - 86400 up to S + 172799.
     */
    static List<TemperatureModel> findNormal(int startDate, int endDate, int familyMemberId) {
        //include end date
        endDate = endDate - 1;
        int newStartTime = startDate - 86400;
        int newEndTime = endDate + 86400;

        List<TemperatureModel> models = new Select()
                .from(TemperatureModel.class)
                .where("timestamp >= ? and timestamp < ? and familyMemberId = ? and (status & ?)= 0 ",
                        newStartTime, newEndTime, familyMemberId, Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue())
                .orderBy("timestamp ASC")
                .execute();

        // The exact, now inclusive, bounds go to Utils.getFromListByTime, and the result is then
        // reordered by Utils.sortList with false.
        return Utils.sortList(Utils.getFromListByTime(startDate, endDate, models), false);
    }

    /**
     * Exact match on member and timestamp; executeSingle yields the first matching row or null.
     */
    static TemperatureModel get(int familyMemberId, int timestamp) {
        TemperatureModel temperatureModel = new Select()
                .from(TemperatureModel.class)
                .where("familyMemberId = ? and timestamp = ?", familyMemberId, timestamp)
                .executeSingle();
        return Utils.calibrateTime(temperatureModel);
    }

    /**
     * Finds a record near timestamp rather than at it: it loads the member's rows within one day
     * either side, with no status filter or ordering, and lets Utils.getSingleFromListByTime
     * choose one.
     */
    static TemperatureModel getByCalTime(int familyMemberId, int timestamp){
        int newStartTime = timestamp - 86400;
        int newEndTime = timestamp + 86400;

        List<TemperatureModel> models = new Select()
                .from(TemperatureModel.class)
                .where("familyMemberId = ? and timestamp >= ? and timestamp < ?",
                        familyMemberId, newStartTime, newEndTime)
                .execute();

        return Utils.getSingleFromListByTime(timestamp, models);
    }

    /**
     * Counts rows at that exact timestamp for every member, deleted ones included.
     */
    static int count(int timestamp) {
        return new Select().from(TemperatureModel.class).where("timestamp = ?", timestamp).count();
    }

    /**
     * Only rows with isUpload true are removed, so rows still pending upload survive.
     */
    static void deleteAll() {
        new Delete().from(TemperatureModel.class).where("isUpload = ?", true).execute();
    }

    /**
     * Newest row not yet uploaded, or null when none is pending.
     */
    static TemperatureModel getNeedUploadData() {
        return new Select()
                .from(TemperatureModel.class)
                .where("isUpload = ?",false)
                .orderBy("timestamp DESC").executeSingle();
    }

    static List<TemperatureModel> findNeedUploadData() {
        return new Select()
                .from(TemperatureModel.class)
                .where("isUpload = ?",false)
                .orderBy("timestamp DESC").execute();
    }

    static List<TemperatureModel> findAllData(int userId) {
        return new Select()
                .from(TemperatureModel.class)
                .where("userId = ?", userId)
                .orderBy("timestamp DESC").execute();
    }

    /**
     * Accepts timestamps up to one day past now (now + 86400 seconds); a familyMemberId of zero or
     * below searches every member.
     */
    static TemperatureModel getLast(int familyMemberId) {
        int now = TimeUtil.getTimestamp(System.currentTimeMillis());
        TemperatureModel model;
        if (familyMemberId > 0) {
            model = new Select()
                    .from(TemperatureModel.class)
                    .where("familyMemberId = ? and timestamp <= ?", familyMemberId, now + 86400)
                    .orderBy("timestamp DESC").executeSingle();
        } else {
            model = new Select()
                    .from(TemperatureModel.class)
                    .where("timestamp <= ?", now + 86400)
                    .orderBy("timestamp DESC").executeSingle();
        }

        return Utils.calibrateTime(model);
    }

    /**
     * Counts distinct calendar dates, not rows, among the member's unuploaded rows; SQLite's date
     * with 'unixepoch' reads timestamp as seconds and yields UTC dates, and isUpload is compared
     * as the stored integer 0.
     */
    static int getUnUploadedDays(int familyMemberId) {
        Cursor mCur = ActiveAndroid.getDatabase().rawQuery("select count(distinct(date(timestamp, 'unixepoch'))) from BasalBodyTemperatureModel where familyMemberId = ? and isUpload = ? ", new String[]{""+familyMemberId,"0"});
        mCur.moveToFirst();
        int count = 0;
        // The aggregate returns one row, so the loop leaves count at that value; an empty cursor
        // leaves 0.
        while (!mCur.isAfterLast()) {
            count = mCur.getInt(0);
            mCur.moveToNext();
        }
        mCur.close();

        Logger.i(count + " temperatures failed to upload");
        return count;
    }

    /**
     * The where and orderBy text goes to the query unchanged with no bound arguments, so callers
     * supply complete SQL fragments.
     */
    public static List<TemperatureModel> getCustomList(String where, String orderBy) {
        return new Select()
                .from(TemperatureModel.class)
                .where(where)
                .orderBy(orderBy)
                .execute();
    }

    public static List<TemperatureModel> getCustomList(String where, String orderBy, int limit) {
        return new Select()
                .from(TemperatureModel.class)
                .where(where)
                .limit(limit)
                .orderBy(orderBy)
                .execute();
    }

    /**
     * First row of the ordered result, or null when nothing matches.
     */
    public static TemperatureModel getCustom(String where, String orderBy) {
        return new Select()
                .from(TemperatureModel.class)
                .where(where)
                .orderBy(orderBy)
                .executeSingle();
    }

    /**
     * Deletes every row matching the raw where clause, whatever its upload state.
     */
    public static void deleteCustom(String where) {
        new Delete().from(TemperatureModel.class).where(where).execute();
    }
}
