/*
 * Package-private lookup that returns the stored UserModel row whose userId column equals the
 * given id.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.query.Select;

class UserModelDao {

    static UserModel getById(int userId) {
        // executeSingle returns the first matching row, or null when none matches.
        return new Select().from(UserModel.class).where("userId = ?", userId).executeSingle();
    }
}
