/*
 * Gives access to the single cached CacheModel row, creating that row on first use.
 */
package cn.belvatix.android.thermometer.model.dao;

import cn.belvatix.android.thermometer.model.CacheModel;

import com.activeandroid.query.Select;

public class CacheModelDao {

    /**
     * Returns the one cached record, writing an empty one the first time, so that every call
     * returns the same stored row and several setters can share one save.
     */
    public static CacheModel get() {
        // executeSingle returns the first row, so only one row is ever read even if more exist.
        CacheModel model = new Select().from(CacheModel.class).executeSingle();
        if (model == null) {
            model = new CacheModel();
            model.save();
        }
        return model;
    }
}
