/*
 * Static wrappers over the Universal Image Loader singleton: display methods bind a URL to an
 * ImageView or ImageAware, load methods hand the bitmap to listeners, and the rest manage caches
 * and pause, resume or stop work. Every display and load helper builds a new DisplayImageOptions
 * on each call; display variants show defaultImage while loading, for an empty URI and on failure,
 * and all built options cache in memory and on disk with RGB_565 bitmaps. isInitialized lets
 * callers such as ImageLoaderInitializer check whether the singleton has been configured.
 */
package com.rendalin.lingtong.ui.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 图片加载工具类 - 封装 UniversalImageLoader
 */
public class ImageLoaderUtil {

    /**
     * ImageLoader.getInstance() returns the same singleton each time, so this field and the
     * instance that ImageLoaderInitializer configures are one object.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 获取ImageLoader实例
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 检查ImageLoader是否已初始化
     */
    public static boolean isInitialized() {
        return imageLoader.isInited();
    }

    // ==================== 基础加载方法 ====================

    /**
     * 基础图片加载
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param defaultImage 默认图片资源ID
     */
    public static void displayImage(String url, ImageView imageView, int defaultImage) {
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha, so a
        // 1000×1000 image takes about 2 MB instead of 4 MB.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        imageLoader.displayImage(url, imageView, options);
    }

    /**
     * 带加载监听器的图片加载
     */
    public static void displayImageWithListener(String url, ImageView imageView,
                                                int defaultImage, SimpleImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // The listener gets the loader's start, complete, fail and cancel callbacks while the
        // image is also shown in imageView.
        imageLoader.displayImage(url, imageView, options, listener);
    }

    /**
     * 带进度监听的图片加载
     */
    public static void displayImageWithProgress(String url, ImageView imageView,
                                                int defaultImage, SimpleImageLoadingListener listener,
                                                com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener progressListener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // progressListener receives download progress in addition to the callbacks given to
        // listener.
        imageLoader.displayImage(url, imageView, options, listener, progressListener);
    }

    /**
     * 使用自定义配置加载图片
     */
    public static void displayImageWithOptions(String url, ImageView imageView,
                                               DisplayImageOptions options) {
        // The options are used exactly as passed; none of the defaults used by the other helpers
        // are added.
        imageLoader.displayImage(url, imageView, options);
    }

    // ==================== 特殊场景方法 ====================

    /**
     * 使用ImageAware加载（不需要ImageView）
     */
    public static void displayImageAware(String url, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware,
                                         int defaultImage) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // An ImageAware such as ImageViewWrapper decides the target size and how the bitmap is
        // set, so no ImageView is needed here.
        imageLoader.displayImage(url, imageAware, options);
    }

    /**
     * 圆角图片加载
     */
    public static void displayRoundedImage(String url, ImageView imageView,
                                           int defaultImage) {
        // Same chain as displayImage with the RoundedBitmapDisplayer(20) stage added before the bitmap config.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))  // 圆角
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // RoundedBitmapDisplayer takes its argument as the corner radius in pixels.
        imageLoader.displayImage(url, imageView, options);
    }

    /**
     * 预加载图片到内存/磁盘缓存
     */
    public static void preloadImage(String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // With a null listener the result only fills the memory and disk caches, and no
        // placeholders are set because there is no view.
        imageLoader.loadImage(url, options, null);
    }

    /**
     * 加载为Bitmap
     */
    public static void loadImage(String url, com.nostra13.universalimageloader.core.assist.ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // The listener receives the decoded Bitmap in its completion callback; nothing is
        // displayed.
        imageLoader.loadImage(url, options, listener);
    }

    /**
     * 加载Bitmap并获取下载进度
     */
    public static void loadImageWithProgress(String url, com.nostra13.universalimageloader.core.assist.ImageLoadingListener loadingListener,
                                             com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener progressListener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // The cast to ImageSize selects the overload whose second parameter is ImageSize for the null argument.
        imageLoader.loadImage(url, (ImageSize)null, options, loadingListener, progressListener);
    }

    /**
     * 加载指定尺寸的Bitmap
     */
    public static void loadImageSized(String url, ImageSize size, com.nostra13.universalimageloader.core.assist.ImageLoadingListener listener) {
        // Unlike the other load helpers, no DisplayImageOptions are built or passed here; size
        // limits the decoded dimensions.
        imageLoader.loadImage(url, size, listener);
    }

    // ==================== 缓存管理方法 ====================

    /**
     * 移动缓存文件
     */
    public static void moveCacheFile(Context context, String srcUrl, String destUrl) {
        // Two caches are built: reserveCache from the destUrl path, and ageCache from the context
        // with the same 1,296,000 value as ImageLoaderInitializer. Both turn a URL into a File.
        com.nostra13.universalimageloader.cache.disc.DiscCacheAware reserveCache =
                com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createReserveDiscCache(new File(destUrl));
        com.nostra13.universalimageloader.cache.disc.DiscCacheAware ageCache = new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache(
                com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context),
                new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(), 1296000L);

        // Md5FileNameGenerator turns each URL into a file named by its MD5 hash inside the app
        // cache directory, so both files are computed from URLs alone.
        File srcFile = ageCache.get(srcUrl);
        File dstFile = ageCache.get(destUrl);

        // srcDir is the source file's directory. If that directory is missing and cannot be
        // created, both files are taken from reserveCache instead.
        File srcDir = srcFile.getParentFile();
        // srcDir is null when srcFile has no parent, and the second test is true only when the
        // directory is missing and mkdirs fails.
        if (srcDir == null || (!srcDir.exists() && !srcDir.mkdirs())) {
            srcFile = reserveCache.get(srcUrl);
            dstFile = reserveCache.get(destUrl);

            srcDir = srcFile.getParentFile();
            if (srcDir != null && !srcDir.exists()) {
                srcDir.mkdirs();
            }
        }

        // renameTo signals failure only by returning false; no exception is thrown, and the method
        // returns normally either way.
        srcFile.renameTo(dstFile);
    }

    /**
     * 清除所有缓存
     */
    public static void clearCaches() {
        // Memory cache is cleared first, then disk files; images in use by views are not affected
        // until they reload.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
    }

    // ==================== 控制方法 ====================

    /**
     * 暂停所有加载任务
     */
    public static void pauseAll() {
        // Pending and running tasks wait until resumeAll is called; pause and resume form a pair.
        imageLoader.pause();
    }

    /**
     * 恢复所有加载任务
     */
    public static void resumeAll() {
        imageLoader.resume();
    }

    /**
     * 停止所有加载（允许恢复）
     */
    public static void stopAll() {
        imageLoader.stop();
    }

    /**
     * 清空加载队列
     */
    public static void clearLoaderQueue() {
        // Calls the same stop as stopAll, so the two methods have the same effect.
        imageLoader.stop();
    }
}
