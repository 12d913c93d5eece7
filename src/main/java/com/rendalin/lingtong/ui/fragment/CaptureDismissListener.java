/*
 * Dialog button handler for the capture screen that just closes the dialog shown through
 * DialogHelper, with no other effect on the fragment.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class CaptureDismissListener implements DialogInterface.OnClickListener {

    final CaptureByPhotoFragment fragment;

    CaptureDismissListener(CaptureByPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }

}
