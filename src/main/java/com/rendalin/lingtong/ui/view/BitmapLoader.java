/*
 * Loads local image files into bitmaps through one shared instance. loadBitmap answers at once
 * from an in-memory LRU cache, and on a miss with a callback it queues a BitmapLoadTask on a
 * two-thread pool. That task uses decodeSampled and cropToSquare, sends the bitmap to a
 * BitmapHandler that calls the callback, and caches it under the same key.
 */
package com.rendalin.lingtong.ui.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class BitmapLoader {

    public static final int MAX_CACHE_SIZE = 1024 * 40;
    public static final double CACHE_RATIO = 0.2;

    private static BitmapLoader instance = new BitmapLoader();
    private ExecutorService executor;
    private LruCache<String, Bitmap> memoryCache;

    private BitmapLoader() {
        executor = Executors.newFixedThreadPool(2);

        // The cache budget is a fifth of the maximum heap in kilobytes, capped at MAX_CACHE_SIZE.
        // A 64 MB heap gives 65536 * 0.2 = 13107 KB, and a 256 MB heap's 52428 KB is capped to
        // 40960.
        int maxMemoryKB = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        int maxMemoryCache = (int) (maxMemoryKB * CACHE_RATIO);
        maxMemoryCache = maxMemoryCache > MAX_CACHE_SIZE ? MAX_CACHE_SIZE : maxMemoryCache;

        memoryCache = new BitmapLruCache(this, maxMemoryCache);
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    public Bitmap loadBitmap(String path, BitmapLoadCallback callback) {
        return loadBitmap(path, null, callback);
    }

    public Bitmap loadBitmap(String path, Point imgSize) {
        return loadBitmap(path, imgSize, null);
    }

    public Bitmap loadBitmap(String path, Point imgSize, BitmapLoadCallback callback) {
        return loadBitmap(path, imgSize, false, callback);
    }

    /**
     * Center-crops to a square whose side is the shorter edge. For 400x300 the offset is 50, the
     * source rectangle is (50, 0, 350, 300) and the result is 300x300. A square input is returned
     * itself.
     */
    public Bitmap cropToSquare(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Rect cropRect = new Rect();
        if (width > height) {
            int offset = (width - height) / 2;
            cropRect.set(offset, 0, width - offset, height);
        } else if (width < height) {
            int offset = (height - width) / 2;
            cropRect.set(0, offset, width, height - offset);
            height = width;
        } else {
            return src;
        }

        Rect targetRect = new Rect(0, 0, height, height);
        Bitmap dst = Bitmap.createBitmap(height, height, src.getConfig());
        new Canvas(dst).drawBitmap(src, cropRect, targetRect, null);
        return dst;
    }

    public Bitmap loadBitmap(String path, Point imgSize, boolean square, BitmapLoadCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The key joins the path, the Point's text and square or origin, so the same file at
        // another size or shape is cached apart.
        String key = path + ((imgSize != null) ? imgSize.toString() : "");
        key += square ? "square" : "origin";
        Bitmap bitmap = getFromCache(key);
        // Without a callback nothing is loaded; the call only reads the cache.
        if (callback != null) {
            // The handler binds to the calling thread's looper, so this must run on a thread that
            // has one. The callback later runs there and receives the path, not the cache key.
            Handler handler = new BitmapHandler(this, callback, path);
            if (bitmap == null) { // 只有当图片没有缓存时才执行异步加载
                executor.execute(new BitmapLoadTask(this, path, imgSize, square, handler, key));
            }
        }
        return bitmap;
    }

    void putCache(String key, Bitmap bitmap) {
        // A second miss before a task finishes can queue another task for the same key. This keeps
        // the first bitmap stored and drops null results.
        if (getFromCache(key) == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    private Bitmap getFromCache(String key) {
        return memoryCache.get(key);
    }

    Bitmap decodeSampled(String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image bounds, which calculateInSampleSize needs before the
        // real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero side, as from a null size, means decode at full size.
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // A 1000x500 image requested at 300x300 gives ratios of 2 and 3, so the result is 3. An
        // image within both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Use the larger of the two ratios as inSampleSize value.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public interface BitmapLoadCallback {
        void onBitmapLoaded(Bitmap bitmap, String url);
    }
}
