// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: base class of a
// stored row; save() inserts or updates it, delete() removes it.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** @return the row id, or -1 when the row could not be written */
    public final long save() {
        try {
            String table = Cache.table(getClass());
            SQLiteDatabase db = Cache.openDatabase();
            TableInfo info = TableInfo.of(getClass());
            if (mId == null) {
                mId = db.insert(table, null, info.values(this));
                if (mId == -1) {
                    mId = null;
                    return -1;
                }
                Cache.addEntity(this);
            } else {
                db.update(table, info.values(this), "Id=?", new String[]{String.valueOf(mId)});
            }
            return mId;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void delete() {
        if (mId != null) {
            Cache.openDatabase().delete(Cache.table(getClass()), "Id=?", new String[]{String.valueOf(mId)});
            Cache.removeEntity(this);
            mId = null;
        }
    }

    /**
     * Rows of a query on the table of type, one instance per row id: a row already loaded comes back
     * as that instance, with any changes not yet saved.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> list = new ArrayList<>();
        TableInfo info = TableInfo.of(type);
        try {
            int idIndex = cursor.getColumnIndex("Id");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                T model = (T) Cache.getEntity(type, id);
                if (model == null) {
                    model = type.newInstance();
                    ((Model) model).mId = id;
                    info.load(model, cursor);
                    Cache.addEntity(model);
                }
                list.add(model);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
