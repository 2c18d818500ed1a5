/*
 * Reads screen size from the display metrics and shrinks images for display or saving.
 * getThumbnails chains the other steps: it decodes the whole file, narrows it with getMoreBitmap
 * to at most 1280 px, and writes a JPEG through saveImageToSD. Whenever a step fails, it hands
 * back the original path.
 */
package com.dalroro.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕尺寸、图片缩放与保存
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

	/** 按最大宽度采样读取本地图片 */
	public static Bitmap getBitmapForPath(String path, Context context, int maxWidth) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills in outWidth and outHeight, so the size can be checked before
		// any pixels are loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving once more would still stay at or above maxWidth: a 4000
		// px width with maxWidth 1000 stops at 4 and decodes 1000 px wide. A maxWidth of 0 or less
		// keeps the full size.
		while (maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 宽度超过 maxWidth 时等比缩小 */
	public static Bitmap getMoreBitmap(Bitmap bitmap, int maxWidth) {
		if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
			return bitmap;
		}
		// Multiplied as a long to avoid int overflow, then kept at least 1: 3000x4000 with
		// maxWidth 1280 gives 1280x1706.
		int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(height, 1), true);
	}

	/**
	 * 压缩图片到 dir（为空时放在原图旁），quality 为 1 时保留高质量，返回新文件路径；失败时返回原路径
	 */
	public static String getThumbnails(String path, String dir, int quality) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return path;
		}
		File src = new File(path);
		File parent = StringUtils.isEmpty(dir) ? src.getParentFile() : new File(dir);
		// The output goes beside the source, or into dir, with a "thumb_" prefix, so an earlier
		// thumbnail of the same name is overwritten.
		File out = new File(parent, "thumb_" + src.getName());
		try {
			// quality 1 maps to JPEG quality 90; any other value maps to 60.
			return saveImageToSD(out.getAbsolutePath(), getMoreBitmap(bitmap, 1280), quality == 1 ? 90 : 60)
					? out.getAbsolutePath() : path;
		} catch (IOException e) {
			LogCat.e("ImageUtils", "getThumbnails", e);
			return path;
		}
	}

	public static boolean saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		if (bitmap == null || filePath == null) {
			return false;
		}
		File file = new File(filePath);
		// Missing parent folders are created before the stream opens; finally closes the stream
		// even if compress throws.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
