/*
 * ActiveAndroid row recording a user's active day; createData counts what is waiting to be
 * reported using DeviceActiveStatusModelDao.
 */
package cn.belvatix.android.thermometer.device.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One day on which the device was active for a user, and whether that day has reached the server.
 */
@Table(name = "DeviceActiveStatusModel")
public class DeviceActiveStatusModel extends Model {

    @Column(name = "userId")
    private int userId;

    /**
     * Start of the day, in seconds.
     */
    @Column(name = "activeTime")
    private int activeTime;

    /**
     * Stored under the column name isUpload, which the DAO's where clauses use; renaming a column
     * name here breaks those queries.
     */
    @Column(name = "isUpload")
    private boolean upload;

    /**
     * The active status to upload: the stored days not yet uploaded, plus today unless today is
     * already stored.
     */
    public static int createData(int userId) {
        // Counts rows with isUpload false, then adds one when today has no row; e.g. two pending
        // old days and no row for today give 3. An unsent row for today is already in the first
        // count.
        int count = DeviceActiveStatusModelDao.getNotUploaded(userId).size();
        if (DeviceActiveStatusModelDao.getToday(userId) == null) {
            count++;
        }
        return count;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
