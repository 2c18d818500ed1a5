/*
 * One family member's profile: ids, gender, status, avatar, birthday, device nickname, height,
 * weight and weight unit. The fields use plain getters and setters. status is stored as an int,
 * and the nested Status enum supplies its values through getValue.
 */
package cn.belvatix.be.model;

/**
 * 家庭成员
 */
public class FamilyMember {

    /**
     * This member's own id, separate from userId, which is the owning user.
     */
    private int id;

    private int userId;

    /**
     * Kept as the Gender enum and null until set. Gender.fromValue maps a byte to a constant and
     * gives UNKNOWN for values it does not know.
     */
    private Gender gender;

    /**
     * An int rather than Status, so compare it with Status.VALID.getValue(), which is 1.
     */
    private int status;

    private String avatarAddress;

    /**
     * An int with no unit defined here, so it cannot hold epoch milliseconds above 2,147,483,647.
     */
    private int birthday;

    private String deviceNickname;

    private int height;

    private String nickname;

    private int weight;

    /**
     * A plain int with no enum defined in this class, so its codes are not checked.
     */
    private int weightUnit;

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

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public void setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * 成员状态
     */
    public enum Status {
        /**
         * INVALID is 0, the same as the default of the int status field, so a member whose status
         * was never set compares equal to INVALID.
         */
        INVALID(0),
        VALID(1);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
