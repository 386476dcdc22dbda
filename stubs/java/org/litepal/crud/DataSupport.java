// Stand-in for LitePal's DataSupport, written from this app's calls; not the library's code.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A bean stored in the app's SQLite database: one table per class (named after the class), one
 * column per non-static, non-transient field of a plain type (text, integer or real), and an
 * automatic "id" primary key that the object remembers once it is loaded or saved.
 */
public class DataSupport {
	private static final String DB_NAME = "app_data.db";
	private static Object app;
	private static SQLiteDatabase db;
	private static final Set<Class<?>> tables = new HashSet<>();

	private long baseObjId;

	/** The where clause and its arguments that identify this record's row; null: the row id alone. */
	public String[] getUnique() {
		return null;
	}

	/** Inserts a new row, or updates this object's row when it was loaded or saved before. */
	public boolean save() {
		SQLiteDatabase d = db(getClass());
		ContentValues cv = values();
		if (baseObjId > 0 && d.update(table(getClass()), cv, "id = ?", new String[]{"" + baseObjId}) > 0) {
			return true;
		}
		baseObjId = d.insert(table(getClass()), null, cv);
		return baseObjId > 0;
	}

	/** Updates the row that getUnique() names (or this object's row), else inserts one. */
	public boolean saveOrUpdate() {
		String[] u = getUnique();
		if (u != null) {
			List<? extends DataSupport> found = query(getClass(), u[0], Arrays.copyOfRange(u, 1, u.length));
			if (!found.isEmpty()) {
				baseObjId = ((DataSupport) found.get(0)).baseObjId;
			}
		}
		return save();
	}

	/** Deletes this object's row (or the rows getUnique() names when it has none); returns the count. */
	public int delete() {
		int n = 0;
		String[] u = getUnique();
		if (baseObjId > 0) {
			n = db(getClass()).delete(table(getClass()), "id = ?", new String[]{"" + baseObjId});
		} else if (u != null && !hasNull(u, 1)) {
			n = db(getClass()).delete(table(getClass()), u[0], Arrays.copyOfRange(u, 1, u.length));
		}
		baseObjId = 0;
		return n;
	}

	/** The first row matching where (args bound to its '?'), or null. */
	public static <T> T getObject(Class<T> c, String where, String... args) {
		List<T> l = query(c, where, args);
		return l.isEmpty() ? null : l.get(0);
	}

	public static <T> List<T> findAll(Class<T> c) {
		return query(c, null, new String[0]);
	}

	public static Where where(String where, String... args) {
		return new Where(where, args);
	}

	/** A where clause waiting for the class to search. */
	public static class Where {
		private final String where;
		private final String[] args;

		Where(String where, String[] args) {
			this.where = where;
			this.args = args;
		}

		public <T> List<T> find(Class<T> c) {
			return query(c, where, args);
		}
	}

	private static <T> List<T> query(Class<T> c, String where, String[] args) {
		List<T> list = new ArrayList<>();
		// A null argument can't be bound; "col = NULL" matches no row anyway.
		if (args != null && hasNull(args, 0)) {
			return list;
		}
		String sql = "SELECT * FROM \"" + table(c) + "\"" + (where == null ? "" : " WHERE " + where) + " ORDER BY id";
		try (Cursor cu = db(c).rawQuery(sql, args)) {
			Constructor<T> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			while (cu.moveToNext()) {
				T o = k.newInstance();
				for (Field f : fields(c)) {
					int i = cu.getColumnIndex(f.getName());
					if (i >= 0) {
						f.set(o, read(cu, i, f.getType()));
					}
				}
				((DataSupport) o).baseObjId = cu.getLong(cu.getColumnIndexOrThrow("id"));
				list.add(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	private static boolean hasNull(String[] a, int from) {
		for (int i = from; i < a.length; i++) {
			if (a[i] == null) return true;
		}
		return false;
	}

	private ContentValues values() {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : fields(getClass())) {
				Object v = f.get(this);
				// Quoted: a field may be named like an SQL keyword (BpBean.isNull).
				String n = "\"" + f.getName() + "\"";
				if (v == null) cv.putNull(n);
				else if (v instanceof String) cv.put(n, (String) v);
				else if (v instanceof Boolean) cv.put(n, (Boolean) v ? 1 : 0);
				else if (v instanceof Double || v instanceof Float) cv.put(n, ((Number) v).doubleValue());
				else cv.put(n, ((Number) v).longValue());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	private static Object read(Cursor cu, int i, Class<?> t) {
		if (cu.isNull(i)) return t.isPrimitive() ? read0(t) : null;
		if (t == String.class) return cu.getString(i);
		if (t == int.class || t == Integer.class) return cu.getInt(i);
		if (t == long.class || t == Long.class) return cu.getLong(i);
		if (t == short.class || t == Short.class) return cu.getShort(i);
		if (t == byte.class || t == Byte.class) return (byte) cu.getInt(i);
		if (t == double.class || t == Double.class) return cu.getDouble(i);
		if (t == float.class || t == Float.class) return cu.getFloat(i);
		return cu.getInt(i) != 0;
	}

	private static Object read0(Class<?> t) {
		if (t == boolean.class) return false;
		if (t == long.class) return 0L;
		if (t == double.class) return 0d;
		if (t == float.class) return 0f;
		if (t == short.class) return (short) 0;
		if (t == byte.class) return (byte) 0;
		return 0;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class)
			return "INTEGER";
		return null;
	}

	/** The stored fields: the class's and its superclasses' below DataSupport, except a field "id". */
	private static List<Field> fields(Class<?> c) {
		List<Field> l = new ArrayList<>();
		for (; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
						&& sqlType(f.getType()) != null && !f.getName().equalsIgnoreCase("id")) {
					f.setAccessible(true);
					l.add(f);
				}
			}
		}
		return l;
	}

	private static String table(Class<?> c) {
		return c.getName().replace('.', '_').replace('$', '_');
	}

	/** The app's database (reopened for a new Application), with c's table created on first use. */
	private static synchronized SQLiteDatabase db(Class<?> c) {
		Context ctx;
		try {
			ctx = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no Application", e);
		}
		if (db == null || !db.isOpen() || app != ctx) {
			db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			app = ctx;
			tables.clear();
		}
		if (tables.add(c)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(c))
					.append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(c)) {
				sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
			}
			db.execSQL(sql.append(')').toString());
		}
		return db;
	}
}
