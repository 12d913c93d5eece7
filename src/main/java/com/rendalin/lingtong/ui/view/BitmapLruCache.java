/*
 * An LRU cache of bitmaps that measures each entry in kilobytes of pixel memory, matching the
 * kilobyte budget the loader passes in.
 */
package com.rendalin.lingtong.ui.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap>
{
	final BitmapLoader owner;

	BitmapLruCache(BitmapLoader loader, int cacheSize)
	{
		super(cacheSize);
		this.owner = loader;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap)
	{
		return bitmapSize(key, bitmap);
	}

	protected int bitmapSize(String key, Bitmap bitmap)
	{
		// With 1200 row bytes and 300 rows the entry counts as 351; integer division counts
		// anything under 1 KB as 0.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
