/*
 * Formats a colour int as uppercase #RRGGBB and masks off the alpha byte, so 0x80FF8800 becomes
 * "#FF8800".
 */
package com.midefen.colorpicker;

/**
 * 颜色值转文本
 */
public class ColorPickerPreference {

	/** 颜色转成 #RRGGBB */
	public static String convertToRGB(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}
}
