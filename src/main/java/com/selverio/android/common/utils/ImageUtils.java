/*
 * Helpers for screen size and bitmaps. getBitmapForPath decodes a local file at a reduced
 * power-of-two size, getMoreBitmap scales an existing bitmap down to a width, and saveImageToSD
 * writes a bitmap as JPEG.
 */
package com.selverio.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、缩放、保存及屏幕尺寸
 */
public class ImageUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 按最大宽度缩小采样解码本地图片，文件不存在时返回null
	 */
	public static Bitmap getBitmapForPath(String path, Context context, int maxWidth) {
		if (StringUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the image size into outWidth and does not allocate pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (maxWidth > 0) {
			// Doubles the sample while the halved width still reaches maxWidth, so the decoded
			// width never drops below maxWidth; for example, outWidth 2000 and maxWidth 480 give
			// sample 4 and a width of 500.
			while (opts.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 宽度超过maxWidth时按比例缩小
	 */
	public static Bitmap getMoreBitmap(Bitmap bitmap, int maxWidth) {
		if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
			return bitmap;
		}
		// Multiplies in long so that height times maxWidth cannot overflow int; 1000x600 with
		// maxWidth 500 gives height 300, and Math.max keeps a very wide image at least 1 pixel
		// tall.
		int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, height), true);
	}

	public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
		// An existing file at path is overwritten, and the stream is closed even if compress
		// throws.
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
