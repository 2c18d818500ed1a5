/*
 * Loads images into ImageView widgets, or hands them to a callback, using two caches: an in-memory
 * LRU of decoded bitmaps and the disk cache of one Volley request queue. loadImage and
 * loadNetImage first look for the raw bytes in the disk cache under the URL. On a hit they look
 * for a decoded bitmap under a size-qualified key, or else decode the bytes on a background
 * AsyncTask through readCacheBitmap and store the result. On a miss they fetch over the network
 * through Volley. loadLocalImage sends http URLs to loadImage and decodes other paths in the
 * background. Each view carries its requested URL as a tag, and view-bound asynchronous results
 * are checked against it so a late result does not overwrite a newer request.
 */
package com.selverio.android.common.imageloaderv2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvomex.jkjc.R;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;

import java.util.concurrent.Executors;

@SuppressWarnings("unused")
public class ImageLoader {
    /**
     * Shared application context, replaced on each getInstance call; screen sizes and local
     * decoding read it later.
     */
    private static Context context;
    private RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /**
     * Every call overwrites the shared static context with the caller's application context, but
     * only the first call builds the instance. Its request queue therefore keeps whatever context
     * came in first.
     */
    public static synchronized ImageLoader getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        if (imageLoader == null)
            imageLoader = new ImageLoader();

        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    private ImageLoader() {
        requestQueue = Volley.newRequestQueue(context);
        bitmapCache = new BitmapCache();
        imageLoaderVolley = new com.android.volley.toolbox.ImageLoader(requestQueue, bitmapCache);
    }

    /**
     * Static, but assigned by the constructor, so it stays null until the first getInstance call.
     * The same LRU also backs Volley's image loader, so it holds raw local paths, getCacheKey
     * strings and whatever keys Volley's loader chooses.
     */
    private static BitmapCache bitmapCache;

    private class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // 最大内存的1/8用于进行图片缓存

            int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            mCache = new LruCache<String, Bitmap>(maxSize) {

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Size is counted in bytes, matching the byte budget above. With a 64 MiB heap
                    // the budget is 8,388,608 bytes, and a 1080x1920 ARGB_8888 bitmap takes 4320 *
                    // 1920 = 8,294,400 bytes, nearly filling it alone.
                    return value.getRowBytes() * value.getHeight();
                }

            };

        }

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }

    }

    private com.android.volley.toolbox.ImageLoader imageLoaderVolley;

    /**
     * 加载默认为屏幕大小的图片
     *
     */
    public void loadImage(final String url, final ImageView imageView, final int defImgResId) {
        // Uses the screen's width and height as the decode bounds.
        loadImage(url, imageView, defImgResId, ImageUtils.getScreenWidth(context), ImageUtils.getScreenHeight(context));
    }

    @TargetApi(11)
    public void execute(AsyncTask<Object, Integer, Object> task, Object... data) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Each call builds a fresh cached pool, so loads run in parallel instead of queuing on
            // AsyncTask's shared serial executor.
            task.executeOnExecutor(Executors.newCachedThreadPool(), data);
        } else {
            task.execute(data);
        }
    }

    /**
     * 加载本地图片
     *
     * @param url
     * @param imageView
     * @param defImgResId
     * @param screenWidth
     * @param screenHeight
     */
    public void loadLocalImage(final String url, final ImageView imageView, final int defImgResId, int screenWidth,
                               int screenHeight) {
        // A null or empty path shows the default image and starts no work.
        if (StringUtils.isEmpty(url)) {
            imageView.setImageResource(defImgResId);
            return;
        }

        final int maxWidth = screenWidth;
        // Also matches https, since only the prefix is checked.
        if (url.startsWith("http")) {
            // 网络文件协议
            loadImage(url, imageView, defImgResId, screenWidth, screenHeight);
        } else {
            // The memory lookup uses the raw path rather than getCacheKey, so a local image
            // decoded once is reused whatever width is asked for later.
            Bitmap cache = bitmapCache.getBitmap(url);
            if (null != cache) {
                imageView.setTag(R.id.jkjc_img_load_tag, url);
                imageView.setImageBitmap(cache);
                return;
            }
            // The tag is set before the task starts, so a later request for the same view replaces
            // it and the earlier result is dropped.
            imageView.setTag(R.id.jkjc_img_load_tag, url);
            execute(new AsyncTask<Object, Integer, Object>() {
                private String mPath;

                @Override
                protected void onPostExecute(Object result) {

                    Bitmap bitmap = (Bitmap) result;

                    // A stale result is dropped; a failed one for the current path shows the
                    // default image, and nothing is cached.
                    if (!mPath.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
                        return;
                    } else if (bitmap == null) {
                        imageView.setImageResource(defImgResId);
                    } else {
                        imageView.setImageBitmap(bitmap);
                        bitmapCache.putBitmap(mPath, bitmap);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the default image while decoding runs; screenHeight plays no part on
                    // this local path.
                    imageView.setImageResource(defImgResId);
                };

                @Override
                protected Object doInBackground(Object... params) {
                    // Assigned on the background thread; AsyncTask makes fields set in
                    // doInBackground visible in onPostExecute.
                    mPath = params[0].toString();
                    return ImageUtils.getBitmapForPath(mPath, context, maxWidth);
                }
            }, url);

        }
    }

    /** 从缓存中读取图片 */
    public Bitmap readCacheBitmap(String url, int maxWidth) {

        // Reads the raw response bytes that Volley stored under the plain URL.
        final Cache cache = requestQueue.getCache();
        final Cache.Entry entry = cache.get(url);
        if (entry != null && entry.data != null) {
            byte[] b = entry.data;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth without allocating pixels.
            BitmapFactory.decodeByteArray(b, 0, b.length, opt);
            int picWidth = opt.outWidth;
            if (picWidth > maxWidth) {
                float zoomModule = picWidth / Float.parseFloat("" + maxWidth);
                // The ratio is truncated. For a 2000-pixel-wide image and maxWidth 720, 2000 / 720
                // ≈ 2.78 gives inSampleSize 2, so a 2000x1500 image decodes at 1000x750.
                opt.inSampleSize = (int) zoomModule;
            } else {
                opt.inSampleSize = 1;
            }

            opt.inJustDecodeBounds = false;

            Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length, opt);
            // A second pass brings the width down to exactly maxWidth and keeps the aspect ratio.
            // For 1000x750, zoom is 1000 / 720 ≈ 1.389 and the height becomes 540, giving 720x540.
            if (bm.getWidth() > maxWidth) {
                float zoomModule = bm.getWidth() / Float.parseFloat("" + maxWidth);
                int bitmapRealHeight = (int) (bm.getHeight() / zoomModule);
                bm = Bitmap.createScaledBitmap(bm, maxWidth, bitmapRealHeight, true);
            }
            return bm;
        }
        // Returns null when the disk cache has no entry or the entry has no data.
        return null;
    }

    private String getCacheKey(String url, int width, int height) {
        // For width 720 and height 1280 the key is "#W720#H1280" followed by the URL, so one URL
        // gets separate entries for each size. The initial capacity is only a hint.
        return new StringBuilder(url.length() + 12)
                .append("#W")
                .append(width)
                .append("#H")
                .append(height)
                .append(url)
                .toString();
    }

    public void loadImage(final String url, final ImageView imageView, final int defImgResId, int maxWidth, int maxHeight) {
        if (!StringUtils.isEmpty(url)) {
            // 没有host的url无法加载
            Uri encoded = Uri.parse(url);
            // Uri.parse gives a null host for relative paths or bare file names, which cannot be
            // fetched, so the default image is shown.
            if(encoded.getHost() == null) {
                imageView.setImageResource(defImgResId);
                return;
            }
        } else {
            imageView.setImageResource(defImgResId);
            return;
        }

        // The tag is set before any lookup, so every later callback can tell whether this URL is
        // still the one wanted.
        imageView.setTag(R.id.jkjc_img_load_tag, url);
        final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
        final Cache cache = requestQueue.getCache();
        // The disk lookup uses the plain URL, while the memory lookup below uses the
        // size-qualified key.
        final Cache.Entry entry = cache.get(url);
        if (entry != null && entry.data != null) {
            // A memory hit is shown at once with no background work.
            Bitmap bitmap = bitmapCache.getBitmap(cacheKey);
            if (null != bitmap) {
                imageView.setImageBitmap(bitmap);
            } else {
                execute(new AsyncTask<Object, Integer, Object>() {

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);

                        Bitmap bitmap = (Bitmap) result;

                        if (!url.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
                            return;
                        } else if (bitmap == null) {
                            imageView.setImageResource(defImgResId);
                        } else {
                            LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight() + "从缓存中读取 "
                                    + url);
                            imageView.setTag(R.id.jkjc_img_load_success, true);
                            imageView.setImageBitmap(bitmap);
                            bitmapCache.putBitmap(cacheKey, bitmap);
                        }

                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Object doInBackground(Object... params) {
                        // Only the width bound is applied when decoding from the disk cache;
                        // maxHeight is not used on this path.
                        return readCacheBitmap(url, maxWidth);
                    }
                });
            }
        } else {
            // Volley's loader shares bitmapCache and is given the same width and height bounds.
            ImageContainer response = imageLoaderVolley.get(url, new ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogCat.e("ImageLoader", "NetworkResponse Error " + url);
                    if (url.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
                        imageView.setImageResource(defImgResId);
                    }
                }

                @Override
                public void onResponse(ImageContainer response, boolean arg1) {
                    // The bitmap is fitted to maxWidth by getMoreBitmap, then shown and cached
                    // under the size-qualified key. A later call with the same bounds then gets a
                    // memory hit.
                    if (response.getBitmap() != null && imageView.getTag(R.id.jkjc_img_load_tag).equals(url)) {
                        Bitmap mBitmap = ImageUtils.getMoreBitmap(response.getBitmap(), maxWidth);
                        imageView.setImageBitmap(ImageUtils.getMoreBitmap(response.getBitmap(), maxWidth));
                        imageView.setTag(R.id.jkjc_img_load_success, true);
                        bitmapCache.putBitmap(cacheKey, mBitmap);
                    } else if (url.equals(imageView.getTag(R.id.jkjc_img_load_tag)))
                        imageView.setImageResource(defImgResId);
                }

            }, maxWidth, maxHeight);


            // The container comes back at once. Its bitmap is set only when Volley's loader
            // already had the image in memory; otherwise the default image shows until the
            // listener fires.
            if (response == null || response.getBitmap() == null) {
                imageView.setImageResource(defImgResId);
            } else {
                Bitmap mBitmap = ImageUtils.getMoreBitmap(response.getBitmap(), maxWidth);
                imageView.setImageBitmap(mBitmap);
                imageView.setTag(R.id.jkjc_img_load_success, true);
                bitmapCache.putBitmap(cacheKey, mBitmap);
            }

        }
    }


    public void loadNetImage(String url, int maxWidth, int maxHeight,
                                    final OnResult onResult) {

        // Non-positive bounds fall back to the screen size. This happens before the cache key is
        // built, so 0 and the screen width give the same key.
        maxWidth = maxWidth > 0 ? maxWidth : ImageUtils.getScreenWidth(context);
        maxHeight = maxHeight > 0 ? maxHeight : ImageUtils.getScreenHeight(context);

        // An empty URL reports null at once, on the caller's thread.
        if (TextUtils.isEmpty(url)) {
            if (onResult != null)
                onResult.loadDone(null);
            return;
        }

        final Cache cache = requestQueue.getCache();
        final Cache.Entry entry = cache.get(url);
        final String cacheKey = getCacheKey(url, maxWidth, maxHeight);

        if (entry != null && entry.data != null) {
            Bitmap bitmap = bitmapCache.getBitmap(cacheKey);

            if (null != bitmap) {
                // onResult may be null, so it is checked before each call.
                if (onResult != null)
                    onResult.loadDone(bitmap);
            } else {
                execute(new AsyncTask<Object, Integer, Object>() {

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);

                        Bitmap bitmap = (Bitmap) result;

                        if (bitmap != null) {
                            LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight() + "从缓存中读取 "
                                    + url);
                            if (onResult != null)
                                onResult.loadDone(bitmap);
                            bitmapCache.putBitmap(cacheKey, bitmap);
                        } else if (onResult != null) {
                            onResult.loadDone(null);
                        }

                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Object doInBackground(Object... params) {

                        // The width comes in through params, so it shadows the outer maxWidth.
                        int maxWidth = (Integer) params[0];
                        return readCacheBitmap(url, maxWidth);
                    }
                }, maxWidth);
            }
        } else {
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, and Volley scales the result
            // within maxWidth and maxHeight.
            ImageRequest request = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {

                            if (onResult != null) {
                                // loadDone is called once, after caching.
                                if (response != null) {
                                    // The cache write sits inside the onResult check, so a network
                                    // result is cached only when a callback was given.
                                    bitmapCache.putBitmap(cacheKey, response);
                                }
                                onResult.loadDone(response);
                            }
                        }
                    },  maxWidth, maxHeight,
                    Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogCat.e("ImageLoader", error.getMessage(), error);
                    if (onResult != null) {
                        onResult.loadDone(null);
                    }
                }
            });
            // Volley delivers both listeners on the main thread.
            requestQueue.add(request);
        }
    }

    /**
     * loadDone receives null for an empty URL, a failed decode or a network error.
     */
    public interface OnResult {
        void loadDone(Bitmap bitmap);
    }
}
