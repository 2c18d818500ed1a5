// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: the FROM part of
// a SELECT or DELETE, with WHERE (values passed as query parameters), ORDER BY and LIMIT.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object v : values) {
            args.add(v);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String[] argArray() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object a = args.get(i);
            out[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a);
        }
        return out;
    }

    private String whereOrNull() {
        return where.length() == 0 ? null : where.toString();
    }

    /** Runs the query; a DELETE returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = Cache.table(type);
        if (delete) {
            Cache.openDatabase().delete(table, whereOrNull(), argArray());
            Cache.clear();
            // A DELETE here returns an empty list, whereas ActiveAndroid's From.execute returns
            // null for a delete.
            return new ArrayList<>();
        }
        Cursor cursor = Cache.openDatabase().query(table, null, whereOrNull(), argArray(), null, null, orderBy, limit);
        return (List<T>) Model.load(type, cursor);
    }

    public <T extends Model> T executeSingle() {
        if (!delete) {
            limit = "1";
        }
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        String table = Cache.table(type);
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT COUNT(*) FROM " + table
                + (where.length() == 0 ? "" : " WHERE " + where), argArray());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
