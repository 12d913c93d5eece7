/*
 * Runs on the Handler's looper and applies results that background tasks and adapter callbacks
 * post for the record list fragment, switching on msg.what. The codes redraw the list, update a
 * download's progress, rebuild dates, show or dismiss progress, track per-item selection, confirm
 * deletion, and start or cancel a video download. In the 102 case the request's monitor is always
 * notified, even if the update throws.
 */
package com.rendalin.lingtong.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.record.RecordType;
import com.rendalin.lingtong.ui.util.DialogHelper;

class RecorderListHandler extends Handler {

    final RecorderListFragment fragment;

    RecorderListHandler(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        // Done before the switch, so any message, including an unknown code, re-enables the
        // location segment.
        fragment.locationSegment.setEnabled(true);

        switch (msg.what) {
            case 100:
                // Code 100 is posted by delete tasks and tolerates a null adapter.
                if (fragment.recordAdapter != null) {
                    fragment.recordAdapter.notifyDataSetChanged();
                }
                break;

            case 101:
                // arg1 carries the progress, and obj carries the file path that identifies which
                // row to update.
                int progress = msg.arg1;
                String path = (String) msg.obj;
                fragment.recordAdapter.updateProgress(path, progress);
                break;

            case 102:
                fragment.refreshListView.onRefreshComplete();

                RecorderListFragment.LoadRequest request = (RecorderListFragment.LoadRequest) msg.obj;

                try {
                    // Only a refresh request rebuilds the date list; otherwise only the records
                    // are redrawn.
                    if (request.refresh) {
                        fragment.dateAdapter.setDates(fragment.dates);

                        if (fragment.dates != null && fragment.dates.size() > 0) {
                            int selection = 0;

                            // Each tab restores its own last date: the tab listeners save the
                            // position being left, so TERM_RECORD uses termDateIndex, PHONE_RECORD
                            // uses phoneDateIndex, and any other type uses 0.
                            if (request.type == RecordType.TERM_RECORD) {
                                selection = fragment.termDateIndex;
                            } else if (request.type == RecordType.PHONE_RECORD) {
                                selection = fragment.phoneDateIndex;
                            }

                            fragment.dateAdapter.setSelectedPosition(selection);
                        }

                        fragment.dateAdapter.notifyDataSetChanged();
                    }

                    // Records are rebound for refresh and non-refresh requests alike, using the
                    // fragment's current type rather than request.type.
                    fragment.recordAdapter.setItems(fragment.records, fragment.currentRequest.getType());
                    fragment.recordAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // A failure here is only logged, so the finally block still releases the
                    // monitor.
                    e.printStackTrace();
                } finally {
                    // wake up the loader thread waiting on this request
                    synchronized (request.monitor) {
                        request.monitor.notify();
                    }
                }

                break;

            case 103:
                // Unlike 102, this rebuild selects the current dateIndex rather than a per-tab
                // saved index, and it also hides the operation bar.
                fragment.dateAdapter.setDates(fragment.dates);

                if (fragment.dates != null && fragment.dates.size() > 0) {
                    fragment.dateAdapter.setSelectedPosition(fragment.dateIndex);
                }

                fragment.dateAdapter.notifyDataSetChanged();
                fragment.hideOperation();
                break;

            case 104:
                String progressText = msg.obj.toString();
                // Empty text is skipped, so a 104 without text shows no progress.
                if(!TextUtils.isEmpty(progressText)){
                    fragment.showProgress(progressText, fragment.getActivity());
                }
                break;

            case 105:

                fragment.dismissProgress();
                break;

            case 1033:
                // arg1 is the row and obj a Boolean checked state; the record's synced flag
                // mirrors the checkbox.
                int syncPosition = msg.arg1;
                boolean isChecked = (Boolean) msg.obj;
                fragment.records.get(syncPosition).setSynced(isChecked);

                if (isChecked) {
                    // The contains check prevents duplicate entries, which would distort the count
                    // comparison below.
                    if (!fragment.selectedPositions.contains(syncPosition))
                        fragment.selectedPositions.add(syncPosition);
                } else {
                    // The Integer cast removes by value, not by index.
                    fragment.selectedPositions.remove((Integer) syncPosition);
                }

                // Select-all is checked only when every row is selected; for example, 3 of 3
                // checks it.
                if (fragment.selectedPositions.size() == fragment.records.size()) {
                    fragment.selectAllBox.setChecked(true);
                } else {
                    // The listener is detached while unchecking, because otherwise
                    // SelectAllCheckedListener would clear the selection and unsync every row.
                    fragment.selectAllBox.setOnCheckedChangeListener(null);
                    fragment.selectAllBox.setChecked(false);
                    fragment.selectAllBox.setOnCheckedChangeListener(fragment.selectAllListener);
                }

                break;

            case 1032:
                int pos = msg.arg1;
                // Shows a confirm dialog; confirming deletes the record at pos through
                // ConfirmItemDeleteListener, and cancelling only closes the dialog.
                DialogHelper.showConfirmWithContext(fragment.getActivity().getApplicationContext(), "提示", "是否确认删除",
                    "确认", new ConfirmItemDeleteListener(this, pos),
                    "取消", new HandlerDismissListener(this));
                break;

            case 1034:
                // The row is locked and redrawn before the download for its path is queued.
                fragment.records.get(msg.arg1).setLocked(true);
                fragment.recordAdapter.notifyDataSetChanged();
                fragment.recordManager.enqueueVideoDownload(fragment.records.get(msg.arg1).getPath());
                break;

            case 1035:
                // Asks before cancelling; confirming runs ItemDeleteTask on a new thread, which
                // cancels the download and unlocks the row.
                final int index = msg.arg1;
                DialogHelper.showConfirm(fragment.getResources().getString(R.string.warning_hint),
                        fragment.getResources().getString(R.string.cancel_download),
                        fragment.getResources().getString(R.string.ensure_hint),
                        new ItemDeleteListener(this, index),
                        fragment.getResources().getString(R.string.cancel),
                        new HandlerCancelListener(this));
                break;
        }
    }

}
