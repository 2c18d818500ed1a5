/*
 * One temperature record as exchanged with the server. It holds the owner and member ids, times,
 * several short readings, the raw sample array with its interval, and a flag bit set. The nested
 * Flag enum supplies those bits. All fields use plain getters and setters, and no value is
 * checked.
 */
package cn.belvatix.be.model;

/**
 * 服务器的体温记录，结果以0.01℃为单位
 */
public class Temperature {

    private int id;

    private int userId;

    private int familyMemberId;

    /**
     * Both timestamp and createTime are ints, so neither can hold epoch milliseconds above
     * 2,147,483,647.
     */
    private int timestamp;

    private int createTime;

    /**
     * The four result fields are shorts, so each holds only -32768 to 32767.
     */
    private short accurateResult;

    private short realResult;

    private short estimatedResult;

    private short rapidEstimatedResult;

    private short specialDayStatus;

    /**
     * A bit set made from Flag values. Manual plus offline is 1 | 4 = 5, and a test such as (flag
     * & 2) != 0 checks for the deleted bit.
     */
    private int flag;

    /**
     * Raw samples as shorts. Each sample is as far apart as sampleIntervalMs says.
     */
    private short[] originalResult;

    /**
     * A short, so the interval cannot be more than 32767 ms.
     */
    private short sampleIntervalMs;

    /**
     * A plain int whose unit or encoding is not defined in this class.
     */
    private int timeZone;

    private int appFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public short getAccurateResult() {
        return accurateResult;
    }

    public void setAccurateResult(short accurateResult) {
        this.accurateResult = accurateResult;
    }

    public short getRealResult() {
        return realResult;
    }

    public void setRealResult(short realResult) {
        this.realResult = realResult;
    }

    public short getEstimatedResult() {
        return estimatedResult;
    }

    public void setEstimatedResult(short estimatedResult) {
        this.estimatedResult = estimatedResult;
    }

    public short getRapidEstimatedResult() {
        return rapidEstimatedResult;
    }

    public void setRapidEstimatedResult(short rapidEstimatedResult) {
        this.rapidEstimatedResult = rapidEstimatedResult;
    }

    public short getSpecialDayStatus() {
        return specialDayStatus;
    }

    public void setSpecialDayStatus(short specialDayStatus) {
        this.specialDayStatus = specialDayStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public short[] getOriginalResult() {
        return originalResult;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show in this
     * record.
     */
    public void setOriginalResult(short[] originalResult) {
        this.originalResult = originalResult;
    }

    public short getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public void setSampleIntervalMs(short sampleIntervalMs) {
        this.sampleIntervalMs = sampleIntervalMs;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    @Override
    public String toString() {
        // Prints only id, member, timestamp, two results and flag. The raw samples and other
        // fields are left out.
        return "Temperature{" +
                "id=" + id +
                ", familyMemberId=" + familyMemberId +
                ", timestamp=" + timestamp +
                ", accurateResult=" + accurateResult +
                ", realResult=" + realResult +
                ", flag=" + flag +
                '}';
    }

    /**
     * 记录标志，按位组合
     */
    public enum Flag {
        /**
         * Each constant is a distinct power of two, so the constants can be OR-ed into the flag
         * field without overlapping.
         */
        TEMPERATURE_FLAG_MANUAL(1),
        TEMPERATURE_FLAG_DELETED(2),
        TEMPERATURE_FLAG_OFFLINE(4),
        TEMPERATURE_FLAG_USER_SELECTED(8);

        private final int value;

        Flag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
