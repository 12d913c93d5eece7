/*
 * Adds nothing to ViewPager but the constructor that layout inflation calls.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 相册翻页用的 ViewPager。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
