/*
 * Turns worker results into UI changes for the capture-by-video screen, running on the thread that
 * created the handler. Message codes pick the work: adapter refresh and progress, installing
 * loaded items and waking the waiting loader, toasts, checkbox selection, sharing and delete
 * confirmation. It edits the fragment's mediaItems and selectedPositions, which the dialog
 * listeners also use.
 */
package com.rendalin.lingtong.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ToastUtil;

class CaptureByVideoHandler extends Handler {
	final CaptureByVideoFragment fragment;

	CaptureByVideoHandler(CaptureByVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: {
			if (fragment.adapter != null) {
				// A null obj counts as success; only an explicit false shows the failure toast.
				if (msg.obj != null && !(boolean) msg.obj) {
					ToastUtil.showShort("下载失败,请重新下载");
				}
				fragment.adapter.refresh();
			}
		}
			break;
		case 101: {
			// obj must be non-null here; it carries the item URL, and arg1 carries the progress.
			String url = msg.obj.toString();
			int progress = msg.arg1;
			if (fragment.adapter != null) {
				fragment.adapter.setDownloadProgress(url, progress);
			}
		}
			break;
		case 102: {
			fragment.adapter.setCaptures(fragment.mediaItems);
			fragment.resolveAddresses(fragment.mediaItems);
			CaptureByVideoFragment.VideoRequest r = (CaptureByVideoFragment.VideoRequest) msg.obj;
			// wake the thread waiting for this refresh
			synchronized (r.lock) {
				r.lock.notify();
			}
		}
			break;

		case 103: {
			String txt = msg.obj.toString();
			if (!TextUtils.isEmpty(txt)) {
				ToastUtil.showShort(txt);
			}
		}
			break;
		case 1033: {
			fragment.mediaItems.get(msg.arg1)
					.setCompleted((boolean) msg.obj);
			if ((boolean) msg.obj) {
				// The contains check keeps each position in the list at most once, so the size
				// comparison below matches the count of checked items.
				if (!fragment.selectedPositions.contains(msg.arg1)) {
					fragment.selectedPositions
							.add(Integer.valueOf(msg.arg1));
				}
			} else {
				// Boxed with Integer.valueOf so List.remove(Object) deletes the value rather than
				// the element at index arg1.
				fragment.selectedPositions.remove(Integer
						.valueOf(msg.arg1));
			}
			RecordSelection s = new RecordSelection();
			// E.g. with 3 items, 3 selected reports phone selected true, while 2 selected reports
			// it false; term selected is true either way.
			if (fragment.selectedPositions.size() == fragment.mediaItems
					.size()) {
				s.setTermSelected(true);
				s.setPhoneSelected(true);
				fragment.operationListener.onSelect(s);
			} else {
				s.setTermSelected(true);
				s.setPhoneSelected(false);
				fragment.operationListener.onSelect(s);
			}
		}
			break;
		case 1042: {
			DownloadItem item = (DownloadItem) msg.obj;
			fragment.shareVideo(item.getUrl(), item.getLocalPath());
		}
			break;
		case 1032: {
			int index = msg.arg1;
			// The confirm listener carries the row index, so confirming deletes the item at that
			// position.
			DialogHelper.showConfirmWithContext(fragment.getActivity()
					.getApplicationContext(), "提示", "是否确认删除", "确认",
					new CaptureDeleteConfirmListener(this, index), "取消",
					new CaptureDeleteCancelListener(this));

		}
		}
	}
}
