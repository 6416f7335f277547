/*
 * Converts between org.json text and Java objects by reflection. Reading runs from fromJson or
 * arrayFromJsonString into fromJsonObject, which instantiates the class and, for each declared
 * field with a setter, lets fillField choose array, collection, simple or Date, or nested-bean
 * handling. Values reach the setter through setFieldValue, which converts them by the field type's
 * simple name. Writing runs from toJson into writeValue, which sends beans to writeObject (one
 * getter per declared field) and arrays, collections and maps to their own writers. Most failures
 * on a single field or element are printed and that part is skipped, so a partly filled result
 * comes back.
 */
package com.midenia.milktea_android.scan;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtil {
	/**
	 * Log tag used by setFieldValue.
	 */
	private static String TAG = "JSONHelper";

	/**
	 * Returns null for a null class or for null or empty text; malformed text throws JSONException
	 * from the JSONObject constructor.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) throws JSONException {
		if ((clazz == null) || (json == null) || json.length() == 0) {
			return null;
		} else {
			JSONObject jsonObj = new JSONObject(json);
			if (isNull(jsonObj)) {
				return null;
			} else {
				return fromJsonObject(jsonObj, clazz);
			}
		}
	}

	/**
	 * JSON字符串转为泛型数组
	 * @param json
	 * @param elementClass
	 * @return T[]
	 */
	public static <T> T[] arrayFromJsonString(String json, Class<T> elementClass) {
		if ((elementClass == null) || (json == null) || json.length() == 0) {
			return null;
		} else {
			// Unlike fromJson, malformed text is printed and gives null, because jsonArray stays
			// null.
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (isNull(jsonArray)) {
				return null;
			} else {
				return arrayFromJson(jsonArray, elementClass);
			}
		}
	}

	/**
	 * 将JSONArray转为泛型数组
	 * @param jsonArray
	 * @param elementClass
	 * @return T[]
	 */
	public static <T> T[] arrayFromJson(JSONArray jsonArray, Class<T> elementClass) {
		if ((elementClass == null) || isNull(jsonArray)) {
			return null;
		} else {
			// The result always has the JSON array's length; an element that cannot be converted
			// leaves its slot null. Simple elements are converted by their class.
			int size = jsonArray.length();
			// Array.newInstance gives an array whose runtime type is elementClass[]; fillField
			// passes the boxed class for primitive components.
			@SuppressWarnings("unchecked")
			T[] list = (T[]) Array.newInstance(elementClass, size);
			for (int i = 0; i < size; i++) {
				try {
					list[i] = elementFromJson(jsonArray, i, elementClass);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}
	}

	/**
	 * 将JSONArray转为集合
	 * @param jsonArray
	 * @param collectionType
	 * @param elementClass
	 * @return Collection<T>
	 */
	public static <T> Collection<T> collectionFromJson(JSONArray jsonArray,
			Class<?> collectionType, Class<T> elementClass) throws JSONException {
		// The collection comes from newInstanceOf, so List and Set interfaces get ArrayList and
		// HashSet. An element that fails is left out, so the result can be shorter than the JSON
		// array, unlike in arrayFromJson.
		if ((collectionType == null) || (elementClass == null) || isNull(jsonArray)) {
			return null;
		} else {
			@SuppressWarnings("unchecked")
			Collection<T> list = (Collection<T>) newInstanceOf(collectionType);
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					list.add(elementFromJson(jsonArray, i, elementClass));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}
	}

	/**
	 * 将JSONObject转对应类型的对象
	 * @param json
	 * @param claszz
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJsonObject(JSONObject json, Class<T> claszz) throws JSONException {
		// Builds the bean with its no-argument constructor, and Map targets receive every key with
		// its raw org.json value. Other classes fill only fields declared on the class itself, not
		// inherited ones. Each needs a public setter named set plus the capitalized field name
		// that takes the field's exact type: a field scanTime looks for setScanTime. A failure
		// leaves that field at its default.
		T bean = null;
		if (claszz == null || isNull(json)) {
			return null;
		}
		bean = (T) newInstanceOf(claszz);
		if (bean == null) {
			return null;
		}
		//Map解析
		if (isMapType(claszz)) {
			fillMap(bean, json);
			return bean;
		} else {
			//实体类的解析
			Method[] methods = claszz.getDeclaredMethods();
			Field[] fields = claszz.getDeclaredFields();
			for (Field field : fields) {
				String methodName = capitalizeWithPrefix(field.getName(), "set");
				if (hasMethod(methods, methodName)) {
					try {
						fillField(bean, claszz.getMethod(methodName, field.getType()), field, json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return bean;
		}
	}

	/**
	 * 将对象转为JSON字符串
	 * @param object
	 * @return String
	 */
	public static String toJson(Object object) {
		// A null object gives the text null; beans, arrays, collections and maps are written
		// recursively through writeValue.
		JSONStringer js = new JSONStringer();
		writeValue(js, object);
		return js.toString();
	}

	/***************************************** 一些辅助方法 *****************************************/
	/**
	 * 将字符串的第一个字母变成大写，再加上prefix
	 * @param name
	 * @param prefix
	 * @return
	 */
	public static String capitalizeWithPrefix(String name, String prefix) {
		// Example: name scanTime with prefix get gives getScanTime; a null or empty name gives
		// null.
		if (name == null || "".equals(name))
			return null;
		return prefix + name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * 判断类型是否是字符串或字符类型
	 * @param claszz
	 * @return true-是字符串或字符类型，false-不是
	 */
	public static boolean isStringType(Class<?> claszz) {
		// char and Character count as strings, so they are written and read as text.
		if ((claszz != null) && ((String.class.isAssignableFrom(claszz))
				|| (char.class.isAssignableFrom(claszz))
				|| (Character.class.isAssignableFrom(claszz)))) {
			return true;
		}
		return false;
	}

	/**
	 * 判断类型是否是数字类型
	 * @param claszz
	 * @return true-是数字类型，false-不是数字类型
	 */
	public static boolean isNumberType(Class<?> claszz) {
		if (claszz == null) {
			return false;
		}
		// Any Number subclass also counts, along with the primitive number types.
		return (byte.class.isAssignableFrom(claszz)) || (short.class.isAssignableFrom(claszz))
				|| (int.class.isAssignableFrom(claszz)) || (long.class.isAssignableFrom(claszz))
				|| (float.class.isAssignableFrom(claszz)) || (double.class.isAssignableFrom(claszz))
				|| (Number.class.isAssignableFrom(claszz));
	}

	/**
	 * 判断类型是否是布尔类型
	 * @param claszz
	 * @return true-是布尔类型，false-不是布尔类型
	 */
	public static boolean isBooleanType(Class<?> claszz) {
		if (claszz == null) {
			return false;
		}
		return (boolean.class.isAssignableFrom(claszz)) || (Boolean.class.isAssignableFrom(claszz));
	}

	/**
	 * 判断类型是否是数组类型(包括：基本类型数组和复杂类型数组)
	 * @param claszz
	 * @return true-是数组类型，false-不是数组类型
	 */
	public static boolean isArrayType(Class<?> claszz) {
		return claszz != null && claszz.isArray();
	}

	/**
	 * 判断类型是否是集合类(类型局限于Collection，Map系列的集合不考虑)
	 * @param claszz
	 * @return true-是Collection类的集合类，false-不是Collection类的集合类
	 */
	public static boolean isCollectionType(Class<?> claszz) {
		return claszz != null && Collection.class.isAssignableFrom(claszz);
	}

	/**
	 * 判断类型是否是Map类
	 *
	 * @param claszz
	 * @return true-Map类，false-不是Map类
	 */
	public static boolean isMapType(Class<?> claszz) {
		return claszz != null && Map.class.isAssignableFrom(claszz);
	}

	/**
	 * 判断类型是否是List类
	 *
	 * @param claszz
	 * @return true-List类，false-不是List类
	 */
	public static boolean isListType(Class<?> claszz) {
		return claszz != null && List.class.isAssignableFrom(claszz);
	}

	/**
	 * 判断类型是否是Bean实体类
	 *
	 * @param claszz
	 * @return true-是Bean类，false-不是Bean类
	 */
	private static boolean isBean(Class<?> claszz) {
		// Anything that is not simple, an array, a Collection or a Map counts as a bean, Date
		// included. fillField checks Date before this test, and writeObject turns Date fields into
		// text before writeValue sees them.
		return claszz != null
				&& (!isSimpleType(claszz) && !isArrayType(claszz) && !isCollectionType(claszz) && !isMapType(claszz));
	}

	/**
	 * 实例化类型（Map、List、Set接口使用默认实现）
	 *
	 * @param claszz
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	private static <T> T newInstanceOf(Class<T> claszz) throws JSONException {
		// Interfaces other than Map, List and Set, such as Collection, are rejected. Classes need
		// a no-argument constructor that newInstance can call; otherwise JSONException is thrown.
		if (claszz == null) {
			return null;
		}
		if (claszz.isInterface()) {
			if (claszz.equals(Map.class)) {//如果是还未实例化Map
				return (T) new HashMap<Object, Object>();
			} else if (claszz.equals(List.class)) {//如果还未实例化List
				return (T) new ArrayList<Object>();
			} else if (claszz.equals(Set.class)) {
				return (T) new HashSet<Object>();
			} else {
				throw new JSONException("unknown interface: " + claszz);
			}
		} else {
			try {
				return claszz.newInstance();
			} catch (Exception e) {
				throw new JSONException("unknown class type: " + claszz);
			}
		}
	}

	/**
	 * 是否是为空对象
	 * @param obj
	 * @return
	 */
	private static boolean isNull(Object obj) {
		// optJSONArray and optJSONObject give null for a missing or mistyped key, and callers skip
		// those through this check.
		if (obj instanceof JSONObject) {
			return JSONObject.NULL.equals(obj);
		}
		return obj == null;
	}

	/**
	 * 填充Map
	 * @param map
	 * @param json
	 */
	@SuppressWarnings("unchecked")
	private static void fillMap(Object map, JSONObject json) {
		try {
			// Values go in unconverted, so nested objects and arrays stay JSONObject and JSONArray
			// and a JSON null stays JSONObject.NULL.
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				((Map<String, Object>) map).put(key, json.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Element i of a JSON array as elementClass: simple values by their class, others as beans.
	 */
	private static <T> T elementFromJson(JSONArray jsonArray, int i, Class<T> elementClass) throws Exception {
		// For a bean class the element must be a JSON object; otherwise getJSONObject throws and
		// the caller skips the element.
		return isSimpleType(elementClass) ? elementClass.cast(simpleValue(jsonArray.get(i), elementClass))
				: fromJsonObject(jsonArray.getJSONObject(i), elementClass);
	}

	/**
	 * The wrapper class of a primitive type; other types are returned as they are.
	 */
	private static Class<?> boxedType(Class<?> claszz) {
		// Example: int.class makes a one-element int array whose element 0 reads back as an
		// Integer, giving Integer.class.
		return claszz.isPrimitive() ? Array.get(Array.newInstance(claszz, 1), 0).getClass() : claszz;
	}

	/**
	 * Converts a JSON value to the given simple type through the type's valueOf(String), the
	 * first character for a char.
	 */
	private static Object simpleValue(Object value, Class<?> claszz) throws Exception {
		// Example: JSON number 5 read as int becomes Integer.valueOf("5"), and "yes" read as
		// boolean becomes false. Text that valueOf rejects, a type without a static
		// valueOf(String), or an empty string for a char throws, and the caller skips the value.
		Class<?> type = boxedType(claszz);
		if (String.class.equals(type)) {
			return value.toString();
		} else if (Character.class.equals(type)) {
			return value.toString().charAt(0);
		}
		return type.getMethod("valueOf", String.class).invoke(null, value.toString());
	}

	/**
	 * 判断类型是否是简单类型（主要包含String类，数字类型、字符类型、布尔类型）
	 *
	 * @param claszz
	 * @return
	 */
	private static boolean isSimpleType(Class<?> claszz) {
		// Date is not included, so fillField checks it separately.
		return isBooleanType(claszz) || isNumberType(claszz) || isStringType(claszz);
	}

	/**
	 * 判断方法数组中是否有与方法名相同的方法
	 * @param methods
	 * @param methodName
	 * @return true - 有 false - 没有
	 */
	public static boolean hasMethod(Method[] methods, String methodName) {
		// Matches on name only; parameter types and visibility are checked later by getMethod.
		boolean has = false;
		for (Method method : methods) {
			if (methodName.equals(method.getName())) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * 根据字段类型从JSON中取值，并通过setter方法填充
	 * @param bean
	 * @param method
	 * @param field
	 * @param json
	 */
	private static void fillField(Object bean, Method method, Field field, JSONObject json) {
		// The JSON key is the field name as written. A missing key, or a value of the wrong shape,
		// leaves the field untouched. Map fields match none of the branches before the last one,
		// so they are not filled.
		String key = field.getName();
		Class<?> fieldType = field.getType();
		try {
			//判断是否数组类型
			if (isArrayType(fieldType)) {
				Class<?> componentType = fieldType.getComponentType();
				JSONArray jsonArray = json.optJSONArray(key);
				if (!isNull(jsonArray)) {
					Object arrayObject = arrayFromJson(jsonArray, boxedType(componentType));
					// Example: an int[] field with [1,2] is read as Integer[] {1,2} and copied
					// into a new int[2]. An element that failed to convert leaves a null slot,
					// Array.set then throws, and the whole field is skipped.
					if (componentType.isPrimitive()) {
						Object values = Array.newInstance(componentType, jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							Array.set(values, i, Array.get(arrayObject, i));
						}
						arrayObject = values;
					}
					// Arrays and collections reach the setter through setFieldValue's last branch,
					// which passes them as they are and writes a log line.
					setFieldValue(bean, method, fieldType.getSimpleName(), arrayObject);
				}
			}//判断是否集合类型
			else if (isCollectionType(fieldType)) {
				Type type = field.getGenericType();
				Class<?> elementClass = null;
				// A raw collection type leaves elementClass null, so collectionFromJson returns
				// null and the setter is not called. A type argument that is not a plain class,
				// such as a nested generic, fails the cast and the field is skipped.
				if (type instanceof ParameterizedType) {
					ParameterizedType p = (ParameterizedType) type;
					//获取泛型
					Type[] params = p.getActualTypeArguments();
					if ((params != null) && (params.length > 0)) {
						//泛型类型获取 
						elementClass = (Class<?>) params[0];
					}
				}
				JSONArray jsonArray = json.optJSONArray(key);
				if (!isNull(jsonArray)) {
					// fieldType is instantiated for the collection, so a field declared with a
					// concrete class gets that class and a List or Set field gets the default
					// implementation.
					Collection<?> collection = collectionFromJson(jsonArray, fieldType, elementClass);
					setFieldValue(bean, method, fieldType.getSimpleName(), collection);
				}
			}//判断是否简单类型
			else if (isSimpleType(fieldType) || Date.class.equals(fieldType)) {
				// The raw value is passed on; setFieldValue converts it by the field type's simple
				// name, a Date from the text that writeObject writes.
				Object value = json.opt(key);
				if (value != null && !JSONObject.NULL.equals(value)) {
					setFieldValue(bean, method, fieldType.getSimpleName(), value);
				}
			}
			//判断是否实体Bean类型
			else if (isBean(fieldType)) {
				// Nested objects are read recursively; a non-object value under the key gives null
				// here and is skipped.
				JSONObject jsonObj = json.optJSONObject(key);
				if (!isNull(jsonObj)) {
					Object jsonObject = fromJsonObject(jsonObj, fieldType);
					setFieldValue(bean, method, fieldType.getSimpleName(), jsonObject);
				}
			}
			//判断是否是List类型
			else if (isListType(fieldType)) {
				//没有填充List数据
			} else {
				throw new Exception("unknow type!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实体写入JSON
	 * @param jsonStringer
	 * @param object
	 */
	private static void writeObject(JSONStringer jsonStringer, Object object) {
		// Only fields declared on the runtime class are written. Each goes under its field name,
		// and only when a public no-argument getter named get plus the capitalized name exists, so
		// getters named is are not found.
		try {
			jsonStringer.object();
			Class<?> claszz = object.getClass();
			Method[] methods = claszz.getDeclaredMethods();
			Field[] fields = claszz.getDeclaredFields();
			for (Field field : fields) {
				try {
					String fieldType = field.getType().getSimpleName();
					String methodName = capitalizeWithPrefix(field.getName(), "get");
					if (hasMethod(methods, methodName)) {//该对象的get方法存在
						String text = null;
						Method method = claszz.getMethod(methodName);
						Object fieldValue = method.invoke(object);
						// Date fields are formatted with the same pattern setFieldValue parses, so
						// they round-trip as text; a null Date is written as null.
						if ("Date".equals(fieldType) && fieldValue != null) {
							//转为yyyy-MM-dd HH:mm:ss格式
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
									Locale.US);
							fieldValue = sdf.format((Date) fieldValue);
						}
						if (fieldValue != null) {
							// Every non-null simple value is written as a string, so a number field
							// 5 becomes "5"; arrays, collections, maps and beans keep their JSON form.
							text = String.valueOf(fieldValue);
						}
						jsonStringer.key(field.getName());
						// A null simple value is written as JSON null. A Date field's declared
						// type is not simple, but its value is already a String here, so it is
						// written as text.
						writeValue(jsonStringer, isSimpleType(field.getType()) ? text : fieldValue);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			jsonStringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Array.get boxes elements, so primitive arrays are written like object arrays.
	 */
	private static void writeArray(JSONStringer jsonStringer, Object value) {
		try {
			jsonStringer.array();
			for (int i = 0; i < Array.getLength(value); i++) {
				writeValue(jsonStringer, Array.get(value, i));
			}
			jsonStringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys must be Strings, since each is cast before it is written.
	 */
	@SuppressWarnings("rawtypes")
	private static void writeMap(JSONStringer jsonStringer, Map map) {
		try {
			jsonStringer.object();
			for (Object o : map.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				jsonStringer.key((String) entry.getKey());
				writeValue(jsonStringer, entry.getValue());
			}
			jsonStringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Elements are written in the collection's iteration order.
	 */
	@SuppressWarnings("rawtypes")
	private static void writeCollection(JSONStringer jsonStringer, Collection value) {
		try {
			jsonStringer.array();
			for (Object o : value) {
				writeValue(jsonStringer, o);
			}
			jsonStringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Because isBean excludes the other kinds, only strings, numbers, booleans and chars reach the
	 * final branch and go straight to the stringer.
	 */
	private static void writeValue(JSONStringer jsonStringer, Object value) {
		if (isNull(value)) {
			try {
				jsonStringer.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}

		Class<?> claszz = value.getClass();
		if (isBean(claszz)) {
			writeObject(jsonStringer, value);
		} else if (isArrayType(claszz)) {
			writeArray(jsonStringer, value);
		} else if (isCollectionType(claszz)) {
			writeCollection(jsonStringer, (Collection<?>) value);
		} else if (isMapType(claszz)) {
			writeMap(jsonStringer, (Map<?, ?>) value);
		} else {
			try {
				jsonStringer.value(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null or empty-string values skip the setter, leaving the field as it was. Conversion follows
	 * the parameter type's simple name: int and Integer match exactly, while Long, Double, Boolean
	 * and Byte ignore case, so primitive long, double, boolean and byte match too. Example: JSON 5
	 * for an int field becomes Integer.parseInt("5").
	 */
	public static void setFieldValue(Object bean, Method method, String paramType, Object value) {
		try {
			if (value != null && !"".equals(value)) {
				if ("String".equals(paramType)) {
					method.invoke(bean, value.toString());
				} else if ("Date".equals(paramType)) {
					// Text in any other form, such as a time with only minutes, throws
					// ParseException and the field is not set.
					Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
							.parse(value.toString());
					method.invoke(bean, d);
				} else if ("Integer".equals(paramType) || "int".equals(paramType)) {
					method.invoke(bean, Integer.parseInt(value.toString()));
				} else if ("Long".equalsIgnoreCase(paramType)) {
					method.invoke(bean, Long.parseLong(value.toString()));
				} else if ("Double".equalsIgnoreCase(paramType)) {
					method.invoke(bean, Double.parseDouble(value.toString()));
				} else if ("Boolean".equalsIgnoreCase(paramType)) {
					method.invoke(bean, Boolean.parseBoolean(value.toString()));
				} else if ("Byte".equalsIgnoreCase(paramType)) {
					method.invoke(bean, Byte.parseByte(value.toString()));
				} else if (isSimpleType(method.getParameterTypes()[0])) {
					// float, short and char, converted as array elements are.
					method.invoke(bean, simpleValue(value, method.getParameterTypes()[0]));
				} else {
					// Any other parameter type gets the value unconverted.
					method.invoke(bean, value);
					Log.e(TAG, TAG + ">>>>setFiedlValue -> not supper type " + paramType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
