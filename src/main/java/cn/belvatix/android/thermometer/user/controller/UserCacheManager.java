/*
 * Wraps the persistent record from CacheModelDao.get() so callers read and write the signed-in
 * user's ids, phone number, email and country code through one shared instance. Every write method
 * sets fields on that record and then calls save(). Every getter reads straight from the record.
 */
package cn.belvatix.android.thermometer.user.controller;

import cn.belvatix.android.thermometer.model.dao.CacheModelDao;
import cn.belvatix.android.thermometer.user.storage.UserModel;

public class UserCacheManager {

    /**
     * Created eagerly when the class loads, so getInstance() never returns null and needs no
     * locking.
     */
    private static UserCacheManager instance = new UserCacheManager();

    private UserCacheManager() {
    }

    public static UserCacheManager getInstance() {
        return instance;
    }

    public void saveUserModel(UserModel model) {
        CacheModelDao.get().setUserId(model.getUserId());
        CacheModelDao.get().setPhoneNo(model.getPhoneNo());
        CacheModelDao.get().setEmail(model.getEmail());
        // The family member id comes from the model's self member id, so after this save
        // getFamilyMemberId() returns that member.
        CacheModelDao.get().setFamilyMemberId(model.getSelfMemberId());
        CacheModelDao.get().setCountryCode(model.getCountryCode());
        CacheModelDao.get().save();
    }

    public void savePhoneNo(long phoneNo) {
        CacheModelDao.get().setPhoneNo(phoneNo);
        CacheModelDao.get().save();
    }

    public void saveEmail(String email) {
        CacheModelDao.get().setEmail(email);
        CacheModelDao.get().save();
    }

    /**
     * Zeroes only the two ids; the phone number, email and country code stay cached.
     */
    public void clearUserId() {
        CacheModelDao.get().setUserId(0);
        CacheModelDao.get().setFamilyMemberId(0);
        CacheModelDao.get().save();
    }

    public int getUserId() {
        return CacheModelDao.get().getUserId();
    }

    public int getFamilyMemberId() {
        return CacheModelDao.get().getFamilyMemberId();
    }

    public long getPhoneNo() {
        return CacheModelDao.get().getPhoneNo();
    }

    public int getCountryCode() {
        return CacheModelDao.get().getCountryCode();
    }

    public String getEmail() {
        return CacheModelDao.get().getEmail();
    }

}
