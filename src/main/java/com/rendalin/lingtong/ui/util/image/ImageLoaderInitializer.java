/*
 * Configures the Universal Image Loader singleton once, only when ImageLoaderUtil reports it
 * uninitialized. The configuration sets thread priority 5, keeps one cached size per image in
 * memory, names disk files by MD5, caps disk-file age, and runs tasks in LIFO order, so the newest
 * requests load first.
 */
package com.rendalin.lingtong.ui.util.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载组件初始化
 */
public class ImageLoaderInitializer {

    /**
     * 15 × 24 × 60 × 60 = 1,296,000 seconds; ImageLoaderUtil.moveCacheFile repeats this value as a
     * literal, so both must change together.
     */
    private static final long CACHE_DURATION_SECONDS = 15 * 24 * 60 * 60L; // 15天

    public static void init(Context context) {
        if (!ImageLoaderUtil.isInitialized()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(5)
                    .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .discCache(new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context),
                            new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(), CACHE_DURATION_SECONDS)) // 磁盘缓存实现（带时间）
                    .tasksProcessingOrder(QueueProcessingType.LIFO).build();

            ImageLoader.getInstance().init(config);
        }
    }


}
