/*
 * Uses reflection to turn an object's instance fields into a name-to-value map. It walks from the
 * concrete class up to, but not including, Object.
 */
package com.dallavan.hcn.pub.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把对象的字段转为 Map（作为请求参数）
 */
public class FieldUtil {

    /**
     * 取对象（含父类）全部非静态字段，值为 null 的不放入
     */
    public static Map<String, Object> getHashmap(Object object) {
        Map<String, Object> map = new HashMap<>();
        // Starting at the subclass means a same-named superclass field is skipped by containsKey;
        // if the subclass field is null it is never stored, so the superclass field can then
        // supply the entry. A null object throws NullPointerException.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be read; a field that still can't be read
                    // is printed and left out.
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
