/*
 * Dismisses the fragment's current progressDialog, if still showing, on cancel;
 * BaseFragment.showProgress attaches it.
 */
package com.rendalin.lingtong.ui;

import android.content.DialogInterface;

class FragmentProgressCancelListener implements DialogInterface.OnCancelListener {
    final BaseFragment fragment;

    FragmentProgressCancelListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
    }
}
