/*
 * ActiveAndroid entity for one temperature reading: each annotated field is a column in the named
 * table. The constructor fills the reading's owner, time and results and records the phone's hour
 * offset. Readings are integers in hundredths of a degree, converted by getTemperature. The status
 * column is a bit set edited one Temperature.Flag at a time, and calTimeStamp lives only in
 * memory.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import cn.belvatix.be.model.Temperature;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * A stored basal body temperature. Results are in 0.01 ℃; the flags of Temperature.Flag are kept
 * in the status column.
 */
@Table(name = "BasalBodyTemperatureModel")
public class TemperatureModel extends Model {

    /**
     * Stays 0 until set; neither constructor assigns it.
     */
    @Column(name = "temperatureId")
    private int temperatureId;

    @Column(name = "userId")
    private int userId;

    @Column(name = "familyMemberId")
    private int familyMemberId;

    /**
     * In seconds; the constructor multiplies it by 1000 for the time-zone lookup, which takes
     * milliseconds.
     */
    @Column(name = "timestamp")
    private int timestamp;

    @Column(name = "createTime")
    private int createTime;

    /**
     * getTemperature prefers this value whenever it is above 0.
     */
    @Column(name = "accurateResult")
    private int accurateResult;

    @Column(name = "realResult")
    private int realResult;

    @Column(name = "estimatedResult")
    private int estimatedResult;

    @Column(name = "rapidEstimatedResult")
    private int rapidEstimatedResult;

    @Column(name = "specialDayStatus")
    private int specialDayStatus;

    /**
     * The field name differs from the column, so queries must use "status".
     */
    @Column(name = "status")
    private int flag;

    @Column(name = "originalResult")
    private byte[] originalResult;

    @Column(name = "sampleIntervalMs")
    private int sampleIntervalMs;

    /**
     * Whole hours from UTC; the constructor truncates, so a +5:30 zone (19800000 ms) is stored as
     * 5.
     */
    @Column(name = "timeZone")
    private int timeZone;

    /**
     * The column is named "isUpload" while the field is upload.
     */
    @Column(name = "isUpload")
    private boolean upload;

    @Column(name = "appFlag")
    private int appFlag;

    /**
     * The timestamp moved to the device's time zone; worked out by Utils.calibrateTime, not stored.
     */
    private int calTimeStamp;

    /**
     * ActiveAndroid builds loaded rows through this constructor and then fills every column from
     * the stored values.
     */
    public TemperatureModel() {
    }

    /**
     * Fields not given here start at 0, false or null. For example, at a +8 offset (28800000 ms)
     * timeZone becomes 8.
     */
    public TemperatureModel(int userId, int familyMemberId, int timestamp, int accurateResult, int realResult) {
        this.userId = userId;
        this.familyMemberId = familyMemberId;
        this.timestamp = timestamp;
        this.accurateResult = accurateResult;
        this.realResult = realResult;
        // Recorded in the phone's zone, as its offset in hours (see Utils.calibrateTime).
        this.timeZone = TimeZone.getDefault().getOffset(timestamp * 1000L) / 3600000;
    }

    /**
     * The reading in ℃: the accurate result when there is one, else the real result.
     */
    public float getTemperature() {
        // Accurate 0 with real 3652 gives 36.52; accurate 3661 gives 36.61 whatever real is. A
        // negative accurate result also falls back to the real one.
        return (accurateResult > 0 ? accurateResult : realResult) / 100f;
    }

    public int getTemperatureId() {
        return temperatureId;
    }

    public void setTemperatureId(int temperatureId) {
        this.temperatureId = temperatureId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getAccurateResult() {
        return accurateResult;
    }

    public void setAccurateResult(int accurateResult) {
        this.accurateResult = accurateResult;
    }

    public int getRealResult() {
        return realResult;
    }

    public void setRealResult(int realResult) {
        this.realResult = realResult;
    }

    public int getEstimatedResult() {
        return estimatedResult;
    }

    public void setEstimatedResult(int estimatedResult) {
        this.estimatedResult = estimatedResult;
    }

    public int getRapidEstimatedResult() {
        return rapidEstimatedResult;
    }

    public void setRapidEstimatedResult(int rapidEstimatedResult) {
        this.rapidEstimatedResult = rapidEstimatedResult;
    }

    public int getSpecialDayStatus() {
        return specialDayStatus;
    }

    public void setSpecialDayStatus(int specialDayStatus) {
        this.specialDayStatus = specialDayStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Clears every bit, user-selected included, not just manual and offline.
     */
    public void clearFlag() {
        flag = 0;
    }

    /**
     * Changes only the manual bit; other flags stay as they are.
     */
    public void setManualInput(boolean manualInput) {
        setFlag(Temperature.Flag.TEMPERATURE_FLAG_MANUAL, manualInput);
    }

    public void setOffline(boolean offline) {
        setFlag(Temperature.Flag.TEMPERATURE_FLAG_OFFLINE, offline);
    }

    /**
     * True when the user-selected bit is set; apart from setFlag(int), nothing here sets that bit.
     */
    public boolean isUserSelected() {
        return (flag & Temperature.Flag.TEMPERATURE_FLAG_USER_SELECTED.getValue()) != 0;
    }

    /**
     * OR sets the bit, and AND with its complement clears it. With flag 0b101 and a bit value of
     * 0b100, on leaves 0b101 and off gives 0b001.
     */
    private void setFlag(Temperature.Flag bit, boolean on) {
        if (on) {
            flag |= bit.getValue();
        } else {
            flag &= ~bit.getValue();
        }
    }

    /**
     * Returns the stored array itself, so edits to it change this model.
     */
    public byte[] getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(byte[] originalResult) {
        this.originalResult = originalResult;
    }

    public int getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public void setSampleIntervalMs(int sampleIntervalMs) {
        this.sampleIntervalMs = sampleIntervalMs;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public int getCalTimeStamp() {
        return calTimeStamp;
    }

    public void setCalTimeStamp(int calTimeStamp) {
        this.calTimeStamp = calTimeStamp;
    }

    @Override
    public String toString() {
        // Leaves out the user id, create time, time zone, estimates and other fields; a null
        // originalResult prints as null.
        return "TemperatureModel{" +
                "temperatureId=" + temperatureId +
                ", familyMemberId=" + familyMemberId +
                ", timestamp=" + timestamp +
                ", accurateResult=" + accurateResult +
                ", realResult=" + realResult +
                ", flag=" + flag +
                ", upload=" + upload +
                ", originalResult=" + Arrays.toString(originalResult) +
                '}';
    }
}
