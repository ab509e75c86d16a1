/*
 * Converts between JSON text and plain Java objects by reflection over public fields only. On the
 * read side, fromJson, fromJsonArray and fromJsonList parse the text with org.json, then toBean
 * creates an instance through its no-arg constructor and setField fills each public field by
 * category (array, collection, simple value or nested bean), recursing through toArray,
 * toCollection and toBean. On the write side, toJson sends the object into one JSONStringer
 * through writeValue, which dispatches to writeBean, writeArray or writeCollection. Exceptions are
 * printed and swallowed, so failures show up as null results or unset fields rather than thrown
 * errors.
 */
package app.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonBeanConverter {
	/**
	 * Needs an accessible no-arg constructor; otherwise the exception is printed and null
	 * returned, and toBean and toCollection receive that null.
	 */
	private static <T> T createInstance(Class<T> clazz) {

		if (null == clazz) {
			return null;
		}

		T result = null;
		try {
			result = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isArrayType(Class<?> clazz) {
		return null != clazz && clazz.isArray();
	}

	public static boolean isBooleanType(Class<?> clazz) {
		return null != clazz
				&& (boolean.class.isAssignableFrom(clazz) || Boolean.class
						.isAssignableFrom(clazz));
	}

	public static boolean isCollectionType(Class<?> clazz) {
		return null != clazz && Collection.class.isAssignableFrom(clazz);
	}

	/**
	 * Only a JSONObject argument is compared with JSONObject.NULL; for any other type, including
	 * JSONArray, only a Java null counts as JSON null.
	 */
	private static boolean isJsonNull(Object obj) {
		if (obj instanceof JSONObject) {
			return JSONObject.NULL.equals(obj);
		} else {
			return null == obj;
		}
	}

	public static boolean isNumberType(Class<?> clazz) {
		return null != clazz
				&& (byte.class.isAssignableFrom(clazz)
						|| short.class.isAssignableFrom(clazz)
						|| int.class.isAssignableFrom(clazz)
						|| long.class.isAssignableFrom(clazz)
						|| float.class.isAssignableFrom(clazz)
						|| double.class.isAssignableFrom(clazz) || Number.class
							.isAssignableFrom(clazz));
	}

	/**
	 * Everything not simple, not an array and not a Collection is treated as a bean, so for
	 * example a Map field is read and written through its public fields.
	 */
	private static boolean isBeanType(Class<?> clazz) {
		return null != clazz && !isSimpleType(clazz) && !isArrayType(clazz)
				&& !isCollectionType(clazz);
	}

	private static boolean isSimpleType(Class<?> clazz) {
		return isBooleanType(clazz) || isNumberType(clazz)
				|| isStringType(clazz);
	}

	public static boolean isStringType(Class<?> clazz) {
		return null != clazz
				&& (String.class.isAssignableFrom(clazz)
						|| char.class.isAssignableFrom(clazz) || Character.class
							.isAssignableFrom(clazz));
	}

	/**
	 * Returns null for a null class, an empty or null string, or text that fails to parse, because
	 * jsonArray stays null after the caught exception.
	 */
	public static <T> T[] fromJsonArray(String strJson, Class<T> clazz) {
		if (null == clazz) {
			return null;
		}
		if (null == strJson || 0 == strJson.length()) {
			return null;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isJsonNull(jsonArray)) {
			return null;
		}
		return toArray(jsonArray, clazz);
	}

	/**
	 * Each element must be a JSON object. For a non-object element getJSONObject throws, that slot
	 * stays null and the loop continues, e.g. [{"a":1},5] gives a two-element array whose index 1
	 * is null.
	 */
	public static <T> T[] toArray(JSONArray jsonArray, Class<T> clazz) {
		if (null == clazz || isJsonNull(jsonArray)) {
			return null;
		}

		int size = jsonArray.length();
		@SuppressWarnings("unchecked")
		T[] array = (T[]) Array.newInstance(clazz, size);
		for (int i = 0; i < array.length; i++) {
			try {
				array[i] = toBean(jsonArray.getJSONObject(i), clazz);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return array;
	}

	/**
	 * collectionType is instantiated reflectively, so it needs to be a concrete class with a
	 * no-arg constructor, e.g. ArrayList.class rather than List.class.
	 */
	public static <T> Collection<T> fromJsonList(String strJson,
			Class<?> collectionType, Class<T> clazz) {
		if (null == clazz || null == collectionType) {
			return null;
		}
		if (null == strJson || 0 == strJson.length()) {
			return null;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isJsonNull(jsonArray)) {
			return null;
		}

		return toCollection(jsonArray, collectionType, clazz);
	}

	@SuppressWarnings("unchecked")
	public static <T> Collection<T> toCollection(JSONArray jsonArray,
			Class<?> collectionType, Class<T> clazz) {
		if (null == clazz || null == collectionType || isJsonNull(jsonArray)) {
			return null;
		}

		Collection<T> collection = (Collection<T>) createInstance(collectionType);
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				collection.add(toBean(jsonArray.getJSONObject(i), clazz));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return collection;
	}

	public static <T> T fromJson(String strJson, Class<T> clazz) {
		if (null == clazz) {
			return null;
		}

		if (null == strJson || 0 == strJson.length()) {
			return null;
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (isJsonNull(jsonObject)) {
			return null;
		}

		return toBean(jsonObject, clazz);
	}

	/**
	 * Fields whose key is missing keep whatever the constructor set, because every branch of
	 * setField skips a missing key; JSON keys with no matching public field are ignored.
	 */
	public static <T> T toBean(JSONObject jsonObject, Class<T> clazz) {
		if (null == clazz || isJsonNull(jsonObject)) {
			return null;
		}

		T t = createInstance(clazz);
		if (null == t) {
			return null;
		}

		Field[] fieldArray = clazz.getFields();
		for (Field field : fieldArray) {
			setField(t, field, jsonObject);
		}
		return t;
	}

	/**
	 * The bean test comes first but excludes simple, array and collection classes, so the final
	 * branch only receives booleans, numbers and string or char values. Null and JSONObject.NULL
	 * are written as JSON null.
	 */
	private static void writeValue(JSONStringer stringer, Object obj) {
		if (isJsonNull(obj)) {
			try {
				stringer.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Class<?> clazz = obj.getClass();
			if (isBeanType(clazz)) {
				writeBean(stringer, obj);
			} else if (isArrayType(clazz)) {
				writeArray(stringer, obj);
			} else if (isCollectionType(clazz)) {
				writeCollection(stringer, (Collection<?>) obj);
			} else {
				try {
					stringer.value(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Elements are read through Array.get, which boxes primitive elements, e.g. an int[] writes
	 * each element as an Integer.
	 */
	private static void writeArray(JSONStringer stringer, Object arrayObj) {
		try {
			stringer.array();
			for (int x = 0; x < Array.getLength(arrayObj); ++x) {
				Object value = Array.get(arrayObj, x);
				writeValue(stringer, value);
			}
			stringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeCollection(JSONStringer stringer,
			Collection<?> collection) {
		try {
			stringer.array();

			Iterator<?> iterator = collection.iterator();
			while (iterator.hasNext()) {
				Object value = iterator.next();
				writeValue(stringer, value);
			}

			stringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys are the public field names in the order getFields returns them; each value is written
	 * recursively through writeValue.
	 */
	private static void writeBean(JSONStringer stringer, Object beanObj) {
		try {
			stringer.object();

			Class<?> clazz = beanObj.getClass();
			Field[] fieldArray = clazz.getFields();
			for (Field field : fieldArray) {
				Object value = field.get(beanObj);
				String name = field.getName();
				stringer.key(name);
				writeValue(stringer, value);
			}

			stringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setField(Object obj, Field field, JSONObject jsonObject) {
		String name = field.getName();
		Class<?> clazz = field.getType();

		try {
			if (isArrayType(clazz)) {
				@SuppressWarnings("rawtypes")
				Class arrayType = clazz.getComponentType();
				JSONArray jsonArray = jsonObject.optJSONArray(name);
				if (isJsonNull(jsonArray)) {
					return;
				} else {
					field.set(obj, toArray(jsonArray, arrayType));
				}
			} else if (isCollectionType(clazz)) {
				@SuppressWarnings("rawtypes")
				Class collectionType = null;
				// The element class comes from the field's generic declaration, e.g. List<Item>
				// gives Item; a raw collection field leaves it null, so toCollection returns null
				// and the field is set to null.
				Type type = field.getGenericType();
				if (type instanceof ParameterizedType) {
					Type[] types = ((ParameterizedType) type)
							.getActualTypeArguments();
					if (types != null && types.length > 0) {
						collectionType = (Class<?>) types[0];
					}
				}
				JSONArray jsonArray = jsonObject.optJSONArray(name);
				if (isJsonNull(jsonArray)) {
					return;
				} else {
					// The field's declared class is what gets instantiated as the container, so it
					// must be concrete, e.g. a field declared as ArrayList<Item>.
					field.set(obj, toCollection(jsonArray, clazz, collectionType));
				}
			} else if (isSimpleType(clazz)) {
				// The value from opt is assigned unconverted, so its class must fit the field.
				// field.set unboxes and widens: an Integer 5 fits an int, long or double field,
				// but a Double 2.5 into an int field throws IllegalArgumentException, which is
				// printed, and the field keeps its old value.
				Object value = jsonObject.opt(name);
				if (null != value) {
					field.set(obj, value);
				}
			} else if (isBeanType(clazz)) {
				JSONObject jObj = jsonObject.optJSONObject(name);
				if (isJsonNull(jObj)) {
					return;
				} else {
					field.set(obj, toBean(jObj, clazz));
				}
			} else {
				throw new Exception("unknow type!");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static String toJson(Object obj) {
		JSONStringer stringer = new JSONStringer();
		writeValue(stringer, obj);
		return stringer.toString();
	}

}
