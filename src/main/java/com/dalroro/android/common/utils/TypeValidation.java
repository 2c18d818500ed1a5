/*
 * Sorts field classes, boxed and primitive alike, into storage kinds by identity comparison; each
 * check stands alone and the caller picks one.
 */
package com.dalroro.android.common.utils;

/**
 * 字段类型判断，供数据库映射使用
 */
public class TypeValidation {
	public static boolean isString(Class<?> c) {
		// char and Character count as string here.
		return c == String.class || c == char.class || c == Character.class;
	}

	public static boolean isShort(Class<?> c) {
		return c == short.class || c == Short.class;
	}

	public static boolean isInteger(Class<?> c) {
		return c == int.class || c == Integer.class;
	}

	public static boolean isLong(Class<?> c) {
		return c == long.class || c == Long.class;
	}

	public static boolean isFloat(Class<?> c) {
		return c == float.class || c == Float.class;
	}

	public static boolean isDouble(Class<?> c) {
		return c == double.class || c == Double.class;
	}

	public static boolean isBlob(Class<?> c) {
		return c == byte[].class || c == Byte[].class;
	}

	public static boolean isNumber(Class<?> c) {
		// byte and boolean, with their boxed forms, also count as numbers, so isNumber covers
		// every primitive but char.
		return isShort(c) || isInteger(c) || isLong(c) || isFloat(c) || isDouble(c)
				|| c == byte.class || c == Byte.class || c == boolean.class || c == Boolean.class;
	}
}
