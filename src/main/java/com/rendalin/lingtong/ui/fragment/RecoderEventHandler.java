/*
 * Applies worker results and row actions to the recorder event list fragment on the thread that
 * created the handler. Message codes cover adapter refresh and progress, installing loaded events
 * and waking the loader waiting on the request's lock, progress dialogs, delete and
 * cancel-download confirmations, row checkbox selection and starting an event download. The events
 * and selectedPositions lists it edits are shared with DeleteRecordTask and the dialog listeners.
 */
package com.rendalin.lingtong.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.DialogHelper;

class RecoderEventHandler extends Handler {
	final RecoderEventListFragment fragment;

	RecoderEventHandler(final RecoderEventListFragment fragmentInstance) {
		this.fragment = fragmentInstance;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs for every message, unknown codes included, so any posted message re-enables the
		// location switch.
		fragment.locationSwitch.setEnabled(true);
		switch (msg.what) {
		case 100: {
			if (fragment.eventAdapter != null) {
				fragment.eventAdapter.notifyDataSetChanged();
			}
		}
			break;
		case 101: {
			String path = (String) msg.obj;
			int progress = msg.arg1;
			fragment.eventAdapter.updateProgress(path, progress);
		}
			break;
		case 102: {
			fragment.refreshListView.onRefreshComplete();
			RecoderEventListFragment.EventRequest r = (RecoderEventListFragment.EventRequest) msg.obj;
			fragment.eventAdapter.setItems(fragment.events,
					fragment.latestRequest.eventType);
			fragment.eventAdapter.notifyDataSetChanged();
			// An empty result leaves the operation bar as it was; only a non-empty list turns it
			// on.
			if (fragment.events.size() > 0) {
				fragment.updateOperationBar(true);
			}
			// wake the thread waiting for this refresh
			synchronized (r.lock) {
				r.lock.notify();
			}
		}
			break;
		case 103: {
			String toast = msg.obj.toString();
			if (!TextUtils.isEmpty(toast)) {
				fragment.showProgress(toast, fragment.getActivity());
			}
		}
			break;
		case 104: {
			fragment.dismissProgress();
		}
			break;
		case 1032: {
			int index = msg.arg1;
			DialogHelper.showConfirmWithContext(fragment.getActivity()
					.getApplicationContext(), "提示", "是否确认删除", "确认",
					new DeleteRecordConfirmListener(this, index), "取消",
					new DeleteRecordCancelListener(this));
		}
			break;
		case 1033: {
			fragment.events.get(msg.arg1)
					.setSynced((boolean) msg.obj);
			if ((boolean) msg.obj) {
				if (!fragment.selectedPositions
						.contains(msg.arg1)) {
					fragment.selectedPositions
							.add(Integer.valueOf(msg.arg1));
				}
			} else {
				fragment.selectedPositions.remove(Integer
						.valueOf(msg.arg1));
			}
			if (fragment.selectedPositions.size() == fragment.events
					.size()) {
				fragment.selectAllCheckBox.setChecked(true);
			} else {
				// The listener is detached while unchecking so this change does not reach
				// checkedChangeListener; the all-checked branch above keeps the listener attached.
				fragment.selectAllCheckBox
						.setOnCheckedChangeListener(null);
				fragment.selectAllCheckBox.setChecked(false);
				fragment.selectAllCheckBox
						.setOnCheckedChangeListener(fragment.checkedChangeListener);
			}
		}
			break;
		case 1034: {
			// The row is locked and redrawn before its download is queued by path.
			fragment.events.get(msg.arg1)
					.setLocked(true);
			fragment.eventAdapter.notifyDataSetChanged();
			fragment.eventManager
					.enqueueEventDownload(fragment.events.get(msg.arg1)
							.getPath());
		}

			break;
		case 1035: {
			int index = msg.arg1;
			DialogHelper.showConfirm(fragment.getResources()
					.getString(R.string.warning_hint), fragment.getResources()
					.getString(R.string.cancel_download), fragment
					.getResources().getString(R.string.ensure_hint),
					new CancelDownloadConfirmListener(this, index), fragment
							.getResources().getString(R.string.cancel),
					new CancelDownloadDismissListener(this));
		}
			break;
		}
	}
}
