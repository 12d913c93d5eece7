/*
 * Processes offline map messages on the thread that created it, calling the fragment's offline map
 * object and updating its lists. A refresh re-reads all update info and sorts elements by status
 * into the downloading and complete lists, then pushes both to the fragment. Remove, pause and
 * start take a city id in arg1 and queue a refresh only on success, otherwise toasting.
 */
package com.rendalin.lingtong.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.rendalin.lingtong.ui.util.ToastUtil;

class DownloadHandler extends Handler {

	final DownloadCompleteMapFragment outer;

	DownloadHandler(DownloadCompleteMapFragment outerInstance) {
		this.outer = outerInstance;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DownloadCompleteMapFragment.MSG_REFRESH:
			outer.allElements = outer.offlineMap.getAllUpdateInfo();
			// Both lists are cleared before refilling, so elements no longer reported do not
			// linger.
			outer.downloadingElements.clear();
			outer.completeElements.clear();
			// A null result leaves both lists empty, and the empty lists are still pushed to the
			// fragment below.
			if (outer.allElements != null) {
				// statuses 1-3 are still in progress, 4 is finished
				for (MKOLUpdateElement element : outer.allElements) {
					switch (element.status) {
					case 1:
					case 2:
					case 3: {
						outer.downloadingElements.add(element);
					}
						break;
					case 4: {
						outer.completeElements.add(element);
					}
						break;
					}
				}
			}
			outer.updateDownloadingList(outer.downloadingElements);
			outer.updateCompleteList(outer.completeElements);
			break;
		case 1001: {
			boolean result = outer.offlineMap.remove(msg.arg1);
			if (result) {
				// The refresh goes through the message queue, so it runs after this message
				// returns.
				outer.handler.sendEmptyMessage(DownloadCompleteMapFragment.MSG_REFRESH);
			} else {
				ToastUtil.showShort("取消失败");
			}
			break;
		}
		case 1002: {
			boolean result = outer.offlineMap.pause(msg.arg1);
			if (result) {
				outer.handler.sendEmptyMessage(DownloadCompleteMapFragment.MSG_REFRESH);
			} else {
				ToastUtil.showShort("暂停失败");
			}
			break;
		}
		case 1003: {
			boolean result = outer.offlineMap.remove(msg.arg1);
			if (result) {
				outer.handler.sendEmptyMessage(DownloadCompleteMapFragment.MSG_REFRESH);
			} else {
				ToastUtil.showShort("删除失败");
			}
			break;
		}

		case 1004: {
			boolean result = outer.offlineMap.start(msg.arg1);
			if (result) {
				outer.handler.sendEmptyMessage(DownloadCompleteMapFragment.MSG_REFRESH);
			} else {
				ToastUtil.showShort("开始失败");
			}
			break;
		}
		case 1005: {
			outer.downloadingAdapter.notifyDataSetChanged();
			break;
		}
		case 1006: {
			outer.completeAdapter.notifyDataSetChanged();
			break;
		}
		}
	}
}
