/*
 * Gives a base for reading and writing one SQLite table. A subclass supplies the SQLiteOpenHelper
 * and the default table name, and the constructor opens the databases from that helper. Writes and
 * queries run inside one static lock, so calls from all instances and subclasses run one at a
 * time. Queries either read column 0 of each row as a scalar, or create a new instance of the
 * target class per row. Each column of that row is then copied into a field of the same name, or
 * into the field named for that column in an optional column-to-field map, through setFieldValue.
 */
package com.dalroro.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.TypeValidation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 数据访问层基类
 * 
 */
public abstract class DBBaseDao {
    /**
     * Fixed at construction from the constructor argument or getTblName(). Every method without a
     * table parameter uses it; the overloads that take tblName ignore it.
     */
    protected String     TBL_NAME;

    /**
     * Every method gets its database from this helper on each call, not from the wdb and rdb
     * fields below.
     */
    private final SQLiteOpenHelper     dbHelper;

    /**
     * Opened once in the constructor and kept for subclasses; the methods in this class do not
     * read it.
     */
    protected SQLiteDatabase           wdb;

    protected SQLiteDatabase           rdb;

    protected Context     context;

    /**
     * Static, so one monitor is shared by every DBBaseDao in the class loader. Operations on
     * different tables and helpers still wait for each other.
     */
    public static final Object lock = new Object();

    /**
     * 数据访问层基类的构造方法
     * 
     * @param context
     *            上下文
     */
    public DBBaseDao(Context context) {
        // A null table name makes the two-argument constructor fall back to getTblName().
        this(context, null);
    }

    /**
     * 数据访问层基类的构造方法
     * 
     * @param context
     *            上下文
     * @param tblName
     *            表名，为null时使用getTblName()
     */
    public DBBaseDao(Context context, String tblName) {
        this.context = context;
        // getDbHelper and getTblName are called during superclass construction, before the
        // subclass's own field initializers run. Their implementations must not depend on subclass
        // instance fields.
        this.dbHelper = getDbHelper(context);
        // The explicit argument wins; getTblName() is consulted only when tblName is null.
        this.TBL_NAME = (tblName == null) ? getTblName() : tblName;
        // Opening both databases here means a failure to open or upgrade shows up when the DAO is
        // built, not on its first query.
        this.wdb = this.dbHelper.getWritableDatabase();
        this.rdb = this.dbHelper.getReadableDatabase();
    }

    /**
     * 获取操作该表的数据库帮助类
     * 
     * @param context
     *            Context
     * @return SQLiteOpenHelper
     */
    public abstract SQLiteOpenHelper getDbHelper(Context context);

    /**
     * 获取用于操作的数据库表名称
     * 
     * @return String
     */
    public abstract String getTblName();

    /**
     * 向数据库中插入指定的数据
     * 
     * @param values
     *            要插入的数据
     * @return 插入后的记录id
     * @exception DaoException
     *                数据库操作异常
     */
    public long insertBackId(ContentValues values) throws DaoException {
        // The lock covers the insert itself; the writable database is fetched inside it, unlike in
        // the query methods.
        synchronized (DBBaseDao.lock) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                // without throwing. Callers of this method must check for -1 themselves.
                return db.insert(TBL_NAME, null, values);
            } catch (Exception e) {
                // Exceptions that escape insert are wrapped, so callers deal only with
                // DaoException.
                throw new DaoException("insert DaoEception", e);
            }
        }
    }

    /**
     * 向数据库中插入指定的数据
     * 
     * @param values
     *            要插入的数据
     * @return true--插入成功 false--插入失败
     * @exception DaoException
     *                数据库操作异常
     */
    public boolean insert(ContentValues values) throws DaoException {
        synchronized (DBBaseDao.lock) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                // Collapses the row id to a flag: any id other than -1 counts as success, for
                // example 42 gives true and -1 gives false.
                return db.insert(TBL_NAME, null, values) != -1;
            } catch (Exception e) {
                throw new DaoException("insert DaoEception", e);
            }
        }
    }

    /**
     * 根据查询条件删除数据库中符合条件的记录
     * 
     * @param whereClause
     *            SQL语句where部分的条件
     * @param args
     *            SQL语句参数
     * @return true--删除满足条件的记录成功 false--删除满足条件的记录失败
     * @exception DaoException
     *                数据库操作异常
     */
    public boolean delete(String whereClause, String[] args) throws DaoException {
        synchronized (DBBaseDao.lock) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            int res = 0;

            try {
                // With a null whereClause, SQLiteDatabase.delete removes every row of the table.
                // args fill the "?" placeholders in order.
                res = db.delete(TBL_NAME, whereClause, args);
            } catch (Exception e) {
                throw new DaoException("delete DaoEception", e);
            }
            // Reports true only when at least one row was removed; a clause matching nothing gives
            // false, not an exception.
            return (res > 0) ? true : false;
        }
    }

    /**
     * 根据查询条件更新数据库中符合条件的记录
     * 
     * @param values
     *            更新的记录对应的对象
     * @param whereClause
     *            SQL语句where部分的条件
     * @param args
     *            SQL语句参数
     * @return true--更新满足条件的记录成功 false--更新满足条件的记录失败
     * @exception DaoException
     *                数据库操作异常
     */
    public boolean update(ContentValues values, String whereClause, String[] args)
            throws DaoException {
        synchronized (DBBaseDao.lock) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            int res = 0;

            try {
                // Only the columns present in values are changed; args bind the "?" placeholders
                // in whereClause.
                res = db.update(TBL_NAME, values, whereClause, args);
            } catch (Exception e) {
                throw new DaoException("update DaoEception", e);
            }
            // As with delete, zero matched rows yields false, so false does not tell "no match"
            // apart from a write that changed nothing.
            return (res > 0) ? true : false;
        }
    }

    /**
     * 根据查询条件从数据库中获取符合查询条件的第一条记录
     * 
     * @param clazz
     *            返回的对象的类
     * @param whereClause
     *            SQL语句where部分的条件
     * @param args
     *            SQL语句参数
     * @param fields
     *            返回的对象的属性
     * @param mapField
     *            数据库字段/javabean对象的field的map
     * @return 查询到的对象
     * @exception DaoException
     *                数据库操作异常
     */
    public <T> T queryForObject(Class<T> clazz, String whereClause, String[] args, String[] fields,
            Map<String, String> mapField) throws DaoException {
        // Stays null when the query returns no rows, so callers must handle a null result.
        T result = null;
        Cursor c = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        synchronized (DBBaseDao.lock) {
            try {
                // The first argument requests SELECT DISTINCT, so identical rows collapse. A null
                // fields array selects all columns.
                c = db.query(true, TBL_NAME, fields, whereClause, args, null, null, null, null);
                if (c.getCount() > 0) {
                    // Only the first row is read even if several match. With no ORDER BY, which
                    // row comes first is up to SQLite.
                    c.moveToFirst();
                    // Scalar targets such as Integer or String take their value from column 0
                    // only. Other targets are treated as beans, one field per column.
                    if ((clazz.isPrimitive()) || TypeValidation.isNumber(clazz)
                            || (TypeValidation.isString(clazz))) {
                        result = getPrimitiveValue(c, clazz);
                    } else {
                        // Needs a constructor with no parameters that is accessible. Otherwise
                        // newInstance throws, and the outer catch wraps that as a DaoException.
                        result = (T) clazz.newInstance();
                        int clomnCount = c.getColumnCount();
                        for (int index = 0; index < clomnCount; index++) {
                            String cName = c.getColumnName(index);
                            String name = null;
                            // A column absent from mapField keeps its own name. For example, with
                            // map {"user_id" -> "userId"}, column user_id sets field userId while
                            // column name sets field name.
                            if (mapField != null) {
                                name = mapField.get(cName);
                                name = (name == null) ? cName : name;
                            } else {
                                name = cName;
                            }
                            // If the class has no declared field of that name, setFieldValue
                            // throws DaoException. That ends the whole query, so every selected
                            // column needs a matching field.
                            setFieldValue(c, index, name, result);
                        }
                    }
                }

            } catch (Exception e) {
                // A DaoException from setFieldValue is wrapped again here, so the original cause
                // sits one level deeper.
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                // Closing in finally releases the cursor on both the normal and the exception
                // path.
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    /**
     * 功能: 根据查询条件从数据库中获取符合查询条件的第一条记录
     * 
     * @param clazz
     *            返回的对象的类
     * @param tblName
     *            表名
     * @param whereClause
     *            SQL语句where部分的条件
     * @param args
     *            SQL语句参数
     * @param fields
     *            返回的对象的属性
     * @param mapField
     *            数据库字段/javabean对象的field的map (key为数据库中列名，value为pojo中的属性名)
     * @return 查询到的对象
     * @exception DaoException
     *                数据库操作异常
     */
    public <T> T queryForObject(Class<T> clazz, String tblName, String whereClause, String[] args,
            String[] fields, Map<String, String> mapField) throws DaoException {
        T result = null;
        Cursor c = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        synchronized (DBBaseDao.lock) {
            try {
                // Same mapping as the overload above, but reads the table named by tblName, so one
                // DAO can read other tables served by the same helper.
                c = db.query(true, tblName, fields, whereClause, args, null, null, null, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    if ((clazz.isPrimitive()) || TypeValidation.isNumber(clazz)
                            || (TypeValidation.isString(clazz))) {
                        result = getPrimitiveValue(c, clazz);
                    } else {
                        result = (T) clazz.newInstance();
                        int clomnCount = c.getColumnCount();
                        for (int index = 0; index < clomnCount; index++) {
                            String cName = c.getColumnName(index);
                            String name = null;
                            if (mapField != null) {
                                name = mapField.get(cName);
                                name = (name == null) ? cName : name;
                            } else {
                                name = cName;
                            }

                            setFieldValue(c, index, name, result);
                        }
                    }
                }

            } catch (Exception e) {
                // The message is the same as the other overload, so the stack trace is the way to
                // tell which one failed.
                throw new DaoException("queryForObject DaoEception", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    /**
     * 功能: 根据查询条件从数据库中获取符合查询条件的记录列表
     * 
     * @param clazz
     *            返回的对象的类
     * @param selection
     *            String
     * @param selectionArgs
     *            String[]
     * @param columns
     *            String[]
     * @param clomsProperyMap
     *            Map<String, String>
     * @param orderBy
     *            String
     * @return ArrayList
     * @throws DaoException
     */
    public <T> ArrayList<T> queryForList(Class<T> clazz, String selection, String[] selectionArgs,
            String[] columns, Map<String, String> clomsProperyMap, String orderBy)
            throws DaoException {
        @SuppressWarnings("rawtypes")
        ArrayList<T> result = new ArrayList<T>();
        Cursor c = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        synchronized (DBBaseDao.lock) {
            try {
                // No LIMIT is passed, so every distinct matching row is loaded into memory.
                // orderBy may be null for no ordering.
                c = db.query(true, this.TBL_NAME, columns, selection, selectionArgs, null, null,
                        orderBy, null);
                // An empty result skips the loop and returns an empty list, never null.
                if (c.getCount() > 0) {
                    T obj;
                    c.moveToFirst();
                    if ((clazz.isPrimitive()) || TypeValidation.isNumber(clazz)
                            || (TypeValidation.isString(clazz))) {
                        // A do-while is used because moveToFirst has already placed the cursor on
                        // a row; moveToNext returning false ends the loop after the last row.
                        do {
                            obj = getPrimitiveValue(c, clazz);
                            // getPrimitiveValue returns null for a type it does not handle; such
                            // rows are dropped, so the list can be shorter than the row count.
                            if (obj != null) {
                                result.add(obj);
                            }
                        } while (c.moveToNext());
                    } else {
                        do {
                            // A fresh instance per row keeps rows from sharing one object.
                            obj = (T) clazz.newInstance();
                            int clomnCount = c.getColumnCount();
                            for (int index = 0; index < clomnCount; index++) {
                                String cName = c.getColumnName(index);
                                String name = null;
                                if (clomsProperyMap != null) {
                                    name = clomsProperyMap.get(cName);
                                    name = (name == null) ? cName : name;
                                } else {
                                    name = cName;
                                }

                                setFieldValue(c, index, name, obj);
                            }
                            // Bean rows are always added, even if every field kept its default
                            // value.
                            result.add(obj);
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    /**
     * 功能: 根据查询条件从数据库中获取符合查询条件的记录列表
     * 
     * @param clazz
     *            返回的对象的类
     * @param tblName
     *            表名
     * @param selection
     *            String
     * @param selectionArgs
     *            String[]
     * @param columns
     *            String[]
     * @param clomsProperyMap
     *            Map<String, String>
     * @param orderBy
     *            String
     * @return ArrayList
     * @throws DaoException
     */
    public <T> ArrayList<T> queryForList(Class<T> clazz, String tblName, String selection,
            String[] selectionArgs, String[] columns, Map<String, String> clomsProperyMap,
            String orderBy) throws DaoException {
        @SuppressWarnings("rawtypes")
        ArrayList<T> result = new ArrayList<T>();
        Cursor c = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        synchronized (DBBaseDao.lock) {
            try {
                // Same as the previous overload, but the table comes from the tblName argument
                // rather than TBL_NAME.
                c = db.query(true, tblName, columns, selection, selectionArgs, null, null, orderBy,
                        null);
                if (c.getCount() > 0) {
                    T obj;
                    c.moveToFirst();
                    if ((clazz.isPrimitive()) || TypeValidation.isNumber(clazz)
                            || (TypeValidation.isString(clazz))) {
                        do {
                            obj = getPrimitiveValue(c, clazz);
                            if (obj != null) {
                                result.add(obj);
                            }
                        } while (c.moveToNext());
                    } else {
                        do {
                            obj = (T) clazz.newInstance();
                            int clomnCount = c.getColumnCount();
                            for (int index = 0; index < clomnCount; index++) {
                                String cName = c.getColumnName(index);
                                String name = null;
                                if (clomsProperyMap != null) {
                                    name = clomsProperyMap.get(cName);
                                    name = (name == null) ? cName : name;
                                } else {
                                    name = cName;
                                }

                                setFieldValue(c, index, name, obj);
                            }
                            result.add(obj);
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    /**
     * 根据查询条件从数据库中获取符合查询条件的记录列表
     * 
     * @param clazz
     *            返回的对象的类
     * @param selection
     *            SQL语句where部分的条件
     * @param selectionArgs
     *            SQL语句参数
     * @param columns
     *            返回的对象的属性
     * @param clomsProperyMap
     *            数据库字段/javabean对象的field的map
     * @param groupBy
     *            分组的字段
     * @param orderBy
     *            排序的描述，更清楚点儿就是：排序的字段。
     * @param startRecord
     *            从表中的第几条记录开始查询，传负值则不设置该属性
     * @param pageSize
     *            总共要查询多少条记录，传非正值则不设置该属性
     * @return 查询到的对象列表
     * @exception DaoException
     *                数据库操作异常
     */
    public <T> ArrayList<T> queryForList(Class<T> clazz, String selection, String[] selectionArgs,
            String[] columns, Map<String, String> clomsProperyMap, String groupBy, String orderBy,
            int startRecord, int pageSize) throws DaoException {
        @SuppressWarnings("rawtypes")
        ArrayList<T> result = new ArrayList<T>();
        Cursor c = null;
        // Stays null unless both paging values are usable, which makes SQLite return every row.
        String limits = null;
        // Both conditions must hold. For example, startRecord 0 with pageSize 0 or startRecord -1
        // with pageSize 10 both leave the query unpaged.
        if (startRecord >= 0 && pageSize > 0) {
            // SQLite reads "offset,count" in LIMIT. For example, startRecord 20 and pageSize 10
            // give "20,10", which skips 20 rows and returns the next 10.
            limits = startRecord + "," + pageSize;
        }
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        synchronized (DBBaseDao.lock) {
            try {
                // The having argument is null, so groupBy can group rows but cannot filter the
                // groups. The offset counts rows after DISTINCT, grouping and ordering.
                c = db.query(true, this.TBL_NAME, columns, selection, selectionArgs, groupBy, null,
                        orderBy, limits);
                if (c.getCount() > 0) {
                    T obj;
                    c.moveToFirst();
                    if ((clazz.isPrimitive()) || TypeValidation.isNumber(clazz)
                            || (TypeValidation.isString(clazz))) {
                        do {
                            obj = getPrimitiveValue(c, clazz);
                            if (obj != null) {
                                result.add(obj);
                            }
                        } while (c.moveToNext());
                    } else {
                        do {
                            obj = (T) clazz.newInstance();
                            int clomnCount = c.getColumnCount();
                            for (int index = 0; index < clomnCount; index++) {
                                String cName = c.getColumnName(index);
                                String name = null;
                                if (clomsProperyMap != null) {
                                    name = clomsProperyMap.get(cName);
                                    name = (name == null) ? cName : name;
                                } else {
                                    name = cName;
                                }

                                setFieldValue(c, index, name, obj);

                            }
                            result.add(obj);
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                throw new DaoException("queryForList DaoException", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    /**
     * 根据查询条件查询符合条件的记录的条数
     * 
     * @param selection
     *            SQL语句where部分的条件
     * @param selectionArgs
     *            SQL语句参数
     * @return 符合条件的记录的条数
     * @exception DaoException
     *                数据库操作异常
     */
    public long queryCount(String selection, String[] selectionArgs) throws DaoException {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = null;
        long count = 0;
        // A single aggregate column makes the cursor hold exactly one row with the count in column
        // 0.
        String columns[] = {
            "count(*)"
        };
        synchronized (DBBaseDao.lock) {
            try {
                // A plain query without DISTINCT, so duplicate rows are each counted.
                c = db.query(TBL_NAME, columns, selection, selectionArgs, null, null, null);
                // count(*) always returns one row, so this check is only a guard; count stays 0 if
                // it ever fails.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    count = c.getLong(0);
                }
            } catch (Exception e) {
                throw new DaoException("queryCount DaoException", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return count;
        }
    }

    /**
     * 根据数据类型获取对应的值
     * 
     * @param c
     *            Cursor
     * @param clazz
     *            对象的类
     * @return 基本类型返回值
     */
    @SuppressWarnings({
    "unchecked", "rawtypes"
    })
    public <T> T getPrimitiveValue(Cursor c, Class clazz) {
        T result = null;
        // Always column 0, so a scalar query should select the wanted column first. Extra columns
        // are ignored.
        int clomnIndex = 0;
        // Checks go from short to String in this order, and the first match decides how the column
        // is read.
        if (TypeValidation.isShort(clazz)) {
            result = (T) Short.valueOf(c.getShort(clomnIndex));
        } else if (TypeValidation.isInteger(clazz)) {
            result = (T) Integer.valueOf(c.getInt(clomnIndex));
        } else if (TypeValidation.isLong(clazz)) {
            result = (T) Long.valueOf(c.getLong(clomnIndex));
        } else if (TypeValidation.isFloat(clazz)) {
            result = (T) Float.valueOf(c.getFloat(clomnIndex));
        } else if (TypeValidation.isDouble(clazz)) {
            result = (T) Double.valueOf(c.getDouble(clomnIndex));
        } else if (TypeValidation.isBlob(clazz)) {
            // Returns the column's raw bytes as a byte array, with no conversion.
            result = (T) c.getBlob(clomnIndex);
        } else if (TypeValidation.isString(clazz)) {
            result = (T) c.getString(clomnIndex);
        } else {
            // For a type matched by none of the checks, only a log entry is written and null is
            // returned; no exception is raised.
            LogCat.e("BaseDao getPrimitiveValue", "该数据类型不是基本的数据类型！");
        }
        return result;
    }

    /**
     * 为指定的属性设置值
     * 
     * @param c
     *            Cursor
     * @param columnIndex
     *            int 在查询结果集合中时顺序也的位置
     * @param fileName
     *            String
     * @param obj
     *            Object
     * @return boolean
     * @exception DaoException
     *                数据库操作异常
     */
    public <T> boolean setFieldValue(Cursor c, int columnIndex, String fileName, T obj)
            throws DaoException {
        try {
            boolean result = false;
            // getDeclaredField looks only at fields declared by the object's own class, not
            // inherited ones. A missing name throws NoSuchFieldException, which is turned into
            // DaoException below.
            Field field = obj.getClass().getDeclaredField(fileName);
            if (field != null) {
                // Lets private fields be written. Assigning to a final or static field can still
                // fail and end in one of the catch blocks below.
                field.setAccessible(true);
                // The field's declared type, not the column's SQLite type, chooses the Cursor
                // getter. A TEXT column mapped to an int field goes through Cursor.getInt
                // conversion.
                Class type = field.getType();
                if (TypeValidation.isShort(type)) {
                    short value = c.getShort(columnIndex);
                    // The primitive is boxed before Field.set. A field type that cannot accept it
                    // raises IllegalArgumentException, which is wrapped below.
                    field.set(obj, value);
                } else if (TypeValidation.isInteger(type)) {
                    int value = c.getInt(columnIndex);
                    field.set(obj, value);
                } else if (TypeValidation.isLong(type)) {
                    long value = c.getLong(columnIndex);
                    field.set(obj, value);
                } else if (TypeValidation.isFloat(type)) {
                    float value = c.getFloat(columnIndex);
                    field.set(obj, value);
                } else if (TypeValidation.isDouble(type)) {
                    double value = c.getDouble(columnIndex);
                    field.set(obj, value);
                } else if (TypeValidation.isBlob(type)) {
                    byte[] value = c.getBlob(columnIndex);
                    field.set(obj, value);
                } else if (TypeValidation.isString(type)) {
                    String value = c.getString(columnIndex);
                    field.set(obj, value);
                } else {
                    // Unsupported field types are skipped with a log entry and false, so the
                    // caller's loop goes on to the next column.
                    LogCat.e("BaseDao setFieldValue", "属性：" + fileName + "的数据类型为数据库中不支持的类型！");
                    return result;
                }
                // Reached only after a supported type was written.
                result = true;
            }
            return result;
        } catch (SecurityException e) {
            throw new DaoException("setFieldValue SecurityException", e);
        } catch (NoSuchFieldException e) {
            throw new DaoException("setFieldValue NoSuchFieldException", e);
        } catch (IllegalArgumentException e) {
            throw new DaoException("setFieldValue IllegalArgumentException", e);
        } catch (IllegalAccessException e) {
            throw new DaoException("setFieldValue IllegalAccessException", e);
        }

    }

    /**
     * 删除指定表中的所有数据
     * 
     * @param tbName
     *            String
     * @return int 1--成功 0--失败
     * @throws Exception
     */
    public int delectAll(String tbName) throws Exception {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            // Removes every row but keeps the table. tbName is placed straight into the SQL text,
            // so it must be a table name and nothing else.
            db.execSQL("delete from " + tbName);
            // 1 means execSQL finished without throwing.
            return 1;
        } catch (Exception e) {
            new Throwable(e);
        }
        // Reached only when execSQL threw. The exception does not reach the caller, so 0 is the
        // only sign of failure.
        return 0;
    }

}
