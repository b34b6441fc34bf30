/*
 * table() reflects an entity class once into a cached TableInfo. Each write first makes sure the
 * table exists, then builds SQL from the field list and runs it through exec with bound values.
 * Reads run rawQuery and fill one new instance per row by column name. Instances are shared per
 * file path, so flags set through configAllowTransaction and configDebug apply to every holder of
 * that database.
 */
package com.velritec.milk.utils.dbutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.velritec.milk.utils.dbutils.db.annotation.Check;
import com.velritec.milk.utils.dbutils.db.annotation.Column;
import com.velritec.milk.utils.dbutils.db.annotation.Id;
import com.velritec.milk.utils.dbutils.db.annotation.NoAutoIncrement;
import com.velritec.milk.utils.dbutils.db.annotation.NotNull;
import com.velritec.milk.utils.dbutils.db.annotation.Table;
import com.velritec.milk.utils.dbutils.db.annotation.Transient;
import com.velritec.milk.utils.dbutils.db.annotation.Unique;
import com.velritec.milk.utils.dbutils.db.converter.BooleanColumnConverter;
import com.velritec.milk.utils.dbutils.db.converter.CharColumnConverter;
import com.velritec.milk.utils.dbutils.db.sqlite.ColumnDbType;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.db.sqlite.WhereBuilder;
import com.velritec.milk.utils.dbutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's ORM over android.database.sqlite, one instance per database file.
 * An entity class maps to the table named by @Table, else its class name with '.' as '_', made on
 * first write. Its columns are the fields that are not static, transient or @Transient and hold a
 * number, boolean, char, String, byte[] or Date, named by @Column or @Id, else by the field. The key
 * is the @Id field, else the field "id" or "_id"; an int or long key auto-increments unless it is
 * @NoAutoIncrement. Values are bound as SQL parameters.
 */
public class DbUtils {

	/**
	 * Called from create with the stored and requested versions, before the new version is
	 * written.
	 */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/**
	 * Keyed by file path; read and written only under the DbUtils class lock.
	 */
	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();
	/**
	 * Shared by all databases and never cleared, so each entity class is reflected once per
	 * process.
	 */
	private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();
	private static final BooleanColumnConverter BOOLEAN = new BooleanColumnConverter();
	private static final CharColumnConverter CHAR = new CharColumnConverter();

	private final String path;
	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(String path) {
		this.path = path;
		database = SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	/** The database dbName of the app, opened once and shared until close(). */
	public static synchronized DbUtils create(Context context, String dbName) {
		File file = context.getDatabasePath(dbName);
		// Opening fails if the databases directory does not exist yet, so it is created first.
		file.getParentFile().mkdirs();
		// A second call for the same file returns the same object, with its existing flags.
		DbUtils db = instances.get(file.getPath());
		if (db == null) {
			db = new DbUtils(file.getPath());
			instances.put(file.getPath(), db);
		}
		return db;
	}

	/** As create(context, dbName); a database stored at an older version is handed to the listener first. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = create(context, dbName);
		// SQLite gives a new file version 0, so a new database just gets dbVersion without a
		// listener call. Stored 2 with requested 3 calls onUpgrade(db, 2, 3); stored 4 with
		// requested 3 only writes 3.
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			if (oldVersion != 0 && oldVersion < dbVersion && listener != null) {
				listener.onUpgrade(db, oldVersion, dbVersion);
			}
			// Written after the listener, so if onUpgrade throws, the old version stays and the
			// next create runs it again.
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	/** With true, saveAll writes its list in one transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** With true, each statement is logged. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void execNonQuery(String sql) throws DbException {
		log(sql);
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Inserts the entity and sets a generated key back into it. */
	public boolean saveBindingId(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		createTableIfNotExist(t);
		long id = insert("INSERT", entity, t);
		// -1 is executeInsert's failure result.
		if (id == -1) {
			return false;
		}
		// Only a generated key is copied back, because a @NoAutoIncrement key was supplied by the
		// caller; an int key whose new row id is 5 is set to 5.
		if (t.autoId) {
			set(t.id, entity, id);
		}
		return true;
	}

	/** Inserts an entity with no key yet, else writes it over the row with its key. */
	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		createTableIfNotExist(t);
		if (!t.autoId) {
			// REPLACE first removes any row holding the same key or unique value, so the entity
			// overwrites it.
			insert("REPLACE", entity, t);
		} else if (isUnset(value(entity, t.id))) {
			saveBindingId(entity);
		} else {
			// Rewrites every non-key column of the row whose key equals the entity's, through
			// update.
			update(entity, WhereBuilder.b(quote(column(t.id)), "=", value(entity, t.id)));
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		if (allowTransaction) {
			database.beginTransaction();
		}
		try {
			for (Object entity : entities) {
				// Every entity goes through saveBindingId, so each is inserted, even one whose key
				// is already set.
				saveBindingId(entity);
			}
			// Without this call endTransaction rolls back, so one failing entity undoes the whole
			// list; with transactions off, rows saved before the failure stay.
			if (allowTransaction) {
				database.setTransactionSuccessful();
			}
		} finally {
			if (allowTransaction) {
				database.endTransaction();
			}
		}
	}

	/** Writes the named columns (all but the key when none are named) of the rows that match. */
	public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
		TableInfo t = table(entity.getClass());
		createTableIfNotExist(t);
		// Compared with column names as column(f) gives them, not with field names.
		List<String> only = Arrays.asList(updateColumnNames);
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			if (f != t.id && (only.isEmpty() || only.contains(column(f)))) {
				sets.append(sets.length() == 0 ? "" : ",").append(quote(column(f))).append("=?");
				args.add(value(entity, f));
			}
		}
		if (sets.length() == 0) {
			return;
		}
		String sql = "UPDATE " + quote(t.name) + " SET " + sets;
		// With no condition, every row of the table is updated.
		if (where != null && where.toString().length() > 0) {
			sql += " WHERE " + where;
			// The where arguments follow the SET values, matching the order of the placeholders.
			args.addAll(where.getBindArgs());
		}
		exec(sql, args, false);
	}

	/** Deletes the entity's row, found by its key. */
	public void delete(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		// With no table there is nothing to delete, and no table is created.
		if (tableIsExist(t)) {
			exec("DELETE FROM " + quote(t.name) + " WHERE " + quote(column(t.id)) + "=?",
					Collections.singletonList(value(entity, t.id)), false);
		}
	}

	/** The first matching row, or null; null as well while the table does not exist. */
	public <T> T findFirst(Selector selector) throws DbException {
		TableInfo t = table(selector.getEntityType());
		if (!tableIsExist(t)) {
			return null;
		}
		// The selector's text follows the table name, and its bind arguments fill its placeholders
		// in order.
		List<T> list = query(t, "SELECT * FROM " + quote(t.name) + selector + " LIMIT 1", selector.getBindArgs());
		return list.isEmpty() ? null : list.get(0);
	}

	/** The matching rows; null while the table does not exist. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		TableInfo t = table(selector.getEntityType());
		if (!tableIsExist(t)) {
			return null;
		}
		// An existing table with no match gives an empty list, so callers must handle both null
		// and empty.
		return query(t, "SELECT * FROM " + quote(t.name) + selector, selector.getBindArgs());
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public void close() {
		synchronized (DbUtils.class) {
			// Removes the entry only while it still points to this instance, so a newer one for
			// the same path stays; the lock is the same one create holds.
			if (instances.get(path) == this) {
				instances.remove(path);
			}
		}
		database.close();
	}

	/**
	 * The reflection result for one class: table name, SQL to run after creation, no-argument
	 * constructor, key field, whether the key is generated, and the mapped fields in scan order.
	 */
	private static final class TableInfo {
		String name;
		String execAfterTableCreated;
		Constructor<?> constructor;
		Field id;
		boolean autoId;
		final List<Field> fields = new ArrayList<Field>();
	}

	private static synchronized TableInfo table(Class<?> type) throws DbException {
		TableInfo t = tables.get(type);
		if (t != null) {
			return t;
		}
		t = new TableInfo();
		Table table = type.getAnnotation(Table.class);
		// Without @Table, PasswordInfo becomes com_velritec_milk_module_splash_PasswordInfo.
		t.name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
		t.execAfterTableCreated = table == null ? "" : table.execAfterTableCreated();
		// The class itself is scanned before its superclasses, so a subclass @Id wins and subclass
		// columns come first.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Fields of other types are skipped without error: TypeInfo's List field gets no
				// column, leaving only id.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class) || dbType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				t.fields.add(f);
				if (t.id == null && f.isAnnotationPresent(Id.class)) {
					t.id = f;
				}
			}
		}
		// Used only when there is no @Id; the first field named id or _id in scan order becomes
		// the key.
		for (int i = 0; t.id == null && i < t.fields.size(); i++) {
			String n = t.fields.get(i).getName();
			if (n.equals("id") || n.equals("_id")) {
				t.id = t.fields.get(i);
			}
		}
		if (t.id == null) {
			throw new DbException(new IllegalArgumentException(type + " has no @Id, id or _id field"));
		}
		Class<?> idType = t.id.getType();
		// PasswordInfo's key carries @NoAutoIncrement, so autoId is false; ProvinceInfo's plain
		// int id would give true.
		t.autoId = !t.id.isAnnotationPresent(NoAutoIncrement.class)
				&& (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
		try {
			// A no-argument constructor of any visibility is required, because query uses it to
			// make each row's entity.
			t.constructor = type.getDeclaredConstructor();
			t.constructor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new DbException(e);
		}
		tables.put(type, t);
		return t;
	}

	/**
	 * Order matters: boolean, char, float and double are caught before the primitive catch-all,
	 * which then sends int, long, short and byte to INTEGER; a Date or any subclass is stored as
	 * INTEGER milliseconds.
	 */
	private static ColumnDbType dbType(Class<?> type) {
		if (type == String.class) {
			return ColumnDbType.TEXT;
		} else if (type == byte[].class) {
			return ColumnDbType.BLOB;
		} else if (type == boolean.class || type == Boolean.class) {
			return BOOLEAN.getColumnDbType();
		} else if (type == char.class || type == Character.class) {
			return CHAR.getColumnDbType();
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return ColumnDbType.REAL;
		} else if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
				|| type == Byte.class || Date.class.isAssignableFrom(type)) {
			return ColumnDbType.INTEGER;
		}
		return null;
	}

	private static String column(Field f) {
		Column column = f.getAnnotation(Column.class);
		Id id = f.getAnnotation(Id.class);
		if (column != null && column.column().length() > 0) {
			return column.column();
		}
		return id != null && id.column().length() > 0 ? id.column() : f.getName();
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private boolean tableIsExist(TableInfo t) throws DbException {
		try {
			return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { t.name }) > 0;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(TableInfo t) throws DbException {
		if (tableIsExist(t)) {
			return;
		}
		// IF NOT EXISTS keeps a table made between the check and this statement from raising an
		// error.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
		for (Field f : t.fields) {
			sql.append(f == t.fields.get(0) ? "" : ", ").append(quote(column(f))).append(' ').append(dbType(f.getType()));
			if (f == t.id) {
				sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			if (f.isAnnotationPresent(Unique.class)) {
				sql.append(" UNIQUE");
			}
			if (f.isAnnotationPresent(NotNull.class)) {
				sql.append(" NOT NULL");
			}
			if (f.isAnnotationPresent(Check.class)) {
				sql.append(" CHECK(").append(f.getAnnotation(Check.class).value()).append(')');
			}
		}
		execNonQuery(sql.append(')').toString());
		// Runs only when this call made the table.
		if (t.execAfterTableCreated.length() > 0) {
			execNonQuery(t.execAfterTableCreated);
		}
	}

	/** INSERT or REPLACE of every column, leaving out an auto-increment key; gives the row id. */
	private long insert(String verb, Object entity, TableInfo t) throws DbException {
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			// A generated key is left out so SQLite assigns it; every other column is written,
			// nulls included.
			if (f != t.id || !t.autoId) {
				columns.append(columns.length() == 0 ? "" : ",").append(quote(column(f)));
				marks.append(marks.length() == 0 ? "?" : ",?");
				args.add(value(entity, f));
			}
		}
		// For a PasswordInfo passed to saveOrUpdate this builds REPLACE INTO the table with
		// columns _id, a, b and c in scan order, and four placeholders.
		return exec(verb + " INTO " + quote(t.name) + " (" + columns + ") VALUES (" + marks + ")", args, true);
	}

	private long exec(String sql, List<Object> args, boolean insert) throws DbException {
		log(sql);
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				for (int i = 0; i < args.size(); i++) {
					// Parameters are numbered from 1; booleans, chars and dates are converted
					// first.
					DatabaseUtils.bindObjectToProgram(statement, i + 1, toColumnValue(args.get(i)));
				}
				// executeInsert returns the new row id, and executeUpdateDelete returns the count
				// of changed rows.
				return insert ? statement.executeInsert() : statement.executeUpdateDelete();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(TableInfo t, String sql, List<Object> args) throws DbException {
		log(sql);
		String[] selectionArgs = new String[args.size()];
		for (int i = 0; i < selectionArgs.length; i++) {
			// rawQuery takes only strings, so each argument goes in as text, after the same
			// conversion that writes use.
			selectionArgs[i] = String.valueOf(toColumnValue(args.get(i)));
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				// Fields whose column is missing from the result or holds NULL keep the values the
				// constructor gave them.
				Object entity = t.constructor.newInstance();
				for (Field f : t.fields) {
					int index = cursor.getColumnIndex(column(f));
					if (index >= 0 && !cursor.isNull(index)) {
						f.set(entity, read(cursor, index, f.getType()));
					}
				}
				list.add((T) entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return BOOLEAN.getFieldValue(cursor, index);
		} else if (type == char.class || type == Character.class) {
			return CHAR.getFieldValue(cursor, index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(index);
		} else if (type == byte[].class) {
			return cursor.getBlob(index);
		} else if (type == java.sql.Date.class) {
			return new java.sql.Date(cursor.getLong(index));
		} else if (type == java.sql.Timestamp.class) {
			return new java.sql.Timestamp(cursor.getLong(index));
		} else if (type == java.sql.Time.class) {
			return new java.sql.Time(cursor.getLong(index));
		}
		// Reached only by java.util.Date and by subclasses not handled above, since dbType admits
		// no other types.
		return new Date(cursor.getLong(index));
	}

	/** The field's value; a null field gives its @Column default text. */
	private static Object value(Object entity, Field f) throws DbException {
		try {
			Object v = f.get(entity);
			Column column = f.getAnnotation(Column.class);
			// The default applies only to a null field, so primitive fields never use it; it is
			// passed as text.
			return v == null && column != null && column.defaultValue().length() > 0 ? column.defaultValue() : v;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object toColumnValue(Object v) {
		if (v instanceof Boolean) {
			return BOOLEAN.fieldValue2ColumnValue((Boolean) v);
		} else if (v instanceof Character) {
			return CHAR.fieldValue2ColumnValue((Character) v);
		} else if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		return v;
	}

	private static boolean isUnset(Object id) {
		// Reached only for generated keys, which are int or long, so the Number cast holds.
		return id == null || ((Number) id).longValue() == 0;
	}

	private static void set(Field f, Object entity, long id) throws DbException {
		try {
			// Reflection will not narrow a long into an int field, so an int key gets an Integer:
			// row id 7 becomes Integer 7.
			f.set(entity, f.getType() == int.class || f.getType() == Integer.class ? (Object) (int) id : (Object) id);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}
}
