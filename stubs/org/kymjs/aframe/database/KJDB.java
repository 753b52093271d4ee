// Stand-in for KJFrame's KJDB (org.kymjs.aframe.database): a small reflection ORM over SQLite.
package org.kymjs.aframe.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Property;
import org.kymjs.aframe.database.annotate.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One table per entity class: @Table(name) or the class name; columns are the fields of type
 * String, int, long, boolean, float, double (boxed too), named by @Id/@Property or the field name.
 * The key is the @Id field, else a field named id or _id; an int/long key is AUTOINCREMENT and is
 * filled in on save when it is 0. The table is created on first use. Rows come back in insert order.
 */
public class KJDB {
	private final SQLiteDatabase db;
	/** each entity class's table, worked out (and created) on first use */
	private final Map<Class<?>, Meta> metas = new HashMap<Class<?>, Meta>();

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	public static KJDB create(Context context, String dbName) {
		return new KJDB(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** inserts the entity as a new row */
	public void save(Object entity) {
		Meta m = meta(entity.getClass());
		ContentValues cv = new ContentValues();
		for (int i = 0; i < m.fields.size(); i++) {
			Field f = m.fields.get(i);
			Object v = get(f, entity);
			if (f == m.id && m.autoId && (v == null || ((Number) v).longValue() == 0)) {
				continue;
			}
			String col = m.cols.get(i);
			if (v == null) {
				cv.putNull(col);
			} else if (v instanceof String) {
				cv.put(col, (String) v);
			} else if (v instanceof Boolean) {
				cv.put(col, (Boolean) v ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				cv.put(col, ((Number) v).doubleValue());
			} else {
				cv.put(col, ((Number) v).longValue());
			}
		}
		long row = db.insert(m.table, null, cv);
		Object key = m.autoId ? get(m.id, entity) : null;
		if (m.autoId && row != -1 && (key == null || ((Number) key).longValue() == 0)) {
			try {
				if (m.id.getType() == int.class || m.id.getType() == Integer.class) {
					m.id.set(entity, (int) row);
				} else {
					m.id.set(entity, row);
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** every row of the entity's table, oldest first; empty when there is none */
	public <T> List<T> findAll(Class<T> clazz) {
		Meta m = meta(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(m.table, m.cols.toArray(new String[0]), null, null, null, null, "rowid");
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T t = ctor.newInstance();
				for (int i = 0; i < m.fields.size(); i++) {
					if (!c.isNull(i)) {
						m.fields.get(i).set(t, read(c, i, m.fields.get(i).getType()));
					}
				}
				list.add(t);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** deletes the entity's row by its key (without a key: the rows equal in every column) */
	public void delete(Object entity) {
		Meta m = meta(entity.getClass());
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < m.fields.size(); i++) {
			Field f = m.fields.get(i);
			if (m.id != null && f != m.id) {
				continue;
			}
			Object v = get(f, entity);
			if (where.length() > 0) {
				where.append(" AND ");
			}
			if (v == null) {
				where.append(m.cols.get(i)).append(" IS NULL");
			} else {
				where.append(m.cols.get(i)).append("=?");
				args.add(v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
			}
		}
		db.delete(m.table, where.toString(), args.toArray(new String[0]));
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** SQL type of a stored field type, null when the type is not stored */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static class Meta {
		String table;
		Field id;
		boolean autoId;
		List<Field> fields = new ArrayList<Field>();
		List<String> cols = new ArrayList<String>();
	}

	private synchronized Meta meta(Class<?> clazz) {
		Meta m = metas.get(clazz);
		if (m != null) {
			return m;
		}
		m = new Meta();
		Table table = clazz.getAnnotation(Table.class);
		m.table = table != null ? table.name() : clazz.getName().replace('.', '_');
		Field named = null;
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				Id id = f.getAnnotation(Id.class);
				Property p = f.getAnnotation(Property.class);
				m.fields.add(f);
				m.cols.add(id != null ? id.column() : p != null ? p.column() : f.getName());
				if (id != null) {
					m.id = f;
				} else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
					named = f;
				}
			}
		}
		if (m.id == null) {
			m.id = named;
		}
		m.autoId = m.id != null && "INTEGER".equals(sqlType(m.id.getType()))
				&& m.id.getType() != boolean.class && m.id.getType() != Boolean.class;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + m.table + " (");
		for (int i = 0; i < m.fields.size(); i++) {
			Field f = m.fields.get(i);
			sql.append(i > 0 ? ", " : "").append(m.cols.get(i)).append(' ');
			if (f == m.id) {
				sql.append(m.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()) + " PRIMARY KEY");
			} else {
				sql.append(sqlType(f.getType()));
			}
		}
		db.execSQL(sql.append(')').toString());
		metas.put(clazz, m);
		return m;
	}
}
