package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

class GalleryDeleteConfirmListener implements DialogInterface.OnClickListener {
	final PhotoGalleryActivity activity;

	GalleryDeleteConfirmListener(PhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleted = true;
		int position = activity.pager.getCurrentItem();
		// When the current page is not the first and equals getCount() - 1, the pager steps back one
		// before removal.
		if (position > 0 && position == activity.adapter.getCount() - 1) {
			activity.pager.setCurrentItem(position - 1);
		}
		position = activity.adapter.removePhoto(position);
		// A negative result from removePhoto finishes the gallery. Otherwise the counter shows
		// page plus one over getCount().
		if (position < 0) {
			activity.finish();
		} else {
			activity.pageCounter.setText((activity.pager.getCurrentItem() + 1) + "/" + activity.adapter.getCount());
			activity.pager.getAdapter().notifyDataSetChanged();
		}
	}
}
