/*
 * Applies results posted for the map fragment on the handler's thread. Any message first dismisses
 * the activity's progress dialog if it is showing, so code 1002 adds nothing beyond that. Code
 * 1001 rebuilds the track date list only for a refresh task and always notifies the task's
 * monitor, while 1003 rebuilds the list unconditionally.
 */
package com.rendalin.lingtong.ui.fragment;

import android.os.Handler;
import android.os.Message;

class RecorderMapFragmentHandler extends Handler {

    final RecorderMapFragment fragment;

    RecorderMapFragmentHandler(RecorderMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        // Runs before the switch, so even unknown codes close the dialog.
        if (fragment.recorderActivity.progressDialog != null
                && fragment.recorderActivity.progressDialog.isShowing()) {
            fragment.recorderActivity.progressDialog.dismiss();
        }

        switch (msg.what) {
            case 1001:
                RecorderMapFragment.LoadTask task = (RecorderMapFragment.LoadTask) msg.obj;

                try {
                    if (task.refresh) {
                        fragment.trackAdapter.setDates(fragment.dates);

                        if (fragment.dates != null && fragment.dates.size() > 0) {
                            // The selection restores selectedIndex, which MapItemClickListener
                            // sets on a tap.
                            int selection = fragment.selectedIndex;
                            fragment.trackAdapter.setSelectedPosition(selection);
                        }

                        fragment.trackAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // Errors are only logged, so the finally block still notifies the monitor.
                    e.printStackTrace();
                } finally {
                    // wake up the loader thread waiting on this task
                    synchronized (task.monitor) {
                        task.monitor.notify();
                    }
                }
                break;

            case 1002:
                if (fragment.recorderActivity.progressDialog != null
                        && fragment.recorderActivity.progressDialog.isShowing()) {
                    fragment.recorderActivity.progressDialog.dismiss();
                }
                break;

            case 1003:
                fragment.trackAdapter.setDates(fragment.dates);

                // Without dates no row is selected, but the adapter still redraws.
                if (fragment.dates != null && fragment.dates.size() > 0) {
                    int position = fragment.selectedIndex;
                    fragment.trackAdapter.setSelectedPosition(position);
                }

                fragment.trackAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

}
