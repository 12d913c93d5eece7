/*
 * Dispatches messages by their what code onto the owning CaptureByPhotoFragment's state:
 * regrouping the photo adapter, per-file progress, opening the gallery, toasts and item checks.
 * Each case reads the fragment's fields directly, so they must be set before a matching message
 * arrives; unknown codes are ignored.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rendalin.lingtong.service.share.TransferState;
import com.rendalin.lingtong.ui.activity.PhotoGalleryActivity;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.util.ToastUtil;

class CaptureHandler extends Handler {

	final CaptureByPhotoFragment fragment;

	CaptureHandler(CaptureByPhotoFragment photoFragment) {
		fragment = photoFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			fragment.adapter.setGroups(fragment.dateGroups);
			// A thread waits on this PhotoRequest's lock; notify runs after setGroups, inside
			// synchronized because notify must hold that monitor.
			CaptureByPhotoFragment.PhotoRequest pr = (CaptureByPhotoFragment.PhotoRequest) msg.obj;
			// 唤醒等待刷新完成的线程
			synchronized (pr.lock) {
				pr.lock.notify();
			}
			break;
		case 101:
			String name = msg.obj.toString();
			int progress = msg.arg1;
			String date = fragment.pathDateMap.get(name);
			if (null != fragment.adapter) {
				fragment.adapter.updateGridProgress(date, name, progress);
			}
			break;
		case 1001:
			Bundle data = msg.getData();
			Intent intent = new Intent(fragment.context, PhotoGalleryActivity.class);
			// Keys are copied with the spelling they were read with; requestDelete routes the
			// gallery's result back to the fragment.
			intent.putExtra("postion", data.getInt("postion"));
			intent.putExtra("imagelist", data.getSerializable("imagelist"));
			fragment.startActivityForResult(intent, fragment.requestDelete);
			break;
		case 1003:
			String content = msg.obj.toString();
			if (!TextUtils.isEmpty(content)) {
				ToastUtil.showShort(content);
			}
			break;
		case 1033:

			TransferState theState = fragment.mediaItems.get(msg.arg1);
			theState.setCompleted((boolean) msg.obj);
			if ((boolean) msg.obj) {
				if (!fragment.selectedPositions.contains(msg.arg1)) {
					fragment.selectedPositions.add(msg.arg1);
				}
			} else {
				// The Integer cast picks List.remove(Object), so unchecking item 7 from [2, 7]
				// leaves [2] instead of removing index 7.
				fragment.selectedPositions.remove((Integer) msg.arg1);
			}

			RecordSelection selection = new RecordSelection();

			// Term selection is always true; phone selection is true only when all items are
			// selected, e.g. 3 of 3 true, 2 of 3 false.
			if (fragment.selectedPositions.size() == fragment.mediaItems.size()) {
				selection.setTermSelected(true);
				selection.setPhoneSelected(true);
				fragment.operationListener.onSelect(selection);
			} else {
				selection.setTermSelected(true);
				selection.setPhoneSelected(false);
				fragment.operationListener.onSelect(selection);
			}
			break;
		default:
			break;
		}
	}

}
