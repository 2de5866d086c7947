package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for afinal's FinalDb (net.tsz.afinal, which no registry serves), with the members
 * DB_Inst calls. create opens the database once per database file and hands the same FinalDb
 * (and SQLiteDatabase) to every later call for that file. Each class gets a table named after
 * it (dots as underscores), made on first use, with a column per non-static field of type String,
 * int, long, boolean, float or double (or their wrappers); other fields are not stored. The field
 * _id (or id) is the autoincrement integer key, and save writes the new key back into it. Values
 * are bound as arguments; where, order and SQL text from callers is used as given. Positions and
 * ranges count rows in key (rowid) order.
 */
public class FinalDb {

	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class,
			Integer.class, long.class, Long.class, boolean.class, Boolean.class, float.class,
			Float.class, double.class, Double.class);

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = instances.get(path);
		if (finalDb == null) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, finalDb);
		}
		return finalDb;
	}

	/**
	 * In afinal, save leaves the entity's id unset and only saveBindId fills it in. This stub's
	 * save always writes the new key back when the class has one.
	 */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		Field key = key(clazz);
		List<Field> columns = fields(clazz);
		columns.remove(key);
		SQLiteStatement insert = db.compileStatement("INSERT INTO " + table(clazz) + " ("
				+ join(columns, "") + ") VALUES ("
				+ TextUtils.join(",", Collections.nCopies(columns.size(), "?")) + ")");
		try {
			Object[] values = values(entity, columns);
			for (int i = 0; i < values.length; i++) {
				DatabaseUtils.bindObjectToProgram(insert, i + 1, values[i]);
			}
			long id = insert.executeInsert();
			if (key != null) {
				if (key.getType() == int.class || key.getType() == Integer.class) {
					key.set(entity, (int) id);
				} else {
					key.set(entity, id);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			insert.close();
		}
	}

	public void delete(Object entity) {
		deleteById(entity.getClass(), get(key(entity.getClass()), entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		db.delete(table(clazz), key(clazz).getName() + "=?", new String[] { String.valueOf(id) });
	}

	public void deleteBounds(Class<?> clazz, int offset, int length) {
		String table = table(clazz);
		db.delete(table, "rowid IN (SELECT rowid FROM " + table + " ORDER BY rowid LIMIT ? OFFSET ?)",
				new String[] { String.valueOf(length), String.valueOf(offset) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz), strWhere, null);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		return first(rows(clazz, db.query(table(clazz), null, key(clazz).getName() + "=?",
				new String[] { String.valueOf(id) }, null, null, null)));
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy, boolean asc) {
		return findAllByWhere(clazz, null, orderBy, asc);
	}

	public <T> List<T> findBounds(Class<T> clazz, int offset, int length) {
		return rows(clazz, db.rawQuery("SELECT * FROM " + table(clazz)
				+ " ORDER BY rowid LIMIT ? OFFSET ?",
				new String[] { String.valueOf(length), String.valueOf(offset) }));
	}

	public <T> T findPosition(Class<T> clazz, int position) {
		return first(findBounds(clazz, position, 1));
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return rows(clazz, db.query(table(clazz), null, strWhere, null, null, null, null));
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy,
			boolean asc) {
		return rows(clazz, db.query(table(clazz), null, strWhere, null, null, null,
				orderBy + (asc ? " ASC" : " DESC")));
	}

	public <T> List<T> findAllBySql(Class<T> clazz, String strSQL) {
		table(clazz);
		return rows(clazz, db.rawQuery(strSQL, null));
	}

	public void update(Object entity) {
		Field key = key(entity.getClass());
		update(entity, key.getName() + "=?", new Object[] { get(key, entity) });
	}

	public void update(Object entity, String strWhere) {
		update(entity, strWhere, new Object[0]);
	}

	private void update(Object entity, String strWhere, Object[] whereArgs) {
		Class<?> clazz = entity.getClass();
		List<Field> columns = fields(clazz);
		columns.remove(key(clazz));
		List<Object> args = new ArrayList<Object>(Arrays.asList(values(entity, columns)));
		args.addAll(Arrays.asList(whereArgs));
		db.execSQL("UPDATE " + table(clazz) + " SET " + join(columns, "=?")
				+ (TextUtils.isEmpty(strWhere) ? "" : " WHERE " + strWhere), args.toArray());
	}

	public long count(Class<?> clazz) {
		return DatabaseUtils.queryNumEntries(db, table(clazz));
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		if (tables.add(clazz)) {
			Field key = key(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			for (Field field : fields(clazz)) {
				sql.append(field.getName())
						.append(field.equals(key) ? " INTEGER PRIMARY KEY AUTOINCREMENT," : ",");
			}
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && TYPES.contains(field.getType())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field key(Class<?> clazz) {
		Field id = null;
		for (Field field : fields(clazz)) {
			if (field.getName().equals("_id")) {
				return field;
			} else if (field.getName().equals("id")) {
				id = field;
			}
		}
		return id;
	}

	private static String join(List<Field> columns, String suffix) {
		StringBuilder sb = new StringBuilder();
		for (Field field : columns) {
			sb.append(sb.length() == 0 ? "" : ",").append(field.getName()).append(suffix);
		}
		return sb.toString();
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object[] values(Object entity, List<Field> columns) {
		Object[] values = new Object[columns.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = get(columns.get(i), entity);
		}
		return values;
	}

	private static <T> T first(List<T> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static <T> List<T> rows(Class<T> clazz, Cursor cursor) {
		List<T> rows = new ArrayList<T>();
		try {
			List<Field> fields = fields(clazz);
			while (cursor.moveToNext()) {
				T row = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int i = cursor.getColumnIndex(field.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						field.set(row, read(cursor, i, field.getType()));
					}
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		}
		return cursor.getDouble(i);
	}
}
