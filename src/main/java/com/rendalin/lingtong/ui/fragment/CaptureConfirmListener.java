/*
 * On confirm, deletes the snap of each selected media item through the download manager, clears
 * the selection and reloads snap photos. It then tells the operation listener that the term side,
 * not the phone side, is selected.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.record.RecordSelection;

class CaptureConfirmListener implements DialogInterface.OnClickListener {

    final CaptureByPhotoFragment fragment;

    CaptureConfirmListener(CaptureByPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loop only reads mediaItems, so deleting in any order does not shift the indices.
        for (int i = 0; i < fragment.selectedPositions.size(); i++) {
            int index = fragment.selectedPositions.get(i);
            fragment.downloadManager.deleteSnap(fragment.mediaItems.get(index).getItem());
        }

        fragment.selectedPositions.clear();

        fragment.requestLoad(CaptureByPhotoFragment.PhotoSnapMode.SNAP_PHOTO);

        RecordSelection selection = new RecordSelection();
        selection.setTermSelected(true);
        selection.setPhoneSelected(false);
        fragment.operationListener.onSelect(selection);
    }

}
