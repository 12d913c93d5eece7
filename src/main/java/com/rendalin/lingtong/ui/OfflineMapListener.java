/*
 * Callback for offline map updates, receiving the MKOfflineMap instance.
 */
package com.rendalin.lingtong.ui;

import com.baidu.mapapi.map.offline.MKOfflineMap;

public interface OfflineMapListener {
	public void onOfflineMapUpdate(MKOfflineMap offmap);
}
