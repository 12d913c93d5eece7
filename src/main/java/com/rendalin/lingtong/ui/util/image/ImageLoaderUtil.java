package com.rendalin.lingtong.ui.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.a.h;
import com.nostra13.universalimageloader.core.a.n;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;

import java.io.File;

/**
 * 图片加载工具类 - 封装 UniversalImageLoader
 */
public class ImageLoaderUtil {

    /**
     * Captured once at class load; every method here uses this same instance.
     */
    private static d_2 imageLoader = d_2.a();

    /**
     * 获取ImageLoader实例
     */
    public static d_2 getImageLoader() {
        return imageLoader;
    }

    /**
     * 检查ImageLoader是否已初始化
     */
    public static boolean isInitialized() {
        return imageLoader.b();
    }

    // ==================== 基础加载方法 ====================

    /**
     * 基础图片加载
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param defaultImage 默认图片资源ID
     */
    public static void displayImage(String url, ImageView imageView, int defaultImage) {
        // Each method builds its own options, so editing one chain leaves the others unchanged.
        // defaultImage fills three slots of the builder.
        c_2 options = new c_2.a_2()
                .b(defaultImage)
                .c(defaultImage)
                .d(defaultImage)
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        imageLoader.a(url, imageView, options);
    }

    /**
     * 带加载监听器的图片加载
     */
    public static void displayImageWithListener(String url, ImageView imageView,
                                                int defaultImage, n listener) {
        c_2 options = new c_2.a_2()
                .b(defaultImage)
                .c(defaultImage)
                .d(defaultImage)
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        imageLoader.a(url, imageView, options, listener);
    }

    /**
     * 带进度监听的图片加载
     */
    public static void displayImageWithProgress(String url, ImageView imageView,
                                                int defaultImage, n listener,
                                                com.nostra13.universalimageloader.core.a.f progressListener) {
        c_2 options = new c_2.a_2()
                .b(defaultImage)
                .c(defaultImage)
                .d(defaultImage)
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        imageLoader.a(url, imageView, options, listener, progressListener);
    }

    /**
     * 使用自定义配置加载图片
     */
    public static void displayImageWithOptions(String url, ImageView imageView,
                                               c_2 options) {
        // The caller's options are used as given; none of the chains built in this class apply.
        imageLoader.a(url, imageView, options);
    }

    // ==================== 特殊场景方法 ====================

    /**
     * 使用ImageAware加载（不需要ImageView）
     */
    public static void displayImageAware(String url, com.nostra13.universalimageloader.core.d.a_2 imageAware,
                                         int defaultImage) {
        c_2 options = new c_2.a_2()
                .b(defaultImage)
                .c(defaultImage)
                .d(defaultImage)
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        imageLoader.a(url, imageAware, options);
    }

    /**
     * 圆角图片加载
     */
    public static void displayRoundedImage(String url, ImageView imageView,
                                           int defaultImage) {
        // Same chain as displayImage with the c.c(20) stage added before the bitmap config.
        c_2 options = new c_2.a_2()
                .b(defaultImage)
                .c(defaultImage)
                .d(defaultImage)
                .b(true)
                .c(true)
                .a(new com.nostra13.universalimageloader.core.c.c(20))  // 圆角
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        imageLoader.a(url, imageView, options);
    }

    /**
     * 预加载图片到内存/磁盘缓存
     */
    public static void preloadImage(String url) {
        // No default image is set because no view is involved; the null argument means no
        // listener.
        c_2 options = new c_2.a_2()
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        imageLoader.a(url, options, null);
    }

    /**
     * 加载为Bitmap
     */
    public static void loadImage(String url, com.nostra13.universalimageloader.core.a.e listener) {
        c_2 options = new c_2.a_2()
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        imageLoader.a(url, options, listener);
    }

    /**
     * 加载Bitmap并获取下载进度
     */
    public static void loadImageWithProgress(String url, com.nostra13.universalimageloader.core.a.e loadingListener,
                                             com.nostra13.universalimageloader.core.a.f progressListener) {
        c_2 options = new c_2.a_2()
                .b(true)
                .c(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.c.e())
                .d();
        // The cast to h selects the overload whose second parameter is h for the null argument.
        imageLoader.a(url, (h)null, options, loadingListener, progressListener);
    }

    /**
     * 加载指定尺寸的Bitmap
     */
    public static void loadImageSized(String url, h size, com.nostra13.universalimageloader.core.a.e listener) {
        // No options object is passed here, unlike the other load methods.
        imageLoader.a(url, size, listener);
    }

    // ==================== 缓存管理方法 ====================

    /**
     * 移动缓存文件
     */
    public static void moveCacheFile(Context context, String srcUrl, String destUrl) {
        // Two caches are built: cacheBuilder from the destUrl path, and secondUrl from the context
        // with the same 1,296,000 value as ImageLoaderInitializer. Both turn a URL into a File.
        com.nostra13.universalimageloader.a.a.b_2 cacheBuilder =
                com.nostra13.universalimageloader.core.a_2.a(new File(destUrl));
        com.nostra13.universalimageloader.a.a.b_2 secondUrl = new com.nostra13.universalimageloader.a.a.a.b_2(
                com.nostra13.universalimageloader.b.d.a(context),
                new com.nostra13.universalimageloader.a.a.b.c(), 1296000L);

        File srcFile = secondUrl.a(srcUrl);
        File dstFile = secondUrl.a(destUrl);

        // dstDir is the source file's directory. If that directory is missing and cannot be
        // created, both files are taken from cacheBuilder instead.
        File dstDir = srcFile.getParentFile();
        if (dstDir == null || (!dstDir.exists() && !dstDir.mkdirs())) {
            srcFile = cacheBuilder.a(srcUrl);
            dstFile = cacheBuilder.a(destUrl);

            dstDir = srcFile.getParentFile();
            if (dstDir != null && !dstDir.exists()) {
                dstDir.mkdirs();
            }
        }

        srcFile.renameTo(dstFile);
    }

    /**
     * 清除所有缓存
     */
    public static void clearCaches() {
        imageLoader.d();
        imageLoader.f();
    }

    // ==================== 控制方法 ====================

    /**
     * 暂停所有加载任务
     */
    public static void pauseAll() {
        imageLoader.h();
    }

    /**
     * 恢复所有加载任务
     */
    public static void resumeAll() {
        imageLoader.g();
    }

    /**
     * 停止所有加载（允许恢复）
     */
    public static void stopAll() {
        imageLoader.i();
    }

    /**
     * 清空加载队列
     */
    public static void clearLoaderQueue() {
        imageLoader.j();
    }
}
