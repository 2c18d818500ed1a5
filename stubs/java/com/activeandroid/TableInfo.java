// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: the table and
// columns of a Model class, read from its annotations, and the conversion of field values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class TableInfo {

    final String name;
    final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    static TableInfo of(Class<?> type) {
        return new TableInfo(type);
    }

    static String column(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sb.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        return "INTEGER";
    }

    ContentValues values(Object model) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields) {
            String col = column(f);
            Object v = f.get(model);
            if (v == null) cv.putNull(col);
            else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
            else if (v instanceof byte[]) cv.put(col, (byte[]) v);
            else if (v instanceof Float || v instanceof Double) cv.put(col, ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(col, ((Number) v).longValue());
            else cv.put(col, v.toString());
        }
        return cv;
    }

    /**
     * Only strings, blobs and primitive or boxed numbers and booleans are read back, and values()
     * writes every other type as its toString(). ActiveAndroid instead stores a related model by
     * its id, an enum by its name and a date through its type serializer, and reads each back.
     */
    void load(Object model, Cursor cursor) throws IllegalAccessException {
        for (Field f : fields) {
            int i = cursor.getColumnIndex(column(f));
            if (i < 0 || cursor.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == String.class) f.set(model, cursor.getString(i));
            else if (t == byte[].class) f.set(model, cursor.getBlob(i));
            else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
            else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
            else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
            else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
            else if (t == byte.class || t == Byte.class) f.set(model, (byte) cursor.getInt(i));
            else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
        }
    }

}
