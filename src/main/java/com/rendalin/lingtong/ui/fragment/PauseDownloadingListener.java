/*
 * Confirm button that pauses every element now in the fragment's downloading list by city id,
 * ignoring each pause result, then queues a refresh so both lists are rebuilt from the new
 * statuses.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class PauseDownloadingListener implements
		android.content.DialogInterface.OnClickListener {

	final DownloadCompleteMapFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (MKOLUpdateElement element : fragment.downloadingElements) {
			fragment.offlineMap.pause(element.cityID);
		}
		fragment.handler
				.sendEmptyMessage(DownloadCompleteMapFragment.MSG_REFRESH);
	}

	PauseDownloadingListener(DownloadCompleteMapFragment fragmentInstance) {
		this.fragment = fragmentInstance;
	}

}
