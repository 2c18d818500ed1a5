/*
 * Loads images into ImageViews, or hands them to a callback, from the network or from local paths
 * through one shared instance. It is built on a Volley request queue, whose disk cache holds raw
 * response bytes, and an in-memory LRU of decoded bitmaps. Network loads check the disk cache
 * first. On a hit the bytes are decoded off the main thread by readCacheBitmap and kept in the LRU
 * under a key that includes the size bounds; on a miss the request goes to Volley's image loader.
 * Each view is tagged with the URL it last asked for, and asynchronous results are applied only
 * while that tag still matches.
 */
package com.dalroro.android.common.imageloaderv2;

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

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Callback for loadNetImage; loadDone receives the bitmap, or null for an empty URL, a failed
     * decode or a network error.
     */
    public interface OnResult {
        void loadDone(Bitmap bitmap);
    }

    /**
     * Static because the private constructor, the screen-size defaults and the local decode all
     * read it; getInstance must run first to set it.
     */
    private static Context context;
    private com.android.volley.toolbox.ImageLoader imageLoaderVolley;
    private RequestQueue requestQueue;
    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls still build
     * only one instance.
     */
    private static ImageLoader imageLoader;
    /**
     * One LRU shared by every load path and by Volley's loader; keys are either a bare local path
     * from loadLocalImage or a size-qualified key from getCacheKey.
     */
    private static BitmapCache bitmapCache;

    /**
     * Each call overwrites the stored context with the caller's application context, even when the
     * instance already exists.
     */
    public static synchronized ImageLoader getInstance(final Context context) {
        ImageLoader.context = context.getApplicationContext();
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * The Volley image loader is given the same BitmapCache, so its memory lookups and this
     * class's puts work on the same LRU.
     */
    private ImageLoader() {
        requestQueue = Volley.newRequestQueue(context);
        bitmapCache = new BitmapCache();
        imageLoaderVolley = new com.android.volley.toolbox.ImageLoader(requestQueue, bitmapCache);
    }

    /**
     * The size bounds default to the screen's width and height in pixels.
     */
    public void loadImage(final String url, final ImageView imageView, final int defImgResId) {
        loadImage(url, imageView, defImgResId, ImageUtils.getScreenWidth(context), ImageUtils.getScreenHeight(context));
    }

    /**
     * Decodes the bytes Volley stored on disk for url, keeping the width at or below maxWidth;
     * returns null when there is no entry or the decode fails. It decodes twice, a bounds-only
     * pass to read the width and then a sampled pass. It runs on background threads from loadImage
     * and loadNetImage.
     */
    public Bitmap readCacheBitmap(final String url, final int maxWidth) {
        Bitmap bm = null;
        Cache.Entry entry = requestQueue.getCache().get(url);
        if (entry != null && entry.data != null) {
            byte[] b = entry.data;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only decode allocates no pixels; it only fills outWidth and outHeight.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(b, 0, b.length, opt);
            int picWidth = opt.outWidth;// 获取缩略图显示到我们的控件时的图片尺寸
            if (picWidth > maxWidth) {
                // Example: picWidth 2500 and maxWidth 1080 give 2.31, truncated to a sample size
                // of 2, so the decoded width is about 1250.
                float zoomModule = picWidth / Float.parseFloat(maxWidth + "");
                opt.inSampleSize = (int) zoomModule;
            } else {
                opt.inSampleSize = 1;
            }
            opt.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeByteArray(b, 0, b.length, opt);
            // Sampling alone can leave the width above maxWidth, so an exact scale follows:
            // 1250x900 gives a factor of 1.157 and a result of 1080x777, with the aspect ratio
            // kept.
            if (bm != null && bm.getWidth() > maxWidth) {
                float zoomModule = (bm.getWidth()) / Float.parseFloat(maxWidth + "");
                final int bitmapRealHeight = (int) (bm.getHeight() / zoomModule);
                bm = Bitmap.createScaledBitmap(bm, maxWidth, bitmapRealHeight, true);
            }
        }
        return bm;
    }

    /**
     * On API 11 and later each call runs the task on a newly created cached thread pool, so
     * decodes can run in parallel; below that, the task's default execute is used.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void execute(AsyncTask<Object, Integer, Object> task, Object... params) {
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(Executors.newCachedThreadPool(), params);
        } else {
            task.execute(params);
        }
    }

    /**
     * Strings starting with "http" go to loadImage; anything else is decoded as a file path in the
     * background. Local bitmaps are cached under the bare path, not a size-qualified key, so a
     * later call for the same path with another maxWidth gets the first bitmap.
     */
    public void loadLocalImage(final String url, final ImageView imageView, final int defImgResId, final int maxWidth, final int maxHeight) {
        if (StringUtils.isEmpty(url)) {
            imageView.setImageResource(defImgResId);
            return;
        }
        if (url.startsWith("http")) { // 网络图片
            loadImage(url, imageView, defImgResId, maxWidth, maxHeight);
        } else { // SD 卡图片
            Bitmap cache = bitmapCache.getBitmap(url);
            if (cache != null) {
                // The tag is set on a cache hit too, so a task still running for an earlier path
                // on this view sees a mismatch and leaves this image alone.
                imageView.setTag(R.id.img_load_tag, url);
                imageView.setImageBitmap(cache);
            } else {
                imageView.setTag(R.id.img_load_tag, url);
                execute(new AsyncTask<Object, Integer, Object>() {

                    private String mPath;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The placeholder is shown on the main thread while the decode runs.
                        imageView.setImageResource(defImgResId);
                    }

                    @Override
                    protected Object doInBackground(Object... params) {
                        // The path arrives as the task parameter and is kept in a field so
                        // onPostExecute can compare it with the view's current tag.
                        mPath = params[0].toString();
                        return ImageUtils.getBitmapForPath(mPath, context, maxWidth);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        Bitmap bitmap = (Bitmap) result;
                        // The result is shown and cached only if the view still carries this path.
                        // A failed decode for the current path falls back to the default image.
                        if (bitmap != null && mPath.equals(imageView.getTag(R.id.img_load_tag))) {
                            imageView.setImageBitmap(bitmap);
                            bitmapCache.putBitmap(mPath, bitmap);
                        } else if (mPath.equals(imageView.getTag(R.id.img_load_tag))) {
                            imageView.setImageResource(defImgResId);
                        }
                    }
                }, url);
            }
        }
    }

    /**
     * Empty strings and URLs without a host, such as bare file paths, get the placeholder. The
     * remaining cases are: disk hit with memory hit, shown at once; disk hit with memory miss,
     * decoded in the background; disk miss, handed to Volley's ImageLoader.get.
     */
    public void loadImage(final String url, final ImageView imageView, final int defImgResId, final int maxWidth, final int maxHeight) {
        if (StringUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
            imageView.setImageResource(defImgResId);
            return;
        }

        // The tag is set before any asynchronous work, so every callback below can check whether
        // the view still wants this URL.
        imageView.setTag(R.id.img_load_tag, url);
        // The memory key carries the size bounds, while the disk cache is looked up by the plain
        // URL on the next line.
        final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
        Cache.Entry entry = requestQueue.getCache().get(url);
        if (entry != null && entry.data != null) {
            Bitmap cache = bitmapCache.getBitmap(cacheKey);
            if (cache != null) {
                imageView.setImageBitmap(cache);
            } else {
                execute(new AsyncTask<Object, Integer, Object>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Object doInBackground(Object... params) {
                        return readCacheBitmap(url, maxWidth);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        Bitmap bitmap = (Bitmap) result;
                        if (bitmap != null && url.equals(imageView.getTag(R.id.img_load_tag))) {
                            LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight() + "从缓存中读取 " + url);
                            imageView.setTag(R.id.img_load_success, true);
                            imageView.setImageBitmap(bitmap);
                            bitmapCache.putBitmap(cacheKey, bitmap);
                        } else if (url.equals(imageView.getTag(R.id.img_load_tag))) {
                            imageView.setImageResource(defImgResId);
                        }
                    }
                });
            }
        } else {
            // Volley's ImageLoader.get checks the shared BitmapCache and otherwise queues a
            // request; the listener can be called immediately with isImmediate true, and with a
            // null bitmap before the network answers.
            com.android.volley.toolbox.ImageLoader.ImageContainer container = imageLoaderVolley.get(url,
                    new com.android.volley.toolbox.ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogCat.e("ImageLoader", "NetworkResponse Error " + url);
                    if (url.equals(imageView.getTag(R.id.img_load_tag))) {
                        imageView.setImageResource(defImgResId);
                    }
                }

                @Override
                public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
                        boolean isImmediate) {
                    // A null bitmap for the current URL, such as the immediate callback before the
                    // response, shows the placeholder until a later call brings the image.
                    if (response.getBitmap() != null && imageView.getTag(R.id.img_load_tag).equals(url)) {
                        // The bitmap produced by ImageUtils.getMoreBitmap with maxWidth is the one
                        // stored under cacheKey.
                        Bitmap mBitmap = ImageUtils.getMoreBitmap(response.getBitmap(), maxWidth);
                        imageView.setImageBitmap(ImageUtils.getMoreBitmap(response.getBitmap(), maxWidth));
                        imageView.setTag(R.id.img_load_success, true);
                        bitmapCache.putBitmap(cacheKey, mBitmap);
                    } else if (url.equals(imageView.getTag(R.id.img_load_tag))) {
                        imageView.setImageResource(defImgResId);
                    }

                }

            }, maxWidth, maxHeight);
            // The returned container already holds a bitmap when Volley could serve it at once;
            // otherwise the placeholder stays until onResponse supplies the image.
            if (container != null && container.getBitmap() != null) {
                Bitmap mBitmap = ImageUtils.getMoreBitmap(container.getBitmap(), maxWidth);
                imageView.setImageBitmap(mBitmap);
                imageView.setTag(R.id.img_load_success, true);
                bitmapCache.putBitmap(cacheKey, mBitmap);
            } else {
                imageView.setImageResource(defImgResId);
            }
        }
    }

    /**
     * Same cache order as loadImage, but the result goes to onResult instead of a view.
     * Non-positive bounds are replaced by the screen size before the key is built, so on a
     * 1080-wide screen a maxWidth of 0 and of 1080 share the key "#W1080…".
     */
    public void loadNetImage(final String url, int maxWidth, int maxHeight, final OnResult onResult) {
        if (maxWidth <= 0) {
            maxWidth = ImageUtils.getScreenWidth(context);
        }
        if (maxHeight <= 0) {
            maxHeight = ImageUtils.getScreenHeight(context);
        }

        if (TextUtils.isEmpty(url)) {
            if (onResult != null) {
                onResult.loadDone(null);
            }
        } else {
            Cache.Entry entry = requestQueue.getCache().get(url);
            final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
            if (entry != null && entry.data != null) { // 缓存中有数据
                Bitmap cache = bitmapCache.getBitmap(cacheKey);
                if (cache != null) {
                    if (onResult != null) {
                        onResult.loadDone(cache);
                    }
                } else {
                    execute(new AsyncTask<Object, Integer, Object>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object... params) {
                            // The outer maxWidth is reassigned above, so the anonymous class
                            // cannot capture it; the value travels as the task parameter instead.
                            int maxWidth = ((Integer) params[0]).intValue();
                            return readCacheBitmap(url, maxWidth);
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            Bitmap bitmap = (Bitmap) result;
                            if (bitmap != null) {
                                LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight() + "从缓存中读取 " + url);
                                if (onResult != null) {
                                    onResult.loadDone(bitmap);
                                }
                                bitmapCache.putBitmap(cacheKey, bitmap);
                            } else if (onResult != null) {
                                onResult.loadDone(null);
                            }
                        }
                    }, maxWidth);
                }
            } else {// 第一次取得图片
                // On a disk miss a plain ImageRequest decodes within maxWidth and maxHeight using
                // RGB_565, two bytes per pixel.
                ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap response) {
                        // onResult.loadDone is called once, after a non-null bitmap is cached.
                        if (onResult != null) {
                            if (response != null) {
                                // With a null onResult the response is neither delivered nor put
                                // in the memory cache.
                                bitmapCache.putBitmap(cacheKey, response);
                            }
                            onResult.loadDone(response);
                        }
                    }
                }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogCat.e("ImageLoader", error.getMessage(), error);
                        if (onResult != null) {
                            onResult.loadDone(null);
                        }
                    }
                });
                requestQueue.add(request);
            }
        }
    }

    /**
     * Builds "#W" + width + "#H" + height + url; for example 1080, 1920 and url u give
     * "#W1080#H1920u". The extra 12 chars of capacity cover the four marker chars and up to eight
     * digits; longer keys grow the builder.
     */
    private String getCacheKey(final String url, final int maxWidth, final int maxHeight) {
        final StringBuilder sb = new StringBuilder(url.length() + 12);
        sb.append("#W").append(maxWidth).append("#H").append(maxHeight).append(url);
        return sb.toString();
    }

    /**
     * Implements Volley's ImageCache so Volley's loader and this class read and write one LRU.
     */
    private class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The budget is one eighth of the maximum heap in bytes, for example 32 MB of a 256 MB
            // heap; sizeOf also returns bytes, so the units match.
            int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Row bytes times height; a 1080x777 ARGB_8888 bitmap counts as 4320 × 777 =
                    // 3,356,640 bytes.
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
}
