/*
 * ActiveAndroid table holding the signed-in account's ids, contact data and paired device id.
 * CacheModelDao keeps it to one row, and the setters change only memory until save() is called.
 */
package cn.belvatix.android.thermometer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The single cached record of the signed-in account and the paired device.
 */
@Table(name = "CacheModel")
public class CacheModel extends Model {

    @Column(name = "userId")
    private int userId;

    /**
     * A long, because numbers of ten or more digits can exceed int's maximum of 2147483647.
     */
    @Column(name = "phoneNo")
    private long phoneNo;

    @Column(name = "email")
    private String email;

    /**
     * A plain int column; a fresh row created by CacheModelDao holds 0 here until it is set and
     * saved.
     */
    @Column(name = "familyMemberId")
    private int familyMemberId;

    @Column(name = "countryCode")
    private int countryCode;

    @Column(name = "deviceId")
    private String deviceId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
