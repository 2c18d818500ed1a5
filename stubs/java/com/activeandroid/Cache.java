// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: holds the
// database and the loaded entities (one instance per table row until clear()).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Cache {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteOpenHelper helper;
    private static Context appContext;
    private static final Set<Class<?>> tables = new HashSet<>();
    private static final Map<String, Model> entities = new HashMap<>();

    private Cache() {
    }

    /** Opens the database of the given application; a new application gets its own. */
    static synchronized void initialize(Context context) {
        if (helper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            tables.clear();
            entities.clear();
            // Both callbacks are empty and the version stays at 1, unlike ActiveAndroid, which
            // creates every model's table in onCreate and runs its migration scripts on upgrade;
            // here table() creates each table the first time it is used.
            helper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return helper.getWritableDatabase();
    }

    /** Creates the table of a model class the first time it is used. */
    public static synchronized String table(Class<? extends Model> type) {
        TableInfo info = TableInfo.of(type);
        if (tables.add(type)) {
            openDatabase().execSQL(info.createSql());
        }
        return info.name;
    }

    static synchronized Model getEntity(Class<?> type, long id) {
        return entities.get(type.getName() + "@" + id);
    }

    static synchronized void addEntity(Model model) {
        entities.put(model.getClass().getName() + "@" + model.getId(), model);
    }

    static synchronized void removeEntity(Model model) {
        entities.remove(model.getClass().getName() + "@" + model.getId());
    }

    public static synchronized void clear() {
        entities.clear();
    }
}
