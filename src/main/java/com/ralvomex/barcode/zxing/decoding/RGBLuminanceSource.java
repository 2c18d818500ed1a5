/*
 * Turns a Bitmap into the one-byte-per-pixel brightness array that zxing scans. The whole image is
 * converted once in the constructor. getRow and getMatrix then only read that array, which is
 * stored row by row.
 */
package com.ralvomex.barcode.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 以 Bitmap 为来源的亮度数据，供 zxing 识别图片中的二维码
 */
public class RGBLuminanceSource extends LuminanceSource {
	private final byte[] luminances;

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Alpha is discarded and only the RGB channels count. Example: pure green 0xFF00FF00
			// gives (0 + 2*255 + 0) >> 2 = 127.
			int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
			// 灰度 = (R + 2G + B) / 4
			luminances[i] = (byte) ((r + 2 * g + b) >> 2);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at offset y*width. A row buffer passed in is reused only when it holds at
		// least width bytes, and a new one is made otherwise.
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, not a copy, so writes by a caller change this source.
		return luminances;
	}
}
