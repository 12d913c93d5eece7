/*
 * Dismisses the owning activity's current progressDialog, if still showing, on cancel;
 * BaseActivity attaches it in showProgressDialogWithCancel.
 */
package com.rendalin.lingtong.ui;

import android.content.DialogInterface;

class ActivityProgressCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    ActivityProgressCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }
}
