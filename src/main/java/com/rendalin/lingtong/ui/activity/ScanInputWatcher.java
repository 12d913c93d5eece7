/*
 * Text watcher for the scan binding input. It enables bindButton only when the text is exactly 20
 * characters long and disables it for any other length.
 */
package com.rendalin.lingtong.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class ScanInputWatcher implements TextWatcher {
    final BoundByScanActivity activity;

    ScanInputWatcher(BoundByScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("afterTextChanged", "s:" + s);
        // Only the length is checked, not the content. For example, 19 or 21 characters disable
        // the button and any 20 characters enable it.
        if (s.length() == 20) {
            activity.bindButton.setEnabled(true);
        } else {
            activity.bindButton.setEnabled(false);
        }

    }
}
