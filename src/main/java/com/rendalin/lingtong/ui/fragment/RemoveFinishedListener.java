/*
 * Confirm button that removes every element in the fragment's completed list by city id, ignoring
 * each remove result, then queues a refresh so both lists are rebuilt.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class RemoveFinishedListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadCompleteMapFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (MKOLUpdateElement element : fragment.completeElements) {
			fragment.offlineMap.remove(element.cityID);
		}
		fragment.handler
				.sendEmptyMessage(DownloadCompleteMapFragment.MSG_REFRESH);
	}

	RemoveFinishedListener(DownloadCompleteMapFragment fragmentInstance) {
		this.fragment = fragmentInstance;
	}

}
