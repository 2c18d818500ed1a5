/*
 * Writes a downscaled JPEG copy of an image file for upload and returns the copy's path. Decoding
 * goes through BitmapUtil.decodeSampledBitmapFromFile.
 */
package com.dallavan.hcn.pub.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩到长边不超过 1280/scale 像素、JPEG 质量 80 另存，返回新文件路径；
     * savePath 为空时存到原图所在目录，失败时为 null
     */
    public static String getThumbnails(String path, String savePath, int scale) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // A scale below 1 is treated as 1, and scale 2 gives bounds of 640. The actual decoded
        // size depends on BitmapUtil.
        int side = MAX_SIDE / Math.max(scale, 1);
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, side, side);
        if (bitmap == null) {
            return null;
        }
        File source = new File(path);
        // A null or empty savePath uses the source's directory. The mkdirs result is not checked,
        // so a failure only shows when the stream opens and lands in the catch.
        File dir = savePath == null || savePath.length() == 0 ? source.getParentFile() : new File(savePath);
        dir.mkdirs();
        // Drops the last extension of word chars, so "a.png" becomes "thumb_a.jpg"; an existing
        // file with that name is overwritten.
        File out = new File(dir, "thumb_" + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
