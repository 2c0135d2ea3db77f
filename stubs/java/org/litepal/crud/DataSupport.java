// Stand-in for the LitePal ORM, written for this project: a small replacement over
// android.database.sqlite. One database file (Connector), one table per model class named after
// the class's simple name and created on demand, one column per non-static, non-transient field
// (named as the field), and "id" as INTEGER PRIMARY KEY AUTOINCREMENT. Booleans are stored as
// 0/1, so a condition like "isConnect = ?", "1" matches.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

	private static final String ID = "id";

	/**
	 * Inserts this object and writes the new row id into its id field; an object whose id is
	 * already set (&gt; 0) and whose row exists is updated instead.
	 */
	public boolean save() {
		SQLiteDatabase db = database(getClass());
		long id = getId(this);
		if (id > 0 && update(id) > 0) {
			return true;
		}
		long rowId = db.insert(getClass().getSimpleName(), null, toValues(this));
		if (rowId == -1) {
			return false;
		}
		setId(this, rowId);
		return true;
	}

	/**
	 * Writes every field of this object (but the id) into the row with the given id.
	 */
	public int update(long id) {
		return update(getClass(), toValues(this), id);
	}

	/**
	 * Deletes the row with this object's id.
	 */
	public int delete() {
		return deleteAll(getClass(), ID + " = ?", String.valueOf(getId(this)));
	}

	/**
	 * @param conditions the where clause followed by its arguments
	 */
	public static Query where(String... conditions) {
		Query query = new Query();
		query.conditions = conditions;
		return query;
	}

	public static Query select(String... columns) {
		Query query = new Query();
		query.columns = columns;
		return query;
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return new Query().find(modelClass);
	}

	/**
	 * @return the object with the given id, or null when there is none
	 */
	public static <T> T find(Class<T> modelClass, long id) {
		List<T> list = where(ID + " = ?", String.valueOf(id)).find(modelClass);
		return list.size() > 0 ? list.get(0) : null;
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(modelClass.getSimpleName(), clause(conditions),
				args(conditions));
	}

	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return updateAll(modelClass, values, ID + " = ?", String.valueOf(id));
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return database(modelClass).update(modelClass.getSimpleName(), values, clause(conditions),
				args(conditions));
	}

	/**
	 * A query built by where() or select(), run by find().
	 */
	public static class Query {
		String[] columns;
		String[] conditions;
		String order;

		public Query order(String column) {
			order = column;
			return this;
		}

		public <T> List<T> find(Class<T> modelClass) {
			Cursor cursor = database(modelClass).query(modelClass.getSimpleName(), columns,
					clause(conditions), args(conditions), null, null, order);
			List<T> list = new ArrayList<T>();
			try {
				List<Field> fields = columnFields(modelClass);
				while (cursor.moveToNext()) {
					T object = newInstance(modelClass);
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						Field field = fieldFor(fields, cursor.getColumnName(i));
						if (field != null) {
							readField(object, field, cursor, i);
						}
					}
					list.add(object);
				}
			} finally {
				cursor.close();
			}
			return list;
		}
	}

	// ---------------------------------------------------------------- mapping

	/**
	 * The database, with the table of the class created if it does not exist yet.
	 */
	private static SQLiteDatabase database(Class<?> modelClass) {
		SQLiteDatabase db = Connector.getDatabase();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(modelClass.getSimpleName()).append(" (").append(ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columnFields(modelClass)) {
			if (!ID.equalsIgnoreCase(field.getName())) {
				sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
		return db;
	}

	private static String clause(String[] conditions) {
		return conditions != null && conditions.length > 0 ? conditions[0] : null;
	}

	private static String[] args(String[] conditions) {
		return conditions != null && conditions.length > 1
				? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
	}

	/**
	 * The stored fields of the class and its superclasses below DataSupport.
	 */
	private static List<Field> columnFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
				c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| field.isSynthetic() || columnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == long.class || type == short.class || type == byte.class
				|| type == boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == float.class) {
			return "REAL";
		}
		if (type == String.class) {
			return "TEXT";
		}
		return null;
	}

	private static Field fieldFor(List<Field> fields, String column) {
		for (Field field : fields) {
			if (field.getName().equalsIgnoreCase(column)) {
				return field;
			}
		}
		return null;
	}

	private static ContentValues toValues(Object object) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(object.getClass())) {
				String name = field.getName();
				if (ID.equalsIgnoreCase(name)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == int.class) {
					values.put(name, field.getInt(object));
				} else if (type == long.class) {
					values.put(name, field.getLong(object));
				} else if (type == short.class) {
					values.put(name, field.getShort(object));
				} else if (type == byte.class) {
					values.put(name, field.getByte(object));
				} else if (type == boolean.class) {
					values.put(name, field.getBoolean(object) ? 1 : 0);
				} else if (type == double.class) {
					values.put(name, field.getDouble(object));
				} else if (type == float.class) {
					values.put(name, field.getFloat(object));
				} else {
					values.put(name, (String) field.get(object));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static void readField(Object object, Field field, Cursor cursor, int index) {
		Class<?> type = field.getType();
		try {
			if (type == int.class) {
				field.setInt(object, cursor.getInt(index));
			} else if (type == long.class) {
				field.setLong(object, cursor.getLong(index));
			} else if (type == short.class) {
				field.setShort(object, cursor.getShort(index));
			} else if (type == byte.class) {
				field.setByte(object, (byte) cursor.getInt(index));
			} else if (type == boolean.class) {
				field.setBoolean(object, cursor.getInt(index) != 0);
			} else if (type == double.class) {
				field.setDouble(object, cursor.getDouble(index));
			} else if (type == float.class) {
				field.setFloat(object, cursor.getFloat(index));
			} else {
				field.set(object, cursor.getString(index));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> modelClass) {
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + modelClass.getName(), e);
		}
	}

	private static Field idField(Class<?> modelClass) {
		return fieldFor(columnFields(modelClass), ID);
	}

	private static long getId(Object object) {
		Field field = idField(object.getClass());
		try {
			return field == null ? 0 : ((Number) field.get(object)).longValue();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setId(Object object, long id) {
		Field field = idField(object.getClass());
		if (field == null) {
			return;
		}
		try {
			if (field.getType() == int.class) {
				field.setInt(object, (int) id);
			} else {
				field.setLong(object, id);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
