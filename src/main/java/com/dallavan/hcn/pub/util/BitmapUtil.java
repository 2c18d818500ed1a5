/*
 * Static image helpers: Picasso display of remote images, a blocking download, JPEG files under
 * pathRoot and its auth, banner and banner1 folders, and size-reduced decoding. Every remote
 * address passes through HttpApi.getUrl first. The paths are computed once when the class loads.
 * The save helpers create their folder and only log errors.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.dallavan.hcn.pub.api.HttpApi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的下载、显示与本地保存（头像、认证照片、启动页 banner）
 */
public class BitmapUtil {
    /**
     * Read from external storage when the class is first loaded.
     */
    public static String pathRoot = Environment.getExternalStorageDirectory().getPath() + "/hcn/";
    public static String pathAuth = pathRoot + "auth/";
    private static String pathBanner = pathRoot + "banner/";
    private static String pathBanner1 = pathRoot + "banner1/";

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 显示网络图片，defaultRes 为 0 时不设占位图；写死的服务地址换到 hcn.server 上
     */
    public static void showNetWorkImage(Context context, ImageView imageView, String url, int defaultRes) {
        RequestCreator request = Picasso.with(context).load(HttpApi.getUrl(url));
        if (defaultRes != 0) {
            request.placeholder(defaultRes).error(defaultRes);
        }
        request.into(imageView);
    }

    /**
     * 同步下载图片（需在后台线程调用），失败时为 null
     */
    public static Bitmap getRemoteBitmap(String url) {
        try {
            // Only the connect timeout is set; the read uses the connection's default.
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpApi.getUrl(url)).openConnection();
            conn.setConnectTimeout(30 * 1000);
            InputStream in = conn.getInputStream();
            // Undecodable data gives null from decodeStream, the same as a failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 本地保存的头像（pathRoot/header.jpg），没有时为 null
     */
    public static Bitmap getSDHeader() {
        File file = new File(pathRoot + "header.jpg");
        // Decoded at full size.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static String getAuthImagePath(String name) {
        return pathAuth + name + ".jpg";
    }

    public static void saveAuthBitmap(Bitmap bitmap, String name) {
        saveBitmap(bitmap, pathAuth, name);
    }

    /**
     * path must end with a separator, as pathAuth does, because the name and ".jpg" are appended
     * directly.
     */
    public static void delSingleBitmap(String path, String name) {
        new File(path + name + ".jpg").delete();
    }

    public static String getBannerImagePath(String name) {
        return pathBanner + name + ".jpg";
    }

    public static void saveBannerBitmap(Bitmap bitmap, String name) {
        saveBitmap(bitmap, pathBanner, name);
    }

    public static String getBannerImagePath1(String name) {
        return pathBanner1 + name + ".jpg";
    }

    public static void saveBannerBitmap1(Bitmap bitmap, String name) {
        saveBitmap(bitmap, pathBanner1, name);
    }

    /**
     * A null bitmap writes nothing. Otherwise the folder is created if needed and the image is
     * saved as <name>.jpg at JPEG quality 90, replacing any earlier file; errors are only logged.
     */
    private static void saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return;
        }
        try {
            new File(dir).mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size; the second decodes with the chosen sample
        // size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns the largest power of two that keeps both sides at or above the request; a
     * non-positive request means full size. Example: 4000x3000 with a 1000x750 request goes 1, 2,
     * 4 and stops at 4, because 4000/8 falls below 1000.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int size = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return size;
        }
        while (options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }
}
