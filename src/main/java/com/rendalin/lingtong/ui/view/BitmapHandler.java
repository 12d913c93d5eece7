/*
 * Delivers a finished load to its callback on the thread whose looper this handler was created on,
 * passing the message's bitmap, which may be null, with the stored key.
 */
package com.rendalin.lingtong.ui.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler
{
	final BitmapLoader owner;
	final BitmapLoader.BitmapLoadCallback callback;
	final String key;

	BitmapHandler(BitmapLoader loader, BitmapLoader.BitmapLoadCallback callback, String key)
	{
		this.owner = loader;
		this.callback = callback;
		this.key = key;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		callback.onBitmapLoaded((Bitmap)msg.obj, key);
	}
}
