/*
 * Abstract SQLite data-access base: subclasses supply the open helper and a default table name,
 * and get insert, update, delete, count and query helpers over that table. Query results map
 * either to a single value read from the first column or to beans made by reflection, with each
 * column written into a same-named declared field; an optional map renames columns to field names.
 * Most operations run inside a static lock shared by every instance, so database work from all
 * these DAOs is serialized, and database failures are wrapped in DaoException.
 */
package com.selverio.android.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.TypeValidation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public abstract class DBBaseDao
{

	/**
	 * Taken from the constructor argument, or from getTblName when that argument is null.
	 */
	protected String TBL_NAME;

	protected Context context;

	private final SQLiteOpenHelper dbHelper;

	protected SQLiteDatabase wdb;
	protected SQLiteDatabase rdb;

	/**
	 * Static, so one monitor serializes database access across every subclass and instance.
	 */
	public final static Object lock = new Object();

	public DBBaseDao(Context context)
	{
		this(context, null);
	}

	public DBBaseDao(Context context, String tbl_name)
	{
		this.context = context;

		// getDbHelper and getTblName are called during construction, before the subclass's own
		// field initializers run, so they must not depend on subclass instance fields.
		this.dbHelper = getDbHelper(context);

		if (null == tbl_name)
		{
			this.TBL_NAME = getTblName();
		}
		else
		{
			this.TBL_NAME = tbl_name;
		}

		// These handles are opened once here; the methods below fetch the database from the helper
		// again on each call instead of using them.
		wdb = dbHelper.getWritableDatabase();
		rdb = dbHelper.getReadableDatabase();
	}

	public abstract SQLiteOpenHelper getDbHelper(Context c);

	public abstract String getTblName();

	/**
	 * 执行insert操作,并返回插入id
	 */
	public long insertBackId(ContentValues values) throws DaoException
	{
		long res = 0;

		synchronized (lock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
				// without throwing.
				res = db.insert(TBL_NAME, null, values);
			}
			catch (Exception e)
			{
				throw new DaoException("insert DaoEception", e);
			}
		}

		return res;
	}

	/**
	 * 执行insert操作
	 */
	public boolean insert(ContentValues cv) throws DaoException
	{
		synchronized (lock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			try
			{
				return db.insert(TBL_NAME, null, cv) != -1;
			}
			catch (Exception e)
			{
				throw new DaoException("insert DaoEception", e);
			}
		}

	}

	/**
	 * 执行删除操作
	 *
	 * @return boolean
	 */
	public boolean delete(String whereClause, String[] whereArgs) throws DaoException
	{
		int res = 0;

		synchronized (lock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				// delete returns the number of removed rows; the result is true only when at least
				// one row went.
				res = db.delete(TBL_NAME, whereClause, whereArgs);
			}
			catch (Exception e)
			{
				throw new DaoException("delete DaoEception", e);
			}
			return (res > 0);
		}
	}
	
	public int delectAll(String tbName) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			// The table name is passed in and concatenated, not TBL_NAME; this runs outside the
			// lock, and a failure returns 0 instead of throwing.
			db.execSQL("delete from "+tbName);
			return 1;
		}
		catch (Exception e)
		{
			new Throwable(e);
			return 0;
		}
		
	}
	
	/**
	 * 执行更新操作
	 */
	public boolean update(ContentValues values, String whereClause, String[] whereArgs) throws DaoException
	{
		int res = 0;

		synchronized (lock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				// True only when at least one row changed.
				res = db.update(TBL_NAME, values, whereClause, whereArgs);
			}
			catch (Exception e)
			{
				throw new DaoException("update DaoEception", e);
			}
			return (res > 0);
		}

	}

	/**
	 * 查询获取单一对象
	 *
	 * @param T
	 *            表对象的映射类
	 * @param columns
	 *            要查询出来的列
	 * @param paramMap
	 *            表列名和实体属性的对应关系
	 * @throws DaoException
	 */
	@SuppressWarnings("unchecked")
	public <T> T queryForObject(Class<T> T, String whereClause, String[] whereArgs, String[] columns, Map<String, String> paramMap) throws DaoException
	{
		Cursor c = null;
		Object obj = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock)
		{
			try
			{
				// A distinct query with no limit; only the first row is read and any further rows
				// are ignored.
				c = db.query(true, TBL_NAME, columns, whereClause, whereArgs, null, null, null, null);

				if (c.getCount() > 0)
				{
					c.moveToFirst();

					// Scalar target types read column 0 through getPrimitiveValue; every other
					// type is built as a bean.
					if (T.isPrimitive() || TypeValidation.isNumber(T) || TypeValidation.isString(T))
					{
						obj = getPrimitiveValue(c, T);
					}
					else
					{

						// Needs an accessible no-argument constructor; a failure here surfaces as
						// DaoException.
						obj = T.newInstance();

						int cols = c.getColumnCount();

						String fieldName;

						for (int i = 0; i < cols; i++)
						{
							fieldName = c.getColumnName(i);

							if (null != paramMap)
							{

								String temp = paramMap.get(fieldName);

								// A column listed in paramMap writes to the mapped field name,
								// e.g. user_id to userId; unlisted columns keep their own name.
								fieldName = temp == null ? fieldName : temp;

							}

							// A column with no matching field makes setFieldValue throw, which
							// aborts the whole query with DaoException.
							setFieldValue(c, i, fieldName, obj);
						}

					}
				}
			}
			catch (Exception e)
			{
				throw new DaoException("queryForObject DaoEception", e);
			}
			finally
			{
				if (null != c)
					c.close();
			}
			// Stays null when the query returns no rows.
			return (T) obj;
		}
	}

	/**
	 * 直接按照一张表查询时
	 *
	 * @throws DaoException
	 */
	@SuppressWarnings("unchecked")
	public <T> T queryForObject(Class<T> T, String tableName, String whereClause, String[] whereArgs, String[] columns, Map<String, String> paramMap) throws DaoException
	{
		Cursor c = null;
		Object obj = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock)
		{
			try
			{
				// Same mapping as the method above, but against the given tableName instead of
				// TBL_NAME.
				c = db.query(true, tableName, columns, whereClause, whereArgs, null, null, null, null);

				if (c.getCount() > 0)
				{
					c.moveToFirst();

					if (T.isPrimitive() || TypeValidation.isNumber(T) || TypeValidation.isString(T))
					{
						obj = getPrimitiveValue(c, T);
					}
					else
					{

						obj = T.newInstance();

						int cols = c.getColumnCount();

						String fieldName;

						for (int i = 0; i < cols; i++)
						{
							fieldName = c.getColumnName(i);

							if (null != paramMap)
							{

								String temp = paramMap.get(fieldName);

								fieldName = temp == null ? fieldName : temp;

							}

							setFieldValue(c, i, fieldName, obj);
						}

					}
				}
			}
			catch (Exception e)
			{
				throw new DaoException("queryForObject DaoEception", e);
			}
			finally
			{
				if (null != c)
					c.close();
			}
			return (T) obj;
		}
	}

	/**
	 * 执行查询操作
	 *
	 * @param paramMap
	 *            表列名和实体属性的对应关系
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> queryForList(Class<T> T, String whereClause, String[] whereArgs, String[] columns, Map<String, String> paramMap, String orderBy) throws DaoException
	{
		// Returned empty, never null, when no rows match.
		ArrayList<T> res = new ArrayList<T>();
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock)
		{
			try
			{
				c = db.query(true, TBL_NAME, columns, whereClause, whereArgs, null, null, orderBy, null);

				if (c.getCount() > 0)
				{
					c.moveToFirst();

					T obj = null;
					if (T.isPrimitive() || TypeValidation.isNumber(T) || TypeValidation.isString(T))
					{
						do
						{
							obj = getPrimitiveValue(c, T);
							// Null scalars, such as a NULL string or blob column, are left out of
							// the list.
							if (obj != null)
							{
								res.add(obj);
							}
						}
						while (c.moveToNext());
					}
					else
					{
						do
						{
							obj = T.newInstance();

							int cols = c.getColumnCount();

							String fieldName;

							for (int i = 0; i < cols; i++)
							{
								fieldName = c.getColumnName(i);

								if (null != paramMap)
								{

									String temp = paramMap.get(fieldName);

									fieldName = temp == null ? fieldName : temp;

								}

								setFieldValue(c, i, fieldName, obj);
							}

							res.add(obj);
						}
						while (c.moveToNext());
					}

				}
			}
			catch (Exception e)
			{
				throw new DaoException("queryForList DaoException", e);
			}
			finally
			{
				if (null != c)
					c.close();
			}
		}
		return res;
	}

	/**
	 * 直接按照一张表查询时
	 *
	 * @throws DaoException
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> queryForList(Class<T> T, String tableName, String whereClause, String[] whereArgs, String[] columns, Map<String, String> paramMap, String orderBy) throws DaoException
	{
		ArrayList<T> res = new ArrayList<T>();
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		synchronized (lock)
		{
			try
			{

				// Same as the list query above, but against the given tableName.
				c = db.query(true, tableName, columns, whereClause, whereArgs, null, null, orderBy, null);

				if (c.getCount() > 0)
				{
					c.moveToFirst();

					T obj = null;

					if (T.isPrimitive() || TypeValidation.isNumber(T) || TypeValidation.isString(T))
					{
						do
						{
							obj = getPrimitiveValue(c, T);
							if (obj != null)
							{
								res.add(obj);
							}
						}
						while (c.moveToNext());
					}
					else
					{
						do
						{
							obj = T.newInstance();

							int cols = c.getColumnCount();

							String fieldName;

							for (int i = 0; i < cols; i++)
							{
								fieldName = c.getColumnName(i);

								if (null != paramMap)
								{

									String temp = paramMap.get(fieldName);

									fieldName = temp == null ? fieldName : temp;

								}

								setFieldValue(c, i, fieldName, obj);
							}

							res.add(obj);
						}
						while (c.moveToNext());
					}

				}
			}
			catch (Exception e)
			{
				throw new DaoException("queryForList DaoException", e);
			}
			finally
			{
				if (null != c)
					c.close();
			}
		}
		return res;
	}

	/**
	 * 支持分页查询
	 *
	 * @param offset
	 *            分页开始位置
	 * @param amount
	 *            分页个数
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> queryForList(Class<T> T, String whereClause, String[] whereArgs, String[] columns, Map<String, String> paramMap, String groupBy, String orderBy, int offset, int amount) throws DaoException
	{
		ArrayList<T> res = new ArrayList<T>();
		Cursor c = null;
		String limit = null;
		// Both values must be valid for paging; e.g. offset 20 and amount 10 give the SQLite limit
		// 20,10, which skips 20 rows and returns at most 10, and otherwise no limit is applied.
		if (offset >= 0 && amount > 0)
		{
			limit = offset + "," + amount;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		synchronized (lock)
		{
			try
			{
				// Grouping has no HAVING clause.
				c = db.query(true, TBL_NAME, columns, whereClause, whereArgs, groupBy, null, orderBy, limit);

				if (c.getCount() > 0)
				{

					c.moveToFirst();

					T obj = null;
					if (T.isPrimitive() || TypeValidation.isNumber(T) || TypeValidation.isString(T))
					{
						do
						{
							obj = getPrimitiveValue(c, T);
							if (obj != null)
							{
								res.add(obj);
							}
						}
						while (c.moveToNext());
					}
					else
					{
						do
						{
							obj = T.newInstance();

							int cols = c.getColumnCount();

							String fieldName;

							for (int i = 0; i < cols; i++)
							{
								fieldName = c.getColumnName(i);

								if (null != paramMap)
								{

									String temp = paramMap.get(fieldName);

									fieldName = temp == null ? fieldName : temp;

								}

								setFieldValue(c, i, fieldName, obj);
							}

							res.add(obj);
						}
						while (c.moveToNext());
					}

				}
			}
			catch (Exception e)
			{
				throw new DaoException("queryForList DaoException", e);
			}
			finally
			{
				if (null != c)
					c.close();
			}
		}
		return res;
	}

	/**
	 * 查询所有数量
	 */
	public long queryCount(String whereClause, String[] whereArgs) throws DaoException
	{
		long nCount = 0;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;

		synchronized (lock)
		{
			try
			{
				// count(*) yields a single row whose first column holds the total.
				c = db.query(TBL_NAME, new String[] { "count(*)" }, whereClause, whereArgs, null, null, null);

				if (c.getCount() > 0)
				{
					c.moveToFirst();

					nCount = c.getLong(0);
				}
			}
			catch (Exception e)
			{
				throw new DaoException("queryCount DaoException", e);
			}
			finally
			{
				if (null != c)
					c.close();
			}
		}
		return nCount;
	}

	/**
	 * 获取基本类型的对应值
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> T getPrimitiveValue(Cursor c, Class T)
	{
		T obj = null;
		// Always column 0, so scalar queries should select the wanted column first.
		int columnIndex = 0;
		if (TypeValidation.isShort(T))
		{
			obj = (T) (Short.valueOf(c.getShort(columnIndex)));

		}
		else if (TypeValidation.isInteger(T))
		{
			obj = (T) (Integer.valueOf(c.getInt(columnIndex)));

		}
		else if (TypeValidation.isLong(T))
		{
			obj = (T) (Long.valueOf(c.getLong(columnIndex)));

		}
		else if (TypeValidation.isFloat(T))
		{
			obj = (T) (Float.valueOf(c.getFloat(columnIndex)));

		}
		else if (TypeValidation.isDouble(T))
		{
			obj = (T) (Double.valueOf(c.getDouble(columnIndex)));

		}
		else if (TypeValidation.isBlob(T))
		{
			// A blob is returned as the raw byte array.
			obj = (T) (c.getBlob(columnIndex));

		}
		else if (TypeValidation.isString(T))
		{
			obj = (T) (c.getString(columnIndex));

		}

		else
		{
			// An unsupported type is logged and null is returned.
			LogCat.e("BaseDao getPrimitiveValue", "该数据类型不是基本的数据类型！");
		}

		return obj;
	}

	/**
	 * 获取指定表列对应的实体属性
	 *
	 * @throws DaoException
	 */
	@SuppressWarnings("unused")
	public <T> boolean setFieldValue(Cursor c, int columnIndex, String fieldName, T Bean) throws DaoException
	{
		try
		{
			// getDeclaredField searches only the bean's own class, not its superclasses; a missing
			// field throws NoSuchFieldException, wrapped below.
			Field f = Bean.getClass().getDeclaredField(fieldName);
			if (null != f)
			{
				// Lets private fields be written.
				f.setAccessible(true);

				// The field's declared type, not the column's stored type, chooses which cursor
				// getter is used.
				Class type = f.getType();

				// 按字段类型从游标取值

				if (TypeValidation.isShort(type))
				{
					short shortVal = c.getShort(columnIndex);

					f.set(Bean, shortVal);
				}
				else if (TypeValidation.isInteger(type))
				{
					int intVal = c.getInt(columnIndex);

					f.set(Bean, intVal);
				}
				else if (TypeValidation.isLong(type))
				{
					long longVal = c.getLong(columnIndex);

					f.set(Bean, longVal);
				}
				else if (TypeValidation.isFloat(type))
				{
					float floatVal = c.getFloat(columnIndex);

					f.set(Bean, floatVal);
				}
				else if (TypeValidation.isDouble(type))
				{
					double doubleVal = c.getDouble(columnIndex);

					f.set(Bean, doubleVal);
				}
				else if (TypeValidation.isBlob(type))
				{
					byte[] blobVal = c.getBlob(columnIndex);

					f.set(Bean, blobVal);
				}
				else if (TypeValidation.isString(type))
				{
					String stringVal = c.getString(columnIndex);

					f.set(Bean, stringVal);
				}

				else
				{
					LogCat.e("BaseDao setFieldValue", "属性：" + fieldName + "的数据类型为数据库中不支持的类型！");

					// An unsupported field type is logged and reported as false without throwing,
					// leaving the field unchanged.
					return false;
				}
			}
			else
			{
				return false;
			}

		}
		catch (SecurityException e)
		{
			throw new DaoException("setFieldValue SecurityException", e);
		}
		catch (NoSuchFieldException e)
		{
			throw new DaoException("setFieldValue NoSuchFieldException", e);
		}
		catch (IllegalArgumentException e)
		{
			throw new DaoException("setFieldValue IllegalArgumentException", e);
		}
		catch (IllegalAccessException e)
		{
			throw new DaoException("setFieldValue IllegalAccessException", e);
		}
		return true;
	}
}
