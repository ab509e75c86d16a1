/*
 * Stores and reads typed values in one private SharedPreferences file named by PREFS_NAME,
 * reopened through the passed Context on every call. Reads choose the typed getter from the
 * runtime class of the default value, and writes choose the typed setter from the runtime class of
 * the value. Every write goes through EditorApplier, which calls apply() by reflection when Editor
 * has it and otherwise falls back to commit().
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AppPrefs {

	public static final String PREFS_NAME = "welretix";

	private static class EditorApplier {

		/**
		 * Resolved once when EditorApplier is first used; it stays null when Editor has no public
		 * apply method, and then every write takes the commit path.
		 */
		private static final Method APPLY_METHOD;

		static {
			APPLY_METHOD = lookupApplyMethod();
		}

		/**
		 * If the reflective call throws any of the three caught exceptions, control falls through
		 * to commit(), so the edit is still written, synchronously.
		 */
		public static void apply(Editor editor) {
			try {
				if (APPLY_METHOD != null) {
					APPLY_METHOD.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}

		private static Method lookupApplyMethod() {
			try {
				return Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

	}

	public static void clear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		EditorApplier.apply(editor);
	}

	public static boolean contains2(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		return settings.contains(key);
	}

	/**
	 * The default decides the type read, e.g. a default of 0 boxes to Integer and selects getInt.
	 * A null default, or one of another class such as Double, returns null without reading the
	 * file.
	 */
	public static Object get(Context context, String key, Object defValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (defValue instanceof String) {
			return settings.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return settings.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return settings.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return settings.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			return settings.getLong(key, (Long) defValue);
		}
		return null;
	}

	
	public static Map<String, ?> getAll2(Context context) {

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getAll();
	}

	/**
	 * Values that match none of the five types are stored as their toString() text, e.g. 2.5d
	 * becomes the string "2.5" and must be read back with a String default. A null value reaches
	 * value.toString() and throws NullPointerException.
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value.toString());
		}
		EditorApplier.apply(editor);
	}

	public static void remove(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(key);
		EditorApplier.apply(editor);
	}
}
