package com.rendalin.lingtong.ui.util.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.a.m;
import com.nostra13.universalimageloader.core.d_2;

/**
 * 图片加载组件初始化
 */
public class ImageLoaderInitializer {

    /**
     * 15 × 24 × 60 × 60 = 1,296,000, the number of seconds in 15 days;
     * ImageLoaderUtil.moveCacheFile uses the same literal.
     */
    private static final long CACHE_DURATION_MS = 15 * 24 * 60 * 60L; // 15天

    public static void init(Context context) {
        if (!ImageLoaderUtil.isInitialized()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).b(5)
                    .a().a(new com.nostra13.universalimageloader.a.a.b.c())
                    .a(new com.nostra13.universalimageloader.a.a.a.b_2(com.nostra13.universalimageloader.b.d.a(context),
                            new com.nostra13.universalimageloader.a.a.b.c(), CACHE_DURATION_MS)) // 磁盘缓存实现（带时间）
                    .a(m.LIFO).c();

            d_2.a().a(config);
        }
    }


}
