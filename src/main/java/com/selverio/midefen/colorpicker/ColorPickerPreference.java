/*
 * Turns a packed color int into six-digit "#RRGGBB" text, dropping the alpha and zero-padding, so
 * 0x800000FF gives "#0000FF".
 */
package com.selverio.midefen.colorpicker;

/**
 * 颜色设置：颜色值转成HTML颜色文本
 */
public class ColorPickerPreference {

	/**
	 * 如0xFFFF0000 → "#FF0000"（不含透明度）
	 */
	public static String convertToRGB(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}
}
