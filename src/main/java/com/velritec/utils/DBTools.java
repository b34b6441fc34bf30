/*
 * Wraps one SQLite database file: the framework calls onCreate or onUpgrade on first open, and
 * those run the static statement lists in order. The query methods build a select statement by
 * joining the table name, column list, where text and order-by text, then run it on the readable
 * database. The insert, update and delete methods hand their arguments to SQLiteDatabase on the
 * writable database. Each data method runs its database call inside a try and turns an exception
 * there into a null, false or -1 result.
 */
package com.velritec.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for the VelritecDB.db file. The schema comes from the static SQL lists, so they must be
 * filled before the first open.
 */
public class DBTools extends SQLiteOpenHelper {

	/**
	 * Read only by the constructor, so changing it affects helpers created afterwards, not
	 * existing ones.
	 */
	public static String DATABASE_NAME = "VelritecDB.db";
	/**
	 * Raising this above the version stored in an existing file makes the framework call onUpgrade
	 * on the next open.
	 */
	public static int DATABASE_VERSION = 1;
	public static List<String> CreateTableSql = null;
	/**
	 * When null, onUpgrade runs nothing at all, not even CreateTableSql, so the old schema stays.
	 */
	public static List<String> DropTableSql = null;

	// 创建数据库,获得操作对象.
	public DBTools(Context context) {
		// The file is not opened here; it is created or upgraded on the first getReadableDatabase
		// or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 创建数据库表 该方法在数据库首次创建时调用
	 * */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (CreateTableSql != null) {
			for (int i = 0; i < CreateTableSql.size(); i++) {
				String sql = CreateTableSql.get(i);
				db.execSQL(sql);
			}
		}
	}

	/***
	 * 升级数据库时调用
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (DropTableSql != null) {
			for (int i = 0; i < DropTableSql.size(); i++) {
				String sql = DropTableSql.get(i);
				db.execSQL(sql);
			}
			// The schema is rebuilt only after the drops, so an upgrade loses every existing row.
			onCreate(db);
		}
	}

	// 查询一个表里面所有的字段：select * from tableNAme where strWhere order by
	// orderByString
	// tablename 必须填写,如果strwhere,orderbyString不需要填写，则用""
	public Cursor queryCursor(String TableName, String StrWhere,
			String StrOrderBy) {
		Cursor ca = null;
		String sql = "";

		// Empty strings mean an omitted clause, e.g. ("user", "age>3", "") builds select * from
		// user where age>3.
		if (!TableName.equals("") && TableName != null) {
			sql = "select * from " + TableName;
			if (!StrWhere.equals("")) {
				sql += " where " + StrWhere;
			}

			if (!StrOrderBy.equals("")) {
				sql += " order by " + StrOrderBy;
			}
			// Null comes back on an exception, so callers must check the cursor; a returned cursor
			// is left open for the caller to close.
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				ca = db.rawQuery(sql, null);
			} catch (Exception ex) {

			}

		}
		return ca;

	}

	public Cursor queryCursorWithReply(String TableName, String replyWhere,
			String StrWhere, String StrOrderBy) {
		Cursor ca = null;
		String sql = "";

		if (!TableName.equals("") && TableName != null) {
			// replyWhere is the column list after select, e.g. ("user", "id,name", "", "id")
			// builds select id,name from user order by id.
			sql = "select " + replyWhere + " from " + TableName;
			if (!StrWhere.equals("")) {
				sql += " where " + StrWhere;
			}

			if (!StrOrderBy.equals("")) {
				sql += " order by " + StrOrderBy;
			}
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				ca = db.rawQuery(sql, null);
			} catch (Exception ex) {

			}

		}
		return ca;

	}

	public List<Integer> queryListID(String TableName, String replyWhere,
			String StrWhere, String StrOrderBy) {
		List<Integer> ilist = new ArrayList<Integer>();
		String sql = "";

		if (!TableName.equals("") && TableName != null
				&& !replyWhere.equals("") && replyWhere != null) {
			// Only column 0 of each row is read as an int, so the first listed column should hold
			// integers; no matching rows give an empty list, rejected input or an exception give
			// null.
			sql = "select " + replyWhere + " from " + TableName;
			if (!StrWhere.equals("")) {
				sql += " where " + StrWhere;
			}

			if (!StrOrderBy.equals("")) {
				sql += " order by " + StrOrderBy;
			}
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor ca = db.rawQuery(sql, null);

				while (ca.moveToNext()) {
					ilist.add(ca.getInt(0));
				}
				ca.close();
			} catch (Exception ex) {
				ilist = null;
			}

		} else {
			ilist = null;
		}
		return ilist;

	}

	// 数据库查询
	public boolean query(String TableName, String Key, String Value) {
		boolean b = false;
		if (!TableName.equals("") && TableName != null && !Key.equals("")
				&& Key != null && !Value.equals("") && Value != null) {

			Cursor c;
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				// The value is bound as an argument and only the id column is selected, so the
				// table needs an id column; true means at least one matching row.
				c = db.query(TableName, new String[] { "id" }, Key
						+ "=?", new String[] { Value }, null, null, null);
			} catch (Exception ex) {
				return false;
			}
			if (c.moveToFirst()) {
				b = true;
				c.close();
			} else {
				b = false;
				c.close();
			}
		}
		return b;
	}

	// 删除项目数据，成功返回删除的行数 ,失败返回-1
	public Integer delete(String TableName, String WhereKey,
			String[] WhereValue) {
		int result = -1;
		// WhereKey is the where clause with ? placeholders and WhereValue its bound arguments;
		// only the first argument is checked for being empty.
		if (!TableName.equals("") && TableName != null && !WhereKey.equals("")
				&& WhereKey != null && !WhereValue[0].equals("")
				&& WhereValue[0] != null) {
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				// The row count can be 0 when nothing matches, which differs from the -1 kept for
				// rejected input or an exception.
				result = db.delete(TableName, WhereKey, WhereValue);
			} catch (Exception ex) {
				result = -1;
			}
		}
		return result;
	}

	// 清空数据库表
	public boolean delete(String TableName) {
		boolean result = false;
		if (!TableName.equals("") && TableName != null) {
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				// A null where clause removes every row; the count is never negative, so the
				// result is true whenever the call does not throw, even for an empty table.
				int i = db.delete(TableName, null, null);
				result = i >= 0 ? true : false;
			} catch (Exception ex) {
				result = false;
			}
		}
		return result;
	}

	// 数据插入,插入成功返回true，否则返回false
	public Boolean insert(String TableName, ContentValues values) {
		Boolean result = false;
		if (!TableName.equals("") && TableName != null
				&& !values.equals(null)) {
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				long i = db.insert(TableName, null, values);
				// insert returns the new row id or -1 on a conflict or error, so any positive id
				// counts as success.
				result = i > 0 ? true : false;
			} catch (Exception ex) {
				result = false;
			}

		}
		return result;
	}

	// 数据更新

	public Boolean update(String TableName, ContentValues values,
			String StrWhere) {
		Boolean result = false;
		if (!TableName.equals("") && TableName != null
				&& !values.equals(null) && !StrWhere.equals("")
				&& StrWhere != null) {
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				// StrWhere is the whole where clause with no bound arguments; an update that
				// matches no row returns false.
				int i = db.update(TableName, values, StrWhere, null);
				result = i > 0 ? true : false;
			} catch (Exception ex) {
				result = false;
			}
		}
		return result;

	}

}
