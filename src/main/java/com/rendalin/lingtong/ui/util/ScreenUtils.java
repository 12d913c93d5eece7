package com.rendalin.lingtong.ui.util;

import android.content.Context;

/**
 * Size of the screen for code that holds a Context rather than a BaseActivity.
 */
public class ScreenUtils {

    /**
     * Width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
