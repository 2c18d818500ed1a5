/*
 * Plain holder that keeps one user's User, Doctor and UserAppInfo records together as a single
 * object; each field starts null and is read and written only through its getter and setter.
 */
package cn.belvatix.be.model;

/**
 * 用户详细信息：用户、医生和app信息
 */
public class UserDetailInfo {

    private User user;

    private Doctor doctor;

    private UserAppInfo userAppInfo;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public UserAppInfo getUserAppInfo() {
        return userAppInfo;
    }

    public void setUserAppInfo(UserAppInfo userAppInfo) {
        this.userAppInfo = userAppInfo;
    }
}
