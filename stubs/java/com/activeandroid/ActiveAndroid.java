// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: a small ORM over
// Android's SQLite. initialize() opens the database; tables are made from @Table/@Column on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Reads no manifest meta-data, unlike ActiveAndroid; the database name and version stay fixed.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }

    public static SQLiteDatabase getDatabase() {
        return Cache.openDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
