/*
 * Static ActiveAndroid queries over FamilyMemberModel, keyed by familyId for one member and by
 * userId for a user's list.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

class FamilyMemberModelDao {

    static FamilyMemberModel get(int familyId) {
        return new Select().from(FamilyMemberModel.class).where("familyId = ?", familyId).executeSingle();
    }

    static List<FamilyMemberModel> getAll(int userId) {
        return new Select().from(FamilyMemberModel.class).where("userId = ?", userId).execute();
    }

    /**
     * Removes the rows of every user, not just one user's members.
     */
    static void deleteAll() {
        new Delete().from(FamilyMemberModel.class).execute();
    }

    static void deleteFamilyMember(int familyId) {
        new Delete().from(FamilyMemberModel.class).where("familyId = ?", familyId).execute();
    }
}
