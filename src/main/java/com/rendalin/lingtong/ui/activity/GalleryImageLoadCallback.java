/*
 * Places a freshly loaded bitmap into one gallery page's PhotoView. The PhotoItemState kept in the
 * view's tag is locked around the isLoading check, so the image is set only if that state still
 * reports loading; a null bitmap is ignored.
 */
package com.rendalin.lingtong.ui.activity;

import android.graphics.Bitmap;

import com.rendalin.lingtong.ui.view.BitmapLoader;

import uk.co.senab.photoview.PhotoView;

class GalleryImageLoadCallback implements BitmapLoader.BitmapLoadCallback {
	final PhotoGalleryActivity.PhotoPagerAdapter pagerAdapter;
	final PhotoView photoView;

	GalleryImageLoadCallback(PhotoGalleryActivity.PhotoPagerAdapter adapter, PhotoView view) {
		this.pagerAdapter = adapter;
		this.photoView = view;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String file) {
		if (bitmap != null) {
			PhotoGalleryActivity.PhotoItemState state = (PhotoGalleryActivity.PhotoItemState) photoView.getTag();
			state.lock();
			if (state.isLoading()) {
				photoView.setImageBitmap(bitmap);
			}
			state.unlock();
		}
	}
}
