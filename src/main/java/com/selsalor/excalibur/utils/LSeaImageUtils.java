/*
 * Image helpers built on Android bitmaps and Picasso. img loads a URL at a size in dp converted to
 * pixels. Both compress methods use decode, which downsamples so the long side is at most 1280
 * pixels, and then save, which writes a JPEG. When decoding or writing fails, they return the
 * original path instead of null.
 */
package com.selsalor.excalibur.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */
public class LSeaImageUtils {

	/**
	 * 加载图片到控件，宽高单位 dp
	 */
	public static void img(Context context, String url, ImageView imageView, int width, int height) {
		// A null or empty URL leaves the view unchanged and is not passed to Picasso.
		if (url == null || url.equals("")) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Example: 360 dp on a density-3 screen asks for 1080 pixels; centerCrop fills that box
		// and trims what overflows.
		Picasso.with(context).load(url).resize((int) (width * density), (int) (height * density))
				.centerCrop().into(imageView);
	}

	/**
	 * 压缩图片保存到同目录下的新文件
	 *
	 * @return 新文件的完整路径，失败时返回原路径
	 */
	public static String compressImage(String filePath, String fileName, int quality) {
		Bitmap bitmap = decode(filePath, 1280);
		if (bitmap == null) {
			return filePath;
		}
		// The new file goes in the source file's parent directory, so a fileName equal to the
		// source name overwrites the source with the compressed image.
		return save(bitmap, new File(new File(filePath).getParentFile(), fileName), quality, filePath);
	}

	/**
	 * 压缩图片并在右下角写上时间水印
	 *
	 * @return 新文件的完整路径，失败时返回原路径
	 */
	public static String compressImageAndDrawTextToRightBottom(Context context, String filePath) {
		Bitmap source = decode(filePath, 1280);
		if (source == null) {
			return filePath;
		}
		// Bitmaps from decodeFile are immutable by default, so a mutable ARGB_8888 copy is made
		// for the Canvas to draw on.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The text size grows with the width: a 1280-pixel-wide image gives 42, and 12 is the
		// minimum for narrow images.
		paint.setTextSize(Math.max(12, bitmap.getWidth() / 30));
		paint.setTextAlign(Paint.Align.RIGHT);
		// With right alignment, the text ends 10 pixels from the right edge, and its baseline is
		// 10 pixels above the bottom.
		canvas.drawText(LSeaTimeUtils.getCurrentTime(), bitmap.getWidth() - 10, bitmap.getHeight() - 10, paint);
		// Uses the internal cache when external storage is not available.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		return save(bitmap, new File(dir, "IMG" + LSeaTimeUtils.getCurrentTime() + ".jpg"), 70, filePath);
	}

	private static Bitmap decode(String filePath, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Doubles the sample size until the long side fits. For example, a 4000x3000 photo goes 1,
		// 2, 4 and decodes at 1000x750. If the bounds pass fails, the sizes are not positive and
		// the loop does not run.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static String save(Bitmap bitmap, File file, int quality, String fallback) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			// The absolute path is returned only after the compress and close calls have
			// completed.
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return fallback;
		}
	}
}
