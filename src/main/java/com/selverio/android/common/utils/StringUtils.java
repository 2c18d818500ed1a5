/*
 * One emptiness test for strings, collections, maps and object arrays.
 */
package com.selverio.android.common.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 字符串及对象判空工具
 */
public class StringUtils {

	/**
	 * null、空串、"null"、空集合、空Map、空数组都算空
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// The text is trimmed first, so "  " and " NULL " also count as empty.
			String str = obj.toString().trim();
			return str.length() == 0 || "null".equalsIgnoreCase(str);
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof Object[]) {
			return ((Object[]) obj).length == 0;
		}
		// Primitive arrays such as int[] are not Object[], so they count as non-empty, as does
		// every other object.
		return false;
	}
}
