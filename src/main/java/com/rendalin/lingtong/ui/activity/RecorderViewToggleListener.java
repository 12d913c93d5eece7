/*
 * Switches the recorder screen between its list and map fragments on each click, inside one
 * transaction. All fragments are hidden, and the target is added on first use or else shown and
 * resumed. The title bar's second right icon is set to the other view, and the target becomes
 * currentCallback with the current position.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.fragment.RecorderListFragment;
import com.rendalin.lingtong.ui.fragment.RecorderMapFragment;
import com.rendalin.lingtong.ui.record.RecordSelection;

class RecorderViewToggleListener implements android.view.View.OnClickListener {
	final RecorderByCarActivity activity;
	/**
	 * Defaults to false, so the first click shows the map and sets the list icon; each click flips
	 * it.
	 */
	boolean listMode;

	RecorderViewToggleListener(RecorderByCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
		activity.hideFragments(activity.fragmentTransaction);
		if (listMode) {
			if (activity.listFragment == null) {
				activity.listFragment = new RecorderListFragment();
				activity.fragmentTransaction.add(R.id.content_recorder, activity.listFragment);
			} else {
				activity.fragmentTransaction.show(activity.listFragment);
				activity.listFragment.onResume();
			}
			// The icon points to the view the next click opens: map while the list is showing.
			activity.titleBar.setImgRightTwoResource(R.drawable.map);
			listMode = false;
			try {
				activity.currentCallback = activity.listFragment;
				// The fragment just shown gets a selection holding activity.currentPosition. Errors
				// from onSelect are printed, not rethrown.
				RecordSelection selection = new RecordSelection();
				selection.setPosition(activity.currentPosition);
				activity.currentCallback.onSelect(selection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Mirrors the list branch, using the map fragment and the list icon and setting
			// listMode to true.
			if (activity.mapFragment == null) {
				activity.mapFragment = new RecorderMapFragment();
				activity.fragmentTransaction.add(R.id.content_recorder, activity.mapFragment);
			} else {
				activity.fragmentTransaction.show(activity.mapFragment);
				activity.mapFragment.onResume();
			}
			activity.titleBar.setImgRightTwoResource(R.drawable.list);
			listMode = true;
			try {
				activity.currentCallback = activity.mapFragment;
				RecordSelection selection = new RecordSelection();
				selection.setPosition(activity.currentPosition);
				activity.currentCallback.onSelect(selection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every step above uses the one transaction started at the top, which is passed to commit()
		// last.
		activity.fragmentTransaction.commit();
	}

}
