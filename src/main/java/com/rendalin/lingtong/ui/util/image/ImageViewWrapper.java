/*
 * An ImageAware for Universal Image Loader that holds its ImageView through a WeakReference, so
 * every accessor first checks the view is still alive and falls back to 0, null or false once it
 * is collected. getWidth and getHeight give the target size for decoding: the laid-out size when
 * useViewSize is set and the dimension is not WRAP_CONTENT, else the layout-param value, else the
 * ImageView's max size read by reflection. setImageBitmap runs the bitmap through
 * DrawableUtil.processBitmap with the stored imageUrl before showing it.
 */
package com.rendalin.lingtong.ui.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ImageViewWrapper implements ImageAware {

	protected boolean useViewSize;

	protected Reference<ImageView> viewRef;

	private String imageUrl;

	@Override
	public View getWrappedView() {
		return getImageView();
	}

	/**
	 * This constructor always uses the view size; the other one leaves imageUrl null, so
	 * processBitmap then receives null.
	 */
	public ImageViewWrapper(ImageView imageView, String imageUrl) {
		this(imageView, true);
		this.imageUrl = imageUrl;
	}

	public ImageViewWrapper(ImageView imageView, boolean useViewSize) {

		viewRef = new WeakReference<ImageView>(imageView);

		this.useViewSize = useViewSize;

	}

	@Override
	public int getWidth() {
		int width = 0;
		ImageView imageView = viewRef.get();
		if (imageView != null) {
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// Example: with MATCH_PARENT (-1) before layout, getWidth() returns 0, params.width is
			// -1, so the reflected mMaxWidth is tried next.
			if (useViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = imageView.getWidth(); // Get actual image width
			}
			if (width <= 0 && params != null) {
				width = params.width; // Get layout width parameter
			}
			if (width <= 0) {
				width = getViewMaxSize(imageView, "mMaxWidth");// Check maxWidth parameter
			}
		}
		return width;
	}

	/**
	 * Same order as getWidth(), applied to height.
	 */
	@Override
	public int getHeight() {
		int height = 0;
		ImageView imageView = viewRef.get();
		if (imageView != null) {
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (useViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = imageView.getHeight(); // Get actual image height
			}
			if (height <= 0 && params != null) {
				height = params.height; // Get layout height parameter
			}
			if (height <= 0) {
				height = getViewMaxSize(imageView, "mMaxHeight");// Check maxHeight parameter
			}
		}
		return height;
	}

	@Override
	public ViewScaleType getScaleType() {
		ImageView imageView = viewRef.get();
		return imageView != null ? ViewScaleType.fromImageView(imageView) : null;
	}

	public ImageView getImageView() {
		return viewRef.get();
	}

	@Override
	public boolean isCollected() {
		return viewRef.get() == null;
	}

	@Override
	public int getId() {
		ImageView imageView = viewRef.get();
		// While the view lives the id follows the view, so two wrappers of one ImageView report
		// the same id; after collection each wrapper falls back to its own hash.
		return imageView == null ? super.hashCode() : imageView.hashCode();
	}

	/**
	 * Reads a non-public ImageView field; Integer.MAX_VALUE, zero or negative values count as
	 * unset and give 0, and any reflection failure is logged and also gives 0.
	 */
	private static int getViewMaxSize(Object object, String fieldName) {
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				return fieldValue;
			}
		} catch (Exception e) {
			com.nostra13.universalimageloader.utils.L.e(e);
		}
		return 0;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		ImageView imageView = viewRef.get();
		boolean handled = false;
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		ImageView imageView = viewRef.get();
		if (imageView != null) {
			imageView.setImageBitmap(DrawableUtil.processBitmap(bitmap, imageUrl));
			return true;
		}
		return false;
	}

}
