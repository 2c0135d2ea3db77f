// Stand-in for the Bmob cloud SDK, written for this project: a query over a local JSON file
// instead of the cloud. The file's path is the system property "bmob.data"; the file is a JSON
// object {"ClassName":[{"field":value,...},...]} keyed by the entity class's simple name.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {

	public static final String DATA_PROPERTY = "bmob.data";

	/** Error code passed to onError when there is no data file or it cannot be read. */
	public static final int ERROR_NO_DATA = 9015;

	private final Map<String, Object> notEqual = new LinkedHashMap<String, Object>();

	/**
	 * Keeps only rows whose value for key, as text, differs from value (a row without the key
	 * passes).
	 */
	public void addWhereNotEqualTo(String key, Object value) {
		notEqual.put(key, value);
	}

	/**
	 * Reads the rows of the listener's type argument from the data file and hands them, as new
	 * instances filled field by field, to listener.onSuccess on the main thread; onError when
	 * there is no data file.
	 */
	public void findObjects(Context context, final FindListener<T> listener) {
		Handler handler = new Handler(Looper.getMainLooper());
		String path = System.getProperty(DATA_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(ERROR_NO_DATA, "no data file (system property " + DATA_PROPERTY + ")");
				}
			});
			return;
		}
		try {
			Class<T> entityClass = entityClass(listener);
			JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
			JSONArray rows = data.optJSONArray(entityClass.getSimpleName());
			final List<T> result = new ArrayList<T>();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (passes(row)) {
					result.add(fill(entityClass, row));
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess(result);
				}
			});
		} catch (final Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(ERROR_NO_DATA, e.toString());
				}
			});
		}
	}

	private boolean passes(JSONObject row) {
		for (Map.Entry<String, Object> clause : notEqual.entrySet()) {
			if (row.has(clause.getKey())
					&& String.valueOf(row.opt(clause.getKey())).equals(String.valueOf(clause.getValue()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The T of the listener's class, e.g. ConfigerEntity for new FindListener&lt;ConfigerEntity&gt;() {...}.
	 */
	@SuppressWarnings("unchecked")
	private Class<T> entityClass(FindListener<T> listener) {
		for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == FindListener.class) {
				return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
			}
		}
		throw new IllegalArgumentException("FindListener without a type argument");
	}

	private T fill(Class<T> entityClass, JSONObject row) throws Exception {
		Constructor<T> constructor = entityClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		T object = constructor.newInstance();
		for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				if (Modifier.isStatic(field.getModifiers()) || !row.has(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(object, row.getInt(name));
				} else if (type == long.class) {
					field.setLong(object, row.getLong(name));
				} else if (type == boolean.class) {
					field.setBoolean(object, row.getBoolean(name));
				} else if (type == double.class) {
					field.setDouble(object, row.getDouble(name));
				} else if (type == float.class) {
					field.setFloat(object, (float) row.getDouble(name));
				} else if (type == String.class) {
					field.set(object, row.isNull(name) ? null : row.getString(name));
				}
			}
		}
		return object;
	}
}
