package com.rendalin.lingtong.ui.fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.rendalin.lingtong.database.Address;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.service.share.TransferState;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

import java.util.List;

/**
 * Finds the place name of each short video, one at a time. A name saved in the address table is
 * shown at once; otherwise the position in the video's name (remark "longitude-latitude", as in
 * VideoShareUploader's sample name 20150810-044300-118.792224-32.049130.mov) is
 * reverse geocoded, and the task waits on the geocoder until onGetReverseGeoCodeResult has
 * stored the result at fragment.currentIndex, or 5 s pass.
 */
class VideoResolveTask implements Runnable {

	final CaptureByVideoFragment fragment;
	final List<TransferState> items;

	VideoResolveTask(CaptureByVideoFragment fragment, List<TransferState> items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void run() {
		for (int i = 0; i < items.size(); i++) {
			DownloadItem item = items.get(i).getItem();
			Address saved = ServiceHub.getInstance().getDatabase().getLocationAddressTable()
					.findByPath(item.getUrl());
			if (saved != null) {
				item.setThumbPath(saved.getAddressContent());
				fragment.handler.sendEmptyMessage(100);
				continue;
			}
			String[] position = item.getRemark() == null ? new String[0] : item.getRemark().split("-");
			if (position.length != 2) {
				continue;
			}
			LatLng location;
			try {
				location = new LatLng(Double.parseDouble(position[1]), Double.parseDouble(position[0]));
			} catch (NumberFormatException e) {
				continue;
			}
			synchronized (fragment.geoCoder) {
				fragment.currentIndex = i;
				fragment.geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(MapUtils.convertCoordinate(location)));
				try {
					fragment.geoCoder.wait(5000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
