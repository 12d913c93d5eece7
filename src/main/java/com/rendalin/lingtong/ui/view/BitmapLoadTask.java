/*
 * Runs on the loader's pool thread. It decodes the file scaled toward the requested size and
 * center-crops it when square is set. It then posts the result to the handler and stores it in the
 * memory cache.
 */
package com.rendalin.lingtong.ui.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

class BitmapLoadTask implements Runnable
{
	final BitmapLoader owner;
	final String path;
	final Point point;
	final boolean square;
	final Handler handler;
	final String cacheKey;

	BitmapLoadTask(BitmapLoader loader, String path, Point point, boolean square, Handler handler, String key)
	{
		this.owner = loader;
		this.path = path;
		this.point = point;
		this.square = square;
		this.handler = handler;
		this.cacheKey = key;
	}

	@Override
	public void run()
	{
		// A null point becomes 0 by 0, which decodes at full size.
		int width = point == null ? 0 : point.x;
		int height = point == null ? 0 : point.y;

		Bitmap bitmap = owner.decodeSampled(path, width, height);
		if (square && bitmap != null) {
			bitmap = owner.cropToSquare(bitmap);
		}
		Message msg = handler.obtainMessage();
		msg.obj = bitmap;

		handler.sendMessage(msg);
		// putCache skips null, so a failed decode reaches the callback as null but is never
		// cached.
		owner.putCache(cacheKey, bitmap);
	}
}
