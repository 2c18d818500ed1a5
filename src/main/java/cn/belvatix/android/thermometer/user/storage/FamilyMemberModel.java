/*
 * ActiveAndroid entity in which each annotated field is a column of FamilyMemberModel. familyId
 * and userId are set only by the two-argument constructor and have no setters, so a row's identity
 * and owner stay fixed. The other fields are profile values with plain getters and setters.
 * FamilyMemberModelDao finds rows by either id.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A family member of the signed-in user as stored on the phone; familyId is the server's id.
 */
@Table(name = "FamilyMemberModel")
public class FamilyMemberModel extends Model {

    /**
     * The lookup key in FamilyMemberModelDao.get and deleteFamilyMember; no uniqueness is declared
     * here.
     */
    @Column(name = "familyId")
    private int familyId;

    /**
     * The owning user; FamilyMemberModelDao.getAll filters on it.
     */
    @Column(name = "userId")
    private int userId;

    @Column(name = "gender")
    private int gender;

    @Column(name = "status")
    private int status;

    @Column(name = "avatarAddress")
    private String avatarAddress;

    @Column(name = "birthday")
    private int birthday;

    @Column(name = "deviceNickname")
    private String deviceNickname;

    @Column(name = "height")
    private int height;

    @Column(name = "nickname")
    private String nickname;

    @Column(name = "weight")
    private int weight;

    @Column(name = "weightUnit")
    private int weightUnit;

    /**
     * Used by ActiveAndroid when loading rows, which then fills both ids from the stored columns.
     */
    public FamilyMemberModel() {
    }

    /**
     * All other fields start at 0 or null until set.
     */
    public FamilyMemberModel(int familyId, int userId) {
        this.familyId = familyId;
        this.userId = userId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public int getUserId() {
        return userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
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
}
