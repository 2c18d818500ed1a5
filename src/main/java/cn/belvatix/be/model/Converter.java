/*
 * Converts a value between two types of the same shape using reflection. Matching classes return
 * the source itself. A boxed primitive or an enum converts through the target's `fromValue` or the
 * source's `getValue`, and any other source converts to an enum through `fromValue`. Other types
 * are copied bean to bean by field name, recursing on each field whose types differ. Every
 * failure, including those thrown inside, is rethrown wrapped as "Type convert error".
 */
package cn.belvatix.be.model;

import cn.belvatix.be.exception.BelvatixException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 转换器，用于对象转录（仅用于同一层次的结构内,如果存在层次间的易读性不高的转换，可以在调用者自行实现）
 */
public class Converter {

    /**
     * 转换方法，只支持同一层次的对象之间的转换
     * @param from 源
     * @param to 目标class
     * @param <T> 目标类型
     * @param <V> 源类型
     * @return 转换后的对象
     * @throws BelvatixException InvocationTarget, IntrospectionException, NoSuchMethod
     */
    static public <T, V> T convert(V from, Class<T> to) throws BelvatixException {
        try {
            // An exact class match returns the source object itself, not a copy.
            if (from.getClass().equals(to)) {
                return (T) from;
            }
            // 基本类型的转换
            if (primitiveOf(from.getClass()) != null) {
                if (to.isEnum()) {
                    return (T) fromValueMethod(to, from.getClass()).invoke(null, from);
                } else if (!to.isPrimitive()) {
                    throw new BelvatixException("Can't convert from primitive to neither enum nor primitive");
                }
                return (T) from;
            }

            // 枚举的转换
            if (from.getClass().isEnum()) {
                if (to.isPrimitive()) {
                    return (T) from.getClass().getMethod("getValue").invoke(from);
                } else if (to.isEnum()) {
                    // Enum to enum goes through the numeric value. For example, `getValue` returns
                    // a Byte, then the target's `fromValue(Byte)` or, failing that,
                    // `fromValue(byte)` is used.
                    Object v1 = from.getClass().getMethod("getValue").invoke(from);
                    return (T) fromValueMethod(to, v1.getClass()).invoke(null, v1);
                } else {
                    throw new BelvatixException("Can't convert from enum to neither enum nor primitive");
                }
            }

            // 其他类型到枚举类型的转换
            if (to.isEnum()) {
                // Any other source, such as a String, needs a matching `fromValue` overload on the
                // target enum.
                return (T) fromValueMethod(to, from.getClass()).invoke(null, from);
            }

            // 其他类型的转换
            T obj = getObj(to);
            // Only the target's own declared fields are visited. The source must declare a field
            // of the same name, and both classes need the getter and setter that
            // `PropertyDescriptor` looks up, or the reflection call throws.
            for (Field field : to.getDeclaredFields()) {
                if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                    continue; // final 和 static字段忽略
                }
                Class<?> fieldTypeTo = field.getType();
                Class<?> fieldTypeFrom = from.getClass().getDeclaredField(field.getName()).getType();

                PropertyDescriptor to_pd = new PropertyDescriptor(field.getName(), to);
                PropertyDescriptor from_pd = new PropertyDescriptor(field.getName(), from.getClass());

                V v = (V) from_pd.getReadMethod().invoke(from);
                // Null source values are skipped, so the target keeps what its constructor set.
                if (v != null) {
                    if (fieldTypeFrom.equals(fieldTypeTo)) {
                        to_pd.getWriteMethod().invoke(obj, v);
                    } else {
                        // Differing field types recurse, for example an enum field copied into a
                        // byte field through `getValue`.
                        Object o = convert(v, fieldTypeTo);
                        to_pd.getWriteMethod().invoke(obj, o);
                    }
                }
            }
            return obj;
        } catch (Exception e) {
            throw new BelvatixException("Type convert error", e);
        }
    }

    /**
     * 使用递归，延迟创建内部类
     * @param to 目标类型
     * @param <T> 目标类型
     * @return 目标实例
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    private static <T> T getObj(Class<T> to) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A member class is built after its enclosing instance. For `Outer.Inner`, `new Outer()`
        // is created first, then `Inner(Outer)` is called with it, and deeper nesting recurses the
        // same way.
        Class<?> declaringClass = to.getDeclaringClass();
        T to_obj;
        if (declaringClass == null) {
            to_obj =  to.newInstance();
        } else {
            Object dclObj = getObj(declaringClass);
            to_obj = to.getConstructor(declaringClass).newInstance(dclObj);
        }
        return to_obj;
    }

    private static Class<?> primitiveOf(Class<?> type) {
        try {
            // Wrapper classes expose a public static `TYPE`, for example `Integer.TYPE` is
            // `int.class`. Classes without it throw and yield null.
            Object t = type.getField("TYPE").get(null);
            return t instanceof Class && ((Class<?>) t).isPrimitive() ? (Class<?>) t : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Method fromValueMethod(Class<?> to, Class<?> argType) throws NoSuchMethodException {
        try {
            // The exact argument type is tried first, then its primitive. An Integer argument can
            // therefore reach `fromValue(int)`, with `invoke` unboxing the value.
            return to.getMethod("fromValue", argType);
        } catch (NoSuchMethodException e) {
            Class<?> primitive = primitiveOf(argType);
            if (primitive == null) {
                throw e;
            }
            return to.getMethod("fromValue", primitive);
        }
    }

}
