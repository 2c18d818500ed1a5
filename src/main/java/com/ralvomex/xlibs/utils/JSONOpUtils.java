/*
 * Maps org.json objects and arrays onto model objects through reflection. jsonToBean creates the
 * bean through its no-argument constructor and, for each key, tries invokeSetter before setField.
 * Both end in convert, which turns a JSON value into the target type and recurses into jsonToBean
 * or jsonToList for nested objects and arrays. Any reflection or conversion failure surfaces as
 * UnsupportedTypeException naming the class and key.
 */
package com.ralvomex.xlibs.utils;

import android.databinding.ObservableField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maps org.json data onto plain model classes by name: for each key a setter taking the JSON value
 * (e.g. setGoodsList(JSONArray)) wins, otherwise the field of that name is set, converting numbers,
 * texts, nested objects, lists and ObservableField values to the field's type.
 */
public class JSONOpUtils {

    public static <T> T jsonToBean(JSONObject obj, Class<T> clazz) throws UnsupportedTypeException {
        if (obj == null) return null;
        T bean = newInstance(clazz);
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.opt(key);
            // JSON nulls are skipped, so the bean keeps its constructor defaults for them.
            if (value == null || value == JSONObject.NULL) continue;
            try {
                if (!invokeSetter(bean, key, value)) {
                    setField(bean, key, value);
                }
            } catch (UnsupportedTypeException e) {
                // This exception already carries its own message, so it is passed on unwrapped;
                // any other exception is wrapped with the class and key.
                throw e;
            } catch (Exception e) {
                throw new UnsupportedTypeException(clazz.getName() + "." + key, e);
            }
        }
        return bean;
    }

    public static <T> ArrayList<T> jsonToList(JSONArray array, Class<T> clazz) throws UnsupportedTypeException {
        ArrayList<T> list = new ArrayList<>();
        // A null array gives an empty list, never null.
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item == null || item == JSONObject.NULL) continue;
            // Each element is converted to clazz; example: with Integer, 3.7 becomes 3, and JSON
            // nulls are left out of the list.
            list.add(clazz.cast(convert(item, clazz, null)));
        }
        return list;
    }

    public static JSONArray getJSONArray(JSONObject obj, String name) {
        return obj == null ? null : obj.optJSONArray(name);
    }

    public static JSONArray getJSONArray(String data) throws JSONException {
        return new JSONArray(data);
    }

    public static boolean getBoleanData(JSONObject obj, String name) {
        // A null object or a missing key gives false.
        return obj != null && obj.optBoolean(name, false);
    }

    public static void addObjToJSONObject(JSONObject obj, String name, Object value) {
        try {
            // A failure is printed and ignored, leaving the object unchanged.
            obj.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putObjectTOJsonArray(JSONArray array, Object value) {
        array.put(value);
    }

    private static <T> T newInstance(Class<T> clazz) throws UnsupportedTypeException {
        try {
            Constructor<T> c = clazz.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor be used too.
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new UnsupportedTypeException("no empty constructor: " + clazz.getName(), e);
        }
    }

    private static boolean invokeSetter(Object bean, String key, Object value) throws Exception {
        // Example: the key goodsList looks for setGoodsList.
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        Method fallback = null;
        // Walks the class and its superclasses, so inherited setters are found as well.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != 1) continue;
                Class<?> p = m.getParameterTypes()[0];
                // A primitive parameter type never matches isInstance, so setters taking int, long
                // or similar end up as the fallback.
                if (p.isInstance(value)) {
                    m.setAccessible(true);
                    m.invoke(bean, value);
                    return true;
                }
                // Nested objects and arrays are never passed to a setter of another type; they are
                // left to setField.
                if (fallback == null && !(value instanceof JSONArray) && !(value instanceof JSONObject)) {
                    fallback = m;
                }
            }
        }
        // The fallback is used only when no field of that name exists, because setField would
        // otherwise convert to the field's type. Example: the text "12.5" for setPrice(double)
        // with no price field is converted to 12.5 and passed in.
        if (fallback != null && findField(bean.getClass(), key) == null) {
            fallback.setAccessible(true);
            fallback.invoke(bean, convert(value, fallback.getParameterTypes()[0], fallback.getGenericParameterTypes()[0]));
            return true;
        }
        return false;
    }

    private static Field findField(Class<?> clazz, String key) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(key);
                // Static fields are skipped, and the search goes on to the superclass.
                if (!Modifier.isStatic(f.getModifiers())) return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void setField(Object bean, String key, Object value) throws Exception {
        Field f = findField(bean.getClass(), key);
        // Keys with neither a setter nor a field are silently dropped.
        if (f == null) return;
        f.setAccessible(true);
        if (ObservableField.class.isAssignableFrom(f.getType())) {
            ObservableField<Object> field = (ObservableField<Object>) f.get(bean);
            // The element type comes from ObservableField's type argument; a raw field, or an
            // argument that is not a plain class, is treated as String.
            Type arg = f.getGenericType() instanceof ParameterizedType
                    ? ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] : String.class;
            Object v = convert(value, arg instanceof Class ? (Class<?>) arg : String.class, null);
            if (field == null) {
                // A null ObservableField is replaced by a new one, while an existing one is
                // updated through set, so its observers are notified.
                f.set(bean, new ObservableField<>(v));
            } else {
                field.set(v);
            }
            return;
        }
        // Final plain fields are left untouched.
        if (Modifier.isFinal(f.getModifiers())) return;
        f.set(bean, convert(value, f.getType(), f.getGenericType()));
    }

    private static Object convert(Object value, Class<?> type, Type generic) throws UnsupportedTypeException {
        // Checked first, so any value, even a nested object, can fill a text field through
        // toString.
        if (type == String.class || type == CharSequence.class) return value.toString();
        // Numbers narrow the usual Java way: 3.9 put into an int gives 3.
        if (type == int.class || type == Integer.class) return number(value, type).intValue();
        if (type == long.class || type == Long.class) return number(value, type).longValue();
        if (type == double.class || type == Double.class) return number(value, type).doubleValue();
        if (type == float.class || type == Float.class) return number(value, type).floatValue();
        if (type == short.class || type == Short.class) return number(value, type).shortValue();
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) return value;
            String s = value.toString();
            // Example: true, "TRUE" and 1 give true, while 0, 2 and "yes" give false.
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        // Any other type that already holds the value, Object included, takes it as it is.
        if (type.isInstance(value)) return value;
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Class<?> item = Object.class;
            // List<Goods> gives Goods elements; a raw or wildcard list keeps its elements as plain
            // JSON values.
            if (generic instanceof ParameterizedType) {
                Type a = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (a instanceof Class) item = (Class<?>) a;
            }
            return jsonToList((JSONArray) value, item);
        }
        if (value instanceof JSONObject) return jsonToBean((JSONObject) value, type);
        // Text that looks like a JSON object is parsed and mapped; if it does not parse, the type
        // error below is thrown.
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            try {
                return jsonToBean(new JSONObject((String) value), type);
            } catch (JSONException ignored) {
            }
        }
        throw new UnsupportedTypeException("can't set " + value.getClass().getSimpleName() + " as " + type.getName());
    }

    private static Number number(Object value, Class<?> type) throws UnsupportedTypeException {
        if (value instanceof Number) return (Number) value;
        // true becomes 1 and false becomes 0.
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        String s = value.toString().trim();
        // Blank text counts as zero.
        if (s.length() == 0) return 0;
        try {
            // A dot or an exponent means a Double and anything else a Long: "42" gives 42 and
            // "1e3" gives 1000.0.
            return s.contains(".") || s.contains("e") || s.contains("E") ? Double.valueOf(s) : Long.valueOf(s);
        } catch (NumberFormatException e) {
            // Text beyond the long range, or not numeric at all, fails here.
            throw new UnsupportedTypeException("not a number for " + type.getName() + ": " + s);
        }
    }
}
